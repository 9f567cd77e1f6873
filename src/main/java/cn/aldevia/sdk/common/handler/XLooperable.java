package cn.aldevia.sdk.common.handler;

/**
 * A message loop (an android.os.Looper).
 */
public interface XLooperable {
    /**
     * Stops the loop; messages still queued are dropped.
     */
    void quitXLooper();
}
