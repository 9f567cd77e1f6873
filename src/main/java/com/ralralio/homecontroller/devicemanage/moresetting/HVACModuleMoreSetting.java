/*
 * Shows an air conditioning module's status, protocol and 485 address, and lets the user change
 * the address through a numeric dialog. onCreate reads the pid extra, binds the views and the
 * address click handler, then connects to the device. refreshView ignores the points it is given
 * and rereads all of the cached device's points, taking each one's JSON "value" as an int.
 * intToString turns point indices into the JSON payloads that setModeDataPoint sends.
 */
package com.ralralio.homecontroller.devicemanage.moresetting;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.aldevia.sdk.core.model.XLinkDataPoint;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.devicemanage.base.DeviceSettingActivity;
import com.ralralio.homecontroller.dialog.TwoButtonEdtAlertDialog;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.manager.FamilyManager;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.LogUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//空调模组更多设置
@NavigationActivity.ActivityParams(layout = R.layout.activity_setting_hvacmodulemore, mode = 1, title = R.string.more_setting)
public class HVACModuleMoreSetting extends DeviceSettingActivity {
    private LinearLayout status1_llyt, agreement1_llyt, address1_llyt, status2_llyt, agreement2_llyt, address2_llyt;
    private TextView status1_tv, agreement1_tv, address1_tv, status2_tv, agreement2_tv, address2_tv;
    private int status; //空调1的状态 46
    private int agreement; //空调1的协议 12
    private int address; // 空调1 485地址 8
    private String pid;


    /**
     * Kept as a field so that the confirm callback can read the text typed into the dialog that
     * opened it.
     */
    public TwoButtonEdtAlertDialog twoButtonEdtAlertDialog;

    private void initView() {
        status1_llyt = findViewById(R.id.activity_devicesetting_hvac_485_status1_llyt);
        status1_tv = findViewById(R.id.activity_devicesetting_device_status1_tv);
        agreement1_llyt = findViewById(R.id.activity_devicesetting_hvac_485_agreement1_llyt);
        agreement1_tv = findViewById(R.id.activity_devicesetting_device_agreement1_tv);
        address1_llyt = findViewById(R.id.activity_devicesetting_hvac_485address1_llyt);
        address1_tv = findViewById(R.id.activity_devicesetting_hvac_485address1_tv);
        status2_llyt = findViewById(R.id.activity_devicesetting_hvac_485_status2_llyt);
        status2_tv = findViewById(R.id.activity_devicesetting_device_status2_tv);
        agreement2_llyt = findViewById(R.id.activity_devicesetting_hvac_485_agreement2_llyt);
        agreement2_tv = findViewById(R.id.activity_devicesetting_device_agreement2_tv);
        address2_llyt = findViewById(R.id.activity_devicesetting_hvac_485address2_llyt);
        address2_tv = findViewById(R.id.activity_devicesetting_hvac_485address2_tv);
    }

