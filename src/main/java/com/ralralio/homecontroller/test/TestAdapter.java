/*
 * Binds each Device to an item_test row that shows its name, floor and room names, their ids, MAC
 * address, home ID, and cloud and local connection state. Tapping a row opens TestDeviceActivity,
 * passing the device's id and name as extras.
 */
package com.ralralio.homecontroller.test;

import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.manager.Device;

import java.util.ArrayList;

public class TestAdapter extends BaseQuickAdapter<Device, BaseViewHolder> {

	public TestAdapter(ArrayList<Device> data) {
		super(R.layout.item_test, data);
	}

	@Override
	public void convert(BaseViewHolder helper, Device item) {

		// Reads getXDevice() directly, so every item handed to this adapter needs a non-null
		// XDevice.
		helper.setText(R.id.item_test_name_tv, item.getXDevice().getDeviceName() + "  层:" + item.getZoneName() + "房:" + item.getRoomName());
		helper.setText(R.id.item_test_roomid_tv, "  层id==  " +item.getZoneId() + "  房id==" + item.getRoomId());
		helper.setText(R.id.item_test_mac_tv, item.getXDevice().getMacAddress());
		helper.setText(R.id.item_test_homeid_tv, "homeid" + item.getBelongHomeID());
		helper.setText(R.id.item_test_state_tv, "状态Clo:" + item.getXDevice().getCloudConnectionState() + "Loc:" + item.getXDevice().getLocalConnectionState());

		// The listener is set again on every bind and captures this item, so a recycled row opens
		// the device it currently shows.
		helper.itemView.setOnClickListener(v -> {
			Intent intent = new Intent(mContext, TestDeviceActivity.class);
			intent.putExtra("deviceId", item.getXDevice().getDeviceId());
			intent.putExtra("name", item.getXDevice().getDeviceName());
			mContext.startActivity(intent);
		});
	}

}
