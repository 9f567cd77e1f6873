/*
 * Callback receiving the sub-devices found by each gateway scan result.
 */
package cn.aldevia.sdk.v5.module.connection;

import cn.aldevia.sdk.v5.model.XDevice;

import java.util.List;

/**
 * 网关扫描子设备时，每次搜索到的子设备结果
 */
public interface SearchSubDevicesListener {

    void onSearchResult(List<XDevice> devices);
}