    private void initListener() {
        //空调1的配置地址
        address1_llyt.setOnClickListener(v -> {
            // Any home role other than 1 gets a toast and no dialog.
            if (FamilyManager.getInstance().getCurrentHomeRole() != 1) {
                showToast(getString(R.string.adddeviceadapter_non_admin_tip));
                return;
            }
            twoButtonEdtAlertDialog = DialogUtil.showEdtDialog(this, getString(R.string.device_management_device_host_executor_set_485address),
                    null, getString(R.string.device_management_device_host_executor_set_485address_hint), getString(R.string.confirm), () -> {
                // Empty input does nothing. Values 1 to 255 are sent as point 8 and shown at once.
                // Zero, negative values and values above 255 only show a toast, for example "300".
                // Text that is not an integer is dropped by the catch without any message.
                if (!TextUtils.isEmpty(twoButtonEdtAlertDialog.message_edt.getText().toString())) {
                    String address = twoButtonEdtAlertDialog.message_edt.getText().toString();
                    try {
                        int i = Integer.parseInt(address);
                        if (i > 255 || i <= 0) {
                            showToast("255以外的非整数");

                        } else {
                            // The string itself is passed, and intToString puts it into the
                            // payload unquoted, so "12" becomes a JSON number.
                            setModeDataPoint(8, address);

                            address1_tv.setText(address);
                        }
                    } catch (Exception e) {

                    }
                }
            }, getString(R.string.cancel), () -> {
            }).setInPutTypt(InputType.TYPE_CLASS_NUMBER);

        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pid = getIntent().getStringExtra("pid");
        initView();
        initListener();
        // Nothing is loaded from cached points here; the views fill only when refreshView runs.
        connectDevice();
        listenReport =false;

    }

    @Override
    public void refreshView(List<XLinkDataPoint> dataPoints, boolean callBack) {
        // Reads the cached device's points rather than the dataPoints argument, so every refresh
        // redraws from the full cached list; with no device it returns early.
        Device mDevice = device;
        if (mDevice == null)
            return;
        List<XLinkDataPoint> kts = mDevice.getDataPoints();
        for (XLinkDataPoint kt : kts
        ) {
            int value = 0;
            try {
                String ex = kt.getValue().toString();

                JSONObject jsonObject = new JSONObject(ex);

                // A missing or non-numeric "value" gives 0, and so does a JSON parse failure, so
                // an unparsable point still sets its row from 0.
                value = jsonObject.optInt("value");
                LogUtils.e("星河测试日志1", "refreshView: =" + kt.getIndex() + "value=" + value);


            } catch (JSONException e) {
                e.printStackTrace();
            }
            switch (kt.getIndex()) {

                case 8: //485地址
                    address = value;
                    address1_tv.setText(address + "");
                    break;
                case 12: //1号空调 协议
                    agreement = value;
                    String mode = "";
                    // Protocol codes 0, 1 and 2 map to fixed labels; any other code shows an empty
                    // label.
                    if (agreement == 0) {
                        mode = "星河";
                    } else if (agreement == 1) {
                        mode = "蓝湾";
                    } else if (agreement == 2) {
                        mode = "青松";
                    }
                    agreement1_tv.setText(mode);
                    break;
                case 46: //1号空调 状态
                    status = value;
                    // Any positive status counts as online; zero or a negative value shows offline
                    // in red.
                    if (status > 0) {
                        status1_tv.setText(getString(R.string.online));
                        status1_tv.setTextColor(getResources().getColor(R.color.BLUE_20));
                    } else {
                        status1_tv.setTextColor(getResources().getColor(R.color.text_red_color));
                        status1_tv.setText(getString(R.string.offline));
                    }
                    break;
            }
        }
    }


    @Override
    public String intToString(int index, Object object) {
        String str = "";

        // Indices 7 to 14, except 12, become JSON with an inner index two lower, the new value and
        // a size of 2. For example, index 8 with "12" gives {"value":12, "size":2, "index":6}.
        // Index 85 always sends a value of 2, whatever object is.
        switch (index) {
            case 7:
                return " {\"index\":5,\"value\":" + object + ", \"size\":2}";

            case 8: //485地址
                return " {\"value\":" + object + ", \"size\":2, \"index\":6}";

            case 9:
                str = "{\"index\":7,\"value\":" + object + ", \"size\":2}";
                break;
            case 10:
                return " {\"index\":8,\"value\":" + object + ", \"size\":2}";

            case 11:
                str = "{\"index\":9, \"value\":" + object + ", \"size\":2}";
                break;

            case 13:
                str = "{\"index\":11, \"value\":" + object + ", \"size\":2}";
                break;
            case 14:
                return "{\"index\":12, \"value\":" + object + ", \"size\":2}";

            case 85:
                return "{\"index\":83, \"value\":2,\"size\":2}";


        }

        // Indices not listed, such as 12, return an empty string.
        return str;
    }


}
