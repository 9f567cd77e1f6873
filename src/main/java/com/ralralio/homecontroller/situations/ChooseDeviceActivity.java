/*
 * Builds a device picker for a situation: a horizontal category strip above a ViewPager with one
 * device list per category. initMode0 takes each device of the single home from FamilyManager,
 * looks it up in DeviceManager, maps its product id to a category index from 0 to 10 and groups it
 * by that index. Each flagged index, in ascending order, appends a title bean, an adapter and a
 * RecyclerView page, so kindTitledata, situationChooseDeviceAdapterS and mViewList share
 * positions. Choosing a device opens CreateSmartSituationStepsActivity and closes this screen.
 * onCreate must read fromType and find the views before initData runs.
 */
package com.ralralio.homecontroller.situations;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.aldevia.restful.api.app.HomeApi;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.grouping.bean.DevcieLinkSection;
import com.ralralio.homecontroller.index.DeviceView;
import com.ralralio.homecontroller.index.KindFloorAdapter;
import com.ralralio.homecontroller.index.ViewPagerAdapter;
import com.ralralio.homecontroller.index.bean.DeviceViewKindBean;
import com.ralralio.homecontroller.interfaces.OnChooseDeviceListener;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.manager.DeviceManager;
import com.ralralio.homecontroller.manager.FamilyManager;
import com.ralralio.homecontroller.situations.adapter.SituationChooseDeviceAdapter;
import com.ralralio.homecontroller.situations.triggers.CreateSmartSituationStepsActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@NavigationActivity.ActivityParams(layout = R.layout.activity_situataion_choosedevice, title = R.string.groupchoosedeviceaactivity_choose_device, mode = 3)
public class ChooseDeviceActivity extends NavigationActivity implements KindFloorAdapter.OnItemClickListener,
        OnChooseDeviceListener {
    public boolean isUIalive = false;
    /**
     * One entry per category that has at least one device, in ascending index order; entry i
     * labels ViewPager page i.
     */
    public List<DeviceViewKindBean> kindTitledata;

    /**
     * Holds every page adapter so onDestroy can mark each one as no longer alive.
     */
    public List<SituationChooseDeviceAdapter> situationChooseDeviceAdapterS;

    private KindFloorAdapter kindFloorAdapter;
    private RecyclerView type_rv;
    private ViewPager viewpager;
    /**
     * Flags indexed by category 0 to 10, set when initMode0 adds a device of that index; the
     * length of 11 must cover the highest index used in the switch.
     */
    public boolean[] linkControlDevType = {false, false, false, false, false, false, false, false, false,false, false};//支持联动控制的设备数组
    private ViewPagerAdapter viewPagerAdapter;
    private List<RecyclerView> mViewList;
    /* 执行的设备 */
    private static final int AIR_CONDITION = 0;
    private static final int LIGHTING = 1;
    private static final int CURTAIONS = 2;
    private static final int PURIFICATION = 3;
    private static final int NEWWIND = 4;
    private static final int WATERPUMP = 5;
    private static final int HOTWATER = 6;
    private static final int SOCKET = 7;
    private static final int BREAKER = 8;
    private static final int REPEATER = 9;
    private static final int GATEWAY=10;
    private View emptyview_llyt;
    private View emptyView;
    /**
     * Comes from the "type" intent extra; a null value takes the non-"smartScene" branch because
     * "smartScene".equals(null) is false.
     */
    private String fromType;//跳转过来的类型




    /**
     * The adapters are created and attached while their lists are still empty; initMode0 fills the
     * lists afterwards and then calls notifyDataSetChanged.
     */
    private void initData() {
        kindTitledata = new ArrayList<>();
        kindFloorAdapter = new KindFloorAdapter(kindTitledata, this);
        situationChooseDeviceAdapterS = new ArrayList<>();
        type_rv.setAdapter(kindFloorAdapter);
        type_rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        //初始化第二行的数据
        mViewList = new ArrayList<>();
        viewPagerAdapter = new ViewPagerAdapter();
        viewPagerAdapter.setmViewList(mViewList);
        viewpager.setAdapter(viewPagerAdapter);

        // Keeps the category strip in step with swiping; this works only because page index and
        // kindTitledata index are the same.
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Scrolls the strip to the selected page's title, then highlights it and redraws.
                type_rv.smoothScrollToPosition(position);
                kindFloorAdapter.setCurrentPosition(position);
                kindFloorAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // The argument is ignored by initMode0.
        initMode0(0);

    }

    /**
     * 按设备类别构建分类标题和各类别的设备列表
     *
     * @param mode 未使用
     */
    private void initMode0(int mode) {
        //全局设备列表
        Map<Integer, ArrayList<Device>> devRangeMap = new HashMap<>(10);
        // A null response adds no devices, so the empty view is shown further down.
        HomeApi.HomeDevicesResponse homeDevicesResponse = FamilyManager.getInstance().getSingleHome();
        if (homeDevicesResponse != null) {
            for (HomeApi.HomeDevicesResponse.Device item : homeDevicesResponse.list) {
                Device dev = DeviceManager.getInstance().getDevice(item.id);
                // Devices listed for the home but unknown to DeviceManager are skipped.
                if (dev != null) {

                    // -1 means the device is not offered; it stays -1 for any product id not
                    // matched below.
                    int type = -1;

                    //针对当前  智能场景 选择设备的 类  只有空调可启用
                    if("smartScene".equals(fromType)){
                        if("160898c835f003e9160898c835f0d601".equals(dev.getXDevice().getProductId())){
                            type = 0;
                        }
                    }else{
                        switch (dev.getXDevice().getProductId()) {
                            case "160fa8b8cd3803e9160fa8b8cd388601":
                            case "160042baedfa03e9160042baedfa4801":
                            case "160fa8b80f1103e9160fa8b80f111001":
                            case "160fa8b9ba6903e9160fa8b9ba695401":
                            case "1603bebffd1f03e91603bebffd1f1c01":
                                type = 4;
                                break;
                            case "1603bcc0b84603e91603bcc0b8462601":
                                type = 5;
                                break;
                            case "160042bb72a003e9160042bb72a03201":
                                type = 7;
                                break;
                            case "160042bc254803e9160042bc25482601":
                                type = 8;
                                break;
                            case "160fa2b71c8803e9160fa2b71c888c01":
                                type = 2;
                                break;
                            case "16048cc1ca2303e916048cc1ca238201":
                            case "160042bed58403e9160042bed5842801":
                            case "16048cc3241303e916048cc324135c01":
                            case "160898c835f003e9160898c835f0d601":
                            case "160fa8b5470d03e9160fa8b5470d5601":
                            case "161940cd0a2603e9161940cd0a266a01":
                            case "160fa2b738da03e9160fa2b738dafa01":
                            case "1603bec104eb03e91603bec104eb2401":
                            case "1603bec1cd5903e91603bec1cd599801":
                            case "160fa2b9042303e9160fa2b904237201":
                            case "160042ba979903e9160042ba97995801":
                            case "160fa8b4d04e03e9160fa8b4d04ee001":
                            case "162afaba232503e9162afaba23259e01":
                            type = 0;
                            break;
                            case "160fa2b7a07d03e9160fa2b7a07d9601":
                            case "160fa8b9858c03e9160fa8b9858c6801":
                                type = 6;
                                break;
                            case "160fa2b8366403e9160fa2b836641802":
                            case "160002bb752503e9160002bb75252601":
                            case "160002bb752603e9160002bb75260601":
                            case "160042bb729403e9160042bb72949601":
                            case "160fa8b7225003e9160fa8b72250fe01":
                            case "160fa8b8366303e9160fa8b836633801":
                            case "160fa2b8365e03e9160fa2b8365ee401":
                            case "160fa8b718ff03e9160fa8b718fff201":
                            type = 1;
                            break;
                            default:
                                type = -1;
                        }
                    }
                    // For example, a device in the index 4 group sets linkControlDevType[4] and is
                    // appended to devRangeMap's list 4, which is created on first use.
                    if (type >= 0) {
                        linkControlDevType[type] = true;
                        ArrayList<Device> tempDevList = devRangeMap.get(type);
                        if (tempDevList == null) {
                            tempDevList = new ArrayList<>();
                            devRangeMap.put(type, tempDevList);
                        }
                        tempDevList.add(dev);
                    }
                }
            }
        }

        // Page positions are compacted: if only indices 1 and 4 are flagged, index 1 becomes page
        // 0 and index 4 becomes page 1.
        for (int i = 0; i < linkControlDevType.length; i++) {
            if (!linkControlDevType[i]) {
                continue;
            } else {
                // devRangeMap.get(i) is non-null here because this method sets a flag only when it
                // also adds a device to that index.
                DeviceViewKindBean deviceViewKindBean = new DeviceViewKindBean(DeviceView.getTitleName(this, i), devRangeMap.get(i));
                kindTitledata.add(deviceViewKindBean);
                //初始化 viewpager
                RecyclerView recyclerView = new RecyclerView(this);
                //去掉阴影
                recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                List<DevcieLinkSection> recyclerViewdatas = new ArrayList<>();
                //初始化接口
                SituationChooseDeviceAdapter situationChooseDeviceAdapter = new SituationChooseDeviceAdapter(recyclerViewdatas, false, true,fromType);
                situationChooseDeviceAdapter.setOnChooseDeviceListener(this);

                situationChooseDeviceAdapterS.add(situationChooseDeviceAdapter);
                //设置layoutManager
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
                recyclerView.setAdapter(situationChooseDeviceAdapter);
                recyclerView.setLayoutManager(linearLayoutManager);

                // Each device is wrapped in a DevcieLinkSection row; the null and size check skips
                // a category with no list.
                List<Device> datas = deviceViewKindBean.getDataList();
                if (datas != null && datas.size() > 0) {
                    for (Device device : datas) {
                        DevcieLinkSection devcieLinkSection = new DevcieLinkSection(device);
                        recyclerViewdatas.add(devcieLinkSection);
                    }
                }
                situationChooseDeviceAdapter.notifyDataSetChanged();

                mViewList.add(recyclerView);
            }
        }
        // At least one category exists, so the empty view is hidden and the pager is refreshed
        // with the new pages.
        if (kindTitledata.size() > 0) {
            emptyview_llyt.setVisibility(View.GONE);
            //初始化 viewpager
            viewPagerAdapter.notifyDataSetChanged();
            // Falls back when the strip's current position is outside the category list, for
            // example position 3 with only two categories, so the pager moves to page 0 and the
            // strip highlights 0.
            DeviceViewKindBean kindBean = kindTitledata.size() > kindFloorAdapter.getCurrentPosition() ? kindTitledata.get(kindFloorAdapter.getCurrentPosition()) : null;
            if (kindBean != null) {
                viewpager.setCurrentItem(kindFloorAdapter.getCurrentPosition());
            } else {
                //如果没有找到，跳转到第一个，即kindTitledata.get(0)
                if (mViewList.size() > 0) {
                    viewpager.setCurrentItem(0);
                }
                kindFloorAdapter.setCurrentPosition(0);
            }

        } else {
            //显示空数据的提示
            emptyview_llyt.setVisibility(View.VISIBLE);
        }
        //初始化viewpager 对应的类别
        kindFloorAdapter.notifyDataSetChanged();
    }

    /**
     * The device id goes to the next screen as the int extra "selectDeviceId"; finish() removes
     * this picker, so going back from the steps screen does not return here.
     */
    @Override
    public void onChooseDevice(int deviceid) {
        Intent intent = new Intent(this, CreateSmartSituationStepsActivity.class);
        intent.putExtra("selectDeviceId", deviceid);
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before initData, because initMode0 branches on fromType and passes it to each page
        // adapter.
        fromType = getIntent().getStringExtra("type");
        type_rv = (RecyclerView) findViewById(R.id.index_device_type_rv);
        viewpager = (ViewPager) findViewById(R.id.index_device_content_viewpager);

        emptyview_llyt = findViewById(R.id.activity_situation_include_emptyview_llyt);
        emptyView = findViewById(R.id.activity_situation_include_emptyview);
        // Configures the shared empty-state layout: equipment icon, empty-device tip, the extra
        // message row hidden, and its text set to the add-device string.
        TextView textView = emptyView.findViewById(R.id.layout_empty_tip_tv);
        ImageView imageView = emptyView.findViewById(R.id.layout_empty_icon_iv);
        View exMessageLlyt = emptyView.findViewById(R.id.layout_empty_ex_message_llyt);
        exMessageLlyt.setVisibility(View.GONE);
        TextView exMessageTv = emptyView.findViewById(R.id.layout_empty_ex_msg_tv);
        imageView.setImageResource(R.mipmap.pic_equipment_empty);
        textView.setText(R.string.situation_list_device_empty_data);
        exMessageTv.setText(R.string.add_device);

        // Must come after the views above are found, since initData and initMode0 use type_rv,
        // viewpager and emptyview_llyt.
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Returns early when no adapters exist, for example when no category had devices.
        if (situationChooseDeviceAdapterS == null || situationChooseDeviceAdapterS.size() <= 0) {
            return;
        }
        for (SituationChooseDeviceAdapter item : situationChooseDeviceAdapterS) {
            item.setUIalive(false);
        }
    }

    /**
     * A tap on a category title moves the pager; onPageSelected then updates the strip's
     * highlight.
     */
    @Override
    public void setOnItemClickListener(DeviceViewKindBean deviceViewKindBean, int position) {
        viewpager.setCurrentItem(position);
    }
}
