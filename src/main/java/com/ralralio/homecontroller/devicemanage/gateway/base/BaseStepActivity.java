/*
 * Base for the step-by-step gateway screens that share one layout with a gateway list, a loading
 * overlay and a counter. No gateway sync is requested and no settings button is shown, so init is
 * simply posted after onCreate. Helpers refresh the list's adapter when one is set, and onDestroy
 * stops the counter and may release SubscribeManager.
 */
package com.ralralio.homecontroller.devicemanage.gateway.base;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.databinding.ActivityGatewayAutoBindingBinding;
import com.ralralio.homecontroller.devicemanage.gateway.utils.SubscribeManager;

/**
 * 为还有步骤的界面提示
 */
public abstract class BaseStepActivity extends BaseGatewayActivity<ActivityGatewayAutoBindingBinding> {
    public static final String TAG = "网关级联测试";
    /**
     * One minute, in milliseconds.
     */
    public static final long TIMEOUT = 60 * 1000;

    @Override
    public boolean syncGateway() {
        return false;
    }

    @Override
    public boolean showSettingAction() {
        return false;
    }

    @Override
    public void renderActivity() {
        // Passes this screen's layout resource to the navigation base class.
        solveLayout(6, -1, R.layout.activity_gateway_auto_binding, true, true);
    }

    @Override
    public ActivityGatewayAutoBindingBinding createBinding() {
        return ActivityGatewayAutoBindingBinding.inflate(getLayoutInflater());
    }

    public void notifyItemInserted(int position) {
        // Each notify helper does nothing until a subclass has attached an adapter to rvGateways.
        RecyclerView.Adapter<?> adapter = binding.rvGateways.getAdapter();
        if (adapter != null) {
            adapter.notifyItemInserted(position);
        }
    }

    public void notifyItemChanged(int position) {
        RecyclerView.Adapter<?> adapter = binding.rvGateways.getAdapter();
        if (adapter != null) {
            adapter.notifyItemChanged(position);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void notifyDataSetChanged() {
        RecyclerView.Adapter<?> adapter = binding.rvGateways.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * This is an inline overlay in the layout, not a dialog; hideProgressDialog hides it and also
     * clears the text.
     */
    public void showProgressDialog(String warning) {
        binding.layoutLoading.setVisibility(View.VISIBLE);
        binding.tvWarningTxt.setText(warning);
    }

    public void hideProgressDialog() {
        binding.layoutLoading.setVisibility(View.GONE);
        binding.tvWarningTxt.setText(null);
    }

    /**
     * Subclasses can set this to false to keep SubscribeManager alive after this screen is
     * destroyed.
     */
    public boolean needRelease = true;

    @Override
    public void onDestroy() {
        // The counter is stopped before the base teardown releases GManager.
        binding.counter.stop();
        if (needRelease) {
            SubscribeManager.getInstance().release();
        }
        super.onDestroy();
    }
}
