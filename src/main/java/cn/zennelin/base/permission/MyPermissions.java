package cn.zennelin.base.permission;

import android.app.Activity;

import androidx.annotation.NonNull;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 权限申请: set what to ask for, then check. The activity hands its permission results to
 * EasyPermissions.onRequestPermissionsResult with this object as the callbacks.
 */
public class MyPermissions implements EasyPermissions.PermissionCallbacks {

    private static final int REQUEST_CODE = 0x100;

    private final Activity activity;

    /**
     * String resource: why the permissions are needed, shown before asking again
     */
    private int rationale;

    /**
     * String resources: the names of the permissions, shown when they must be turned on in the
     * settings
     */
    private int[] perms = new int[0];

    private String[] permissions = new String[0];

    private OnPermissionsResult result;

    private MyPermissions(Activity activity) {
        this.activity = activity;
    }

    public static Builder newBuilder(Activity activity) {
        return new Builder(activity);
    }

    public void setRationale(int rationale) {
        this.rationale = rationale;
    }

    public void setPerms(int[] perms) {
        this.perms = perms;
    }

    public void setPermissions(String[] permissions) {
        this.permissions = permissions;
    }

    /**
     * Calls onPermissionSuccess at once when every permission is held; otherwise asks for them,
     * and the answer calls onPermissionSuccess (all granted) or cancel.
     */
    public void check(OnPermissionsResult result) {
        this.result = result;
        if (EasyPermissions.hasPermissions(activity, permissions)) {
            result.onPermissionSuccess();
            return;
        }
        EasyPermissions.requestPermissions(activity, activity.getString(rationale), REQUEST_CODE, permissions);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        if (requestCode == REQUEST_CODE && perms.size() == permissions.length && result != null) {
            result.onPermissionSuccess();
        }
    }

    /**
     * Permissions denied for good can only be turned on in the app's settings: offers to go there.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        if (requestCode != REQUEST_CODE) return;
        if (EasyPermissions.somePermissionPermanentlyDenied(activity, perms)) {
            new AppSettingsDialog.Builder(activity).setRationale(settingsText()).build().show();
        }
        if (result != null) {
            result.cancel();
        }
    }

    private String settingsText() {
        StringBuilder text = new StringBuilder(activity.getString(rationale)).append('\n');
        for (int i = 0; i < perms.length; i++) {
            text.append(i == 0 ? "" : "、").append(activity.getString(perms[i]));
        }
        return text.toString();
    }

    /**
     * EasyPermissions, given the results, calls the two methods above.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    }

    public interface OnPermissionsResult {
        void onPermissionSuccess();

        void cancel();
    }

    public static class Builder {
        private final Activity activity;

        private Builder(Activity activity) {
            this.activity = activity;
        }

        public MyPermissions build() {
            return new MyPermissions(activity);
        }
    }
}
