/*
 * Settings screen that wires each row to an action: desktop shortcut, message settings, update
 * check, cache clearing, policy, logout, account removal and the log page. The update check runs
 * in order: the storage permission check, then the version request, then an upgrade popup, then a
 * DownloadManager download. The manager field is shared by onCreate, isDowning and the confirm
 * button. Other rows only open another screen or show a confirm dialog whose callback does the
 * work.
 */
package com.ralralio.homecontroller.settings;

import android.Manifest;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.zennelin.base.permission.MyPermissions;
import cn.zennelin.base.utils.CacheUtils;
import cn.aldevia.restful.XLinkRestful;
import cn.aldevia.restful.XLinkRestfulError;
import cn.aldevia.restful.api.app.AppManageApi;

import com.ralralio.homecontroller.Configs;
import com.ralralio.homecontroller.MainActivity2;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.log.LogActivity;
import com.ralralio.homecontroller.manager.UserManager;
import com.ralralio.homecontroller.settings.unregister.UnregisterAccountCheckActivity;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.LogUtils;
import com.ralralio.homecontroller.utils.TokenUtils;
import com.ralralio.homecontroller.utils.XLinkNetworkUtil;

import androidx.core.content.ContextCompat;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

@NavigationActivity.ActivityParams(layout = R.layout.acitivity_setting, mode = 1, title = R.string.setting)
public class SettingActivity extends NavigationActivity {

    private LinearLayout messageSetting_llyt;//消息记录设置view
    private LinearLayout checkupdate_llyt;//检查更新view
    private LinearLayout toDesk_llyt;
    private TextView newVersion_tv;//是否有新版本textview
    private LinearLayout clear_llyt;//清除缓存view
    private TextView tv_cache_size;//缓存文件大小
    private LinearLayout policy_llyt;//服务条例
    private Button logout_btn;//退出登陆btn
    private TextView version_tv;//版本号tv
    /**
     * Root view of the screen, used both as the popup's anchor and as the source of its width and
     * height.
     */
    public LinearLayout parent_llyt;
    /**
     * Set in onCreate and fetched again by isDowning if still null, so the confirm button can
     * enqueue through it after isDowning has run.
     */
    public DownloadManager downloadManager;


