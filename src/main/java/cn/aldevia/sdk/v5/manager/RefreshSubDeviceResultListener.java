/*
 * Callback contract reporting whether a refresh for the given device tag succeeded.
 */
package cn.aldevia.sdk.v5.manager;

import org.jetbrains.annotations.NotNull;

interface RefreshSubDeviceResultListener {

	/**
	 * 结果回调
	 */
	void onRefreshResult(boolean isSuccess, @NotNull String deviceTag);

}
