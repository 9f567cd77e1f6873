/*
 * Declares the two halves of device field access: XLinkDeviceWriter with setters for device
 * fields, and XLinkDeviceReader with the matching getters. Both extend Serializable. The writer's
 * type parameter D is bound to the writer itself, so each setter can return the concrete
 * implementing type for chained calls.
 */
package cn.aldevia.sdk.core.model;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

/**
 * 设备字段读写接口的定义
 */
public interface CoreDeviceContact {

    /**
     * interface of device content writer.
     *
     * @param <D> 返回接口实例
     */
    interface XLinkDeviceWriter<D extends XLinkDeviceWriter> extends Serializable {
        /**
         * Each setter returns D, the writer's own bound type, so calls such as
         * setDeviceId(1).setDeviceName(name) chain.
         */
        D	setActiveCode(String activeCode);
        D	setActiveDate(String activeDate);
        D	setAuthority(String authority);
        D	setAuthorizeCode(String authorizeCode);
        D	setDeviceId(int deviceId);
        D	setDeviceName(String deviceName);
        D	setFirmwareMod(String firmwareMod);
        D	setFirmwareVersion(String firmwareVersion);
        D	setGatewayId(int gatewayId);
        /**
         * The boolean setters use an Is prefix and pair with the reader's isActive,
         * isGatewayDevice and isOnline.
         */
        D	setIsActive(boolean isActive);
        D	setIsGatewayDevice(boolean isGatewayDevice);
        D	setIsOnline(boolean isOnline);
        D	setLastLogin(String lastLogin);
        /**
         * @param macAddress 设备mac地址
         */
        D setMacAddress(@NotNull String macAddress);
        D setMcuMod(String mcuMod);
        D setMcuVersion(String mcuVersion);
        D setProductId(@NotNull String pid);
        D	setRole(int role);
        D setSN(String SN);
        /**
         * Named setSoftIniDate here, while the reader's getter is getSoftInitDate.
         */
        D setSoftIniDate(String softInitDate);
        D setSubscribedDate(String subscribedDate);
        D setSubscriptionSource(int subscriptionSource);
    }

    /**
     * 读取设备可持久化的数据结构的抽象
     */
    interface XLinkDeviceReader extends Serializable {

        /**
         * @return 激活验证码
         */
        String getActiveCode();

        /**
         * @return 激活日期
         */
        String getActiveDate();

        /**
         * @return 使用权限类型
         */
        String getAuthority();

        /**
         * @return 授权验证码
         */
        String getAuthorizeCode();

        /**
         * @return 设备id
         */
        int getDeviceId();

        /**
         * @return 设备名称
         */
        String getDeviceName();

        /**
         * The device tag is the one reader value with no setter in XLinkDeviceWriter, and like the
         * mac and product id it is declared non-null.
         */
        @NotNull
        String getDeviceTag();

        /**
         * @return 固件mod
         */
        String getFirmwareMod();

        /**
         * @return 固件版本
         */
        String getFirmwareVersion();

        /**
         * @return 网关id
         */
        int getGatewayId();

        /**
         * @return 上次登录的时间
         */
        String getLastLogin();

        /**
         * @return 设备的mac地址
         */
        @NotNull
        String getMacAddress();

        /**
         * @return Mcu mod
         */
        String getMcuMod();

        /**
         * @return Mcu Version
         */
        String getMcuVersion();

        @NotNull
        String  getProductId();

        /**
         * @return 返回使用角色的标识符
         */
        int getRole();

        /**
         * @return 返回设备SN号
         */
        String getSN();

        /**
         * @return 返回软件初始化时间
         */
        String getSoftInitDate();

        /**
         * @return 返回订阅时间
         */
        String getSubscribedDate();

        /**
         * @return 返回订阅来源
         */
        int getSubscriptionSource();

        /**
         * @return 设备是否被激活
         */
        boolean isActive();

        /**
         * @return 判断所属设备是否是一个网关
         */
        boolean isGatewayDevice();

        /**
         * @return 当前的远端状态是否在线
         */
        boolean isOnline();
    }
}
