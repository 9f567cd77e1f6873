package com.ralralio.homecontroller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.drawee.backends.pipeline.Fresco;

import cn.zennelin.base.log.CrashHandler;
import cn.zennelin.base.log.FileUtils;
import cn.zennelin.base.main.BaseApplication;
import cn.zennelin.base.webView.WebViewPool;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.core.model.XLinkPassThrough;
import cn.aldevia.sdk.v5.listener.XLinkCloudListener;
import cn.aldevia.sdk.v5.listener.XLinkDeviceStateListener;
import cn.aldevia.sdk.v5.manager.CloudConnectionState;
import cn.aldevia.sdk.v5.model.EventNotify;
import cn.aldevia.sdk.v5.model.XDevice;
import cn.aldevia.sdk.v5.module.main.XLinkGatewayConfig;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;
import cn.aldevia.sdk.v5.module.notify.EventNotifyHelper;

import com.ralralio.homecontroller.baseeventbus.BaseEventBusBean;
import com.ralralio.homecontroller.manager.DeviceManager;
import com.ralralio.homecontroller.manager.UserManager;
import com.ralralio.homecontroller.utils.LanguageUtil;
import com.ralralio.homecontroller.utils.TokenUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's Application: starts the libraries the screens rely on, brings up the SDK once the
 * user has accepted the policy, turns the SDK's callbacks into the app's events, and keeps the
 * activities alive in start order so that a flow can go back to the home screen.
 */
public class PxIotApplication extends BaseApplication {

    private static PxIotApplication application;
    /**
     * Oldest first; touched only on the main thread by the lifecycle callbacks and the back
     * methods.
     */
    private final List<Activity> activities = new ArrayList<>();

    public static PxIotApplication getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        registerActivityLifecycleCallbacks(new ActivityStack());
        LanguageUtil.initLocaleAtTheFirstBoot(this);
        FileUtils.init(this);
        WebViewPool.getInstance().init();
        CrashHandler.getInstance().init(true, SplashActivity.class);
        DeviceManager.getInstance().init(this);
        Fresco.initialize(this);
        // Before consent the SDK waits for SplashActivity's agree button, which calls initSDK.
        if (UserManager.getInstance().getAcceptPolicy() == 1) {
            initSDK();
        }
    }

    /**
     * The config is a gateway config: the SDK's gateway dispatcher reads the pass-through
     * listener from it. A second call does nothing (XLinkSDK.init runs once).
     */
    public void initSDK() {
        if (XLinkSDK.isInitialized()) {
            return;
        }
        XLinkGatewayConfig config = new XLinkGatewayConfig.Builder()
                .setApiServer(Configs.XLINK_API_SERVER, Configs.XLINK_API_PORT)
                .setCloudServer(Configs.XLINK_CLOUD_SERVER, Configs.XLINK_CLOUD_PORT)
                .setEnableSSL(Configs.XLINK_CLOUD_SSL)
                .setUserListener(TokenUtils::checkLoginState)
                .setDataListener((xDevice, dataPoints) -> {
                    DeviceManager.getInstance().updateDevicePoint(xDevice, dataPoints);
                    BaseEventBusBean<List<XLinkDataPoint>> event = new BaseEventBusBean<>(106, dataPoints);
                    event.setDeviceId(xDevice.getDeviceId());
                    EventBus.getDefault().post(event);
                })
                .setDeviceStateListener(new XLinkDeviceStateListener() {
                    @Override
                    public void onDeviceStateChanged(XDevice xDevice, XDevice.State state) {
                        BaseEventBusBean<XDevice.State> event = new BaseEventBusBean<>(119, state);
                        event.setDeviceId(xDevice.getDeviceId());
                        EventBus.getDefault().post(event);
                    }

                    @Override
                    public void onDeviceChanged(XDevice xDevice, XDevice.Event event) {
                    }
                })
                .setXLinkCloudListener(new XLinkCloudListener() {
                    @Override
                    public void onCloudStateChanged(CloudConnectionState state) {
                    }

                    @Override
                    public void onEventNotify(EventNotify eventNotify) {
                        if (isHomeInvitation(eventNotify)) {
                            EventBus.getDefault().post(new BaseEventBusBean<>(118));
                        }
                    }
                })
                .setPassthroughListener((gateway, passThroughs, fromWhere) -> {
                    BaseEventBusBean<List<XLinkPassThrough>> event = new BaseEventBusBean<>(107, passThroughs);
                    event.setDeviceId(gateway.getDeviceId());
                    EventBus.getDefault().post(event);
                })
                .build();
        XLinkSDK.init(config);
    }

    /**
     * A home-member notify whose operation is "invite": someone invited this user into a home.
     * Payloads of other kinds either fail to parse or carry no such operation.
     */
    private static boolean isHomeInvitation(EventNotify eventNotify) {
        try {
            EventNotifyHelper.HomeMemberInvitedNotify notify = EventNotifyHelper.parseNotifyEntityFromJson(
                    eventNotify.payload, EventNotifyHelper.HomeMemberInvitedNotify.class);
            return notify != null && EventNotifyHelper.HomeMemberInvitedNotify.OPERATION_INVITED.equals(notify.opt);
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * The home screen: MainActivity in demo mode, MainActivity2 otherwise.
     */
    private static Class<? extends Activity> homeClass() {
        return Configs.DEMO ? MainActivity.class : MainActivity2.class;
    }

    /**
     * Finishes every activity above the home screen. Without a home screen in the stack it opens
     * one and finishes all the others.
     */
    public static void backToHome(Activity activity) {
        if (!backTo(homeClass())) {
            activity.startActivity(new Intent(activity, homeClass()));
            for (Activity a : new ArrayList<>(application.activities)) {
                a.finish();
            }
        }
    }

    /**
     * Finishes every activity above the newest one of the given class; nothing is finished when
     * none is alive.
     */
    public static void backToActivity(Activity activity, Class<? extends Activity> clazz) {
        backTo(clazz);
    }

    private static boolean backTo(Class<? extends Activity> clazz) {
        List<Activity> activities = application.activities;
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i).getClass() == clazz) {
                for (Activity above : new ArrayList<>(activities.subList(i + 1, activities.size()))) {
                    above.finish();
                }
                return true;
            }
        }
        return false;
    }

    private class ActivityStack implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
            activities.add(activity);
        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {
            activities.remove(activity);
        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {
        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {
        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {
        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        }
    }
}
