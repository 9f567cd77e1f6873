/*
 * Extends the gateway send-policy task so that its builder can also carry a target sub-device.
 */
package cn.aldevia.sdk.v5.module;

import cn.aldevia.sdk.v5.model.XDevice;
import cn.aldevia.sdk.v5.util.DeviceHelper;

public abstract class XLinkGatewayWithTargetDeviceSendPolicyTask<T> extends XLinkGatewaySendPolicyTask<T> {

	public XLinkGatewayWithTargetDeviceSendPolicyTask(Builder builder) {
		super(builder);
	}

	public abstract static class Builder<T extends XLinkGatewayWithTargetDeviceSendPolicyTask<V>, B extends XLinkGatewayWithTargetDeviceSendPolicyTask.Builder, V> extends XLinkGatewaySendPolicyTask.Builder<T, B, V> {

		public XDevice mSubDevice;

		public XDevice getTargetDevice(){
			return mSubDevice;
		}

		/**
		 * 设置目标子设备
		 */
		public B setTargetDevice(XDevice targetDevice) {
			// Stores the result of DeviceHelper.getDeviceIfExistInDeviceMgr rather than the
			// argument itself, and getTargetDevice returns that stored result.
			mSubDevice = DeviceHelper.getDeviceIfExistInDeviceMgr(targetDevice);
			return (B) this;
		}
	}
}
