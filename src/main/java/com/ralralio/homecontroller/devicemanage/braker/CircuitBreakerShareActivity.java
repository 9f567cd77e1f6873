/*
 * Shows a per-device breakdown of circuit-breaker readings for one of the last eight months, with
 * a month picker and a share popup. onCreate reads the device list from the intent, binds the
 * views and listeners, then calls getHistoryData. getHistoryData builds eight month buckets
 * counting back from the current date and sorts the snapshots cached in BrakerDataManager into
 * them. setView draws one row per device for the chosen bucket, with a month total and bars scaled
 * to the largest value. keyList, monthMap and selectList line up by index: picker row i is keyList
 * entry i, and entry 0 is the current month.
 */
package com.ralralio.homecontroller.devicemanage.braker;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.aldevia.restful.api.app.DeviceApi;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.devicemanage.adapter.SmithHistoryAdapter;
import com.ralralio.homecontroller.devicemanage.bean.CircuitBreakerDataBean2;
import com.ralralio.homecontroller.utils.ToolUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

@NavigationActivity.ActivityParams(layout = R.layout.activity_zwave_cuircuitbreaker_deviceshare, mode = 0)
public class CircuitBreakerShareActivity extends ShareDataBaseActivity {
    private ImageView back_img;
    private ImageView right_text;
    private LinearLayout dataPlane;
    private TextView currentmonthValue_tv;
    private LinearLayout selectmonth_llyt;
    private TextView selectmonth_tv;
    private LinearLayout container_llyt;
    /**
     * Devices to show, read from the intent; each one's position selects its value inside a month
     * bucket.
     */
    private ArrayList<BrakerDeviceBean> deviceItemList;

    private void initListener() {
        back_img.setOnClickListener(view -> finish());
        //分享
        right_text.setOnClickListener(view -> {
            // The share popup receives dataPlane, the panel that holds the month figures.
            showPopWindow(dataPlane);
        });
        //选择月份
        selectmonth_llyt.setOnClickListener(v -> {
            // Labels are built once, on the first click, in keyList order, so a row's position in
            // the picker equals the keyList index passed to setView; later clicks reuse them.
            if (selectList.size() == 0) {
                for (String key : keyList) {
                    CircuitBreakerDataBean2 dataBean = monthMap.get(key);
                    selectList.add(dataBean.getMonth() + "月");
                }
            }
            //显示popwindow
            showMonthWindow(selectmonth_llyt, selectList);
        });
    }

    private void initView() {
        back_img = findViewById(R.id.navigation_back_img);
        right_text = findViewById(R.id.navigation_right_text);
        background_llyt = findViewById(R.id.activity_zwave_cuircuitbreaker_deviceshare_parent_llyt);
        dataPlane = findViewById(R.id.activity_zwave_cuircuitbreaker_deviceshare_data_plane);
        currentmonthValue_tv = findViewById(R.id.activity_zwave_cuircuitbreaker_deviceshare_currentmonth_value_tv);
        selectmonth_llyt = findViewById(R.id.activity_zwave_cuircuitbreaker_deviceshare_selectmonth_llyt);
        selectmonth_tv = findViewById(R.id.activity_zwave_cuircuitbreaker_deviceshare_selectmonth_tv);
        container_llyt = findViewById(R.id.activity_zwave_cuircuitbreaker_deviceshare_data_container_llyt);
    }

    //根据选择月份，显示月份view
    private void setView(int selectpos) {
        // Rows from the previous selection are cleared first, so picking another month replaces
        // the rows rather than appending to them.
        container_llyt.removeAllViews();
        CircuitBreakerDataBean2 dataBean = monthMap.get(keyList.get(selectpos));
        selectmonth_tv.setText(dataBean.getMonth() + "月");

        // The first pass sums all device values and finds the largest, which the second pass needs
        // for scaling; values 2, 5 and 3 give a total of 10 and a max of 5.
        float currentTotalValue = 0;
        float maxValue = 0;
        for (BrakerDeviceBean bean : deviceItemList) {
            int position = bean.getPosition();
            float pos = dataBean.getValue(position);
            currentTotalValue += pos;
            if (pos > maxValue) {
                maxValue = pos;
            }
        }
        currentmonthValue_tv.setText("" + currentTotalValue);
        //每个设备名称 对应的数值
        for (BrakerDeviceBean bean : deviceItemList) {
            View view = LayoutInflater.from(this).inflate(R.layout.adapter_item_circuitbreaker_monthshare, container_llyt, false);
            TextView devicename_tv = view.findViewById(R.id.adapter_item_circuitbreaker_monthshare_devicename_tv);
            TextView devicevalue_tv = view.findViewById(R.id.adapter_item_circuitbreaker_monthshare_month_data_tv);
            ProgressBar progressBar = view.findViewById(R.id.adapter_item_circuitbreaker_monthshare_data_pg);
            String name = bean.getDeviceName();
            if (TextUtils.isEmpty(name)) {
                // A device without a name gets a label made from a fixed prefix plus its position.
                name = "设备" + bean.getPosition();
            }
            devicename_tv.setText(name);
            float devicevalue = dataBean.getValue(bean.getPosition());
            devicevalue_tv.setText("" + devicevalue);
            // A max of zero, when no value is above zero, is replaced by 10 so the division below
            // never divides by zero.
            if (maxValue == 0) {
                maxValue = 10;
            }
            // Bar length is the device's share of the largest value: with a max of 5, a value of 2
            // and a bar maximum of 100 give 2 / 5 * 100 = 40.
            progressBar.setProgress((int) (devicevalue / maxValue * progressBar.getMax()));
            container_llyt.addView(view);
        }

    }

