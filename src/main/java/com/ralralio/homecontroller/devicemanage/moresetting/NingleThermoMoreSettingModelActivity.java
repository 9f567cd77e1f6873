/*
 * Lets the user switch five two-way operating modes of the device, each held in its own data
 * point, indexes 2 through 6. initData reads incoming data points, shows the matching label in
 * each row and remembers the raw value. A row click opens a ModeChoosseModePopWin with two labels,
 * preselected at that remembered value, and the chosen position is written back to the same data
 * point. The label order in initListener and the value==1 checks in initData must stay aligned,
 * since position 0 and value 0 both mean the first label.
 */
package com.ralralio.homecontroller.devicemanage.moresetting;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.sdk.core.model.XLinkDataPoint;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.devicemanage.base.DeviceSettingActivity;
import com.ralralio.homecontroller.view.pickerview.popwindow.CommonPickerPopWin;
import com.ralralio.homecontroller.view.pickerview.popwindow.ModeChoosseModePopWin;

import java.util.ArrayList;
import java.util.List;

@NavigationActivity.ActivityParams(layout = R.layout.activity_ningle_thermo_more_setting_model, mode = 1, title = R.string.setting_ningle_modelparams)
public class NingleThermoMoreSettingModelActivity extends DeviceSettingActivity {

