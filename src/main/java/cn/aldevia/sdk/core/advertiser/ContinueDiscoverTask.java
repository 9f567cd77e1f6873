package cn.aldevia.sdk.core.advertiser;

import java.util.TimerTask;

/**
 * One-shot task scheduled by XLinkAdvertiser.pauseDiscoverDevices: when the pause is over it
 * resumes the v6 search broadcast.
 */
class ContinueDiscoverTask extends TimerTask {

    @Override
    public void run() {
        XLinkAdvertiser.getInstance().continueDiscoverDevices();
    }
}
