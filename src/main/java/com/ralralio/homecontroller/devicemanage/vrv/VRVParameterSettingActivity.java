/*
 * Shows three numbered settings of a VRV module device in a header view and lists one row per unit
 * below it. onCreate builds the list and header, then, if a device is present, wires the header
 * clicks and requests the device's data points. refreshView receives those points, reads the
 * "value" field of each point's JSON text, and fills the matching header text. Point 254 also sets
 * how many rows appear, taking beans from VRVDataManager's map keyed from 1, or new beans for
 * missing keys. Dialog edits are sent with setModeDataPoint, and tapping a row opens
 * VRVThermostatSettingActivity.
 */
package com.ralralio.homecontroller.devicemanage.vrv;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.aldevia.sdk.core.model.XLinkDataPoint;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.devicemanage.base.DeviceSettingActivity;
import com.ralralio.homecontroller.dialog.TwoButtonEdtAlertDialog;
import com.ralralio.homecontroller.utils.DialogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@NavigationActivity.ActivityParams(layout = R.layout.activity_vrvparameter_setting, mode = 1, title = R.string.vrvmodule_set_parameter)
public class VRVParameterSettingActivity extends DeviceSettingActivity implements VrvParameterAdapter.UpDateXLinkTriggerListener {

    /**
     * Header texts for data points 252, 253 and 254 in that order; they live in the inflated
     * header view, not in the activity layout.
     */
    private TextView parameter1_tv, parameter2_tv, parameter3_tv;
    private LinearLayout parameter1_llyt, parameter2_llyt, parameter3_llyt;
    private RecyclerView data_rv;
    /**
     * The same list object is shared with the adapter; refreshView clears and refills it in place
     * so the adapter keeps seeing it.
     */
    private ArrayList<VrvItemDeviceBean> dataList;
    private VrvParameterAdapter vrvParameterAdapter;
    private String productId;
    /**
     * Kept as fields so the confirm callbacks can read the typed text from each dialog's
     * message_edt after the dialog is shown.
     */
    public TwoButtonEdtAlertDialog twoButtonEdtAlertDialog, twoButtonEdtAlertDialog_address;

    /**
     * Only parameters 2 and 3 get click listeners, so parameter 1 can be shown but not edited
     * here.
     */
    private void initListener() {
        //参数2设置
        parameter2_llyt.setOnClickListener(this::showAddressDialog);
        //参数3设置
        parameter3_llyt.setOnClickListener(this::showMachineNumberDialog);
    }

    private void initView() {
        dataList = new ArrayList<>();

        data_rv = findViewById(R.id.activity_vrvparameter_setting_data_rv);

        vrvParameterAdapter = new VrvParameterAdapter(dataList, this);
        data_rv.setLayoutManager(new LinearLayoutManager(this));
        // The header is inflated without a parent, so its views must be looked up on this view
        // rather than on the activity.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_device_vrvmodule_parameter_head, null);

        parameter1_llyt = view.findViewById(R.id.activity_rvmodule_parameter1_value_title_llyt);
        parameter1_tv = view.findViewById(R.id.activity_rvmodule_parameter1_value_title_tv);

        parameter2_llyt = view.findViewById(R.id.activity_vrvmodule_parameter2_value_llyt);
        parameter2_tv = view.findViewById(R.id.activity_vrvmodule_parameter2_value_tv);

        parameter3_llyt = view.findViewById(R.id.activity_vrvmodule_parameter3_value_llyt);
        parameter3_tv = view.findViewById(R.id.activity_vrvmodule_parameter3_value_tv);

        vrvParameterAdapter.addHeaderView(view);

        data_rv.setAdapter(vrvParameterAdapter);
    }

    /**
     * Empty or non-numeric text makes parseInt throw, and the method then returns silently.
     * Numbers outside 1 to 255 are also ignored. For example, "12" writes 12 to point 253 and
     * shows 12 at once, without waiting for the device to report back.
     */
    private void setAddressValue() {
        int setNumber;
        try {
            setNumber = Integer.parseInt(twoButtonEdtAlertDialog_address.message_edt.getText().toString());
        } catch (NumberFormatException e) {
            return;
        }
        if (setNumber >= 1 && setNumber <= 255) {
            setModeDataPoint(253, setNumber);
            parameter2_tv.setText(setNumber + "");
        }
    }

    //显示报文地址对话框
    private void showAddressDialog(View view) {
        twoButtonEdtAlertDialog_address = DialogUtil.showEdtDialog(
                this,
                getString(R.string.vrvmodule_set_messageaddress_value),
                null,
                getString(R.string.vrvmodule_set_messageaddress_value_hint),
                InputType.TYPE_CLASS_NUMBER, getString(R.string.confirm), this::setAddressValue, getString(R.string.cancel), VRVParameterSettingActivity::onAddressCancel
        );
    }