    private LinearLayout gongshuiya_llyt,reshuigognzhuo_llyt,reshuizidong_llyt,quanxinfeng_llyt,dingfengliang_llyt;
    /**
     * Labels showing the current mode of each row, rewritten both by initData and by a pick in
     * showPopWin.
     */
    private TextView   gongshuiya_tv,reshuigognzhuo_tv,reshuizidong_tv,quanxinfeng_tv,dingfengliang_tv;
    /**
     * Last values read for data points 2 to 6; they start at 0 and change only in initData, so a
     * picker opens at what the device last reported, not at a choice just made.
     */
    private short gongshuiya=0,reshuigognzhuo=0,reshuizidong=0,quanxinfeng=0,dingfengliang=0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initListener();
        // Listeners are already attached, so a picker can still open without a device, preselected
        // at the default 0.
        if (device == null) {
            return;
        }
        initData(device.getDataPoints());
        getDeviceDataPoint();
    }

    @Override
    public void refreshView(List<XLinkDataPoint> dataPointList, boolean isSuccessed) {
        initData(dataPointList);
    }

    public void initView() {
        gongshuiya_llyt=findViewById(R.id.activity_devicesetting_gongshuiya_llyt);
        gongshuiya_tv=findViewById(R.id.activity_devicesetting_gongshuiya_tv);
        reshuigognzhuo_llyt=findViewById(R.id.activity_devicesetting_reshuigognzhuo_llyt);
        reshuigognzhuo_tv=findViewById(R.id.activity_devicesetting_reshuigognzhuo_tv);
        reshuizidong_llyt=findViewById(R.id.activity_devicesetting_reshuizidong_llyt);
        reshuizidong_tv=findViewById(R.id.activity_devicesetting_reshuizidong_tv);
        quanxinfeng_llyt=findViewById(R.id.activity_devicesetting_quanxinfeng_llyt);
        quanxinfeng_tv=findViewById(R.id.activity_devicesetting_quanxinfeng_tv);
        dingfengliang_llyt=findViewById(R.id.activity_devicesetting_dingfengliang_llyt);
        dingfengliang_tv=findViewById(R.id.activity_devicesetting_dingfengliang_tv);
    }

    private void initListener() {
        gongshuiya_llyt.setOnClickListener(v -> {
            ArrayList<String> datas = new ArrayList<>();
            datas.add("手动压差控制");
            datas.add("自动压差控制");
            // The remembered value is the preselected position: if the device last reported 1 for
            // data point 2, the picker opens on the second label, automatic pressure-difference
            // control.
            showPopWin(gongshuiya_tv, "供水压差手自动切换", datas, 2, gongshuiya);
        });
        reshuigognzhuo_llyt.setOnClickListener(v -> {
            ArrayList<String> datas = new ArrayList<>();
            datas.add("热水舒适模式");
            datas.add("热水节能模式");
            showPopWin(reshuigognzhuo_tv, "热水工作模式切换", datas, 3,reshuigognzhuo);
        });
        reshuizidong_llyt.setOnClickListener(v -> {
            ArrayList<String> datas = new ArrayList<>();
            datas.add("热水智能配置");
            datas.add("热水自动配置");
            showPopWin(reshuizidong_tv, "热水自动模式切换", datas, 4,reshuizidong);
        });
        quanxinfeng_llyt.setOnClickListener(v -> {
            ArrayList<String> datas = new ArrayList<>();
            datas.add("除湿全新风");
            datas.add("除湿内循环");
            showPopWin(quanxinfeng_tv, "全新风与内循环切换", datas, 5,quanxinfeng);
        });
        dingfengliang_llyt.setOnClickListener(v -> {
            ArrayList<String> datas = new ArrayList<>();
            datas.add("定风量模式");
            datas.add("变风量模式");
            showPopWin(dingfengliang_tv, "定风量与变风量切换", datas, 6,dingfengliang);
        });
    }

    public void initData(List<XLinkDataPoint> datas) {
        for (XLinkDataPoint item : datas) {
            // A String value or any other unhandled type leaves value at 0, so that row shows its
            // first label.
            short value=0;
            if (item.getValue() instanceof Short) {
                value= (short) item.getValue();
            }else  if (item.getValue() instanceof String) {
                String text = (String) item.getValue();
            }else  if (item.getValue() instanceof Integer) {
                value= ((Integer) item.getValue()).shortValue();
            }
            int dataPointIndex = item.getIndex();
            // Indexes outside 2 to 6 fall through the switch and change nothing.
            switch(dataPointIndex){
                case 2:
                    // Only 1 selects the second label; 0 and every other number show the first,
                    // while the raw value is still stored in the field.
                    gongshuiya_tv.setText(value==1?"自动压差控制":"手动压差控制");
                    gongshuiya=value;
                    break;
                case 3:
                    reshuigognzhuo_tv.setText(value==1?"热水节能模式":"热水舒适模式");
                    reshuigognzhuo=value;
                    break;
                case 4:
                    reshuizidong_tv.setText(value==1?"热水自动配置":"热水智能配置");
                    reshuizidong=value;
                    break;
                case 5:
                    quanxinfeng_tv.setText(value==1?"除湿内循环":"除湿全新风");
                    quanxinfeng=value;
                    break;
                case 6:
                    dingfengliang_tv.setText(value==1?"变风量模式":"定风量模式");
                    dingfengliang=value;
                    break;
            }
        }
    }

    /**
     * pos is the field value captured when the row was clicked; the callback's index is the list
     * position, so picking the second entry sets its label and sends 1.
     */
    public void showPopWin(TextView textView, String title, ArrayList<String> strings, int dataPointIndex,int pos) {
        ModeChoosseModePopWin popWin = new ModeChoosseModePopWin.Builder(this, strings, index -> {
            textView.setText(strings.get(index));
            // This overload takes no task listener, so no loading dialog or toast reports whether
            // the write reached the device.
            setModeDataPoint2(dataPointIndex,index, DataPointValueType.USHORT);
        })
                .textCancel(this.getString(R.string.cancel)).textConfirm(this.getString(R.string.confirm))
                .setDataPos(pos)
                .setTitleName(title).build();
        popWin.showPopWin(this);
    }

    @Override
    public String intToString(int index, Object param) {
        return null;
    }

    /**
     * Builds a CommonPickerPopWin from the given list; the chosen option sets the label first,
     * then is written as an unsigned short to the given data point.
     */
    private void showPickerView(TextView view, String title, ArrayList<String> items, int dataPointIndex) {
        CommonPickerPopWin popWin = new CommonPickerPopWin.Builder(this, option1 -> {
            view.setText(items.get(option1));
            setModeDataPoint2(dataPointIndex, (short) option1, DataPointValueType.USHORT);
        })
                .textCancel(this.getString(R.string.cancel)).textConfirm(this.getString(R.string.confirm))
                .dataList(items)
                .viewTextTitle(title)
                .build();
        popWin.showPopWin(NingleThermoMoreSettingModelActivity.this);
    }

}
