package cn.aldevia.sdk.core.model;

/**
 * An event report of a device (notify type 2); the content is the event's JSON.
 */
public interface IXLinkTMLNotifyEvent extends IXLinkTMLNotify {
    int getType();

    int getDeviceId();

    String getDeviceTag();

    String getEventName();

    String getContent();
}