    private void addShortcut() {
        Intent addShortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        addShortcutIntent.putExtra("duplicate", false);
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "快捷方式");
        Intent.ShortcutIconResource shortcutIconResource = Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.mipmap.ic_launcher);
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, shortcutIconResource);
        sendBroadcast(addShortcutIntent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initLintener();
        // Fetched after the listeners are set; no listener uses it until a click, which comes
        // after onCreate returns.
        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
    }

    private void initView() {
        parent_llyt = findViewById(R.id.navigation_root);
        toDesk_llyt = findViewById(R.id.activity_setting_todesk_llyt);
        messageSetting_llyt = findViewById(R.id.activity_setting_messagesetting_llyt);
        checkupdate_llyt = findViewById(R.id.activity_setting_checkupdate_llyt);//检查更新llyt
        newVersion_tv = findViewById(R.id.activity_setting_checkupdate_newversion_tv);
        clear_llyt = findViewById(R.id.activity_setting_clear_llyt);
        tv_cache_size = findViewById(R.id.tv_cache_size);
        policy_llyt = findViewById(R.id.activity_setting_policy_llyt);
        logout_btn = findViewById(R.id.activity_setting_logout_btn);
        version_tv = findViewById(R.id.activity_setting_version_tv);
        // Shows the cache size at open; it is refreshed only by the clear-cache callback below.
        tv_cache_size.setText(CacheUtils.getInstance().getCacheSize());
    }

    private void initLintener() {
        // Broadcasts a launcher shortcut request whose launch intent is ACTION_MAIN aimed at
        // MainActivity2 in this package, with the home drawable as its icon.
        toDesk_llyt.setOnClickListener(v -> {
            Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            //快捷键名称
            intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.common_question));
            // 快捷键可以重复添加
            intent.putExtra("duplicate", true);
            //设置点击快捷方式启动的包名和类名
            ComponentName componentName = new ComponentName(this.getPackageName(), MainActivity2.class.getName());
            intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_MAIN).setComponent(componentName));
            // 快捷键图片
            Intent.ShortcutIconResource shortcutIconResource = Intent.ShortcutIconResource.fromContext(this, R.drawable.home);
            intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, shortcutIconResource);
            // 发送广播
            sendBroadcast(intent);
        });
        messageSetting_llyt.setOnClickListener(v -> {
            startActivity(new Intent(SettingActivity.this, MessageSettingActivity.class));
        });
        checkupdate_llyt.setOnClickListener(v -> {
            // The version request runs only if the storage permissions are granted; on cancel
            // nothing happens.
            checkPermissions(() -> getNewVersion());
        });
        clear_llyt.setOnClickListener(v -> {
            DialogUtil.showPicDialog(SettingActivity.this,
                    R.mipmap.icon_tanchuang_qingli,
                    getString(R.string.setting_clearcache_tip),
                    getString(R.string.setting_clearcache_imme), () -> {
                        // Loading stays up until clearCache calls back with the new size text,
                        // which replaces the old size label.
                        showLoading();
                        CacheUtils.clearCache(s -> {
                            hideLoading();
                            tv_cache_size.setText(s);
                        });
                    }, getString(R.string.cancel), null);

        });

        // A long press on the cache row opens the log page, the same target as the item_log row;
        // returning true stops the ordinary click from also firing.
        clear_llyt.setOnLongClickListener(v -> {
            toLogPage();
            return true;
        });
        policy_llyt.setOnClickListener(v -> {
            startActivity(new Intent(SettingActivity.this, PolicyActivity.class));
        });
        logout_btn.setOnClickListener(v -> DialogUtil.showDialog(this, "提示", "确定要退出登录吗？", "确定",
                () -> {
                    showLoading();
                    // Waits 1000 ms with the loading view shown before hiding it and calling
                    // TokenUtils.logout.
                    mHandler.postDelayed(() -> {
                        hideLoading();
                        TokenUtils.logout();
                    }, 1000);
                },
                "取消", null));

        findViewById(R.id.activity_setting_account_unregister_llyt).setOnClickListener(v -> {
            startActivity(new Intent(v.getContext(), UnregisterAccountCheckActivity.class));
        });

        // A stored network version of zero or less leaves the new-version label at its layout
        // default. Otherwise the label shows only above 245, so 246 shows it and 245 hides it.
        if (UserManager.getInstance().getNetVersion() > 0) {
            if (UserManager.getInstance().getNetVersion() > 245) {
                newVersion_tv.setVisibility(View.VISIBLE);
            } else {
                newVersion_tv.setVisibility(View.GONE);
            }
        }
        version_tv.setText(String.format("Version:%s", "2.4.6"));

        ((TextView) findViewById(R.id.tv_buildDate)).setText(String.format("%s", ""));


        findViewById(R.id.item_log).setOnClickListener(v -> {
            toLogPage();
        });


    }

    private void getNewVersion() {
        // The dialog is handed to enqueue together with the request and callback.
        loadingDialog = DialogUtil.showLoadingDialog(this);
        XLinkNetworkUtil.enqueue(
                XLinkRestful.getApplicationApi().getApkNewVersion(Configs.getAppID(),"100fa6b2eddf2400"),
                new XLinkNetworkUtil.XLinkCallResponse<AppManageApi.ApkLatestResponse>() {
                    // API errors and failures are only logged; no message is shown on screen.
                    @Override
                    public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                        LogUtils.e(TAG, "error=" + error.msg);
                    }

                    @Override
                    public void onFail(int i, String s) {
                        LogUtils.e(TAG, "onFail=" + s);
                    }

                    @Override
                    public void onSucceed(AppManageApi.ApkLatestResponse apkLatestResponse) {
                        LogUtils.e(TAG, apkLatestResponse.version);
                        String version = apkLatestResponse.version;
                        int newVersionInt = 0;
                        try {
                            // A version that fails to parse, such as null or "abc", counts as 0
                            // and so takes the already-newest branch with a toast.
                            newVersionInt = Integer.valueOf(version);
                        } catch (Exception e) {
                            newVersionInt = 0;
                        }
                        // Same threshold as the label check in initLintener: "246" opens the
                        // popup, "245" shows the toast.
                        if (newVersionInt > 245) {
                            String illustration = apkLatestResponse.illustration;
                            if (TextUtils.isEmpty(illustration))
                                illustration = getString(R.string.checkupdateactivity_updata_tip1);
                            // The md5 field is read as JSON holding the display version under
                            // "vn". If it is empty or not valid JSON, versionName stays "" and the
                            // title ends in a bare "v".
                            String md5 = apkLatestResponse.md5;
                            String versionName = "";
                            if (!TextUtils.isEmpty(md5)) {
                                try {
                                    JSONObject newVersionInfo = new JSONObject(md5);
                                    // For example, md5 {"vn":"2.5.0"} gives versionName "2.5.0",
                                    // so the popup title ends in ": v2.5.0".
                                    versionName = newVersionInfo.optString("vn");

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            showUpgradePopWindow(illustration, versionName, apkLatestResponse.url);
                        } else {
                            showToast(getString(R.string.setting_checkupdate_newest_version));
                        }
                    }
                }, loadingDialog, true);
    }

    /**
     * Scans only running downloads for one whose URI equals url, ignoring case, and stops at the
     * first match. Any exception ends the scan and returns false, which lets the caller start a
     * new download.
     */
    private boolean isDowning(String url) {
        boolean downloading = false;
        try {
            DownloadManager.Query query = new DownloadManager.Query();
            //设置只查看正在下载的任务
            query.setFilterByStatus(DownloadManager.STATUS_RUNNING);
            if (downloadManager == null) {
                downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            }
            Cursor c = downloadManager.query(query);
            while (c.moveToNext()) {
                //检查所有正在下载的Uri，是否有当前的url
                String uri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_URI));
                if (uri.equalsIgnoreCase(url)) {
                    downloading = true;
                    break;
                }
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return downloading;
    }

    /**
     * Builds a full-screen upgrade popup over parent_llyt, showing tip as the body and newVersion
     * in the title. Confirm downloads url unless a download of it is already running; cancel just
     * closes the popup.
     */
    private void showUpgradePopWindow(String tip, String newVersion, final String url) {
        final View contentView = LayoutInflater.from(SettingActivity.this).inflate(R.layout.layout_app_upgrade_alert_dialog, parent_llyt, false);
        View centerView = contentView.findViewById(R.id.layout_app_upgrade_alert_dialog_container_llyt);
        TextView title_tv = contentView.findViewById(R.id.layout_app_upgrade_alert_dialog_title_tv);
        TextView tip_tv = contentView.findViewById(R.id.layout_app_upgrade_alert_dialog_dialog_tip1_tv);
        Button confirm_btn = contentView.findViewById(R.id.layout_app_upgrade_alert_dialog_confirm_btn);
        ImageView cancel_btn = contentView.findViewById(R.id.layout_app_upgrade_alert_dialog_cancel_btn);
        title_tv.setText(getString(R.string.setting_newversion) + "! " + getString(R.string.setting_newversion_code) + ": v" + newVersion);
        tip_tv.setText(tip);


        cancel_btn.setVisibility(View.VISIBLE);


        // The size is read when the popup opens, so parent_llyt must already be laid out; here
        // that holds because the popup is opened from a network callback.
        int w = parent_llyt.getWidth();
        int h = parent_llyt.getHeight();
        // The popup is focusable and has a transparent background drawable, so it takes input
        // while shown.
        final PopupWindow popupWindow = new PopupWindow(contentView, w, h, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        AlphaAnimation animation = new AlphaAnimation(0, 1f);
        popupWindow.showAtLocation(parent_llyt, Gravity.CENTER, 0, 0);
        animation.setDuration(400);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        // Only the centre container fades in, from alpha 0 to 1 over 400 ms, while the full-size
        // backdrop appears at once.
        centerView.startAnimation(animation);


        // Makes the backdrop clickable so taps on it are consumed with no action; only the two
        // buttons close the popup.
        contentView.setOnClickListener(v -> {

        });
        confirm_btn.setOnClickListener(v -> {
            if (!isDowning(url)) {
                boolean hasPermission = ContextCompat.checkSelfPermission(SettingActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                // Without write permission the toast shows and the handler returns before dismiss,
                // so the popup stays open.
                if (!hasPermission) {
                    showToast(getString(R.string.permission_prompt_down_write));
                    return;
                }
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                request.setShowRunningNotification(true);//VISIBILITY_VISIBLE
                request.setVisibleInDownloadsUi(true);
                Date date = new Date();
                // Date.getMonth is zero-based, hence the +1. On 7 March the file is the app name
                // followed by "3-7.apk", so a second download on the same day uses the same name.
                int month = date.getMonth() + 1;
                int day = date.getDate();
                String apkName = getString(R.string.app_name) + month + "-" + day + ".apk";
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, apkName);
                request.setTitle(apkName);
                // The enqueue goes through downloadManager, which the isDowning call above has
                // just made non-null.
                downloadManager.enqueue(request);
            } else {
                showToast(getString(R.string.checkupdateactivity_downloading));
            }
            // Runs on both the enqueue path and the already-downloading path, but not on the
            // missing-permission return.
            popupWindow.dismiss();
        });
        cancel_btn.setOnClickListener(v -> {
            popupWindow.dismiss();
        });
    }


    private void toLogPage() {
        startActivity(new Intent(this, LogActivity.class));
    }


    /**
     * Sets the rationale, label and both storage permissions on the shared helper before check,
     * since check uses whatever was set last. The runnable runs only on success and only if it is
     * not null.
     */
    public void checkPermissions(final Runnable runnable) {
        getHelper().setRationale(R.string.perm_storage_intro_3);
        getHelper().setPerms(new int[]{R.string.perm_storage});
        getHelper().setPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE});
        getHelper().check(new MyPermissions.OnPermissionsResult() {
            @Override
            public void onPermissionSuccess() {
                if (runnable != null)
                    runnable.run();
            }

            @Override
            public void cancel() {
            }

        });
    }

}
