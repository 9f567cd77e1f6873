package cn.aldevia.sdk.v5.module.gateway;

/**
 * 网关分类下设备的操作
 */
public enum HandleDeviceCategoryAction {
    /**
     * 向分类添加设备
     */
    ADD,
    /**
     * 从分类移除设备
     */
    REMOVE,
    /**
     * 获取分类下的设备列表
     */
    SYNC_LIST
}
