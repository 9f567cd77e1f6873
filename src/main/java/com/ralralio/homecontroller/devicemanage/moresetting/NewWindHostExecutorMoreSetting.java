/*
 * Shows and edits a device's RS-485 settings through numbered data points: status 25, agreement 8,
 * baud 9 and address 10. refreshView reads every data point held by the device and parses each
 * value as JSON text with a "value" field. It then updates the row for that index. Tapping the
 * baud, address or agreement row opens a picker or an edit dialog, but only when the current home
 * role is 1. A choice is written with setModeDataPoint and shown at once, without waiting for a
 * report. The picker position is both the value sent and the value refreshView maps back to text,
 * so list order must match the device's numbering.
 */
package com.ralralio.homecontroller.devicemanage.moresetting;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.aldevia.sdk.core.model.XLinkDataPoint;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.devicemanage.base.DeviceSettingActivity;
import com.ralralio.homecontroller.dialog.TwoButtonEdtAlertDialog;
import com.ralralio.homecontroller.manager.FamilyManager;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.LogUtils;
import com.ralralio.homecontroller.view.pickerview.popwindow.CommonPickerPopWin;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@NavigationActivity.ActivityParams(layout = R.layout.activity_setting_newwind_hosetexecutormore, title = R.string.more_setting, mode = 1)
public class NewWindHostExecutorMoreSetting extends DeviceSettingActivity {
    private TextView status_tv;
    private int status;
    private LinearLayout status485_llyt;

    private LinearLayout agreement485_llyt;
    private TextView agreement_tv;
    private int agreement;
    private LinearLayout baud_llyt;
    private TextView baud_tv;
    private int baud;
    private LinearLayout address485_llyt;
    private TextView address_tv;
    private int address;
    private LinearLayout index_llyt;
    private TextView index_tv;
    private LinearLayout check_llyt;
    private TextView check_tv;
    private LinearLayout stopbit_llyt;
    private TextView stopbit_tv;
    private LinearLayout bailang_llyt;

    private TextView workingMode_tv;
    private TextView intakeGear_tv;
    private TextView exhaustGear_tv;


    public TwoButtonEdtAlertDialog twoButtonEdtAlertDialog;

    @Override
    public String intToString(int index, Object value) {
        // Builds the JSON text for one data point with a fixed size of 2 and next_get of 0. For
        // index 9 and value 3 it returns " {"index":9,"value":3, "size":2,"next_get":0}". The
        // value is appended through string concatenation, so a String such as "12" becomes
        // "value":12 without quotes.
        return " {\"index\":" + index + ",\"value\":" + value + ", \"size\":2,\"next_get\":0}";
    }

    private void initView() {
        // 485
        status485_llyt = findViewById(R.id.activity_devicesetting_newwind_hosetexecutor_485_status_llyt);
        status_tv = findViewById(R.id.activity_devicesetting_newwind_hosetexecutor_status_tv);

        agreement485_llyt = findViewById(R.id.activity_devicesetting_newwind_hosetexecutor_485_agreement_llyt);
        agreement_tv = findViewById(R.id.activity_devicesetting_newwind_hosetexecutor_agreement_tv);

        baud_llyt = findViewById(R.id.activity_devicesetting_newwind_hosetexecutor_baud_llyt);
        baud_tv = findViewById(R.id.activity_devicesetting_newwind_hosetexecutor_baud_tv);

        address485_llyt = findViewById(R.id.activity_devicesetting_newwind_hosetexecutor_485address_llyt);
        address_tv = findViewById(R.id.activity_devicesetting_newwind_hosetexecutor_485address_tv);

        index_llyt = findViewById(R.id.activity_devicesetting_newwind_hosetexecutor_index_llyt);
        index_tv = findViewById(R.id.activity_devicesetting_newwind_hosetexecutor_index_tv);

        check_llyt = findViewById(R.id.activity_devicesetting_newwind_hosetexecutor_check_llyt);
        check_tv = findViewById(R.id.activity_devicesetting_newwind_hosetexecutor_check_tv);

        stopbit_llyt = findViewById(R.id.activity_devicesetting_newwind_hosetexecutor_stopbit_llyt);
        stopbit_tv = findViewById(R.id.activity_devicesetting_newwind_hosetexecutor_stopbit_tv);

        // 百朗
        bailang_llyt = findViewById(R.id.activity_devicesetting_newwind_hosetexecutor_bailang_llyt);
        workingMode_tv = findViewById(R.id.activity_devicesetting_newwind_hosetexecutor_bailang_workingmode_tv);

        // 进风
        intakeGear_tv = findViewById(R.id.activity_devicesetting_newwind_hosetexecutor_bailang_intake_gear_tv);
        exhaustGear_tv = findViewById(R.id.activity_devicesetting_newwind_hosetexecutor_bailang_exhaust_gear_tv);

    }

