/*
 * Drives the manual subscription step. It scans for the devices under the gateway that can be
 * subscribed, lists them, and lets the user subscribe and retry until every one succeeds.
 * scanDevices starts a SubscribeManager scan, and its callback routes each outcome to one UI
 * state: noDevices, subscribeFailed, subscribeNotEnough or allSubscribe. mSubscribeBeans is shared
 * with Step4ListAdapter, so changing it and calling a notify method refreshes the rows.
 * isSubscribeComplete, set by those states, decides whether pressing back first asks for
 * confirmation.
 */
package com.ralralio.homecontroller.devicemanage.gateway.ui.manual;

import android.view.View;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.databinding.ActivityGatewayAutoBindingBinding;
import com.ralralio.homecontroller.devicemanage.gateway.base.BaseStepActivity;
import com.ralralio.homecontroller.devicemanage.gateway.ui.entity.SubscribeBean;
import com.ralralio.homecontroller.devicemanage.gateway.ui.manual.adapter.Step4ListAdapter;
import com.ralralio.homecontroller.devicemanage.gateway.utils.SubscribeManager;
import com.ralralio.homecontroller.utils.DialogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 手动绑定
 * 设备订阅
 *
 */
public class Step4Activity extends BaseStepActivity {

    /**
     * The same list instance is handed to Step4ListAdapter in scanDevices and is cleared and
     * refilled rather than replaced, so row updates only need a notify call.
     */
    private List<SubscribeBean> mSubscribeBeans;

    @Override
    public void initData() {
        // The scan starts as soon as data init runs, and its callbacks decide which panels and
        // buttons appear.
        scanDevices();
    }

    @Override
    public void initView() {
        setTitle("手动订阅");
    }

    @Override
    public void preset() {
        // Hides the step indicator and scan circle of the shared layout, so only the header and
        // the list are used here.
        binding.autoStep.setVisibility(View.GONE);
        binding.layoutScanCircle.setVisibility(View.GONE);
        binding.horHeader.setHeaderIcon(R.drawable.ic_route_blue);
        binding.horHeader.setHeaderTitle("订阅列表");
    }

    /**
     * Gates onBackPressed. scanDevices resets it to false, and the all-subscribed, no-device and
     * exit-button paths set it to true.
     */
    private boolean isSubscribeComplete = false;

    @Override
    public void onBackPressed() {
        if (isSubscribeComplete) {
            super.onBackPressed();
        } else {
            // Confirming in the dialog calls super.onBackPressed directly, so the activity closes
            // without the flag being touched.
            DialogUtil.showDialog(this, "提示", "返回将无法继续完成订阅，是否确认继续吗？",
                    "继续", null,"返回",()->{
                super.onBackPressed();
                    });
        }

    }

    /**
     * Reached when the completion callback reports success equal to the subscribable count, e.g. 4
     * of 4. The 完成 button then calls onBackPressed, which closes at once because the flag is
     * already true.
     */
    private void allSubscribe() {
        hideProgressDialog();
        isSubscribeComplete = true;

        binding.btnSecond.setVisibility(View.INVISIBLE);
        binding.btnFirst.setVisibility(View.VISIBLE);
        binding.btnFirst.setText("完成");
        binding.btnFirst.setEnabled(true);
        binding.btnFirst.setOnClickListener(v -> {
            onBackPressed();
        });
    }

    /**
     * Used after a non-empty scan with the label 订阅 and after a partial result such as 3 of 4 with
     * 重试. Each click resets the unfinished rows and subscribes again, which ends in another
     * onSubScribeComplete.
     */
    private void subscribeNotEnough(String retry) {
        hideProgressDialog();
        binding.btnFirst.setVisibility(View.VISIBLE);
        binding.btnFirst.setEnabled(true);
        binding.btnFirst.setText(retry);
        binding.btnFirst.setOnClickListener(v -> {
            binding.btnFirst.setVisibility(View.VISIBLE);
            // Keeping the button disabled until the next callback stops a second tap from starting
            // an overlapping subscribe.
            binding.btnFirst.setEnabled(false);
            binding.btnSecond.setVisibility(View.INVISIBLE);
            showProgressDialog("订阅中");

            //订阅设备
            resetSubScribeState();
            SubscribeManager.getInstance().subscribeDevices();
        });
        binding.btnSecond.setVisibility(View.INVISIBLE);
        binding.btnSecond.setText("完成");
        // Setting the flag before onBackPressed lets this button close the screen without the
        // confirmation dialog.
        binding.btnSecond.setOnClickListener(view1 -> {
            isSubscribeComplete = true;
           onBackPressed();
        });
    }

