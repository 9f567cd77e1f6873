package cn.aldevia.sdk.core.model;

/**
 * Pass-through data exchanged with a gateway: a type (0 for the app's text commands) and a text
 * payload, carried as the payloadType and payload bytes of the PassThrough*Packet classes.
 */
public class XLinkPassThrough {
    private int mType;
    private String mPayload;

    public int getType() {
        return mType;
    }

    public XLinkPassThrough setType(int type) {
        mType = type;
        return this;
    }

    public String getPayload() {
        return mPayload;
    }

    public XLinkPassThrough setPayload(String payload) {
        mPayload = payload;
        return this;
    }

    @Override
    public String toString() {
        return "{type:" + mType + ",payload:" + mPayload + '}';
    }
}