    /**
     * A position in this list is the number sent and reported for the baud index: position 0 is
     * "1200" and position 12 is "256000".
     */
    public ArrayList<String> baudList = new ArrayList<>();

    private void initListener() {
        // Filled in initListener, which onCreate calls once before connectDevice. The list
        // therefore holds 13 entries before refreshView indexes into it.
        baudList.add("1200");
        baudList.add("2400");
        baudList.add("4800");
        baudList.add("9600");
        baudList.add("14400");
        baudList.add("19200");
        baudList.add("38400");
        baudList.add("56000");
        baudList.add("57600");
        baudList.add("115200");
        baudList.add("128000");
        baudList.add("230400");
        baudList.add("256000");

        baud_llyt.setOnClickListener(v -> {
            // Any role other than 1 gets the tip toast, and no picker opens. The same check guards
            // the address and agreement rows.
            if (FamilyManager.getInstance().getCurrentHomeRole() != 1) {
                showToast(getString(R.string.adddeviceadapter_non_admin_tip));
                return;
            }
            new CommonPickerPopWin.Builder(NewWindHostExecutorMoreSetting.this, options1 -> {
                // Choosing "9600" sends position 3 under index 9 and shows "9600" right away.
                baud = Integer.parseInt(baudList.get(options1));
                setModeDataPoint(BAUD, options1);
                baud_tv.setText(baudList.get(options1));
            })
                    .textCancel(getString(R.string.cancel))
                    .textConfirm(getString(R.string.confirm))
                    .dataList(baudList)
                    .viewTextTitle(getString(R.string.device_management_device_485baud_host_executor))
                    .build().showPopWin(NewWindHostExecutorMoreSetting.this);

        });

        address485_llyt.setOnClickListener(v -> {
            if (FamilyManager.getInstance().getCurrentHomeRole() != 1) {
                showToast(getString(R.string.adddeviceadapter_non_admin_tip));
                return;
            }
            // The dialog is kept in a field so that the confirm callback can read the entered
            // text.
            twoButtonEdtAlertDialog = DialogUtil.showEdtDialog(this, getString(R.string.device_management_device_host_executor_set_485address), null, getString(R.string.device_management_device_host_executor_set_485address_hint), getString(R.string.confirm), () -> {
                String address = twoButtonEdtAlertDialog.message_edt.getText().toString();
                // Empty input does nothing. A number from 1 to 255 is sent as the entered text
                // under index 10. Values of 0, 256 or below 1 get the not-supported toast.
                if (!TextUtils.isEmpty(address)) {
                    try {
                        int addressInt = Integer.parseInt(address);
                        if (addressInt > 0 && addressInt <= 255) {
                            setModeDataPoint(ADDRESS, address);
                            address_tv.setText(address);
                        } else {
                            showToast(getString(R.string.device_management_device_host_executor_set_485address_not_support));
                        }
                    } catch (Exception e) {
                        // parseInt also throws on digit strings too long for an int, such as
                        // "99999999999", and those get the same toast. Input containing other
                        // characters is dropped without a message.
                        if (TextUtils.isDigitsOnly(address)) {
                            showToast(getString(R.string.device_management_device_host_executor_set_485address_not_support));
                        }
                    }
                }

            }, getString(R.string.cancel), () -> {
            })
                    .setInPutTypt(2);
        });


        agreement485_llyt.setOnClickListener(v -> {
            if (FamilyManager.getInstance().getCurrentHomeRole() != 1) {
                showToast(getString(R.string.adddeviceadapter_non_admin_tip));
                return;
            }
            // Rebuilt on each click. Positions 0 to 3 are the values sent under index 8, and
            // refreshView maps those same numbers back to the same four labels.
            ArrayList<String> agreementList = new ArrayList<>();
            agreementList.add("零狗");
            agreementList.add("青禾");
            agreementList.add("墨竹");
            agreementList.add("百朗");
            new CommonPickerPopWin.Builder(NewWindHostExecutorMoreSetting.this, options1 -> {
                agreement_tv.setText(agreementList.get(options1));
                setModeDataPoint(AGREEMENT, options1);
            })
                    .textCancel(getString(R.string.cancel))
                    .textConfirm(getString(R.string.confirm))
                    .dataList(agreementList)
                    .build().showPopWin(NewWindHostExecutorMoreSetting.this);

        });
    }

