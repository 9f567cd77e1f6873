package cn.aldevia.sdk.v5.manager;

import jf.d_2;

/**
 * Reports whether the refresh of the sub-device identified by deviceTag succeeded.
 */
interface RefreshSubDeviceResultListener {

	/**
	 * 结果回调
	 */
	void onRefreshResult(boolean isSuccess, @d_2 String deviceTag);

}
