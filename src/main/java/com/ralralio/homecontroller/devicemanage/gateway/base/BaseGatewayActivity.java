/*
 * Base activity for the gateway screens; it fixes the order in which setup happens. onCreate first
 * inflates the subclass binding into the navigation_root container, wires the back and settings
 * buttons and the title, and calls preset. It then loads the device named by the intent's
 * deviceId. If the subclass asks for a gateway sync, init runs only after GManager reports
 * success; a failure opens a retry dialog. Otherwise init is posted to the decor view. init
 * resolves the gateway role and then calls initView, initData and initListener. Event-bus messages
 * for data-point and pass-through updates are routed to two overridable hooks, and destruction
 * clears the handler and releases GManager.
 */
package com.ralralio.homecontroller.devicemanage.gateway.base;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewbinding.ViewBinding;

import cn.zennelin.base.dialog.FlowerLoading;
import cn.zennelin.base.log.CLog;
import cn.zennelin.base.toast.CustomToast;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.core.model.XLinkPassThrough;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.baseeventbus.BaseEventBusBean;
import com.ralralio.homecontroller.devicemanage.gateway.GatewayEnum;
import com.ralralio.homecontroller.devicemanage.gateway.ui.GatewaySettingActivity;
import com.ralralio.homecontroller.devicemanage.gateway.utils.GManager;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.manager.DeviceManager;
import com.ralralio.homecontroller.utils.DialogUtil;

import java.util.List;

public abstract class BaseGatewayActivity<B extends ViewBinding> extends NavigationActivity {

    /**
     * Bound to the main looper; all of its pending callbacks are removed in onDestroy.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Set at the start of onDestroy; checkActive reads it to drop work that arrives after
     * destruction.
     */
    public boolean isDestroy = false;

    /**
     * Only stored and returned here, through setRequestData and isRequestData.
     */
    private boolean isRequestData = false;

    /**
     * Looked up in loadDevice, after preset has run; the null checks in initGatewayType,
     * setTitleWithSubtitle and onMessage cover a failed lookup.
     */
    public Device device;

    public B binding;

    private TextView tv_title;

    private FlowerLoading flowerLoading;

    /**
     * Stays null until init runs, and stays null after it if device is null.
     */
    public GatewayEnum gatewayE;

    private CustomToast customToast;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initLayout();

