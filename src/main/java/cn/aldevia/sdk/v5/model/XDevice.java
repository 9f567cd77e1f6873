/*
 * Device model that extends the core device; its connection-state getters store nothing and query
 * XLinkDeviceManager by this device's tag on each call. It also carries a pending share ticket.
 */
package cn.aldevia.sdk.v5.model;

import cn.aldevia.sdk.core.model.XLinkCoreDevice;
import cn.aldevia.sdk.v5.manager.XLinkDeviceManager;

import org.jetbrains.annotations.NotNull;

/**
 * 设备模型
 *
 */
public class XDevice extends XLinkCoreDevice {
	/**
	 * Held by reference: the getter and setter neither copy nor check the array.
	 */
	private byte[] mPendingShareTicket;

	/**
	 * XDevice 状态
	 */
	public enum State {

		/**
		 * 脱离状态
		 */
		DETACHED,
		/**
		 * 未连接
		 */
		DISCONNECTED,
		/**
		 * 连接中
		 */
		CONNECTING,
		/**
		 * 已连接
		 */
		CONNECTED
	}

	/**
	 * XDevice 事件
	 */
	public enum Event {
		SUBSCRIBE,
		UNSUBSCRIBE,
		INFO,
		PROPERTY
	}
	
	public XDevice() {
		super();
	}

	/**
	 * Builds an empty device and then merges the given core device's fields into it.
	 */
	public XDevice(XLinkCoreDevice coreDevice) {
		this();
		this.mergeWithCoreDevice(coreDevice);
	}
	@Deprecated
	public XDevice(@NotNull String deviceTag) throws IllegalArgumentException {
		// Uses the tag-based parent constructor, which declares IllegalArgumentException for a tag
		// it cannot accept.
		super(deviceTag);
	}

	/**
	 * 获取设备在云的连接状态
	 *
	 * @return 设备当前的连接状态
	 */
	@NotNull
	public State getCloudConnectionState() {
		return XLinkDeviceManager.getInstance().getDeviceCloudState(getDeviceTag());
	}

	/**
	 * 获取设备当前的连接状态：云端或局域网
	 *
	 * @return 设备连接状态
	 */
	@NotNull
	public State getConnectionState() {
		return XLinkDeviceManager.getInstance().getDeviceConnectedState(getDeviceTag());
	}
	/**
	 * 获取设备在局域网的连接状态
	 *
	 * @return 设备当前的连接状态
	 */
	@NotNull
	public State getLocalConnectionState() {
		return XLinkDeviceManager.getInstance().getDeviceLocalState(getDeviceTag());
	}
	
	public byte[] getPendingShareTicket() {
		return mPendingShareTicket;
	}
	
	public void mergeXDevice(XDevice xlinkSDKDevice) {
		// Merges only the other device's cloud-side fields into this one.
		mergeCoreDeviceCloudField(xlinkSDKDevice);
	}
	
	public void setPendingShareTicket(byte[] pendingShareTicket) {
		mPendingShareTicket = pendingShareTicket;
	}
	
}