    // 485
    public static final int STATUS = 25;

    /**
     * Data point indexes for this device. STATUS is only read here, while the other three are also
     * written by the rows above.
     */
    public static final int AGREEMENT = 8;
    public static final int BAUD = 9;
    public static final int ADDRESS = 10;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initListener();
        connectDevice();
        listenReport = false;
    }

    @Override
    public void refreshView(List<XLinkDataPoint> dataPointList, boolean isConnected) {

        // Nothing can be drawn until the base class has a device.
        if (device == null) {
            return;
        }

        // The passed list is not used. The device's full current list is walked instead, so each
        // known index found there is redrawn on every call.
        List<XLinkDataPoint> newDataPointList = device.getDataPoints();

        for (XLinkDataPoint mXLinkDataPoint : newDataPointList) {
            // Stays 0 if the value is not valid JSON. A malformed point then shows offline for
            // status, the first label for agreement, "1200" for baud and "0" for address.
            int value = 0;
            try {
                String valueStr = mXLinkDataPoint.getValue().toString();
                JSONObject dataPointJSONObject = new JSONObject(valueStr);
                value = dataPointJSONObject.optInt("value");
                LogUtils.e("零狗测试日志1", "refreshView: =" + mXLinkDataPoint.getIndex() + "value=" + value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            switch (mXLinkDataPoint.getIndex()) {
                case STATUS:
                    status = value;
                    // Any positive status shows online in blue. A status of 0 or below shows
                    // offline in red.
                    if (status > 0) {
                        status_tv.setText(getString(R.string.online));
                        status_tv.setTextColor(getResources().getColor(R.color.BLUE_20));
                    } else {
                        status_tv.setTextColor(getResources().getColor(R.color.text_red_color));
                        status_tv.setText(getString(R.string.offline));
                    }
                    break;
                case AGREEMENT:
                    agreement = value;
                    String strAgreement = "";
                    // Values outside 0 to 3 leave the label empty.
                    if (agreement == 0) {
                        strAgreement = "零狗";
                    } else if (agreement == 1) {
                        strAgreement = "青禾";
                    } else if (agreement == 3) {
                        strAgreement = "百朗";
                    } else if (agreement == 2) {
                        strAgreement = "墨竹";
                    }
                    agreement_tv.setText(strAgreement);
                    break;
                case BAUD:
                    baud = value;
                    // The reported value is a list position, so 9 shows "115200". A value outside
                    // 0 to 12 shows empty text.
                    baud_tv.setText(baud >= 0 && baud < baudList.size() ? baudList.get(baud) : "");
                    break;
                case ADDRESS:
                    address = value;
                    address_tv.setText("" + address);
                    break;
            }
        }
    }
}
