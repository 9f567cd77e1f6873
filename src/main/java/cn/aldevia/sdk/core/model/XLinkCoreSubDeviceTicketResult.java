package cn.aldevia.sdk.core.model;

/**
 * The ticket a gateway returned for one of its sub devices.
 */
public class XLinkCoreSubDeviceTicketResult {
    private final byte[] mMac;
    private final String mPid;
    private final byte[] mTicket;

    public XLinkCoreSubDeviceTicketResult(byte[] mac, String pid, byte[] ticket) {
        mMac = mac;
        mPid = pid;
        mTicket = ticket;
    }

    public byte[] getMac() {
        return mMac;
    }

    public String getPid() {
        return mPid;
    }

    public byte[] getTicket() {
        return mTicket;
    }
}
