package cn.aldevia.sdk.v5.listener;

import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.v5.model.XDevice;

import java.util.List;

/**
 * 观察指定索引的数据端点，只收到所观察索引的更新
 */
public interface XLinkDataPointObserver {

    /**
     * @param fromSource 数据来源，1 为局域网，2 为云端
     */
    void onDataPointUpdate(XDevice xDevice, int fromSource, List<XLinkDataPoint> dataPoints);
}
