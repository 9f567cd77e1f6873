/*
 * Renders a shareable electricity summary for a circuit breaker from the history cached by
 * BrakerDataManager. onCreate reads the type, position, watt and ampere extras, picks the day pane
 * for the 7- and 30-day types or the month pane for the 3-month type, fills the home name, home
 * type and area from FamilyManager, then calls getHistoryData. getHistoryData builds one
 * CircuitBreakerDataBean per day or month in the window, each keyed by an unpadded date string,
 * files each cached snapshot under the bean whose key matches its date, if any, and then writes
 * either the summed total or three monthly values with scaled progress bars. The share button
 * hands share_llyt and the loadbgImg bitmap to the base class's showPopWindow.
 */
package com.ralralio.homecontroller.devicemanage.braker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.aldevia.restful.api.app.DeviceApi;

import com.ralralio.homecontroller.Configs;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.devicemanage.adapter.SmithHistoryAdapter;
import com.ralralio.homecontroller.devicemanage.bean.CircuitBreakerDataBean;
import com.ralralio.homecontroller.manager.FamilyManager;
import com.ralralio.homecontroller.utils.ToolUtil;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@NavigationActivity.ActivityParams(title = R.string.share, layout = R.layout.activity_braker_itemdata, mode = 0)
public class BrakerItemDataShareActivity extends ShareDataBaseActivity {


    /**
     * Values of the type extra; they select the window length, the key format and which pane is
     * shown. Any other value leaves the title and panes as the layout defines them and builds no
     * beans.
     */
    public static final int DATA_TYPE_7 = 0;
    public static final int DATA_TYPE_30 = 1;
    public static final int DATA_TYPE_MONTH = 2;

    private ImageView back_img;//返回图标
    private TextView title_tv;//分享获取电量文本
    private LinearLayout container_llyt;//容器
    private View empty_view;
    public int type = DATA_TYPE_7;//0 7天，1 30天 2 3个月
    /**
     * Read from the position extra (default 0) and passed unchanged to
     * CircuitBreakerDataBean.getValue for every bean that is displayed.
     */
    public int position = 0;
    private LinearLayout share_llyt;//分享区域linearlayout
    private LinearLayout dayPlane_llyt;//按天展示区域
    private ImageView pingceng_iv;//平层
    private ImageView biesu_iv;//别墅
    private TextView currentvalue_tv;//各天电量之和
    private LinearLayout monthPlane_llyt;//按月展示
    private TextView monthFirst_tv;//第一个月
    private TextView monthFirstData_tv;//第一个月的电量
    private ProgressBar monthFirst_pg;//第一个月电量进度条
    private TextView monthSecond_tv;
    private TextView monthSecondData_tv;
    private ProgressBar monthSecond_pg;
    private TextView monthThird_tv;
    private TextView monthThirdData_tv;
    private ProgressBar monthThird_pg;

    private TextView homename_tv;//家庭名称
    private ImageView iconhometype_iv;//户型icon
    /**
     * 户型类型
     */
    private TextView iconhometype_tv;
    /**
     * 住宅面积
     */
    private TextView homearea_tv;
    /**
     * 功率
     */
    private TextView power_tv;
    /**
     * 电流
     */
    private TextView amper_tv;

    private TextView share_btn;//分享按钮
    //传入的功率和电流
    private float watt;
    /**
     * Like watt, this defaults to 0f when the extra is absent; both are shown in Float's default
     * string form, so 0f reads "0.0" and 220.5f reads "220.5".
     */
    private float ampere;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first, because the listeners and every setText below dereference the
        // fields it assigns.
        initView();
        initListener();
        // The extras are read before getHistoryData, which branches on type and passes position to
        // each bean.
        type = getIntent().getIntExtra("type", DATA_TYPE_7);
        position = getIntent().getIntExtra("position", 0);
        watt = getIntent().getFloatExtra("watt", 0f);
        ampere = getIntent().getFloatExtra("ampere", 0f);

