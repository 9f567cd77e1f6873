/*
 * Reads the extras and binds the views, then sets the title and the panel for the chosen range.
 * The home's name, type and area come from FamilyManager, and the present power and current come
 * from the device's cached data points. Last, it requests the history. For days and weeks the
 * reply becomes one total. For months it becomes three rows of label, value and bar, each bar
 * scaled to the largest of the three. The share button draws share_llyt over the share picture
 * through ShareDataBaseActivity.
 */
package com.ralralio.homecontroller.devicemanage.braker;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.aldevia.sdk.core.model.XLinkDataPoint;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.api.Api;
import com.ralralio.homecontroller.api.BaseResult;
import com.ralralio.homecontroller.api.callback.LGArrayCallback;
import com.ralralio.homecontroller.api.result.SnapshotBase;
import com.ralralio.homecontroller.api.result.SnapshotEle;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.manager.DeviceManager;
import com.ralralio.homecontroller.manager.FamilyManager;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * Share screen for one meter of the energy meter (ElectricQuantityDetectorControlActivity), on the
 * breaker share layout: the energy of the last 7 days, 4 weeks or 3 months with the home's name,
 * type and area and the meter's present power and current.
 * Extras: type (0 day, 1 week, 2 month: the range chosen on the control screen), currentIndex
 * (0-based meter position, the eleId of Api.getSnapshotEle), productId and deviceId.
 */
@NavigationActivity.ActivityParams(title = R.string.share, layout = R.layout.activity_braker_itemdata, mode = 0)
public class ElectricQuantityDetectorShareActivity extends ShareDataBaseActivity {

    /**
     * The three values the type extra takes. The ternaries below choose the title, unit and panel
     * from them.
     */
    public static final int DATA_TYPE_DAY = 0;
    public static final int DATA_TYPE_WEEK = 1;
    public static final int DATA_TYPE_MONTH = 2;

    private int type = DATA_TYPE_DAY;
    /**
     * The meter position picks both the data points to read and the value taken from each snapshot
     * entry.
     */
    private int currentIndex = 0;
    private String productId;
    private int deviceId;

    private TextView title_tv;
    private LinearLayout share_llyt;
    private LinearLayout dayPlane_llyt;
    private ImageView pingceng_iv;
    private ImageView biesu_iv;
    private TextView currentvalue_tv;
    private LinearLayout monthPlane_llyt;
    private TextView[] month_tvs;
    private TextView[] monthData_tvs;
    private ProgressBar[] month_pgs;
    private TextView share_btn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getIntExtra("type", DATA_TYPE_DAY);
        currentIndex = getIntent().getIntExtra("currentIndex", 0);
        productId = getIntent().getStringExtra("productId");
        deviceId = getIntent().getIntExtra("deviceId", 0);
        initView();

        // Only the month range gets the three-bar panel. Days and weeks share the panel with a
        // single total.
        boolean byMonth = type == DATA_TYPE_MONTH;
        title_tv.setText(type == DATA_TYPE_DAY ? "近7天总电量" : type == DATA_TYPE_WEEK ? "近4周总电量" : "近3个月电量");
        monthPlane_llyt.setVisibility(byMonth ? View.VISIBLE : View.GONE);
        dayPlane_llyt.setVisibility(byMonth ? View.GONE : View.VISIBLE);

        FamilyManager family = FamilyManager.getInstance();
        ((TextView) findViewById(R.id.activity_braker_itemdata_homename_tv)).setText(family.getcurrentHomeName() + "的住宅");
        // A home counts as a villa when its type equals either of the two type strings. That
        // choice picks the large icon and which of the two small pictures is visible.
        boolean villa = getString(R.string.house_management_type1).equals(family.getHomeType()) || getString(R.string.house_management_type2).equals(family.getHomeType());
        ((ImageView) findViewById(R.id.activity_braker_itemdata_iconhometype_iv)).setImageResource(villa ? R.mipmap.bg_circuitbreaker_share_bieshu : R.mipmap.bg_circuitbreaker_share_pingceng);
        pingceng_iv.setVisibility(villa ? View.GONE : View.VISIBLE);
        biesu_iv.setVisibility(villa ? View.VISIBLE : View.GONE);
        ((TextView) findViewById(R.id.activity_braker_itemdata_iconhometype_tv)).setText(TextUtils.isEmpty(family.getHomeType()) ? "——" : family.getHomeType());
        ((TextView) findViewById(R.id.activity_braker_itemdata_homearea_tv)).setText(TextUtils.isEmpty(family.getArea()) ? "——" : family.getArea());
        // Meter n keeps its current at point 0x(n)1 and its power at 0x(n)2, both in tenths.
        ((TextView) findViewById(R.id.activity_braker_itemdata_current_power_tv)).setText(getPointValue(currentIndex * 0x10 + 2));
        ((TextView) findViewById(R.id.activity_braker_itemdata_currentamper_tv)).setText(getPointValue(currentIndex * 0x10 + 1));

