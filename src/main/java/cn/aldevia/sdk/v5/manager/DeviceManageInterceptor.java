/*
 * Declares the hooks a device-manager interceptor supplies. It can veto local connection attempts
 * and override the local and cloud state reported for a device. It also reacts to local state
 * changes and is told when devices are connected, disconnected or removed, with a release call for
 * its own resources.
 */
package cn.aldevia.sdk.v5.manager;

import cn.aldevia.sdk.core.XLinkInterceptor;
import cn.aldevia.sdk.v5.model.XDevice;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface DeviceManageInterceptor extends XLinkInterceptor{
    /**
     * 处理设备局域网内状态改变
     */
    boolean handleDeviceLocalStateChanged(@NotNull XLinkInnerDevice innerDevice, boolean connectSuccess);

    /**
     * 拦截本地连接
     * @param devTag 设备标识
     * @return true 表示拦截本次连接请求，false表示连接请求正常执行
     */
    boolean interceptLocalConnection(@NotNull String devTag);

    /**
     * 拦截设备局域网状态
     */
    @NotNull
    XDevice.State interceptDeviceLocalState(@Nullable XLinkInnerDevice innerDevice);

 /**
     * 拦截设备云端状态
     * @param innerDevice 内部设备
     * @return 设备交互状态
     */
    @NotNull
    XDevice.State interceptDeviceCloudState(@Nullable XLinkInnerDevice innerDevice);

    /**
     * 删除设备,清除相关数据
     */
    void removeDevice(@NotNull String devTag);

    /**
     * 连接设备通知，当设备连接成功时通知拦截器调用
     *
     */
    void connectedDevice(@NotNull String devTag);

    /**
     * 断开连接通知，当设备断开连接成功时通知拦截器调用
     *
     */
    void disconnectedDevice(@NotNull String devTag);

    /**
     * 释放资源
     */
    void release();
}
