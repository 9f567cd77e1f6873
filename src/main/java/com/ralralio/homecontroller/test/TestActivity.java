/*
 * Shows a debug list of devices that can be filtered through a drop-down of device types, and
 * opens a serial-number screen from the title bar. onCreate fills the shared data list with every
 * device and hands it to TestAdapter. It also builds the "label/-/productId" entries and wires
 * pid_tv to showTypePopWindow. When an entry is picked, the popup's item listener refills data in
 * place, updates pid_tv and calls notifyDataSetChanged, so the list keeps the same adapter and
 * list object throughout.
 */
package com.ralralio.homecontroller.test;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.aldevia.restful.api.app.HomeApi;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.manager.DeviceManager;
import com.ralralio.homecontroller.manager.FamilyManager;
import com.ralralio.homecontroller.utils.ToolUtil;

import java.util.ArrayList;

@NavigationActivity.ActivityParams(layout = R.layout.activity_test, mode = 1, title = R.string.test)
public class TestActivity extends NavigationActivity {

	/**
	 * Devices shown by the RecyclerView; this same list is passed to TestAdapter, so filtering
	 * changes its contents rather than replacing it.
	 */
	public ArrayList<Device> data;
	public TestAdapter testAdapter;
	private RecyclerView rv;
	private TextView pid_tv;
	/**
	 * Popup entries; their order matters because positions 0 and 1 are handled by index, not by
	 * product ID.
	 */
	public ArrayList<String> arrayList;
	/**
	 * Counts taps on the title and is reset to 0 each time it reaches four.
	 */
	private int clickTime = 0;

