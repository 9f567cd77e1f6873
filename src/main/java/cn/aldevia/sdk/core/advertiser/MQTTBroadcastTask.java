/*
 * On each timer run, queues the fixed V5 holder for the next broadcast pass while holding the
 * queue's lock.
 */
package cn.aldevia.sdk.core.advertiser;

import java.util.TimerTask;

class MQTTBroadcastTask extends TimerTask {

    @Override
    public void run() {
        synchronized (XLinkAdvertiser.getInstance().mPro6BroadcastQueue) {
            XLinkAdvertiser.getInstance().mPro6BroadcastQueue.add(XLinkAdvertiser.DEVICE_HOLDER_FOR_V5);
        }
    }
}