        if (type == DATA_TYPE_7) {
            title_tv.setText("近7天总电量");
            monthPlane_llyt.setVisibility(View.GONE);
            dayPlane_llyt.setVisibility(View.VISIBLE);
        } else if (type == DATA_TYPE_30) {
            title_tv.setText("近30天总电量");
            monthPlane_llyt.setVisibility(View.GONE);
            dayPlane_llyt.setVisibility(View.VISIBLE);
        } else if (type == DATA_TYPE_MONTH) {
            title_tv.setText("近3个月电量");
            monthPlane_llyt.setVisibility(View.VISIBLE);
            dayPlane_llyt.setVisibility(View.GONE);
        }
        homename_tv.setText(FamilyManager.getInstance().getcurrentHomeName() + "的住宅");
        //设置户型
        if (getString(R.string.house_management_type1).equals(FamilyManager.getInstance().getHomeType()) || getString(R.string.house_management_type2).equals(FamilyManager.getInstance().getHomeType())) {
            // A home type equal to either the type1 or the type2 resource string takes the bieshu
            // image and shows biesu_iv. Anything else, including an empty or null type, falls to
            // the pingceng branch.
            iconhometype_iv.setImageResource(R.mipmap.bg_circuitbreaker_share_bieshu);
            pingceng_iv.setVisibility(View.GONE);
            biesu_iv.setVisibility(View.VISIBLE);
        } else {
            iconhometype_iv.setImageResource(R.mipmap.bg_circuitbreaker_share_pingceng);
            pingceng_iv.setVisibility(View.VISIBLE);
            biesu_iv.setVisibility(View.GONE);
        }
        // TextUtils.isEmpty treats null and "" alike, so either one shows the dash placeholder;
        // the area label below follows the same rule.
        iconhometype_tv.setText(TextUtils.isEmpty(FamilyManager.getInstance().getHomeType()) ? "——" : FamilyManager.getInstance().getHomeType());
        homearea_tv.setText(!TextUtils.isEmpty(FamilyManager.getInstance().getArea()) ? FamilyManager.getInstance().getArea() : "——");
        //设置功率，电流
        power_tv.setText(watt + "");
        amper_tv.setText(ampere + "");

