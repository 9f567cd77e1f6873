package cn.aldevia.sdk.core.model;

/**
 * A thing-model notification handed from the local or cloud data path to the TML manager.
 */
public interface IXLinkTMLNotify {
    /**
     * 1 local, 2 cloud.
     */
    int getFromSource();
}
