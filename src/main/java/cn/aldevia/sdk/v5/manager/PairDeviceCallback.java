/*
 * Handles the outcome of pairing the device tagged mDevTag. Success clears the pairing ticket and
 * asks the manager to open a local session, then uploads pairing info when the device has a
 * nonzero id. Failure marks the device locally DISCONNECTED and, except for one error code,
 * re-runs the manager's local-state handling.
 */
package cn.aldevia.sdk.v5.manager;

import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.model.StateSource;
import cn.aldevia.sdk.core.model.XLinkCorePairingResult;
import cn.aldevia.sdk.task.Task;
import cn.aldevia.sdk.v5.model.XDevice;

import org.jetbrains.annotations.NotNull;

class PairDeviceCallback extends InternalCallback<XLinkCorePairingResult> {

	public static final String TAG = "PairDeviceCallback";

	public PairDeviceCallback() {
	}

	@Override
	public void onFail(Task<XLinkCorePairingResult> task, XLinkCoreException e) {
		XLinkInnerDevice innerDevice = XLinkDeviceManager.getInstance().getInnerDevice(mDevTag);
		if (innerDevice != null) {
			int srcErrorCode = e.getErrorCode();
			// On code 100402 the ticket used for this attempt is dropped. If it matched the
			// manager's default ticket for this device, mDefaultTicketDisabled is also set.
			if (srcErrorCode == 100402) {
				if(XLinkDeviceManager.getInstance().isDefaultTicket(mDevTag, innerDevice.mTicketForPairing)) {
					innerDevice.mDefaultTicketDisabled = true;
				}
				innerDevice.mTicketForPairing = null;
			}
			XLog.d(TAG, null, mDevTag, " pairing for connection fail with ",
					e.toString());
			XLinkDeviceManager.getInstance().changInnerDevState(innerDevice,
					XDevice.State.DISCONNECTED, StateSource.LOCAL);

			// Code 100601 stops here, leaving the device DISCONNECTED. Every other failure code
			// re-runs local state handling.
			if (srcErrorCode != 100601) {
				XLinkDeviceManager.getInstance().handleDeviceLocalStateChanged(mDevTag, false);
			}
		}
	}

	@Override
	public void onComplete(Task<XLinkCorePairingResult> task,
						   XLinkCorePairingResult result) {
		XLinkInnerDevice innerDevice = XLinkDeviceManager.getInstance().getInnerDevice(
				mDevTag);
		if (innerDevice != null) {
			XLog.d(TAG, "pairing success try open session:"
					+ innerDevice.getDeviceTag());
			innerDevice.mTicketForPairing = null;
			innerDevice.releasePairDeviceCallback();
			XLinkDeviceManager.getInstance().localOpenSession(innerDevice);
			// A deviceId of 0 skips the pairing-info upload. The session open above is requested
			// either way.
			if (innerDevice.getDeviceId() != 0) {
				XLog.d(TAG, "try upload pairing info for device:" + innerDevice.getDeviceTag());
				XLinkDeviceManager.getInstance().uploadDevicesPairingInfo(mDevTag);
			}
		}
	}

	@NotNull
	@Override
	public String getTag() {
		return TAG;
	}
}
