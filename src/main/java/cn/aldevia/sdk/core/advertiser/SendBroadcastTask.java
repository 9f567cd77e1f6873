/*
 * Drains the broadcast queue into a set, so holders equal by MAC and pid are sent once, then scans
 * each one with a short pause between sends.
 */
package cn.aldevia.sdk.core.advertiser;

import java.util.HashSet;
import java.util.Set;
import java.util.TimerTask;

class SendBroadcastTask extends TimerTask {
    private Set<DeviceHolder> casualQueue = new HashSet<>();

    @Override
    public void run() {
        // This size check runs without the lock, so the set is checked again after draining.
        if (XLinkAdvertiser.getInstance().mPro6BroadcastQueue.size() > 0) {
            synchronized (XLinkAdvertiser.getInstance().mPro6BroadcastQueue) {
                casualQueue.addAll(XLinkAdvertiser.getInstance().mPro6BroadcastQueue);
                XLinkAdvertiser.getInstance().mPro6BroadcastQueue.clear();
            }

            if (casualQueue.size() > 0) {
                XLinkAdvertiser.getInstance().updateBroadcastAddress();
            } else {
                return;
            }

            for (DeviceHolder holder : casualQueue) {
                XLinkAdvertiser.getInstance().broadcastScan(holder.mac, holder.pid);
                try {
                    // Waits 58 ms between sends; an interruption is only printed, and the loop
                    // continues.
                    Thread.sleep(58);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            casualQueue.clear();
        }
    }
}
