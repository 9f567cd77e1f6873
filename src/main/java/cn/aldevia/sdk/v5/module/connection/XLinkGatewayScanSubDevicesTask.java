/*
 * Repeatedly asks a gateway for its sub devices until a total timeout, handing each round's
 * devices to a listener. Each execute() call cancels any previous round and starts a one-shot
 * search task with a 10 s limit, using the builder's flag, product ids and sub-gateway MACs. The
 * round's completion converts and filters the devices, stores them in mScanResultDevs, passes them
 * to the listener and ends the round with error 300103. onRetry then asks for another round after
 * mInterval, or on error 300101 finishes with the last non-empty list. onStop cancels any round
 * still running.
 */
package cn.aldevia.sdk.v5.module.connection;

import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.error.XLinkErrorCodeHelper;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;
import cn.aldevia.sdk.core.task.XLinkRetryUntilTimeoutTask;
import cn.aldevia.sdk.task.RetryUntilTimeoutTask;
import cn.aldevia.sdk.task.Task;
import cn.aldevia.sdk.task.TaskListenerAdapter;
import cn.aldevia.sdk.v5.model.XDevice;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;
import cn.aldevia.sdk.v5.util.DeviceHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class XLinkGatewayScanSubDevicesTask extends XLinkRetryUntilTimeoutTask<List<XDevice>> {
    private static final String TAG = "XLinkGatewayScanSubDevicesTask";

    /**
     * Shared configuration, read again on every round and by the retry callbacks.
     */
    private Builder mBuilder;
    /**
     * Converted list from the most recent completed round; onRetry returns it as the final result
     * when the overall timeout arrives.
     */
    private List<XDevice> mScanResultDevs;
    /**
     * Search task of the current round, or null; kept so it can be cancelled before a new round
     * starts or when this task stops.
     */
    private Task mSearchTask;

    public XLinkGatewayScanSubDevicesTask(Builder builder) {
        super(builder);
        this.mBuilder = builder;
        setTaskName(TAG);
    }

    @NotNull
    private List<XDevice> convertXLinkCoreDevice2XDevice(@NotNull Collection<XLinkCoreDevice> result) {
        List<XDevice> out = new ArrayList<>(result.size());
        if (result.size() > 0) {
            if (mBuilder.mPids != null && mBuilder.mPids.size() > 0) {
                List<String> filterDevs = mBuilder.mPids;
                for (XLinkCoreDevice coreDevice : result) {
                    if (filterDevs.contains(coreDevice.getProductId())) {
                        out.add(new XDevice(coreDevice));
                    }
                }
            } else {
                for (XLinkCoreDevice coreDevice : result) {
                    out.add(new XDevice(coreDevice));
                }
            }
        }
        return out;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public void execute() throws Exception {
        // Cancelling first keeps an earlier round from still reporting into mScanResultDevs after
        // a new one starts.
        if (mSearchTask != null) {
            mSearchTask.cancel();
            mSearchTask = null;
        }
        Task task = XLinkGatewaySearchSubDevicesOnceTask.newBuilder()
                .setXDevice(mBuilder.mGatewayDevice)
                .setFlag(mBuilder.mFlag)
                .setSubDevicesPid(mBuilder.mPids)
                .setSubGatewayMacs(mBuilder.mMacs)
                .setTotalTimeout(10 * 1000)
                .setListener(new TaskListenerAdapter<List<XLinkCoreDevice>>() {
                    @Override
                    public void onError(Task<List<XLinkCoreDevice>> task, Throwable error) {
                        XLinkCoreException e = XLinkErrorCodeHelper.wrapXLinkCoreException(error);
                        // A round's own 300101 is renamed 300103, so onRetry treats it as "run
                        // another round" rather than as the end of the whole scan.
                        if (e.getErrorCode() == 300101) {
                            e = new XLinkCoreException(300103);
                        }
                        setError(e);
                    }

                    @Override
                    public void onComplete(Task<List<XLinkCoreDevice>> task, List<XLinkCoreDevice> coreDevices) {
                        List<XDevice> devs = convertXLinkCoreDevice2XDevice(coreDevices);
                        mScanResultDevs = devs;
                        // After the overall timeout the list is still stored, but the listener is
                        // not called and no error is set, so the retry loop is not asked to
                        // continue.
                        if (!isTotalTimeout()) {
                            if (mBuilder.mListener != null) {
                                mBuilder.mListener.onSearchResult(devs);
                                // end this round with 300103 so that onRetry starts the next one
                                setError(new XLinkCoreException(300103));
                            }
                        }
                    }
                })
                .build();
        mSearchTask = task;
        XLinkSDK.startTask(task);
    }

    @Override
    public int onNextRetryInterval(int retryCount) {
        return mBuilder.mInterval;
    }

    @Override
    public boolean onRetry(Result<List<XDevice>> result) {
        XLinkCoreException e = XLinkErrorCodeHelper.wrapXLinkCoreException(result.error);
        int errorCode = e.getErrorCode();
        if (errorCode == 300103) {
            return true;
        } else if (errorCode == 300101) {
            List<XDevice> devs = mScanResultDevs;
            if (devs != null && devs.size() > 0) {
                XLog.d(TAG, "scan subdevs task timeout with set result devices list");
                setResult(mScanResultDevs, true);
                return false;
            }
        }
        return super.onRetry(result);
    }

    @Override
    public void onStart(Task<List<XDevice>> task) {
        super.onStart(task);
        if (mBuilder.mListener == null) {
            XLog.w(TAG, "search subdevices listener is null");
        }
    }

    @Override
    public void onStop(Task<List<XDevice>> task, Result<List<XDevice>> result) {
        // Cancelling before super.onStop stops the child search from reporting after this task has
        // ended.
        if (mSearchTask != null) {
            mSearchTask.cancel();
            mSearchTask = null;
        }
        super.onStop(task, result);
    }

    /**
     * Defaults: flag -1, interval 5000 ms, total timeout 45000 ms, and empty product-id and MAC
     * lists.
     */
    public static class Builder extends RetryUntilTimeoutTask.Builder<XLinkGatewayScanSubDevicesTask, Builder, List<XDevice>> {

        private int mFlag = -1;
        private int mInterval = 5 * 1000;
        private XDevice mGatewayDevice;
        private List<String> mPids = new ArrayList<>();
        private List<String> mMacs = new ArrayList<>();
        private SearchSubDevicesListener mListener;

        private Builder() {
            // Goes through the overridden setTotalTimeout, so the per-attempt timeout also starts
            // at 45000 ms.
            setTotalTimeout(45 * 1000);
        }

        @Override
        public XLinkGatewayScanSubDevicesTask build() {
            return new XLinkGatewayScanSubDevicesTask(this);
        }

        @Deprecated
        @Override
        public Builder setTimeout(int timeoutMillis) {
            return this;
        }

        @Deprecated
        public Builder setLimitOffset(int limit, int offset) {
            return this;
        }

        @Override
        public Builder setTotalTimeout(int timeoutMillis) {
            // Keeps the per-attempt timeout equal to the total timeout.
            super.setTimeout(timeoutMillis);
            return super.setTotalTimeout(timeoutMillis);
        }

        public Builder setFlag(int flag) {
            mFlag = flag;
            return this;
        }

        public Builder setInterval(int intervalMillis) {
            // Zero or negative values are ignored and the previous interval is kept.
            if (intervalMillis > 0) {
                mInterval = intervalMillis;
            }
            return this;
        }

        public Builder setProductIds(List<String> pids) {
            if (pids == null) {
                mPids = new ArrayList<>();
            } else {
                mPids = pids;
            }
            return this;
        }

        public Builder setProductIds(String... pids) {
            if (pids == null) {
                mPids = new ArrayList<>();
            } else {
                // Arrays.asList gives a fixed-size list backed by the given array.
                mPids = Arrays.asList(pids);
            }
            return this;
        }

        public Builder setSearchSubDevicesListener(@NotNull SearchSubDevicesListener listener) {
            mListener = listener;
            return this;
        }

        public Builder setSubGatewayMacs(List<String> macs) {
            if (macs == null) {
                mMacs.clear();
            } else {
                mMacs = macs;
            }
            return this;
        }

        public Builder setSubGatewayMacs(String... macs) {
            if (macs == null) {
                mMacs.clear();
            } else {
                mMacs = Arrays.asList(macs);
            }
            return this;
        }

        public Builder setXDevice(XDevice device) {
            mGatewayDevice = DeviceHelper.getDeviceIfExistInDeviceMgr(device);
            return this;
        }
    }
}