    private static void onAddressCancel() {

    }


    /**
     * Accepts only 1 to 24, so "30" does nothing. Once point 254 is reported back, the accepted
     * number also decides how many rows refreshView builds.
     */
    private void setMachineNumber() {
        int setNumber;
        try {
            setNumber = Integer.parseInt(twoButtonEdtAlertDialog.message_edt.getText().toString());
        } catch (NumberFormatException e) {
            return;
        }
        if (setNumber >= 1 && setNumber <= 24) {
            setModeDataPoint(254, setNumber);
            parameter3_tv.setText(setNumber + "");
        }
    }

    private void showMachineNumberDialog(View view) {
        twoButtonEdtAlertDialog = DialogUtil.showEdtDialog(
                this,
                getString(R.string.vrvmodule_set_machine_number),
                null,
                getString(R.string.vrvmodule_set_machine_number_hint),
                InputType.TYPE_CLASS_NUMBER, getString(R.string.confirm), this::setMachineNumber, getString(R.string.cancel), VRVParameterSettingActivity::onMachineNumberCancel
        );
    }

    private static void onMachineNumberCancel() {

    }

    private void initData() {
    }

    /**
     * Maps device indexes 252, 253 and 254 to JSON text with index 1, 2 and 3 and size 1. For
     * example, (253, 12) gives {"index":"2","value":"12","size":"1"}. Any other index gives an
     * empty string.
     */
    @Override
    public String intToString(int index, Object value) {
        switch (index) {
            case 252:
                return "{\"index\":\"1\",\"value\":\"" + value + "\",\"size\":\"1\"}";
            case 253:
                return "{\"index\":\"2\",\"value\":\"" + value + "\",\"size\":\"1\"}";
            case 254:
                return "{\"index\":\"3\",\"value\":\"" + value + "\",\"size\":\"1\"}";
            default:
                return "";
        }
    }

    @Override
    public void delete(VrvItemDeviceBean vrvItemDeviceBean) {

    }

    @Override
    public void upDate(VrvItemDeviceBean vrvItemDeviceBean) {
    }

    @Override
    public void itemClick(VrvItemDeviceBean vrvItemDeviceBean) {
        // Passes the row's position along with the device id, and "setting" as false. The result
        // arrives in onActivityResult under request code 103.
        Intent intent = new Intent(this, VRVThermostatSettingActivity.class);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("position", vrvItemDeviceBean.getPosition());
        intent.putExtra("setting", false);
        startActivityForResult(intent, 103);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Redraws every row for any request or result code; dataList itself is not rebuilt here.
        vrvParameterAdapter.notifyDataSetChanged();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView runs before the device check, so the list and header exist even when device is
        // null, in which case only the toast is shown and no data is requested.
        initView();
        if (device == null) {
            showToast(getString(R.string.data_error));
            return;
        }
        productId = device.getXDevice().getProductId();
        initListener();
        initData();
        getDeviceDataPoint();
    }

    @Override
    public void refreshView(List<XLinkDataPoint> mDataPoints, boolean setSuccessful) {
        for (XLinkDataPoint value : mDataPoints) {
            // A null value becomes an empty string, which fails JSON parsing, so num stays 0.
            // optInt also gives 0 when "value" is missing and reads the quoted "5" in
            // {"value":"5"} as 5.
            String value1 = value.getValue() != null ? value.getValue().toString() : "";
            int num = 0;
            try {
                JSONObject jsonObject = new JSONObject(value1);
                num = jsonObject.optInt("value");

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Indexes other than 252 to 254 are skipped.
            switch (value.getIndex()) {
                case 252:
                    parameter1_tv.setText(num + "");
                    break;
                case 253:
                    parameter2_tv.setText(num + "");
                    break;
                case 254:
                    parameter3_tv.setText(num + "");
                    // Rebuilds the rows from scratch. For num 3, keys 1, 2 and 3 are looked up,
                    // and any missing key gets a new bean with that number, which is not stored
                    // back into the map. A num of 0 leaves the list empty.
                    dataList.clear();
                    HashMap<Integer, VrvItemDeviceBean> hashMap = VRVDataManager.getInstance().getHashMap();
                    for (int i = 0; i < num; i++) {
                        VrvItemDeviceBean mVrvItemDeviceBean = hashMap.get(i + 1);
                        if (mVrvItemDeviceBean == null) {
                            dataList.add(new VrvItemDeviceBean(i + 1));
                        } else {
                            dataList.add(mVrvItemDeviceBean);
                        }
                    }
                    vrvParameterAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

}
