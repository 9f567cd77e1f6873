/*
 * Settings screen that asks the server whether a newer app package exists and, if the user
 * confirms, downloads it through the system DownloadManager into the public Downloads folder. The
 * button starts the check only when storage write permission is already held. Otherwise it
 * requests the permission through EasyPermissions, and the grant callback then starts the check.
 * onCreate caches both the DownloadManager and the permission state. Before enqueuing, the confirm
 * action uses isDowning to skip a URL that is already downloading, and it checks write permission
 * again.
 */
package com.ralralio.homecontroller.settings;

import android.app.DownloadManager;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.aldevia.restful.XLinkRestful;
import cn.aldevia.restful.XLinkRestfulError;
import cn.aldevia.restful.api.app.AppManageApi;

import com.ralralio.homecontroller.Configs;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.LogUtils;
import com.ralralio.homecontroller.utils.XLinkNetworkUtil;

import androidx.core.content.ContextCompat;

import pub.devrel.easypermissions.EasyPermissions;

import java.util.Date;
import java.util.List;

/**
 * 检测更新页面
 */
@NavigationActivity.ActivityParams(title = R.string.setting_checkupdate, mode = 0, layout = R.layout.activity_checkupdate)
public class CheckUpdateActivity extends NavigationActivity implements EasyPermissions.PermissionCallbacks {
    private ImageView statue_iv;
    private TextView statueTip_tv;
    private Button imme_btn;
    /**
     * Obtained in onCreate; isDowning fetches it again if it is still null when called.
     */
    public DownloadManager downloadManager;
    /**
     * Cached storage-write grant, set in onCreate and updated by the EasyPermissions callbacks;
     * the button reads it at click time to choose between checking and asking.
     */
    public boolean writePermission;

    /**
     * Shows a loading dialog and sends the latest-version request for this app's ID; the dialog is
     * passed to enqueue along with the callback that receives the result.
     */
    private void getNewVersion() {
        loadingDialog = DialogUtil.showLoadingDialog(this);
        XLinkNetworkUtil.enqueue(XLinkRestful.getApplicationApi().getApkNewVersion(Configs.getAppID(), "YOUR_PRODUCT_ID"), new XLinkNetworkUtil.XLinkCallResponse<AppManageApi.ApkLatestResponse>() {

            /**
             * 请求成功
             * @param data 数据
             */
            @Override
            public void onSucceed(AppManageApi.ApkLatestResponse data) {
                LogUtils.e(TAG, data.version);
                String ver = data.version;
                int newVer = 0;
                try {
                    // A version that is not a whole number throws, the exception is swallowed, and
                    // newVer stays 0, so the app is treated as already up to date.
                    newVer = Integer.valueOf(ver);
                } catch (Exception e) {
                }
                // Only a parsed version above 245 counts as newer: "246" opens the upgrade dialog,
                // while "245" or an unparsable value shows the newest-version tip.
                if (newVer > 245) {
                    String hhaa = "";
                    // Server release notes are preferred; a null or empty illustration falls back
                    // to the default tip text.
                    if (!TextUtils.isEmpty(data.illustration)) {
                        hhaa = data.illustration;
                    } else {
                        hhaa = getString(R.string.checkupdateactivity_updata_tip1);
                    }
                    DialogUtil.showDialog(CheckUpdateActivity.this, getString(R.string.checkupdateactivity_updata_find_newversion)
                            , hhaa, getString(R.string.checkupdateactivity_upgrade),
                            () -> {
                                // Keeps a second copy of the same URL from being queued while the
                                // first is still running.
                                if (isDowning(data.url)) {
                                    showToast(getString(R.string.checkupdateactivity_downloading));
                                } else {
                                    boolean pmsRead = false;
                                    // Permission is checked again at click time because the cached
                                    // flag may be stale by the time the dialog is confirmed.
                                    pmsRead = ContextCompat.checkSelfPermission(CheckUpdateActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
                                    if (!pmsRead) {
                                        showToast(getString(R.string.permission_prompt_down_write));
                                        return;
                                    }
                                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(data.url));
                                    request.setShowRunningNotification(true);
                                    request.setVisibleInDownloadsUi(true);
                                    Date date = new Date();

                                    // Date.getMonth is zero-based, hence the +1; on 5 March the
                                    // file is named app name + "3-5.apk", so two downloads on the
                                    // same day share one name.
                                    int month = date.getMonth() + 1;
                                    int day = date.getDate();

                                    String fileName = CheckUpdateActivity.this.getString(R.string.app_name) + month + "-" + day + ".apk";

                                    // The file is saved under that name in the public Downloads
                                    // directory, and the same name is used as the download's
                                    // title.
                                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
                                    request.setTitle(fileName);
                                    downloadManager.enqueue(request);
                                }
                            }, getString(R.string.cancel), null);
                } else {
                    statueTip_tv.setVisibility(View.VISIBLE);
                    statueTip_tv.setText(getString(R.string.setting_checkupdate_newest_version));
                }
            }

            @Override
            public void onFail(int errorCode, String message) {
                // Failures and API errors are only logged; apart from the loading dialog, the user
                // sees no message.
                LogUtils.e(TAG, "onFail=" + message);
            }

            /**
             * 请求有异常
             * @param error 错误
             */
            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                LogUtils.e(TAG, "error=" + error.msg);
            }
        }, loadingDialog, true);
    }

    /**
     * 初始化点击事件
     */
    private void initListener() {
        // Without the grant, both storage permissions are requested with request code 500; the
        // result returns through onRequestPermissionsResult to the EasyPermissions callbacks
        // below.
        imme_btn.setOnClickListener(v -> {
            if (writePermission) {
                getNewVersion();
            } else {
                showToast(getString(R.string.permission_prompt_down_write));
                EasyPermissions.requestPermissions(this, getString(R.string.request_permission_write), 500
                        , "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
            }
        });
    }

    /**
     * 初始化控件
     */
    private void initView() {
        statue_iv = findViewById(R.id.activity_checkupdate_statue_iv);
        statueTip_tv = findViewById(R.id.activity_checkupdate_statue_tip_tv);
        imme_btn = findViewById(R.id.activity_checkupdate_imme_btn);
    }

    /**
     * 该路径是否正在下载
     * @param url 路径
     * @return 是否正在下载
     */
    private boolean isDowning(String url) {
        // Queries only running downloads and compares each URI with url, ignoring case; any
        // exception is printed and the method returns whatever was found before it.
        boolean downloading = false;
        try {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterByStatus(DownloadManager.STATUS_RUNNING);
            // Fetched lazily so the query still works if downloadManager has not been assigned
            // yet.
            if (downloadManager == null) {
                downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            }
            Cursor cursor = downloadManager.query(query);
            for (; cursor.moveToNext(); ) {
                if (cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI)).equalsIgnoreCase(url)) {
                    downloading = true;
                    break;
                }
            }
            cursor.close();
            return downloading;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return downloading;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // Must be set before any confirm action reaches downloadManager.enqueue.
        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        initListener();
        // Only the initial state; the listener reads the flag at click time, so later grants or
        // denials take effect.
        writePermission = ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handing the result to EasyPermissions is what triggers onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // The grant callback starts the version check right away, so the user does not have to
        // press the button again.
        writePermission = true;
        getNewVersion();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Clearing the flag makes the next button press request the permissions again.
        writePermission = false;
    }
}