    /**
     * Month buckets looked up by the keys stored in keyList.
     */
    private HashMap<String, CircuitBreakerDataBean2> monthMap;
    //最近8个月
    private ArrayList<String> keyList;

    private void getHistoryData() {
        monthMap = new HashMap<>();
        keyList = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        //近8个月，包含当前月份
        for (int i = 0; i < 8; i++) {
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int week = calendar.get(Calendar.DAY_OF_WEEK_IN_MONTH);
            int day = calendar.get(Calendar.DATE);
            String key = year + "-" + (month + 1) + "-" + day;
            keyList.add(key);
            CircuitBreakerDataBean2 bean2 = new CircuitBreakerDataBean2(SmithHistoryAdapter.DATATYPE_MONTH, year, (month + 1), week, day, key);
            monthMap.put(key, bean2);
            calendar.add(Calendar.MONTH, -1);
        }
        // With no cached response the buckets stay empty and setView is never called, so the rows
        // and labels are not filled.
        DeviceApi.DeviceSnapshotResponse response = BrakerDataManager.getInstance().getResponse();
        if (response != null) {
            List<DeviceApi.DeviceSnapshotResponse.Snapshot> list = response.list;
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Calendar now = Calendar.getInstance();
            for (DeviceApi.DeviceSnapshotResponse.Snapshot bean : list) {
                String snapshotDate = bean.snapshotDate;
                int year = 0;
                int month = 0;
                int day = 0;
                // If parsing fails, year, month and day stay 0, which makes diff far above 7, so
                // the snapshot is dropped.
                try {
                    Date date = simpleDateFormat.parse(snapshotDate);
                    Calendar calendar1 = Calendar.getInstance();
                    calendar1.setTime(date);
                    year = calendar1.get(Calendar.YEAR);
                    month = calendar1.get(Calendar.MONTH);
                    day = calendar1.get(Calendar.DATE);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // diff counts months back from now. In March (MONTH 2), a snapshot from December
                // of the previous year (MONTH 11) gives 1*12 + 2 - 11 = 3, which is keyList index
                // 3. A diff that is negative or 8 or more maps to no bucket.
                int diff = (now.get(Calendar.YEAR) - year) * 12 + now.get(Calendar.MONTH) - month;
                CircuitBreakerDataBean2 bean2 = diff >= 0 && diff < keyList.size() ? monthMap.get(keyList.get(diff)) : null;
                // Snapshots are kept in the bucket for their year and month; any other month is
                // discarded.
                if (bean2 != null) {
                    bean2.getRawData().add(bean);
                }
            }
            //默认显示最新数据
            setView(0);
        }
    }

    /**
     * Filled lazily by the month click listener and shown by showMonthWindow.
     */
    private ArrayList<String> selectList;  //弹出列表数据
    //选择月份后弹出list选择列表
    public void showMonthWindow(View anchor, ArrayList<String> selectList) {
        View inflate = LayoutInflater.from(this).inflate(R.layout.mainview_popwindow_layout, null);

        ListView listView = inflate.findViewById(R.id.popWindowList);

        listView.setAdapter(new ShareMonthAdapter(
                this,
                R.layout.popwindow_circuitbraker_share_monthitem,
                R.id.popwindow_circuitbraker_share_monthitem_tv,
                selectList));

        // The popup is six anchor heights plus 20dp tall and exactly as wide as the anchor, and it
        // is created focusable.
        int height = anchor.getHeight() * 6 + ToolUtil.dip2px(20);
        int width = anchor.getWidth() ;

        final PopupWindow mPopupWindow = new PopupWindow(inflate, width,
                height, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));

        mPopupWindow.showAsDropDown(anchor, 0, 0);
        // The clicked row's position is used directly as the keyList index for setView, then the
        // popup closes.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setView(position);
                mPopupWindow.dismiss();
            }
        });
        //点击任意位置隐藏 popwindow
        inflate.setOnClickListener(v -> mPopupWindow.dismiss());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Expects a serialized ArrayList of BrakerDeviceBean under the key "list". It is read
        // before getHistoryData because setView iterates it.
        deviceItemList = (ArrayList<BrakerDeviceBean>) intent.getSerializableExtra("list");

        initView();
        initListener();

        // selectList must exist before the first month click reads it. getHistoryData runs last
        // because it may call setView, which needs the views bound above.
        selectList = new ArrayList<>();
        getHistoryData();
    }
}
