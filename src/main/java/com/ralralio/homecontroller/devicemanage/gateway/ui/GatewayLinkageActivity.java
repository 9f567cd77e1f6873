/*
 * Handles the gateway linkage screen: it opens the group list for light or pump linkage, and shows
 * and sets the actuator linkage switch held in data point index 16. For gateways other than SLAVE,
 * initData reads the data points once through GManager, and onDataPointChanged applies later
 * updates. Both paths go through setSwitch, which shows "on" as 开 and any other non-empty value as
 * 关. Picking from the 开/关 popup writes "on" or "off" to index 16 and updates the label at once,
 * without waiting for a reply. The pump rows are hidden for SLAVE gateways, and the switch is
 * limited to role 1.
 */
package com.ralralio.homecontroller.devicemanage.gateway.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.zennelin.base.log.CLog;
import cn.aldevia.sdk.core.model.XLinkDataPoint;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.databinding.ActivityGatewayLinkageBinding;
import com.ralralio.homecontroller.devicemanage.gateway.GatewayEnum;
import com.ralralio.homecontroller.devicemanage.gateway.base.BaseGatewayActivity;
import com.ralralio.homecontroller.devicemanage.gateway.utils.GManager;
import com.ralralio.homecontroller.grouping.GroupListActivity;
import com.ralralio.homecontroller.grouping.GroupManager;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.manager.DeviceManager;
import com.ralralio.homecontroller.manager.FamilyManager;
import com.ralralio.homecontroller.view.pickerview.popwindow.ChooseDataPopWin;

import java.util.ArrayList;
import java.util.List;

@NavigationActivity.ActivityParams(ignore = true, layout = R.layout.activity_gateway_linkage, mode = 6)
public class GatewayLinkageActivity extends BaseGatewayActivity<ActivityGatewayLinkageBinding> {
    /**
     * Options for the switch popup, filled in initView; position 0 is 开 and position 1 is 关, an
     * order the popup callback and preselection both rely on.
     */
    private final ArrayList<String> mLoops = new ArrayList<>();

    private void getDataPoint() {
        showLoading();
        // The success flag is ignored; a null or empty list only hides the mask and leaves the
        // label unchanged.
        GManager.getInstance().getDataPoint(device, (success, list) -> {
            hideLoading();
            if (list == null || list.size() == 0) {
                return;
            }
            for (XLinkDataPoint dataPoint : list) {
                // Only index 16 is used; if several entries carried it, the last one would set the
                // label.
                if (dataPoint.getIndex() != 16) {
                    continue;
                }
                setSwitch(dataPoint);
            }
        });
    }

    private void setSwitch(XLinkDataPoint dataPoint) {
        // getValue must be non-null here; an empty string is skipped so the label keeps its
        // previous text, and any value other than exactly "on" shows 关.
        String val = dataPoint.getValue().toString();
        if (TextUtils.isEmpty(val)) {
            return;
        }
        binding.tvSwitch.setText("on".equals(val) ? "开" : "关");
    }

    private void toGroupList(int linkType) {
        int gateWayType;
        // Maps the gateway mode to the integer GroupListActivity receives: MASTER gives 1, SLAVE
        // gives 2, and anything else (ordinary) gives 0.
        switch (gatewayE) {
            case MASTER://主网关
                gateWayType = 1;
                break;
            case SLAVE:
                gateWayType = 2;
                break;
            default:
                gateWayType = 0;//普通网关模式
                break;
        }
        // The home gateway list, MAC and device id travel as extras, and the id and MAC are also
        // stored in the GroupManager singleton before the screen starts.
        ArrayList<Device> gateways = DeviceManager.getInstance().getHomeGateways();
        Intent intent = new Intent(this, GroupListActivity.class);
        intent.putExtra("gwMac", device.getXDevice().getMacAddress());
        intent.putExtra("deviceId", device.getXDevice().getDeviceId());
        intent.putExtra("gateWayType", gateWayType);
        intent.putExtra("gateWayDevices", gateways);
        intent.putExtra("linkType", linkType);
        GroupManager.getInstance().setCurrentGateWayId(device.getXDevice().getDeviceId());
        GroupManager.getInstance().setGwMac(device.getXDevice().getMacAddress());
        startActivity(intent);
    }

    @Override
    public void initData() {
        // SLAVE gateways skip the initial read, matching the switch row that initView hides for
        // them.
        if (gatewayE != GatewayEnum.SLAVE) {
            getDataPoint();
        }
    }

    @Override
    public void initListener() {
        //灯联动
        binding.itemLedLink.setOnClickListener(v -> toGroupList(0));

        //泵联动
        binding.itemPumpLink.setOnClickListener(v -> toGroupList(1));

        //执行器联动开关
        binding.itemPumpSwitch.setOnClickListener(v -> {
            // Non-admin roles get a toast and no popup, so only role 1 can write data point 16.
            boolean isAdmin = FamilyManager.getInstance().getCurrentHomeRole() == 1;
            if (!isAdmin) {
                showToast("非管理员用户不能操作！");
                return;
            }
            ChooseDataPopWin mChooseDataPopWin = new ChooseDataPopWin.Builder(this, mLoops, (index, value) -> {
                //属性设置
                String selectVal = index == 0 ? "on" : "off";
                GManager.getInstance().setModeDataPoint(device, 16, selectVal);
                binding.tvSwitch.setText(index == 0 ? "开" : "关");
            }).setTitleName("执行器联动开关").setPosition("关".contentEquals(binding.tvSwitch.getText()) ? 1 : 0).build();
            mChooseDataPopWin.showPopWin(this);
        });
    }

    @Override
    public void initView() {
        mLoops.add("开");
        mLoops.add("关");
        binding.itemPumpLink.setVisibility(gatewayE == GatewayEnum.SLAVE ? View.GONE : View.VISIBLE);
        binding.itemPumpSwitch.setVisibility(gatewayE == GatewayEnum.SLAVE ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onDataPointChanged(int quality, List<XLinkDataPoint> dataPoints) {
        super.onDataPointChanged(quality, dataPoints);
        // Any exception while reading the pushed points is logged under this tag and swallowed
        // rather than propagated.
        try {
            for (XLinkDataPoint dp : dataPoints) {
                if (dp.getIndex() == 16) {
                    setSwitch(dp);
                }
            }
        } catch (Exception e) {
            CLog.e("网关级联测试", "onDataPointChanged: " + this.getClass().getSimpleName(), e);
        }
    }

    @Override
    public boolean showSettingAction() {
        return false;
    }

    @Override
    public boolean syncGateway() {
        return false;
    }


    @Override
    public ActivityGatewayLinkageBinding createBinding() {
        // Supplies the view binding the base class exposes as binding, inflated from
        // activity_gateway_linkage.
        return ActivityGatewayLinkageBinding.inflate(getLayoutInflater());
    }
}
