/*
 * Shows and edits the RS-485 settings of another device model. Here the data points carry Short
 * values directly rather than JSON text, and writes go through setModeDataPoint2 with the USHORT
 * type. Its indexes are address 1, baud 2 and status 12. refreshView walks the device's full data
 * point list and redraws the status, baud and address rows. Taps on baud and address are allowed
 * only when the current home role is 1, and the row is updated as soon as the value is sent.
 */
package com.ralralio.homecontroller.devicemanage.moresetting;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.aldevia.sdk.core.model.DataPointValueType;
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

@NavigationActivity.ActivityParams(layout = R.layout.activity_setting_newairlitemore, title = R.string.more_setting, mode = 1)
public class NewairLiteMoreSetting extends DeviceSettingActivity {

    private LinearLayout status485_llyt;
    private TextView status_tv;
    private int status;
    private LinearLayout agreement485_llyt;
    private TextView agreement_tv;
    private int agreement;
    private LinearLayout baud_llyt;
    private TextView baud_tv;
    private int baud;
    private LinearLayout address485_llyt;
    private TextView address_tv;
    private int address;
    public TwoButtonEdtAlertDialog twoButtonEdtAlertDialog;

    @Override
    public String intToString(int index, Object value) {
        // Returns null for every call. Writes on this screen pass an explicit value type to
        // setModeDataPoint2 instead.
        return null;
    }

    private void initView() {
        status485_llyt = findViewById(R.id.activity_devicesetting_newairlitemore_485_status_llyt);
        status_tv = findViewById(R.id.activity_devicesetting_device_status_tv);

        agreement485_llyt = findViewById(R.id.activity_devicesetting_newairlitemore_485_agreement_llyt);
        agreement_tv = findViewById(R.id.activity_devicesetting_device_agreement_tv);

        baud_llyt = findViewById(R.id.activity_devicesetting_newairlitemore_baud_llyt);
        baud_tv = findViewById(R.id.activity_devicesetting_newairlitemore_baud_tv);

        address485_llyt = findViewById(R.id.activity_devicesetting_newairlitemore_485address_llyt);
        address_tv = findViewById(R.id.activity_devicesetting_newairlitemore_485address_tv);
    }

    /**
     * A position in this list is the number sent and reported under baud index 2. For example,
     * position 3 is "9600".
     */
    public ArrayList<String> baudList = new ArrayList<>();

    private void initListener() {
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
            // Any role other than 1 gets the tip toast, and no picker opens. The address row has
            // the same check.
            if (FamilyManager.getInstance().getCurrentHomeRole() != 1) {
                showToast(getString(R.string.adddeviceadapter_non_admin_tip));
                return;
            }
            new CommonPickerPopWin.Builder(NewairLiteMoreSetting.this, options1 -> {
                baud = Integer.parseInt(baudList.get(options1));
                // Sends the picker position, not the rate, as a USHORT under index 2. Picking
                // "115200" sends 9.
                setModeDataPoint2(BAUD, options1, DataPointValueType.USHORT);
                baud_tv.setText(baudList.get(options1));
            })
                    .textCancel(getString(R.string.cancel))
                    .textConfirm(getString(R.string.confirm))
                    .dataList(baudList)
                    .viewTextTitle(getString(R.string.device_management_device_485baud_host_executor))
                    .build().showPopWin(NewairLiteMoreSetting.this);

        });

        address485_llyt.setOnClickListener(v -> {
            if (FamilyManager.getInstance().getCurrentHomeRole() != 1) {
                showToast(getString(R.string.adddeviceadapter_non_admin_tip));
                return;
            }
            twoButtonEdtAlertDialog = DialogUtil.showEdtDialog(this, getString(R.string.device_management_device_host_executor_set_485address), null, getString(R.string.device_management_device_host_executor_set_485address_hint), getString(R.string.confirm), () -> {
                String strAddress = twoButtonEdtAlertDialog.message_edt.getText().toString();
                // Empty input does nothing. Non-numeric input makes parseInt throw, and the empty
                // catch drops it without a message.
                if (!TextUtils.isEmpty(strAddress)) {
                    try {
                        int addressInt = Integer.parseInt(strAddress);
                        // Values from 1 to 255 fit in a short, so the cast keeps the number;
                        // entering "200" sends 200 under index 1. Any other number gets the
                        // out-of-range toast.
                        if (addressInt > 0 && addressInt <= 255) {
                            setModeDataPoint2(ADDRESS, (short) addressInt, DataPointValueType.USHORT);
                            address_tv.setText(strAddress);
                        } else {
                            showToast("255以外的非整数");
                        }
                    } catch (Exception e) {
                    }
                }

            }, getString(R.string.cancel), () -> {
            })
                    .setInPutTypt(2);
        });

    }

    // 485
    public static final int BAUD = 2;
    /**
     * Data point indexes for this model. They differ from the other RS-485 screen, which uses 8,
     * 9, 10 and 25.
     */
    public static final int ADDRESS = 1;
    public static final int STATUS = 12;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initListener();
        listenReport = false;
        connectDevice();
    }

    @Override
    public void refreshView(List<XLinkDataPoint> dataPointList, boolean isConnected) {

        if (device == null) {
            return;
        }

        // The passed list is not used. Each call redraws from the device's full current list.
        List<XLinkDataPoint> newDataPointList = device.getDataPoints();

        for (XLinkDataPoint mXLinkDataPoint : newDataPointList) {
            LogUtils.e("零狗测试日志1", "refreshView:index= " + mXLinkDataPoint.getIndex() + "value=" + mXLinkDataPoint.getValue());
            switch (mXLinkDataPoint.getIndex()) {
                case STATUS:
                    // The cast unboxes a Short, so these three indexes must carry Short values.
                    // Any positive status reads as online.
                    status = (int) (Short) mXLinkDataPoint.getValue();
                    if (status > 0) {
                        status_tv.setText(getString(R.string.online));
                        status_tv.setTextColor(getResources().getColor(R.color.BLUE_20));
                    } else {
                        status_tv.setTextColor(getResources().getColor(R.color.text_red_color));
                        status_tv.setText(getString(R.string.offline));
                    }
                    break;
                case BAUD:
                    baud = (int) (Short) mXLinkDataPoint.getValue();
                    // The reported value is used as a position in baudList, so 3 shows "9600".
                    baud_tv.setText("" + baudList.get(baud));
                    break;
                case ADDRESS:
                    address = (int) (Short) mXLinkDataPoint.getValue();
                    address_tv.setText("" + address);
                    break;
            }
        }
    }
}