        // Called last, after every view is bound, because the callback writes to those views.
        getHistoryData();
    }

    /**
     * Returns the point's value divided by ten with one decimal, or a dash when the device is
     * unknown or the point has no value yet. For example, currentIndex 2 reads power from point 34
     * (0x22), and a raw 1234 shows as "123.4".
     */
    private String getPointValue(int index) {
        Device device = DeviceManager.getInstance().getDevice(deviceId);
        XLinkDataPoint dataPoint = device == null ? null : device.getDataPointByIndex(index);
        if (dataPoint == null || dataPoint.getValue() == null) {
            return "——";
        }
        // The value is parsed from its text form, so points of any numeric type give the same
        // result.
        return new DecimalFormat("0.0").format(Float.parseFloat(dataPoint.getValue().toString()) * 0.1f);
    }

    private void initView() {
        // background_llyt is the ShareDataBaseActivity field. Binding it here anchors the share
        // popup on this screen's root.
        background_llyt = findViewById(R.id.activity_braker_itemdata_background_llyt);
        title_tv = findViewById(R.id.activity_braker_itemdata_title_tv);
        share_llyt = findViewById(R.id.activity_braker_itemdata_share_llyt);
        dayPlane_llyt = findViewById(R.id.activity_braker_itemdata_day_plane_llyt);
        pingceng_iv = findViewById(R.id.activity_braker_itemdata_hometype_pingceng_iv);
        biesu_iv = findViewById(R.id.activity_braker_itemdata_hometype_biesu_iv);
        currentvalue_tv = findViewById(R.id.activity_braker_itemdata_currentvalue_tv);
        monthPlane_llyt = findViewById(R.id.activity_braker_itemdata_month_plane_llyt);
        month_tvs = new TextView[]{findViewById(R.id.activity_braker_itemdata_month_first_tv),
                findViewById(R.id.activity_braker_itemdata_month_second_tv), findViewById(R.id.activity_braker_itemdata_month_third_tv)};
        monthData_tvs = new TextView[]{findViewById(R.id.activity_braker_itemdata_month_first_data_tv),
                findViewById(R.id.activity_braker_itemdata_month_second_data_tv), findViewById(R.id.activity_braker_itemdata_month_third_data_tv)};
        month_pgs = new ProgressBar[]{findViewById(R.id.activity_braker_itemdata_month_first_pg),
                findViewById(R.id.activity_braker_itemdata_month_second_pg), findViewById(R.id.activity_braker_itemdata_month_third_pg)};
        share_btn = findViewById(R.id.activity_braker_itemdata_share_btn);

        findViewById(R.id.navigation_back_img).setOnClickListener(v -> finish());
        // Shares share_llyt drawn over the breaker share picture, which is stretched to the view's
        // size.
        share_btn.setOnClickListener(v -> showPopWindow(share_llyt, BitmapFactory.decodeResource(getResources(), R.mipmap.bg_shareview_circuitbreaker)));
    }

    /**
     * One value per day, week or month (the energy used in it, in tenths of kWh), newest first.
     */
    private void getHistoryData() {
        // Day asks for 7 values, week for 4 and month for 3.
        SnapshotBase.Unit unit = type == DATA_TYPE_DAY ? SnapshotBase.Unit.day_of_7
                : type == DATA_TYPE_WEEK ? SnapshotBase.Unit.week_of_4 : SnapshotBase.Unit.month_of_3;
        // A negative index or a missing product id skips the request. The value views then keep
        // what the layout sets.
        if (currentIndex < 0 || TextUtils.isEmpty(productId)) {
            return;
        }
        Api.getSnapshotEle(productId, deviceId, unit, currentIndex, new LGArrayCallback<SnapshotEle>(SnapshotEle.class) {
            @Override
            public void onSuccess(BaseResult<List<SnapshotEle>> result) {
                // Views are updated only while the inherited isUIAlive flag is set, because the
                // reply arrives later.
                if (isUIAlive) {
                    showHistoryData(result.getData());
                }
            }

            @Override
            public void onError(int code, Throwable e) {
                if (isUIAlive) {
                    // On error only the total text is replaced. The month rows keep their layout
                    // text.
                    currentvalue_tv.setText("--");
                }
            }
        });
    }

    private void showHistoryData(List<SnapshotEle> datas) {
        DecimalFormat df = new DecimalFormat("0.00");
        if (type != DATA_TYPE_MONTH) {
            float total = 0f;
            // Each entry is converted from tenths and added up. For example, 7 entries of 25 give
            // 17.5, shown as "17.50".
            for (SnapshotEle data : datas) {
                total += data.get(currentIndex) / 10.0f;
            }
            currentvalue_tv.setText(df.format(total));
            return;
        }
        // The largest of the first three values becomes a full bar.
        float max = 0f;
        for (int i = 0; i < 3 && i < datas.size(); i++) {
            max = Math.max(max, datas.get(i).get(currentIndex) / 10.0f);
        }
        // With every value at 0, max becomes 10. The division below then cannot divide by zero,
        // and every bar stays empty.
        if (max == 0) {
            max = 10;
        }
        // Dates are parsed in local time with this pattern. The label adds 1 because Calendar
        // counts months from 0.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        // The size check lets fewer than three entries fill only that many rows. Unused rows keep
        // their layout text.
        for (int i = 0; i < 3 && i < datas.size(); i++) {
            float value = datas.get(i).get(currentIndex) / 10.0f;
            try {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(sdf.parse(datas.get(i).getSnapshotDate()));
                month_tvs[i].setText((calendar.get(Calendar.MONTH) + 1) + "月");
            } catch (ParseException | NullPointerException e) {
                month_tvs[i].setText("--");
            }
            monthData_tvs[i].setText(df.format(value));
            // For example, values 12.0, 6.0 and 3.0 with a bar maximum of 100 give progress 100,
            // 50 and 25.
            month_pgs[i].setProgress((int) (value * month_pgs[i].getMax() / max));
        }
    }
}