        loadDevice();
    }


    private void initLayout() {
        // The binding is created before the device is loaded, so createBinding and preset must not
        // depend on device or gatewayE.
        binding = createBinding();
        LinearLayout layout = findViewById(R.id.navigation_root);
        // A height of 0 with weight 1 makes the content fill the space left by the container's
        // other children.
        layout.addView(binding.getRoot(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0,
                1.0F));
        findViewById(R.id.iv_back).setOnClickListener(v -> onBackPressed());
        tv_title = findViewById(R.id.tv_title);
        ImageView ivSetting = findViewById(R.id.iv_setting);
        if (showSettingAction()) {
            // startUI reuses this activity's intent, so deviceId and the other extras reach the
            // settings screen.
            ivSetting.setOnClickListener(v -> startUI(GatewaySettingActivity.class));
        } else {
            ivSetting.setVisibility(View.INVISIBLE);
        }

        // An optional title extra replaces the layout's default title.
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        preset();
    }

    /**
     * Role first, then views, data and listeners, so each of these hooks can already read
     * gatewayE.
     */
    private void init() {
        initGatewayType();
        initView();
        initData();
        initListener();
    }

    private void initGatewayType() {
        if (null == device) {
            return;
        }
        if ("主".equals(device.getGateWayType())) {
            gatewayE = GatewayEnum.MASTER;
        } else if ("从".equals(device.getGateWayType())) {
            gatewayE = GatewayEnum.SLAVE;
        } else {
            gatewayE = GatewayEnum.ORDINARY;
        }
    }

    private void setDevice() {
        // If the extra is missing, id 0 is looked up.
        int deviceId = getIntent().getIntExtra("deviceId", 0);
        device = DeviceManager.getInstance().getDevice(deviceId);
    }

    /**
     * 是否需要网关同步
     */
    public abstract boolean syncGateway();

    /**
     * 是否需要右侧  设置  按钮 显示
     */
    public abstract boolean showSettingAction();

    public void startUI(Class<?> clazz) {
        // getIntent returns this activity's own Intent and setClass changes it in place, so all
        // its extras travel along. In the two-argument form, the title extra is also written onto
        // this activity's intent.
        startActivity(getIntent().setClass(this, clazz));
    }


    public void startUI(Class<?> clazz, String title) {
        startActivity(getIntent().setClass(this, clazz).putExtra("title", title));
    }

    @Override
    public void setTitle(CharSequence title) {
        // Writes to the custom title view instead of the window title; tv_title is assigned only
        // in initLayout.
        tv_title.setText(title);
    }

    @Override
    public void setTitle(int id) {
        tv_title.setText(id);
    }

    public void setTitleWithSubtitle() {
        if (device == null) {
            return;
        }

        String deviceName = device.getXDevice().getDeviceName();
        // Zone and room names are joined with no separator to form the subtitle.
        String title = device.getZoneName() + device.getRoomName();
        setDeviceTitle(tv_title, deviceName, title);
    }

    /**
     * 获取 binding
     */
    public abstract B createBinding();

    /**
     * 子类最先初始化,不包含绑定 UI
     */
    public void preset() {

    }

    /**
     * 初始化 View
     */
    public void initView() {

    }

    /**
     * 初始化数据
     */
    public void initData() {

    }

    /**
     * 初始化监听器
     */
    public void initListener() {

    }


    /**
     * Both outcomes close the loading view first; on success, the normal init sequence runs only
     * now.
     */
    private void syncHomeGatewaysResult(boolean success) {
        hideLoading();
        if (success) {
            init();
        } else {
            showSyncFailed();
        }
    }

    private void showSyncFailed() {
        // Retry starts the whole sync again, and exit leaves the screen, so init never runs
        // without a successful sync.
        DialogUtil.showDialog(this, "提示", "同步网关设备失败，部分设备未能同步，导致无法进行下一步操作，可能是网络不好，请稍后再试", "重试",
                this::syncHomeGateways, "退出", this::onBackPressed);
    }


    /**
     * Use this to wrap asynchronous callbacks so that they do nothing once the activity is
     * destroyed.
     */
    public void checkActive(Runnable runnable) {
        if (!isDestroy) {
            runnable.run();
        }
    }

    /**
     * A single FlowerLoading is created on first use and reused; the message is updated even while
     * it is already showing.
     */
    public void showFLowerLoading(String msg) {
        if (flowerLoading == null) {
            flowerLoading = new FlowerLoading(this);
        }
        flowerLoading.setMsg(msg);
        if (!flowerLoading.isShowing()) {
            flowerLoading.show();
        }
    }

    public void showFLowerLoading(int id) {
        showFLowerLoading(getString(id));
    }

    public void hideFlowerLoading() {
        if (flowerLoading != null && flowerLoading.isShowing()) {
            flowerLoading.dismiss();
        }
    }

    /**
     * 如果没有设置,就是默认设置,直接设置-设置中间弹窗为默认位置
     *
     * @param msg 吐司内容
     */
    public void showCenterToast(String msg, boolean longDuration) {
        // The duration is fixed by the first call; later calls only replace the text, so their
        // longDuration is ignored.
        if (customToast == null) {
            customToast = CustomToast.create(this, msg, longDuration ? Toast.LENGTH_LONG :
                    Toast.LENGTH_SHORT);
            customToast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            customToast.setText(msg);
        }
        customToast.show();
    }

    public void showCenterToast(String msg) {
        showCenterToast(msg, true);
    }

    public void showCenterToast(int id) {
        showCenterToast(getString(id));
    }

    public void setRequestData(boolean requestData) {
        isRequestData = requestData;
    }

    public boolean isRequestData() {
        return isRequestData;
    }

    /**
     * 加载设备,需要网关同步时先同步,否则在界面绘制后初始化
     */
    public void loadDevice() {
        setDevice();

        if (syncGateway()) {
            syncHomeGateways();
        } else {
            // Queued on the decor view so that init runs after onCreate returns rather than inside
            // it.
            getWindow().getDecorView().post(this::init);
        }
    }

    public void syncHomeGateways() {
        showLoading();
        // Only the success flag of the callback is used; the returned data is ignored.
        GManager.getInstance().syncHomeGateways((success, data) -> syncHomeGatewaysResult(success));
    }

    @Override
    public void onMessage(BaseEventBusBean message) {
        super.onMessage(message);
        try {
            // Messages are ignored until a device has been loaded.
            if (device == null) {
                return;
            }
            switch (message.getEventCode()) {
                case 106: { //设备数据点更新
                    // Data-point events count only when they are for this screen's device and
                    // carry a non-empty list.
                    if (message.getDeviceId() == device.getXDevice().getDeviceId()) {
                        List<XLinkDataPoint> list = (List<XLinkDataPoint>) message.getData();
                        if (list != null && list.size() > 0) {
                            onDataPointChanged(message.getDeviceId(), list);
                        }
                    }
                    break;
                }
                case 107: { //接收子设备自定义数据
                    // Pass-through events are not filtered by device id, and only the first entry
                    // of the list is forwarded.
                    List<XLinkPassThrough> list = (List<XLinkPassThrough>) message.getData();
                    if (list != null && list.size() > 0) {
                        onPenetrateResponse(message.getDeviceId(), list.get(0));
                    }
                    break;
                }
            }
        } catch (Exception e) {
            CLog.e("网关级联测试", "onMessage: " + getClass().getSimpleName(), e);
        }
    }

    /**
     * Hook for subclasses; it is called only with a non-empty list for the current device.
     */
    public void onDataPointChanged(int gatewayId, List<XLinkDataPoint> dataPointList) {

    }

    public void onPenetrateResponse(int subDevId, XLinkPassThrough passThrough) {
    }

    @Override
    public void onDestroy() {
        // The flag is set before super.onDestroy, so checkActive rejects work from then on.
        isDestroy = true;
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        // GManager is a shared singleton, so every gateway screen releases it when destroyed.
        GManager.getInstance().release();
    }

    public void setBackground(Drawable drawable) {
        findViewById(R.id.navigation_root).setBackground(drawable);
    }

    public void setBackgroundResource(int resId) {
        findViewById(R.id.navigation_root).setBackgroundResource(resId);
    }

    public void setBackgroundColor(int color) {
        findViewById(R.id.navigation_root).setBackgroundColor(color);
    }
}
