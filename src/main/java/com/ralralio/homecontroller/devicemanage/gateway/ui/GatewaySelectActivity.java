/*
 * Chooses the home gateway that a new sub-device will be added through, then opens
 * AddZwaveSubDeviceActivity2. The title and pid from this activity's own intent are passed along
 * with a uuid and gateway id. loadDevice handles the simple cases without showing a list: with no
 * gateways it finishes, and with one it decides directly and finishes. With two or more it falls
 * back to the base behaviour. initView lists the gateways, and a tap applies the same rules.
 * Master and ordinary gateways must be online, while a slave is routed through the master from
 * GManager using the slave's uuid.
 */
package com.ralralio.homecontroller.devicemanage.gateway.ui;

import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.zennelin.base.toast.T;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.aboutadd.zwave2.AddZwaveSubDeviceActivity2;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.databinding.ActivityGatewaySelectBinding;
import com.ralralio.homecontroller.devicemanage.gateway.GatewayEnum;
import com.ralralio.homecontroller.devicemanage.gateway.adapter.GatewaySelectAdapter;
import com.ralralio.homecontroller.devicemanage.gateway.base.BaseAdapter;
import com.ralralio.homecontroller.devicemanage.gateway.base.BaseGatewayActivity;
import com.ralralio.homecontroller.devicemanage.gateway.utils.GManager;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.manager.DeviceManager;

import java.util.List;

@NavigationActivity.ActivityParams(ignore = true, mode = 6, layout = R.layout.activity_gateway_select)
public class GatewaySelectActivity extends BaseGatewayActivity<ActivityGatewaySelectBinding> {

    @Override
    public ActivityGatewaySelectBinding createBinding() {
        return ActivityGatewaySelectBinding.inflate(getLayoutInflater());
    }

    /**
     * Compares getGateWayType() with two fixed markers for MASTER and SLAVE; any other value,
     * including null, yields ORDINARY.
     */
    private GatewayEnum getGatewayType(Device device) {
        GatewayEnum gatewayE;
        if ("主".equals(device.getGateWayType())) {
            gatewayE = GatewayEnum.MASTER;
        } else if ("从".equals(device.getGateWayType())) {
            gatewayE = GatewayEnum.SLAVE;
        } else {
            gatewayE = GatewayEnum.ORDINARY;
        }
        return gatewayE;
    }

    @Override
    public void initView() {
        setTitle("选择网关");
        // The click lambda indexes this same list that the adapter is built from, so positions
        // line up only while both use it unchanged.
        List<Device> list = DeviceManager.getInstance().getHomeGateways();
        BaseAdapter adapter = new GatewaySelectAdapter(this, list);
        binding.rvGateways.setLayoutManager(new LinearLayoutManager(this));
        binding.rvGateways.setAdapter(adapter);
        adapter.etOnItemClickListener(position -> {
            Device device = list.get(position);
            GatewayEnum gatewayE = getGatewayType(device);
            switch (gatewayE) {
                case MASTER:
                case ORDINARY:
                    if (device.getXDevice().isOnline()) {
                        redirect(device);
                    } else {
                        showToast("网关不在线，不能添加子设备");
                    }
                    break;
                // A slave is never the target itself: the master must exist and be online, and
                // then the request goes to the master carrying the slave's uuid.
                case SLAVE:
                    Device master = GManager.getInstance().getMasterGateway();
                    if (master != null && master.getXDevice().isOnline()) {
                        redirect(master, device);
                    } else {
                        showToast("级联设备，主网关不在线的情况下，不能添加子设备");
                    }
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * Sends the master's device id as gatewayId and the slave's uuid, marked with isSlave true;
     * the one-argument overload sends both from one gateway and omits isSlave.
     */
    private void redirect(Device device, Device slave) {
        Intent intent = new Intent(this, AddZwaveSubDeviceActivity2.class);
        intent.putExtra("title", getIntent().getStringExtra("title"));
        intent.putExtra("pid", getIntent().getStringExtra("pid"));
        intent.putExtra("uuid", slave.getGateUUID());
        intent.putExtra("gatewayId", device.getXDevice().getDeviceId());
        intent.putExtra("isSlave", true);
        startActivity(intent);

    }

    private void redirect(Device device) {
        Intent intent = new Intent(this, AddZwaveSubDeviceActivity2.class);
        intent.putExtra("title", getIntent().getStringExtra("title"));
        intent.putExtra("pid", getIntent().getStringExtra("pid"));
        intent.putExtra("uuid", device.getGateUUID());
        intent.putExtra("gatewayId", device.getXDevice().getDeviceId());
        startActivity(intent);
    }

    @Override
    public void loadDevice() {
        List<Device> list = DeviceManager.getInstance().getHomeGateways();
        // With no gateways the user is told to add one, and the screen closes.
        if (list.size() == 0) {
            T.showShort(this,"暂没有网关设备，请先添加网关");
            finish();
        } else if (list.size() == 1) {
            Device device = list.get(0);
            GatewayEnum gatewayE = getGatewayType(device);
            switch (gatewayE) {
                case MASTER:
                case ORDINARY:
                    if (device.getXDevice().isOnline()) {
                        redirect(device);
                    } else {
                        T.showShort(this,"网关不在线，不能添加子设备");
                    }
                    break;
                case SLAVE:
                    T.showShort(this,"只有一个从网关，不能添加子设备，请再添加一个网关完成级联后再试");
                    break;
                default:
                    break;
            }
            finish();
        } else {
            // Two or more gateways use the base class's loading, leaving the choice to the list
            // from initView.
            super.loadDevice();
        }
    }

    @Override
    public boolean showSettingAction() {
        return false;
    }

    @Override
    public boolean syncGateway() {
        // Unlike the network check screen, this one returns true.
        return true;
    }
}