        // Runs synchronously against the cached response. With no cached response, the total and
        // the month rows keep their layout text.
        getHistoryData();
        // Decoded after the views are filled. It is only read when the share button is tapped, as
        // the background passed to showPopWindow.
        loadbgImg = BitmapFactory.decodeResource(this.getResources(), R.mipmap.bg_shareview_circuitbreaker);


    }

    /**
     * Maps each key built in getHistoryData to its bean. It is rebuilt on every call, so it only
     * holds the current window.
     */
    private HashMap<String, CircuitBreakerDataBean> dataMap;
    /**
     * 按月统计时各月的key
     */
    private ArrayList<String> keyList;

    /**
     * Must run after type and position are set. Keys are year-month-day, or year-month for months,
     * without zero padding: month 3, day 5 ends in "-3-5". The snapshot keys below are built the
     * same way from Calendar fields, which is why the two line up.
     */
    private void getHistoryData() {

        // 1 先构造 时间 和CircuitBreakerDataBean 对应的数据
        dataMap = new HashMap<>();
        keyList = new ArrayList<>();
        // Counting starts from the current moment, so today, or the current month, is the first
        // entry of the window.
        Calendar nowCalendar = Calendar.getInstance();
        if (type == DATA_TYPE_7) {
            //按天统计 近7天
            for (int i = 0; i < 7; i++) {
                int year = nowCalendar.get(Calendar.YEAR);
                int month = nowCalendar.get(Calendar.MONTH) + 1;//日历月份从0开始
                int day = nowCalendar.get(Calendar.DAY_OF_MONTH);
                int week = nowCalendar.get(Calendar.DAY_OF_WEEK_IN_MONTH);
                String keydate = year + "-" + month + "-" + day;
                dataMap.put(keydate, new CircuitBreakerDataBean(SmithHistoryAdapter.DATATYPE_DAY, year, month, week, day, keydate));
                // Calendar.add rolls back across month and year ends, so the seven keys are
                // consecutive days. From the 1st of a month, the next key is the last day of the
                // previous month.
                nowCalendar.add(Calendar.DAY_OF_MONTH, -1);
            }
        } else if (type == DATA_TYPE_30) {
            //按天 近30天
            for (int i = 0; i < 30; i++) {
                int year = nowCalendar.get(Calendar.YEAR);
                int month = nowCalendar.get(Calendar.MONTH) + 1;//日历月份从0开始
                int day = nowCalendar.get(Calendar.DAY_OF_MONTH);
                int week = nowCalendar.get(Calendar.DAY_OF_WEEK_IN_MONTH);
                String keydate = year + "-" + month + "-" + day;
                dataMap.put(keydate, new CircuitBreakerDataBean(SmithHistoryAdapter.DATATYPE_DAY, year, month, week, day, keydate));
                // Same stepping as the 7-day loop, run thirty times, so the window covers today
                // and the 29 days before it.
                nowCalendar.add(Calendar.DAY_OF_MONTH, -1);
            }
        } else if (type == DATA_TYPE_MONTH) {
            //按月 近3月
            for (int i = 0; i < 3; i++) {
                int year = nowCalendar.get(Calendar.YEAR);
                int month = nowCalendar.get(Calendar.MONTH) + 1;//日历月份从0开始
                // Month keys carry no day, so a month bean takes every snapshot of its month.
                int day = nowCalendar.get(Calendar.DAY_OF_MONTH);
                int week = nowCalendar.get(Calendar.DAY_OF_WEEK_IN_MONTH);
                String keydate = year + "-" + month;
                // keyList keeps insertion order, unlike dataMap. Index 0 is the current month, 1
                // the previous month and 2 the one before; the month pane reads them in that
                // order.
                keyList.add(keydate);
                dataMap.put(keydate, new CircuitBreakerDataBean(SmithHistoryAdapter.DATATYPE_MONTH, year, month, week, day, keydate));
                // Stepping back a month from a late day clamps to the shorter month's last day, as
                // from the 31st into a 30-day month. Only year and month enter the key, so the key
                // is unaffected.
                nowCalendar.add(Calendar.MONTH, -1);
            }
        }

        // 2 将BrakerDataManager 缓存的历史数据 分配到对应日期的bean
        DeviceApi.DeviceSnapshotResponse response = BrakerDataManager.getInstance().getResponse();
        if (null != response) {
            List<DeviceApi.DeviceSnapshotResponse.Snapshot> list = response.list;
            for (DeviceApi.DeviceSnapshotResponse.Snapshot snapshot : list) {
                String snapshotDate = snapshot.snapshotDate;

                int year = 0;
                int month = 0, day = 0;
                String itemDate = "";
                // 取 所需要的 天数 bean
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                try {
                    // The pattern has no zone, so the date is read in the device's default time
                    // zone. Calendar.MONTH is zero-based, hence the month + 1 in the key below.
                    Date date = sdf.parse(snapshotDate);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    year = calendar.get(Calendar.YEAR);
                    month = calendar.get(Calendar.MONTH);
                    day = calendar.get(Calendar.DAY_OF_MONTH);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // On a parse failure year, month and day stay 0, giving key "0-1-0" (or "0-1").
                // That key matches no bean, so the snapshot is skipped.
                itemDate = type == DATA_TYPE_MONTH ? year + "-" + (month + 1) : year + "-" + (month + 1) + "-" + day;
                // A snapshot outside the window finds no bean and is dropped. Several snapshots on
                // the same day or in the same month all go into that one bean's raw data.
                CircuitBreakerDataBean dataBean = dataMap.get(itemDate);
                if (null != dataBean) {
                    dataBean.getRawData().add(snapshot);
                }
            }

            //加工处理数据
            if (type == DATA_TYPE_7 || type == DATA_TYPE_30) {
                //近7天、近30天：显示各天电量之和
                float maxItem = 0f;
                float minItem = 0f;
                boolean hasMin = false;
                // The sum is only written when a cached response exists; otherwise currentvalue_tv
                // keeps its layout text.
                float total = 0f;
                // Every bean in the window takes part, including days with no snapshots. HashMap
                // order does not matter for the sum.
                for (Map.Entry<String, CircuitBreakerDataBean> entry : dataMap.entrySet()) {
                    float dataV = entry.getValue().getValue(position);
                    total += dataV;
                    if (dataV > maxItem) {
                        maxItem = dataV;
                    }
                    if (!hasMin) {
                        minItem = dataV;
                        hasMin = true;
                    }
                    if (dataV < minItem) {
                        minItem = dataV;
                    }
                }
                // Always two decimals, e.g. 3.5 plus 1.25 shows "4.75" and 5 shows "5.00".
                DecimalFormat df = new DecimalFormat("0.00");
                String difData = df.format(total);
                currentvalue_tv.setText(difData + "");

            } else if (type == DATA_TYPE_MONTH) {
                // keyList holds exactly three keys when type is DATA_TYPE_MONTH, as added above,
                // so these three lookups find beans.
                CircuitBreakerDataBean item1 = dataMap.get(keyList.get(0));
                monthFirst_tv.setText(item1.getMonth() + "月");
                float value1 = item1.getValue(position);
                // Monthly values use Float's default string form, unlike the two-decimal day
                // total, so 12.5f reads "12.5".
                monthFirstData_tv.setText(value1 + "");

                CircuitBreakerDataBean item2 = dataMap.get(keyList.get(1));
                monthSecond_tv.setText(item2.getMonth() + "月");
                float value2 = item2.getValue(position);
                monthSecondData_tv.setText(value2 + "");

                CircuitBreakerDataBean item3 = dataMap.get(keyList.get(2));
                monthThird_tv.setText(item3.getMonth() + "月");
                float value3 = item3.getValue(position);
                monthThirdData_tv.setText(value3 + "");


                //进度条宽度
                float maxmonth = value1 > value2 ? value1 : value2;
                float max = value3 > maxmonth ? value3 : maxmonth;
                // A zero maximum is replaced by 10 so the division below never divides by zero;
                // with three zero months every bar reads 0.
                if (max == 0) {
                    max = 10;
                }
                // The int cast truncates toward zero, so a third of a 100-step bar gives 33.
                monthFirst_pg.setProgress((int) (value1 / max * monthFirst_pg.getMax()));
                monthSecond_pg.setProgress((int) (value2 / max * monthSecond_pg.getMax()));
                monthThird_pg.setProgress((int) (value3 / max * monthThird_pg.getMax()));
            }

        }
    }


    private void initListener() {
        // Back finishes the activity. Share passes share_llyt as the region and loadbgImg as the
        // background to the base class popup.
        back_img.setOnClickListener(v -> {
            finish();
        });
        share_btn.setOnClickListener(v -> {
            showPopWindow(share_llyt, loadbgImg);
        });
    }

    private void initView() {
        // background_llyt is a base-class field; it is assigned here along with this class's own
        // views.
        background_llyt = (ViewGroup) findViewById(R.id.activity_braker_itemdata_background_llyt);//布局容器
        back_img = (ImageView) findViewById(R.id.navigation_back_img);//返回图标
        title_tv = (TextView) findViewById(R.id.activity_braker_itemdata_title_tv);//标题显示
        container_llyt = (LinearLayout) findViewById(R.id.activity_braker_itemdata_container_llyt);//容器
        empty_view = findViewById(R.id.activity_braker_itemdata_empty_view);
        share_llyt = (LinearLayout) findViewById(R.id.activity_braker_itemdata_share_llyt);//分享区域linearlayout
        //平铺展示或者按月展示
        dayPlane_llyt = findViewById(R.id.activity_braker_itemdata_day_plane_llyt);//按天平铺展示
        pingceng_iv = findViewById(R.id.activity_braker_itemdata_hometype_pingceng_iv);//家庭类型平层
        biesu_iv = findViewById(R.id.activity_braker_itemdata_hometype_biesu_iv);//家庭类型别墅
        currentvalue_tv = findViewById(R.id.activity_braker_itemdata_currentvalue_tv);//各天电量之和
        monthPlane_llyt = findViewById(R.id.activity_braker_itemdata_month_plane_llyt);//按月平铺展示
        monthFirst_tv = findViewById(R.id.activity_braker_itemdata_month_first_tv);//第一个月
        monthFirstData_tv = findViewById(R.id.activity_braker_itemdata_month_first_data_tv);//第一个月用电量
        monthFirst_pg = findViewById(R.id.activity_braker_itemdata_month_first_pg);//第一个月进度条
        monthSecond_tv = findViewById(R.id.activity_braker_itemdata_month_second_tv);
        monthSecondData_tv = findViewById(R.id.activity_braker_itemdata_month_second_data_tv);
        monthSecond_pg = findViewById(R.id.activity_braker_itemdata_month_second_pg);
        monthThird_tv = findViewById(R.id.activity_braker_itemdata_month_third_tv);//第三个月
        monthThirdData_tv = findViewById(R.id.activity_braker_itemdata_month_third_data_tv);
        monthThird_pg = findViewById(R.id.activity_braker_itemdata_month_third_pg);


        homename_tv = (TextView) findViewById(R.id.activity_braker_itemdata_homename_tv);
        iconhometype_iv = (ImageView) findViewById(R.id.activity_braker_itemdata_iconhometype_iv);
        iconhometype_tv = (TextView) findViewById(R.id.activity_braker_itemdata_iconhometype_tv);
        homearea_tv = (TextView) findViewById(R.id.activity_braker_itemdata_homearea_tv);
        /**
         * 功率
         */
        power_tv = (TextView) findViewById(R.id.activity_braker_itemdata_current_power_tv);
        /**
         * 电流
         */
        amper_tv = (TextView) findViewById(R.id.activity_braker_itemdata_currentamper_tv);
        share_btn = (TextView) findViewById(R.id.activity_braker_itemdata_share_btn);


        // On an available height above this threshold, the empty spacer is set to 70dp tall and
        // full width; otherwise it keeps its layout size.
        if (Configs.appAvailableHeight > 1850) {
            ViewGroup.LayoutParams params = empty_view.getLayoutParams();
            params.height = ToolUtil.dp2px(this, 70);
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            empty_view.setLayoutParams(params);
        }

    }

    /**
     * Set in onCreate after getHistoryData and read by the share button handler.
     */
    public Bitmap loadbgImg;

}
