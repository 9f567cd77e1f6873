package cn.aldevia.sdk.core.model;

/**
 * An attribute publication of a device (notify type 1); the content is the attributes' JSON.
 */
public interface IXLinkTMLNotifyAttribute extends IXLinkTMLNotify {
    int getType();

    int getDeviceId();

    String getDeviceTag();

    String getContent();
}
