package cn.aldevia.sdk.v5.module.gateway;

/**
 * 网关触发器（场景、定时）的操作
 */
public enum HandleTriggerAction {
    /**
     * 添加触发器
     */
    ADD,
    /**
     * 删除触发器
     */
    REMOVE,
    /**
     * 修改触发器
     */
    UPDATE,
    /**
     * 获取网关的触发器列表
     */
    GET,
    /**
     * 立即执行触发器
     */
    TRIGGER
}
