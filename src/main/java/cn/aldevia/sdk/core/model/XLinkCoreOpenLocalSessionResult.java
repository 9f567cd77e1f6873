/*
 * Holds the result of opening a local session: the session id and device session public key, set
 * by a constructor or by setters, plus a communication type that only setCommType fills.
 */
package cn.aldevia.sdk.core.model;

import cn.aldevia.sdk.core.java.inner.SessionReadable;

import org.jetbrains.annotations.NotNull;

/**
 * 本地会话-接口响应-开放本地会话请求 的返回参数
 */

public class XLinkCoreOpenLocalSessionResult {

	public XLinkCoreOpenLocalSessionResult(@NotNull final SessionReadable sessionReadable) {
		// Reads the id and public key from the SessionReadable once; the key array is stored as
		// returned.
		this(sessionReadable.getSessionId(), sessionReadable.getDevSessionPubKey());
	}

	public XLinkCoreOpenLocalSessionResult() {

	}

	public XLinkCoreOpenLocalSessionResult(@NotNull final String sessionId, @NotNull final byte[] devSessionPubKey) {
		mSessionId = sessionId;
		mDevSessionPubKey = devSessionPubKey;
	}

	/** 通信类型 */
	private byte commType;

	/** 会话公钥 */
	private byte[] mDevSessionPubKey;

	/** 会话id */
	private String mSessionId;

	/**
	 * Returns 0 unless setCommType was called, since no constructor sets it.
	 */
	public byte getCommType() {
		return commType;
	}

	public byte[] getDevSessionPubKey() {
		return mDevSessionPubKey;
	}

	public String getSessionId() {
		return mSessionId;
	}

	public void setCommType(final byte commType) {
		this.commType = commType;
	}

	public void setDevSessionPubKey(final byte[] devSessionPubKey) {
		mDevSessionPubKey = devSessionPubKey;
	}

	public void setSessionId(final String sessionId) {
		mSessionId = sessionId;
	}

}
