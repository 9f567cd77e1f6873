/*
 * Shows the nearby Bluetooth devices whose product id matches the one in the launching intent. It
 * starts from the list BleManager already holds for that id and adds each match reported during a
 * scan. initViewModel sets up the views, registers this activity as a listener and starts the
 * scan. DeviceNotify appends matches to the list the adapter displays, and onDestroy unregisters
 * the listener.
 */
package com.ralralio.homecontroller.aboutadd.bluetooth;

import android.content.Intent;
import android.view.View;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.databinding.ActivityFindnearbyBinding;
import com.ralralio.homecontroller.log.BaseActionActivity;

import java.util.List;

public class FindNearbyDeviceActivity extends BaseActionActivity<ActivityFindnearbyBinding> implements BleManager.DeviceFindNotify {
    private NearbyDeviceAdapter nearbyDeviceAdapter;
    private List<BlueToothDeviceBean> dataList;
    private String pid;

    private void toQuestionPage() {
        this.startActivity(new Intent(this, BlutToothQuestionActvity.class));
    }

    @Override
    public void DeviceNotify(BlueToothDeviceBean bean) {
        // A report is ignored once the UI is no longer alive or when its product id differs. A
        // match is appended and only its row is announced: a third device becomes position 2. The
        // list and help button then replace the empty layout.
        if (isUIAlive && pid.equals(bean.getPid())) {
            dataList.add(bean);
            nearbyDeviceAdapter.notifyItemInserted(dataList.size() - 1);
            binding.ibHelp.setVisibility(View.VISIBLE);
            binding.layoutEmpty.setVisibility(View.GONE);
            binding.rvDevices.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initViewModel() {
        this.setCustomTitle(R.string.bluetooth_nearby_device);
        binding.ibBack.setOnClickListener(v -> onBackPressed());
        Intent intent = getIntent();
        this.pid = intent.getStringExtra("pid");
        // The adapter is built on this same list object, so appends in DeviceNotify reach it
        // without rebuilding; an empty list selects the empty layout below.
        dataList = BleManager.getInstance().getDeviceByPid(pid);
        binding.ibHelp.setVisibility(dataList.isEmpty() ? View.GONE : View.VISIBLE);
        binding.layoutEmpty.setVisibility(dataList.isEmpty() ? View.VISIBLE : View.GONE);
        binding.rvDevices.setVisibility(dataList.isEmpty() ? View.GONE : View.VISIBLE);
        binding.ibHelp.setOnClickListener(v -> toQuestionPage());
        binding.tvHelpLine.setOnClickListener(v -> toQuestionPage());
        int width = getResources().getDisplayMetrics().widthPixels;

        // Some device models show a setup guide image
        switch (pid) {
            // These ids show the help line, divider and a guide image; the next case shows the
            // divider and another image without the help line, and all others hide all three.
            case "16048cc3241303e916048cc324135c01":
            case "160042bed58403e9160042bed5842801":
                binding.tvHelpLine.setVisibility(View.VISIBLE);
                binding.flLine.setVisibility(View.VISIBLE);
                binding.ivGuide.setVisibility(View.VISIBLE);
                binding.ivGuide.setImageResource(R.mipmap.ic_ble_guide_th_1);
                break;

            case "160898c835f003e9160898c835f0d601":
                binding.tvHelpLine.setVisibility(View.GONE);
                binding.flLine.setVisibility(View.VISIBLE);
                binding.ivGuide.setVisibility(View.VISIBLE);
                binding.ivGuide.setImageResource(R.mipmap.ic_ble_guide_4inch_1);
                break;

            default:
                binding.tvHelpLine.setVisibility(View.GONE);
                binding.flLine.setVisibility(View.GONE);
                binding.ivGuide.setVisibility(View.GONE);
                break;
        }
        nearbyDeviceAdapter = new NearbyDeviceAdapter(dataList);
        binding.rvDevices.setAdapter(nearbyDeviceAdapter);
        // Registering before the scan starts lets devices the scan reports reach DeviceNotify.
        BleManager.getInstance().registerLister(this);
        BleManager.getInstance().scan();
    }

    @Override
    public void onDestroy() {
        BleManager.getInstance().unregisterLister(this);
        super.onDestroy();
    }

    @Override
    public ActivityFindnearbyBinding createBinding() {
        return ActivityFindnearbyBinding.inflate(getLayoutInflater());
    }

}
