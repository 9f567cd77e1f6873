/*
 * Reacts to the result of opening a local session for the device tagged mDevTag, a field inherited
 * from InternalCallback. Success marks the device locally CONNECTED and hands off to the manager's
 * local-state handling. Failure marks it DISCONNECTED and schedules a retry. For certain failure
 * codes, the stored pairing and session are deleted first. Both paths look the device up again in
 * XLinkDeviceManager and do nothing if it is gone.
 */
package cn.aldevia.sdk.v5.manager;

import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.java.inner.XLinkCoreDeviceManager;
import cn.aldevia.sdk.core.model.StateSource;
import cn.aldevia.sdk.core.model.XLinkCoreOpenLocalSessionResult;
import cn.aldevia.sdk.task.Task;
import cn.aldevia.sdk.v5.model.XDevice;

import org.jetbrains.annotations.NotNull;

class LocalOpenSessionCallback extends InternalCallback<XLinkCoreOpenLocalSessionResult> {

	public static final String TAG = "LocalOpenSessionCallback";

	public LocalOpenSessionCallback() {
	}

	@Override
	public void onFail(Task<XLinkCoreOpenLocalSessionResult> task, XLinkCoreException e) {
		// If the device was removed while the task ran, the lookup gives null, so the failure
		// changes no state and schedules no retry.
		XLinkInnerDevice innerDevice = XLinkDeviceManager.getInstance().getInnerDevice(mDevTag);
		if (innerDevice != null) {
			int srcErrorCode = e.getErrorCode();
			// For the six listed codes, both the pairing session keyed by MAC address and the
			// session keyed by device tag are deleted. Any other code keeps them and only goes on
			// to the state change and retry below.
			switch (srcErrorCode) {
				case 100901:
				case 100902:
				case 100903:
				case 100904:
				case 400304:
				case 400305:
					XLog.d(TAG, "try repair with errorCode=" + srcErrorCode + ",srcException=" + e.toString());
					XLinkCoreDeviceManager.getInstance().deletePairingSession(innerDevice.getMacAddress());
					XLinkCoreDeviceManager.getInstance().deleteSession(innerDevice.getDeviceTag());
					break;
			}

			XLog.d(TAG, "device " + mDevTag + " open session for connection fail,changed to "
					+ XDevice.State.DISCONNECTED.name());
			// The device is set to DISCONNECTED before the retry is queued. The retry of local
			// state handling runs 5000 ms later rather than at once.
			XLinkDeviceManager.getInstance().changInnerDevState(innerDevice,
					XDevice.State.DISCONNECTED, StateSource.LOCAL);
			XLinkDeviceManager.getInstance().retryHandleLocalStateChangedLater(mDevTag, 5000);
		}
	}

	@Override
	public void onComplete(Task<XLinkCoreOpenLocalSessionResult> task, XLinkCoreOpenLocalSessionResult result) {
		XLinkInnerDevice innerDevice = XLinkDeviceManager.getInstance().getInnerDevice(mDevTag);
		if (innerDevice != null) {
			XLog.d(TAG, "open local session success and changed to "
					+ XDevice.State.CONNECTED.name() + ":" + innerDevice.getDeviceTag());
			// The callback is detached from the device before the state change and before
			// handleDeviceLocalStateChanged runs with false.
			innerDevice.releaseLocalOpenSessionCallback();
			XLinkDeviceManager.getInstance().changInnerDevState(innerDevice,
					XDevice.State.CONNECTED, StateSource.LOCAL);
			XLinkDeviceManager.getInstance().handleDeviceLocalStateChanged(mDevTag, false);
		}
	}

	@NotNull
	@Override
	public String getTag() {
		return TAG;
	}
}
