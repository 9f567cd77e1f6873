/*
 * Builds the settings screen for an air device. On creation it binds its views, attaches the
 * delete and upgrade clicks, and then fills the version and code texts from the device's cached
 * data points. Data point 34 carries plain version text, which is shown in two views. Data point
 * 35 packs several codes into one tagged string, which is split into bar code, main control
 * version and board version. Upgrading shows a tip and then writes 1 to data point 8.
 */
package com.ralralio.homecontroller.devicemanage.setting;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.sdk.core.model.XLinkDataPoint;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.devicemanage.base.DeviceSettingActivity;
import com.ralralio.homecontroller.utils.DialogUtil;

import java.util.List;

@NavigationActivity.ActivityParams(title = R.string.setting, layout = R.layout.activity_mozu_newairsetting, mode = 1)
public class BambooNewAirSettingActivity extends DeviceSettingActivity {

    private ImageView version_dot_iv;
    private LinearLayout upgrade_llyt;
    private TextView delete_tv;
    private TextView bar_code_tv;
    private TextView masterControlVersion_tv;
    private TextView board_code_tv;
    private TextView findNewVersion_tv;

    private void initView() {
        upgrade_llyt = findViewById(R.id.activity_devicesetting_upgrade_llyt);
        delete_tv = findViewById(R.id.activity_devicesetting_delete_tv);
        version_dot_iv = findViewById(R.id.activity_devicesetting_device_version_dot_iv);

        findNewVersion_tv = findViewById(R.id.activity_devicesetting_device_find_new_version_tv);
        masterControlVersion_tv =  findViewById(R.id.activity_devicesetting_master_control_version_tv);
        board_code_tv = findViewById(R.id.activity_devicesetting_board_code_tv);
        bar_code_tv = findViewById(R.id.activity_devicesetting_bar_code_tv);

    }

    private void initData(){
        // With no device, the texts keep whatever the layout gives them.
        if(device == null)return;

        getDataValue(device.getDataPoints());
    }

    /**
     * Each point is handled in list order, so if an index appears twice the later point's text
     * wins. Any index other than 34 or 35 is ignored.
     */
    private void getDataValue(List<XLinkDataPoint> xLinkDataPointList){
        for (XLinkDataPoint xLinkDataPoint : xLinkDataPointList) {
            String value;
            switch (xLinkDataPoint.getIndex()) {
                case 34://APP可直接读取，格式为纯文本
                    value = xLinkDataPoint.getValue().toString();
                    findNewVersion_tv.setText(value);
                    version_tv.setText(value);
                    break;
                case 35://APP 读取后需按应用规则进行字符替换,如下处理为显示的文字
                    value = xLinkDataPoint.getValue().toString();

                    // Every occurrence of a tag is replaced, not only the leading one. For
                    // example, "A:X-1B:V2C:V3" becomes "X-1/-/V2/-/V3", which splits into "X-1",
                    // "V2" and "V3".
                    value = value.replace("A:","").replace("B:","/-/").replace("C:","/-/");

                    // An empty value still splits into one empty element. That element has no
                    // hyphen, so the bar code falls back to the null text.
                    String[] values = value.split("/-/");
                    //条码
                    if(values.length > 0){
                        // A first part without a hyphen is treated as having no bar code.
                        if(values[0].contains("-")){
                            bar_code_tv.setText(values[0]);
                        }else {
                            bar_code_tv.setText(getString(R.string.bamboo_newair_setting_bar_code_null));
                        }
                    }

                    //主控版本
                    if(values.length > 1){
                        masterControlVersion_tv.setText(values[1]);
                    }

                    //风机电机板版本
                    if(values.length > 2){
                        board_code_tv.setText(values[2]);
                    }

                    break;
            }
        }
    }

    private void initListener() {

        // Removal runs only on confirm, with argument 1. Cancel does nothing.
        delete_tv.setOnClickListener(view -> DialogUtil.showDialog(this, getString(R.string.dialog_title), getString(R.string.device_management_whether_delete),
                getString(R.string.confirm),
                () -> removeDeviceFromHome(1),
                getString(R.string.cancel), () -> {
                }));

        upgrade_llyt.setOnClickListener(view -> clickUpgrade());
    }

    @Override
    public void clickUpgrade() {
        super.clickUpgrade();

        DialogUtil.showDialog(this, this.getString(R.string.bamboo_newair_setting_upgrade_tip));
        // The write goes out right after the tip dialog is shown. It does not wait for the user to
        // close the dialog.
        setModeDataPoint2(8,(short) 1, DataPointValueType.USHORT);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before the listeners and the data fill run, because both use these
        // fields.
        initView();
        initListener();
        initData();
    }

    @Override
    public String intToString(int dataPoint, Object o) {
        // Returns null for every data point.
        return null;
    }
}
