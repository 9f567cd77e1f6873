/*
 * Base activity that builds its window from a runtime annotation on the subclass. onCreate reads
 * ActivityParams, picks one of several navigation frame layouts, inflates the subclass layout into
 * navigation_root, and wires the title, back and home controls of that frame. It also restores the
 * cloud SDK user from UserManager when the SDK has no access token, and it keeps the cloud
 * connection up. An EventBus subscriber handles a forced login redirect and shows a
 * home-invitation dialog, using isOnResume so that only the foreground activity reacts. The title,
 * button, loading, toast and permission helpers all expect the view ids of the chosen frame
 * layout.
 */
package com.ralralio.homecontroller.base;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.LinearGradient;
import android.graphics.Point;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;

import cn.zennelin.base.permission.MyPermissions;
import cn.zennelin.base.toast.T;
import cn.zennelin.base.utils.DPUtils;
import cn.aldevia.restful.XLinkRestfulError;
import cn.aldevia.restful.api.app.HomeApi;
import cn.aldevia.sdk.v5.manager.XLinkCloudConnectionManager;
import cn.aldevia.sdk.v5.manager.XLinkUser;
import cn.aldevia.sdk.v5.manager.XLinkUserManager;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;

import com.ralralio.homecontroller.PxIotApplication;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.baseeventbus.BaseEventBusBean;
import com.ralralio.homecontroller.dialog.LoadingDialog;
import com.ralralio.homecontroller.dialog.LoadingDialogN;
import com.ralralio.homecontroller.dialog.TwoButtonAlertDialog;
import com.ralralio.homecontroller.manager.UserManager;
import com.ralralio.homecontroller.retrofitinterface.XLinkService;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.LanguageUtil;
import com.ralralio.homecontroller.utils.LogUtils;
import com.ralralio.homecontroller.utils.TokenUtils;
import com.ralralio.homecontroller.utils.ToolUtil;
import com.ralralio.homecontroller.utils.XLinkNetworkUtil;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

public class NavigationActivity extends AppCompatActivity {
    /**
     * Log tag used by loge.
     */
    public static String TAG = "全局日志";

    /**
     * Created on the thread that constructs the activity, which is the main thread. onDestroy
     * clears its queue and sets it to null, so late posts must check for null first.
     */
    public Handler mHandler = new Handler();
    /**
     * Holds the annotation's layout id, or -1, after renderActivity has run.
     */
    public int layoutRes;
    /**
     * True from onCreate until onDestroy.
     */
    public boolean isUIAlive = false;
    /**
     * True only between onResume and onPause; onMessage uses it so that only the visible activity
     * redirects or shows the invitation dialog.
     */
    public boolean isOnResume = false;
    /**
     * Built lazily by getHelper; while it is null, permission results are not forwarded to
     * EasyPermissions.
     */
    private MyPermissions helper;
    public LoadingDialog loadingDialog;
    /**
     * Reused across showLoading calls so that at most one loading dialog belongs to this activity.
     */
    private LoadingDialogN loadingDialogN;

    /**
     * Non-null while an invitation dialog is open, which blocks a second one; either dialog button
     * resets it to null.
     */
    private TwoButtonAlertDialog twoButtonAlertDialog;

    /**
     * Read with getClass().getAnnotation in renderActivity, so it needs RUNTIME retention, and the
     * concrete subclass's annotation is the one used.
     */
    @Target(ElementType.TYPE)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface ActivityParams {
        /**
         * Selects the frame layout in setNavigationMode; -1 or any unlisted value gives
         * base_navigation.
         */
        int mode() default -1;

        /**
         * String resource id for the header title, -1 for none; an intent extra named "Title"
         * overrides it.
         */
        int title() default -1;

        /**
         * Layout inflated into navigation_root; -1 skips inflation.
         */
        int layout() default -1;

        /**
         * When true the frame is still set, but the subclass layout is not inflated.
         */
        boolean ignore() default false;

        /**
         * Only takes effect with mode 0, where it turns on fitsSystemWindows for the first
         * inflated child.
         */
        boolean fits() default true;
    }

