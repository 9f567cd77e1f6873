/*
 * Receives the updated data points of one device. Delegate4XLinkDataListener calls it once for
 * each registered listener.
 */
package cn.aldevia.sdk.v5.listener;

import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.v5.model.XDevice;

import java.util.List;

/**
 * 设备数据端点更新的监听
 */
public interface XLinkDataListener {

    void onDataPointUpdate(XDevice xDevice, List<XLinkDataPoint> dataPoints);
}
