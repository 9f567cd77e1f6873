/*
 * Entry screen for gateway binding: its confirm button checks ACCESS_WIFI_STATE and
 * CHANGE_WIFI_STATE, opening GateWayConnectingActivity when both are held and otherwise requesting
 * them through EasyPermissions. The platform result is forwarded to EasyPermissions, which reports
 * back through onPermissionsGranted and onPermissionsDenied.
 */
package com.ralralio.homecontroller.gateway;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;

import androidx.core.content.ContextCompat;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

@NavigationActivity.ActivityParams(layout = R.layout.activity_gatewaytip, title = R.string.addgatway_lan, mode = 1)
public class GateWayTipActivity extends NavigationActivity implements EasyPermissions.PermissionCallbacks {

    private TextView confirm_btn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        confirm_btn = (TextView) findViewById(R.id.activity_gateway_tip_confirm_btn);
        confirm_btn.setOnClickListener(v -> getWifiPermission());
    }

    private void getWifiPermission() {
        boolean state_wifi_state = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED;
        boolean change_wifi_state = ContextCompat.checkSelfPermission(this, Manifest.permission.CHANGE_WIFI_STATE) == PackageManager.PERMISSION_GRANTED;
        // The request is skipped only when both permissions are already granted; otherwise both
        // are requested together under request code 500.
        if (state_wifi_state && change_wifi_state) {
            startActivity(new Intent(this, GateWayConnectingActivity.class));
        } else {
            EasyPermissions.requestPermissions(this,
                    getString(R.string.gatway_connnect_request_wifi_permissoion),
                    500,
                    Manifest.permission.ACCESS_WIFI_STATE,
                    Manifest.permission.CHANGE_WIFI_STATE);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("onPermissionsGranted: requestCode").append(requestCode);
        startActivity(new Intent(this, GateWayConnectingActivity.class));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarding is required; without it EasyPermissions never calls the granted or denied
        // callbacks.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, GateWayTipActivity.this);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("onPermissionsDenied: requestCode").append(requestCode);
    }
}
