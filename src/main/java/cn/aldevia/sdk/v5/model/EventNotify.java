package cn.aldevia.sdk.v5.model;

import cn.aldevia.sdk.core.model.XLinkCoreEventNotify;

/**
 * 云端事件通知，交给 XLinkCloudListener 的监听者。字段与核心层的 XLinkCoreEventNotify 相同
 */
public class EventNotify extends XLinkCoreEventNotify {
}
