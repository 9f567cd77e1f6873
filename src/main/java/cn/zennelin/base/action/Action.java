/*
 * Generic callback that receives one value of type T and returns nothing.
 */
package cn.zennelin.base.action;

/*
* 定义一个通用传入/传出接口
*
* */
public interface Action<T> {
    void run(T t);
}