    /**
     * Reads the platform dimen for the status bar; when it is missing or 0 the result falls back
     * to 30dp converted to pixels.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getApplicationContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getApplicationContext().getResources().getDimensionPixelSize(resourceId);
        }
        if (result == 0) {
            result = DPUtils.dpToPx(this, 30);
        }
        return result;
    }

    /**
     * Same lookup for the navigation bar with a 30dp fallback, so the result is never 0;
     * getNavHeight therefore checks whether a bar is present.
     */
    private int getNavigationBarHeight() {
        int height = 0;
        Resources resources = getApplicationContext().getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            height = resources.getDimensionPixelSize(resourceId);
        }
        if (height == 0) {
            height = DPUtils.dpToPx(this, 30);
        }
        return height;
    }

    /**
     * 是否有底部虚拟导航栏
     * @return true有 false没有
     */
    public boolean checkDeviceHasNavigationBar() {
        // Compares the full display height with the app area height plus the bar height. Example:
        // real height 2400, app height 2256, bar 144 gives 2400 <= 2400, so true; with no bar the
        // app height is 2400, and 2400 + 144 > 2400 gives false.
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        Point realSize = new Point();
        display.getRealSize(realSize);

        DisplayMetrics realMetrics = new DisplayMetrics();
        display.getMetrics(realMetrics);
        int height = realMetrics.heightPixels;

        int navigationBarHeight = getNavigationBarHeight();

        return height + navigationBarHeight <= realSize.y;
    }

    /**
     * Returns the bar height only when checkDeviceHasNavigationBar reports a bar, otherwise 0.
     */
    public int getNavHeight(){
        if (checkDeviceHasNavigationBar()){
            return getNavigationBarHeight();
        }else {
            return 0;
        }
    }


    /**
     * 检查XLinkSDK的token
     */
    public void checkToken() {
        // With no SDK access token, a user is rebuilt from the credentials stored in UserManager,
        // and the SDK is started if it is initialized but not yet running.
        if (TextUtils.isEmpty(XLinkUserManager.getInstance().getAccessToken())) {
            XLinkUser user = new XLinkUser();
            user.setAuthString(UserManager.getInstance().getAuthorize());
            user.setUid(UserManager.getInstance().getUser_id());
            user.setAccessToken(UserManager.getInstance().getAccessToken());
            user.setRefreshToken(UserManager.getInstance().getRefresh_token());
            XLinkUserManager.getInstance().setUser(user);
            if (XLinkSDK.isInitialized() && !XLinkSDK.isStarted()) {
                XLinkSDK.start();
            }
        }
        // Runs whatever the first branch did, so each onCreate asks for a cloud connection
        // whenever none is up.
        if (!XLinkCloudConnectionManager.getInstance().isCloudConnected()) {
            XLinkCloudConnectionManager.getInstance().connectCloud(false);
        }
    }

    /**
     * Vertical gradient from the top of the text down to one text size in height; CLAMP paints
     * anything lower in endColor. The shader sits on the view's paint, so all its text uses it,
     * and invalidate forces a redraw. A null view is ignored.
     */
    public static void setChangeTextColor(TextView Tv, final int startColor, final int endColor) {
        if (Tv == null) return;
        Shader mShader = new LinearGradient(0, 0, 0, Tv.getPaint().getTextSize(),

                startColor, endColor,

                Shader.TileMode.CLAMP);

        Tv.getPaint().setShader(mShader);

        Tv.invalidate();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Draws edge to edge, so the layouts handle insets themselves, which is what the fits flag
        // controls.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        // Paired with the unregister at the start of onDestroy.
        EventBus.getDefault().register(this);
        isUIAlive = true;
        isOnResume = false;
        // Runs inside super.onCreate of a subclass, so the frame and subclass layout already exist
        // when the subclass code after super.onCreate calls findViewById.
        renderActivity();
        checkToken();
        // The posted task runs after the whole onCreate chain, subclass code included, has
        // returned; onDestroy removes it if it has not run yet.
        mHandler.post(() -> onDelayLoad(savedInstanceState));
    }


    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the context through LanguageUtil before any resources are loaded, so the app
        // locale applies to every string and layout.
        super.attachBaseContext(LanguageUtil.attachBaseContext(newBase));
    }

    /**
     * POSTING delivers on the thread that posted the event, synchronously with the post.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessage(BaseEventBusBean eventBusBean) {
        switch (eventBusBean.getEventCode()) {
            // Code 101: every registered NavigationActivity finishes, but only the resumed one
            // redirects to login, passing the event data as a string, so the data must be
            // non-null.
            case 101:
                if (isOnResume) {
                    TokenUtils.redirectToLogin(NavigationActivity.this, eventBusBean.getData().toString());
                }
                finish();
                break;
            // Code 119: handled only by the resumed activity, and only when the payload is an
            // Invitee.
            case 119:
                if (isOnResume) {
                    if (eventBusBean.getData() instanceof HomeApi.InviteeListResponse.Invitee) {
                        HomeApi.InviteeListResponse.Invitee invitee = (HomeApi.InviteeListResponse.Invitee) eventBusBean.getData();
                        getUserMessage(invitee);
                    }
                }
                break;
        }
    }

    /**
     * Looks up the inviter's public profile by user id, then shows an accept/reject dialog.
     * Failures and API errors are dropped without feedback. Accept posts event 121 and reject
     * posts 122, each carrying the invitee, for other subscribers to act on.
     */
    private void getUserMessage(HomeApi.InviteeListResponse.Invitee invitee) {
        int userId = invitee.inviter;
        XLinkService homeApi = XLinkNetworkUtil.getHttpRestService(XLinkService.class);
        XLinkNetworkUtil.enqueue(homeApi.getUserOpenInfo(userId), new XLinkNetworkUtil.XLinkCallResponse<XLinkService.OpenInfoResponse>() {
            @Override
            public void onFail(int statusCode, String errorMessage) {

            }

            @Override
            public void onSucceed(XLinkService.OpenInfoResponse data) {
                // The home id stands in when the invitation has no home name.
                String homeName = TextUtils.isEmpty(invitee.homeName) ? invitee.homeId : invitee.homeName;
                String message = getString(R.string.familymenber_invitation_data, data.nickname, homeName);
                // The response can arrive after the activity has finished, hence the lifecycle
                // check as well as the single-dialog check.
                if (twoButtonAlertDialog == null && isValidActivity()) {
                    twoButtonAlertDialog = DialogUtil.showDialog(NavigationActivity.this,
                            getString(R.string.dialog_title),
                            message,
                            getString(R.string.familymenber_accept),
                            () -> {
                                BaseEventBusBean eventBusBean = new BaseEventBusBean<>(121, invitee);
                                EventBus.getDefault().post(eventBusBean);
                                twoButtonAlertDialog = null;
                            },
                            getString(R.string.familymenber_abort),
                            () -> {
                                BaseEventBusBean eventBusBean = new BaseEventBusBean<>(122, invitee);
                                EventBus.getDefault().post(eventBusBean);
                                twoButtonAlertDialog = null;
                            });
                }
            }

            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {

            }
        }, null, true);
    }


    @Override
    public void onPause() {
        super.onPause();
        isOnResume = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        isOnResume = true;
    }

    @Override
    public void onDestroy() {
        // Unregistering first keeps events from reaching an activity that is being torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        isUIAlive = false;
        isOnResume = false;
        if (mHandler != null) {
            // Drops the pending onDelayLoad and any subclass posts, so none run after destruction.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * 是否处于生命周期内
     */
    private boolean isValidActivity() {
        // False once destruction or finishing has started.
        return !(isDestroyed() || isFinishing());
    }

    public void renderActivity() {
        // A class without the annotation gets the defaults: base frame, no title, no content
        // layout, fits true.
        ActivityParams params = getClass().getAnnotation(ActivityParams.class);
        int mode = params != null ? params.mode() : -1;
        int title = params != null ? params.title() : -1;
        layoutRes = params != null ? params.layout() : -1;
        boolean ignore = params != null ? params.ignore() : false;
        //是否系统控制状态栏属性
        boolean fits = params != null ? params.fits() : true;
        solveLayout(mode, title, layoutRes, ignore, fits);
    }

    /**
     * The frame has to be set before navigation_root can be found. When the chosen frame has no
     * navigation_root, or layoutId is -1, nothing is inflated. View.inflate attaches the layout
     * under ll, which is why the first child is the inflated content.
     */
    public void solveLayout(int mode, int title, int layoutId, boolean ignore, boolean fits) {
        setNavigationMode(mode, title);
        LinearLayout ll = findViewById(R.id.navigation_root);
        if (ignore) return;
        if (ll != null && layoutId != -1) {
            View.inflate(this, layoutId, ll);
            if (mode == 0 && fits) {
                View contentView = ll.getChildAt(0);
                contentView.setFitsSystemWindows(true);
            }
        }
    }


    /**
     * Modes 1 to 4 get a title, back and home wiring; mode 5 only a title; modes 0, 6, 7 and 8
     * only the frame. In modes 1 to 4, setLeftButtonInBackMode replaces the listener that
     * setBackListener just set on the same view, so back ends up running finish and then
     * onLeftButtonClicked.
     */
    private void setNavigationMode(int mode, int title) {
        switch (mode) {
            case 1:
                setContentView(R.layout.base_navigation1);
                initNavigationTitle(title);
                setBackListener();
                setHomeListener();
                setLeftButtonInBackMode();
                break;
            case 0:
                setContentView(R.layout.base_navigation0);
                break;
            case 2:
                setContentView(R.layout.base_navigation2);
                initNavigationTitle(title);
                setBackListener();
                setHomeListener();
                setLeftButtonInBackMode();
                break;
            case 3:
                setContentView(R.layout.base_navigation3);
                initNavigationTitle(title);
                setBackListener();
                setHomeListener();
                setLeftButtonInBackMode();
                break;
            case 4:
                setContentView(R.layout.base_navigation4);
                initNavigationTitle(title);
                setBackListener();
                setHomeListener();
                setLeftButtonInBackMode();
                break;
            case 5:
                setContentView(R.layout.base_navigation5);
                initNavigationTitle(title);
                break;
            case 6:
                setContentView(R.layout.base_navigation6);
                break;
            case 7:
                setContentView(R.layout.base_navigation7);
                break;
            case 8:
                setContentView(R.layout.base_navigation8);
                break;
            default:
                setContentView(R.layout.base_navigation);
                break;
        }
    }

    /**
     * Replaces whatever is inside navigation_content, so the current frame must contain that id.
     */
    public void setContentPanel(int layoutRes) {
        View contentView = View.inflate(this, layoutRes, null);
        setContentPanelView(contentView);
    }

    public void setContentPanelView(View contentView) {
        LinearLayout contentPanel = (LinearLayout) findViewById(R.id.navigation_content);
        contentPanel.removeAllViews();
        contentPanel.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void initNavigationTitle(int title) {
        // An intent title takes precedence over the annotation; with neither, the title becomes
        // empty.
        String customTitle = super.getIntent().getStringExtra("Title");

        if (TextUtils.isEmpty(customTitle)) {
            customTitle = (title != -1) ? getString(title) : "";
        }

        TextView titleView = (TextView) findViewById(R.id.navigation_title);
        if (titleView != null) {
            titleView.setText(customTitle);
        }
    }

    /**
     * Calls the hook before finishing; modes 1 to 4 overwrite this listener right afterwards.
     */
    public void setBackListener() {
        View backView = findViewById(R.id.navigation_back_img);

        if (backView != null) {
            backView.setOnClickListener(v -> {
                onLeftButtonClicked();
                NavigationActivity.super.finish();
            });
        }
    }

    /**
     * Override point for left and back button clicks; empty by default.
     */
    public void onLeftButtonClicked() {

    }

    /**
     * Shows the home icon; clicking it goes through PxIotApplication.backToHome.
     */
    public void setHomeListener() {
        ImageView rightImg = (ImageView) findViewById(R.id.navigation_right_img);
        if (rightImg == null)
            return;
        rightImg.setImageResource(R.drawable.home);
        rightImg.setOnClickListener(v -> PxIotApplication.backToHome(NavigationActivity.this));
    }

    /**
     * These title helpers, unlike initNavigationTitle, do not check for null, so the frame must
     * contain navigation_title.
     */
    public void setTitleText(int resId) {
        TextView titleTv = (TextView) findViewById(R.id.navigation_title);
        titleTv.setText(resId);
    }

    public void setTitleText(String title) {
        TextView titleTv = (TextView) findViewById(R.id.navigation_title);
        titleTv.setText(title);
    }

    public void setTitleText(Spanned title) {
        TextView titleTv = (TextView) findViewById(R.id.navigation_title);
        titleTv.setText(title);
    }

    public void setTitleListener(View.OnClickListener listener) {
        TextView titleTv = (TextView) findViewById(R.id.navigation_title);
        titleTv.setOnClickListener(listener);
    }

    /**
     * The frame must contain navigation_title_changer.
     */
    public void setTitleChanger(View.OnClickListener listener) {
        View titleChanger = findViewById(R.id.navigation_title_changer);
        titleChanger.setOnClickListener(listener);
    }

    /**
     * The given listener runs first and onLeftButtonClicked second; this replaces any earlier
     * click listener on the back image.
     */
    public void setLeftButton(View.OnClickListener listener) {
        View left = findViewById(R.id.navigation_back_img);
        left.setOnClickListener(view -> {
            listener.onClick(view);
            onLeftButtonClicked();
        });
    }

    /**
     * 右边设置为文字按钮
     */
    public void setRightButton(String text, View.OnClickListener listener) {
        // Text and image right buttons share one slot, so each overload hides the other's view. In
        // English, text longer than 6 characters drops to 16sp; for example "Settings" (8)
        // shrinks, while "Done" (4) keeps the layout size.
        findViewById(R.id.navigation_right_front).setVisibility(View.GONE);
        Button button = (Button) findViewById(R.id.navigation_right_back);
        button.setVisibility(View.VISIBLE);
        button.setBackgroundResource(android.R.color.transparent);
        button.setText(text);
        button.setOnClickListener(listener);
        if (LanguageUtil.isEnglish(this)) {
            if (text.length() > 6) {
                button.setTextSize(16);
            }
        }
    }

    /**
     * The icon is set as the background, not as the image source.
     */
    public void setRightButton(int res, View.OnClickListener listener) {
        findViewById(R.id.navigation_right_back).setVisibility(View.GONE);
        ImageView bottomImg = (ImageView) findViewById(R.id.navigation_right_front);
        bottomImg.setBackgroundResource(res);
        bottomImg.setVisibility(View.VISIBLE);
        bottomImg.setOnClickListener(listener);
    }


    /**
     * No-op when the frame has no navigation_right_img.
     */
    public void setRightImage(@DrawableRes int res, View.OnClickListener listener) {
        ImageView right = (ImageView) findViewById(R.id.navigation_right_img);
        if (right == null)
            return;
        right.setImageResource(res);
        right.setOnClickListener(listener);
    }

    public void setRightText(@StringRes int res, View.OnClickListener listener) {
        setRightText(getString(res), listener);
    }

    /**
     * No-op when the frame has no navigation_right_text.
     */
    public void setRightText(String content, View.OnClickListener listener) {
        TextView rightTv = (TextView) findViewById(R.id.navigation_right_text);
        if (rightTv == null)
            return;
        rightTv.setText(content);
        rightTv.setOnClickListener(listener);
    }

    /**
     * The listener finishes the activity, and setLeftButton then calls onLeftButtonClicked.
     */
    public void setLeftButtonInBackMode() {
        setLeftButton(view -> {
            NavigationActivity.super.finish();
        });
    }


    public void showLoading() {
        // The dialog is created once, and the isShowing check keeps repeated calls from showing it
        // twice.
        if (loadingDialogN == null) {
            loadingDialogN = LoadingDialogN.getInstance(this);
        }
        if (!loadingDialogN.isShowing()) {
            loadingDialogN.show();
        }
    }

    public void hideLoading() {
        // Dismissing is skipped once the activity is destroyed.
        if (loadingDialogN != null && loadingDialogN.isShowing() && !isDestroyed()) {
            loadingDialogN.dismiss();
        }
    }

    public void showToast(String text) {
        T.showShort(this, text);
    }

    public void showToast(int textId) {
        showToast(getString(textId));
    }

    /**
     * A style of 1 means a text button and 2 an image button; any other value leaves that side
     * untouched. An image resource of 0 keeps the image already in the layout.
     */
    public void setToolLayout(@NonNull int leftToolStyle, String left_name, @DrawableRes int left_res, View.OnClickListener leftlistener, @NonNull int rightToolStyle, String right_name, @DrawableRes int right_res, View.OnClickListener rightlistener) {

        if (leftToolStyle == 1) {
            TextView left = (TextView) findViewById(R.id.navigation_left_text);
            left.setVisibility(View.VISIBLE);
            left.setText(left_name);
            left.setOnClickListener(leftlistener);
        } else if (leftToolStyle == 2) {
            ImageView left = (ImageView) findViewById(R.id.navigation_back_img);
            left.setVisibility(View.VISIBLE);
            if (left_res != 0)
                left.setImageResource(left_res);
            left.setOnClickListener(leftlistener);
        }


        if (rightToolStyle == 1) {
            TextView right = (TextView) findViewById(R.id.navigation_right_text);
            right.setVisibility(View.VISIBLE);
            right.setText(right_name);
            right.setOnClickListener(rightlistener);
        } else if (rightToolStyle == 2) {
            ImageView right = (ImageView) findViewById(R.id.navigation_right_img);
            right.setVisibility(View.VISIBLE);
            if (right_res != 0)
                right.setImageResource(right_res);
            right.setOnClickListener(rightlistener);
        }
    }

    public void setDeviceTitle(String name, String battery) {
        // The name is drawn at 18dp and the battery line at 12dp, both converted to pixels for
        // AbsoluteSizeSpan. Example: "Lamp" and "80%" give "Lamp\n80%" (8 chars); the large span
        // covers 0 to 5 and the small span covers 4 to 8.
        String content = name + "\n" + battery;
        SpannableString spannableString = new SpannableString(content);
        if (spannableString.length() <= 0)
            return;
        spannableString.setSpan(new AbsoluteSizeSpan(ToolUtil.dp2px(this, 18)), 0, name.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(ToolUtil.dp2px(this, 12)), name.length(), spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        setTitleText(spannableString);
    }

    /**
     * Same two-size title as above, written into the given TextView and not the header.
     */
    public void setDeviceTitle(TextView nameTv, String name, String battery) {
        String content = name + "\n" + battery;
        SpannableString spannableString = new SpannableString(content);
        if (spannableString.length() <= 0)
            return;
        spannableString.setSpan(new AbsoluteSizeSpan(ToolUtil.dp2px(this, 18)), 0, name.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(ToolUtil.dp2px(this, 12)), name.length(), spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        nameTv.setText(spannableString);
    }

    /**
     * 懒加载权限帮助类
     */
    public synchronized MyPermissions getHelper() {
        if (helper == null) {
            helper = MyPermissions.newBuilder(this).build();
        }
        return helper;
    }

    /**
     * 将权限申请结果转交给EasyPermissions处理
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results go to EasyPermissions only once getHelper has created the helper.
        if (helper == null) return;
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, helper);
    }


    /**
     * Logs at error level under TAG.
     */
    public void loge(String msg) {
        LogUtils.e(TAG, msg);
    }

    /**
     * onCreate之后延迟回调
     */
    public void onDelayLoad(Bundle bundle) {

    }
}
