package cn.aldevia.sdk.common.handler;

/**
 * A message for an {@link XHandlerable}.
 */
public interface XMessageable {
    int getMsgId();

    Object getObj();
}
