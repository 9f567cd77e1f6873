/*
 * Receives the pass-through data of one gateway as a list, together with the fromWhere source
 * code.
 */
package cn.aldevia.sdk.v5.listener;

import cn.aldevia.sdk.core.model.XLinkPassThrough;
import cn.aldevia.sdk.v5.model.XDevice;

import java.util.List;

/**
 * 网关透传数据的监听
 */
public interface XLinkPassthroughListener {

    void onPassthroughListener(XDevice gateway, List<XLinkPassThrough> passThroughs, int fromWhere);
}
