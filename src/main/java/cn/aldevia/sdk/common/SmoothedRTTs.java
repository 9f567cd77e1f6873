package cn.aldevia.sdk.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Round-trip times: resetTimer(id) starts timing a request, markCurrentTime(id) takes the time to
 * its answer, and getRTT() is the smoothed value of these samples (each new sample weighs 1/8,
 * as for TCP).
 */
public class SmoothedRTTs {
    private final Map<Integer, Long> mStartTimes = new HashMap<>();
    private int mRTT;
    private boolean mHasSample;

    public synchronized void resetTimer(int id) {
        mStartTimes.put(id, System.currentTimeMillis());
    }

    /**
     * Ends the timing of id and returns its round-trip time in ms, or -1 when id was not being
     * timed.
     */
    public synchronized int markCurrentTime(int id) {
        Long start = mStartTimes.remove(id);
        if (start == null) {
            return -1;
        }
        int sample = (int) (System.currentTimeMillis() - start);
        mRTT = mHasSample ? mRTT + (sample - mRTT) / 8 : sample;
        mHasSample = true;
        return sample;
    }

    /**
     * The smoothed round-trip time in ms, 0 before the first sample.
     */
    public synchronized int getRTT() {
        return mRTT;
    }
}