    /**
     * Error path that swaps the list for the empty panel showing the message. 重试 reruns
     * scanDevices, which restores the header and list visibility.
     */
    private void subscribeFailed(String msg) {
        hideProgressDialog();
        binding.horHeader.setVisibility(View.GONE);
        binding.rvGateways.setVisibility(View.GONE);
        binding.layoutEmpty.setVisibility(View.VISIBLE);
        binding.tvEmptyTxt.setText(msg);

        binding.btnFirst.setText("重试");
        binding.btnFirst.setEnabled(true);
        binding.btnFirst.setVisibility(View.VISIBLE);
        binding.btnFirst.setOnClickListener(v->{
            scanDevices();
        });
        binding.btnSecond.setText("退出");
        binding.btnSecond.setVisibility(View.INVISIBLE);
        binding.btnSecond.setOnClickListener(v->{
            isSubscribeComplete=true;
            onBackPressed();
        });
    }

    private void scanDevices() {
        // Resetting the flag and hiding both buttons makes a rescan from the error panel start
        // from the same state as the first launch.
        isSubscribeComplete = false;
        binding.horHeader.setVisibility(View.VISIBLE);
        binding.layoutEmpty.setVisibility(View.GONE);
        binding.btnFirst.setVisibility(View.GONE);
        binding.btnSecond.setVisibility(View.GONE);
        binding.rvGateways.setVisibility(View.VISIBLE);

        if (mSubscribeBeans == null) {
            mSubscribeBeans = new ArrayList<>();
        }
        mSubscribeBeans.clear();
        binding.rvGateways.setAdapter(new Step4ListAdapter(this, mSubscribeBeans));
        showProgressDialog("获取可订阅列表中");
        // The shared SubscribeManager instance is released before every new scan, including
        // retries from subscribeFailed.
        SubscribeManager.getInstance().release();
        SubscribeManager.getInstance().startScan(false,device, new SubscribeManager.OnSubscribeCallback() {
            @Override
            public void onError(Exception e) {
                subscribeFailed("获取可订阅列表报错：" + e.getMessage());
            }

            @Override
            public void onScanResult(List<SubscribeBean> list) {
                // An empty result is not treated as an error: it shows the no-device panel and
                // counts as complete, so back needs no confirmation.
                if (list.size() == 0) {
                    noDevices();
                } else {
                    mSubscribeBeans.addAll(list);
                    notifyDataSetChanged();
                    subscribeNotEnough("订阅");
                }
            }

            @Override
            public void onSubScribe(SubscribeBean subscribeBean) {
                // indexOf relies on SubscribeBean equality. A bean not in the list gives -1 and is
                // ignored instead of refreshing a wrong row.
                int i = mSubscribeBeans.indexOf(subscribeBean);
                if (i != -1) {
                    notifyItemChanged(i);
                }
            }

            @Override
            public void onSubScribeComplete(int canSubscribeSize, int failure, int success) {
                // Success must match the subscribable count exactly. Any shortfall, e.g. 2
                // failures out of 5, leads to the retry state.
                if (canSubscribeSize == success) {
                    allSubscribe();
                } else {
                    subscribeNotEnough("重试");
                }

            }
        });
    }

    private void noDevices() {
        hideProgressDialog();
        isSubscribeComplete = true;

        binding.horHeader.setVisibility(View.GONE);
        binding.rvGateways.setVisibility(View.GONE);
        binding.layoutEmpty.setVisibility(View.VISIBLE);
        binding.tvEmptyTxt.setText("该网关下暂无需要订阅的设备");

        binding.btnSecond.setVisibility(View.INVISIBLE);
        binding.btnFirst.setVisibility(View.VISIBLE);
        binding.btnFirst.setText("完成");
        binding.btnFirst.setEnabled(true);
        binding.btnFirst.setOnClickListener(v -> {
           onBackPressed();
        });
    }

    /**
     * 把状态不为1的项都重置为2，并刷新列表
     */
    private void resetSubScribeState() {
        // Runs just before subscribeDevices. Rows already at state 1 keep it, and every other row
        // is shown as state 2 again for the new attempt.
        for (SubscribeBean item : mSubscribeBeans) {
            if(item.getState()!=1){
                item.setState(2);
            }
        }
        notifyDataSetChanged();
    }
}
