/*
 * Periodically copies a fixed set of pid-only holders into the advertiser's broadcast queue. The
 * V5 factory builds a task with protocol version 1 and PIDS_FOR_V5, and the V6 factory one with
 * version 2 and the caller's pids. Equality and hashing depend on the version. Two tasks are equal
 * when their intervals match and, for version 2, when their pid lists match in order.
 */
package cn.aldevia.sdk.core.advertiser;

import cn.aldevia.sdk.common.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.TimerTask;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Description: 该刷新Task由刷新Timer调用和刷新queue中的任务,该任务必须由刷新Timer发起调用,否则是无意义的.
 */
class RefreshQueueScanTask extends TimerTask {

    private Collection<DeviceHolder> mScanHolders;
    private Collection<String> mScanPids;
    private int mProtocolVersion = 0;
    private int mInterval;
    /**
     * Sum of the non-null pid hashes, computed once in the constructor; overflow wraps around.
     */
    private int mHash = 0;

    private RefreshQueueScanTask(int interval) {
        this(interval, 1, XLinkAdvertiser.PIDS_FOR_V5);
    }

    private RefreshQueueScanTask(int interval, int protocolVersion, @NotNull Collection<String> scanPids) {
        this.mInterval = interval;
        this.mScanPids = scanPids;
        this.mProtocolVersion = protocolVersion;
        this.mScanHolders = new ArrayList<>(scanPids.size());
        for (String pid : scanPids) {
            // Null pids get no holder and add nothing to mHash, yet they still count in the size
            // of mScanPids during equals.
            if (pid != null) {
                mHash += pid.hashCode();
                this.mScanHolders.add(new DeviceHolder(null, pid));
            }
        }
    }

    public static RefreshQueueScanTask createRefreshTaskForV5(int interval) {
        return new RefreshQueueScanTask(interval);
    }

    public static RefreshQueueScanTask createRefreshTaskForV6(int interval, @NotNull Collection<String> pids) {
        return new RefreshQueueScanTask(interval, 2, pids);
    }

    public int getProtocolVersion() {
        return mProtocolVersion;
    }

    @Override
    public boolean equals(Object o) {
        if (RefreshQueueScanTask.class.isInstance(o)) {
            RefreshQueueScanTask target = (RefreshQueueScanTask) o;
            return this.equals(target.mInterval, target.mScanPids);
        } else {
            return false;
        }
    }

    /**
     * Version 1 ignores pids; version 2 treats a null pids argument as a match on interval alone.
     */
    public boolean equals(int interval, @Nullable Collection<String> pids) {
        boolean result = false;
        if (mProtocolVersion == 1) {
            result = interval == mInterval;
        } else if (interval == mInterval) {
            if (pids == null) {
                return true;
            } else if (pids.size() == mScanPids.size()) {
                Iterator<String> iteratorPids = pids.iterator();
                Iterator<String> iteratorScanPids = mScanPids.iterator();
                while (iteratorPids.hasNext()) {
                    String pid = iteratorPids.next();
                    String scanPid = iteratorScanPids.next();
                    if (!StringUtil.equals(pid, scanPid)) {
                        return false;
                    }
                }
                result = true;
            }
        }

        return result;
    }

    @Override
    public int hashCode() {
        // Matches equals: version 1 hashes the interval only, and version 2 adds mHash to it.
        if (mProtocolVersion == 1) {
            return mInterval;
        } else {
            return mHash + mInterval;
        }
    }

    @Override
    public void run() {
        synchronized (XLinkAdvertiser.getInstance().mPro6BroadcastQueue) {
            XLinkAdvertiser.getInstance().mPro6BroadcastQueue.addAll(mScanHolders);
        }
    }
}
