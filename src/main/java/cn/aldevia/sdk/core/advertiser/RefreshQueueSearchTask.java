/*
 * Refills the broadcast queue from the advertiser's search products on each timer run unless
 * paused; pausing skips runs without cancelling the timer.
 */
package cn.aldevia.sdk.core.advertiser;

import java.util.TimerTask;

class RefreshQueueSearchTask extends TimerTask{

    private volatile boolean isPause;

    public RefreshQueueSearchTask() {
    }

    public synchronized void pause() {
        this.isPause = true;
    }

    public synchronized void start() {
        this.isPause = false;
    }

    @Override
    public void run() {
        if (!this.isPause) {
            // Locks the products map and then the queue, and holds both while the values are
            // copied.
            synchronized (XLinkAdvertiser.getInstance().mPro6SearchProducts) {
                synchronized (XLinkAdvertiser.getInstance().mPro6BroadcastQueue) {
                    XLinkAdvertiser.getInstance().mPro6BroadcastQueue.addAll(XLinkAdvertiser.getInstance().mPro6SearchProducts.values());
                }
            }
        }
    }
}