	/**
	 * Builds and shows a drop-down anchored under view, listing mList; a null or empty list shows
	 * nothing.
	 */
	private void showTypePopWindow(View view, ArrayList<String> mList)
	{
		if(mList == null)
		{
			return;
		}
		
		if(mList.size() == 0)
		{
			return;
		}
		
		View contentView = LayoutInflater.from(this).inflate(R.layout.mainview_popwindow_layout, null);
		ListView popWindowList = (ListView) contentView.findViewById(R.id.popWindowList);
		
		TestPidAdapter typeAdapter = new TestPidAdapter(this, R.layout.mainview_popwindow_item,R.id.mainview_popwindow_tv, mList);
		popWindowList.setAdapter(typeAdapter);
		
		// room for eight rows of 40dp
		int popHight = 8*ToolUtil.dip2px(40.0F);
		// The popup is as wide as its anchor and focusable, so it takes touches while open.
		final PopupWindow mPopupWindow = new PopupWindow(contentView, view.getWidth(), popHight, true);
		// A background drawable is set, here fully transparent, so the focusable popup can also be
		// dismissed by a touch outside it.
		ColorDrawable dw = new ColorDrawable(0x0000000);
		mPopupWindow.setBackgroundDrawable(dw);
		// Placed below the anchor and shifted up 10 pixels so it overlaps the anchor's bottom edge
		// slightly.
		mPopupWindow.showAsDropDown(view, 0, -10);
		
		popWindowList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id)
			{

				// Entries must contain "/-/" so that s[1] exists; the text before it becomes the
				// pid_tv label.
				String []s = mList.get(position).split("/-/");
				pid_tv.setText(s[0]);

				String pid = s[1];

				// The list is cleared in place before refilling so the adapter, which holds this
				// same list, sees the new contents.
				data.clear();

				// Position 0 shows every device unfiltered, which matches the state onCreate
				// starts in.
				if (position == 0) {
					data.addAll(DeviceManager.getInstance().getAllDevices());
				} else if (position == 1) {
					HomeApi.HomeDevicesResponse homeDevicesResponse = FamilyManager.getInstance().getSingleHome();
					if (homeDevicesResponse != null) {
						for (HomeApi.HomeDevicesResponse.Device device : homeDevicesResponse.list) {
							Device device_1 = DeviceManager.getInstance().getDevice(device.id);
							if (device_1 != null && device_1.getXDevice() != null) {
								data.add(device_1);
							}
						}
					}
				}else {
					ArrayList<Device> deviceArrayList = DeviceManager.getInstance().getAllDevices();
					if (deviceArrayList != null) {
						for (Device device : deviceArrayList) {
							if (device != null && device.getXDevice() != null) {
								if (device.getXDevice().getProductId().equals(pid)) {
									data.add(device);
								}
							}
						}
					}
				}

				testAdapter.notifyDataSetChanged();
				
				mPopupWindow.dismiss();
			}
		});

		// A tap on the popup's content area outside the list rows also closes it.
		contentView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		// more than three taps on the title opens the SN page
		setTitleListener(view -> {
			// Tap trace: taps one to three raise the count to 3, and the fourth makes it 4, which
			// passes the check.
			++clickTime;
			if (clickTime > 3)
			{
				clickTime = 0;
				startActivity(new Intent(TestActivity.this, SNSubActivity.class));
			}
		});

		data = new ArrayList<>();
		// The initial list holds all devices, the same result as choosing entry 0.
		data.addAll(DeviceManager.getInstance().getAllDevices());

		pid_tv = findViewById(R.id.activity_pid_tv);
		rv = findViewById(R.id.activity_test);
		rv.setLayoutManager(new LinearLayoutManager(this));
		testAdapter = new TestAdapter(data);
		findViewById(R.id.navigation_title).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(TestActivity.this, SNSubActivity.class));
			}
		});
		rv.setAdapter(testAdapter);

		// entries are "label/-/productId"
		arrayList = new ArrayList<>();
		// Entries 0 and 1 carry "ALL" only to keep the label/productId format; onItemClick picks
		// their devices by position and never compares that text.
		arrayList.add("所有设备" + "/-/" + "ALL");
		arrayList.add("当前家" + "/-/" + "ALL");
		arrayList.add(getString(R.string.device_type_gateway) + "/-/" + "160fa2b4cf9f03e9160fa2b4cf9fee01");
		arrayList.add(getString(R.string.device_type_thermostatlite) + "/-/" + "160fa8b5470d03e9160fa8b5470d5601");
		arrayList.add(getString(R.string.device_type_thermostatlite) + "/-/" + "160042bed58403e9160042bed5842801");
		arrayList.add(getString(R.string.device_type_thermostatlite_4inch) + "/-/" + "160898c835f003e9160898c835f0d601");
		arrayList.add(getString(R.string.device_type_phnix_thermostat_bluetooth) + "/-/" + "16048cc3241303e916048cc324135c01");
		arrayList.add(getString(R.string.device_type_lowend_thermostatlite) + "/-/" + "1603bec1cd5903e91603bec1cd599801");
		arrayList.add(getString(R.string.device_type_several_degree_space_thermostat) + "/-/" + "16048cc1ca2303e916048cc1ca238201");
		arrayList.add(getString(R.string.device_type_thermostatlite) + "/-/" + "1603bec104eb03e91603bec104eb2401");
		arrayList.add(getString(R.string.device_type_thermostat) + "/-/" + "160fa8b4d04e03e9160fa8b4d04ee001");
		arrayList.add(getString(R.string.device_type_wire_enger_pump) + "/-/" + "160fa2b738da03e9160fa2b738dafa01");
		arrayList.add(getString(R.string.device_type_color_screen_controller_pump) + "/-/" + "160fa2b9042303e9160fa2b904237201");
		arrayList.add(getString(R.string.device_type_newair) + "/-/" + "160fa2b60cc203e9160fa2b60cc23201");
		arrayList.add(getString(R.string.device_type_newair_lite) + "/-/" + "160fa8b80f1103e9160fa8b80f111001");
		arrayList.add(getString(R.string.device_type_newair_controller) + "/-/" + "1603bebffd1f03e91603bebffd1f1c01");
		arrayList.add(getString(R.string.device_type_bamboo_newair) + "/-/" + "160fa8b8cd3803e9160fa8b8cd388601");
		arrayList.add(getString(R.string.device_type_dehumidifier) + "/-/" + "160042baedfa03e9160042baedfa4801");
		arrayList.add(getString(R.string.device_type_finney_integral_water_heater) + "/-/" + "160fa2b7a07d03e9160fa2b7a07d9601");
		arrayList.add(getString(R.string.device_type_tcl_water_heater) + "/-/" + "160fa8b9858c03e9160fa8b9858c6801");
		arrayList.add(getString(R.string.device_type_smith_purified_water) + "/-/" + "160042ba5aec03e9160042ba5aecec01");
		arrayList.add(getString(R.string.device_type_light_single_module) + "/-/" + "160fa8b718ff03e9160fa8b718fff201");
		arrayList.add(getString(R.string.device_type_light_double_module) + "/-/" + "160fa8b7225003e9160fa8b72250fe01");
		arrayList.add(getString(R.string.device_type_light_single_panel) + "/-/" + "160fa2b8365e03e9160fa2b8365ee401");
		arrayList.add(getString(R.string.device_type_light_double_panel) + "/-/" + "160fa8b8366303e9160fa8b836633801");
		arrayList.add(getString(R.string.device_type_light_single_panels) + "/-/" + "160042bb729403e9160042bb72949601");
		arrayList.add(getString(R.string.device_type_light_double_panels) + "/-/" + "160002bb752503e9160002bb75252601");
		arrayList.add(getString(R.string.device_type_light_four_panel) + "/-/" + "160fa2b8366403e9160fa2b836641802");
		arrayList.add(getString(R.string.device_type_light_four_panels) + "/-/" + "160002bb752603e9160002bb75260601");
		arrayList.add(getString(R.string.device_type_curtains) + "/-/" + "160fa2b71c8803e9160fa2b71c888c01");
		arrayList.add(getString(R.string.device_type_five_hold_secket) + "/-/" + "160042bb72a003e9160042bb72a03201");
		arrayList.add(getString(R.string.device_type_water_pump_controller) + "/-/" + "1603bcc0b84603e91603bcc0b8462601");
		arrayList.add(getString(R.string.device_type_mixed_water_controller) + "/-/" + "16048cc1390203e916048cc139020a01");

		pid_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// pid_tv is both the anchor and the label target, so the popup opens directly
				// under it at the same width.
				showTypePopWindow(pid_tv, arrayList);
			}
		});
	}

}
