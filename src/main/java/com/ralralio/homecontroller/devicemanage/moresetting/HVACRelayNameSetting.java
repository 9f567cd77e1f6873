/*
 * Lets a user rename eight HVAC relays, A to H, whose names live in static fields of
 * HVACModuleControlActivity, and uploads the names to the device. onCreate reads the product id,
 * then initView fills each row's text view from its stored name, or a hint when it is empty, and
 * snapshots the names into savedNames. initListener then wires each row to an edit dialog.
 * Confirming a non-empty name writes the static field and the view first, then setAllName sends
 * names A to J in one request. A successful reply advances savedNames, while an API error or
 * failure rolls the eight names and views back to it.
 */
package com.ralralio.homecontroller.devicemanage.moresetting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.aldevia.restful.XLinkRestfulError;
import cn.aldevia.sdk.core.model.XLinkDataPoint;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.devicemanage.base.DeviceSettingActivity;
import com.ralralio.homecontroller.devicemanage.device.HVACModuleControlActivity;
import com.ralralio.homecontroller.dialog.TwoButtonEdtAlertDialog;
import com.ralralio.homecontroller.manager.FamilyManager;
import com.ralralio.homecontroller.retrofitinterface.XLinkService;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.XLinkNetworkUtil;

import java.util.List;

/**
 * Layout, title and mode come from this annotation rather than from a setContentView call in
 * onCreate, so every view id used in initView must exist in the named layout.
 */
@NavigationActivity.ActivityParams(layout = R.layout.activity_setting_hvacrelayname, mode = 1, title = R.string.device_management_hvac_relay_name)
public class HVACRelayNameSetting extends DeviceSettingActivity {

    /**
     * Product id read from the intent extra "pid" in onCreate and sent with the inherited deviceId
     * to setHVACProperty; it is null if the extra is missing.
     */
    private String pid;

    /**
     * Names A to H as loaded or as last accepted by the server. They are restored when an upload
     * fails.
     */
    private String[] savedNames;

    /**
     * Row containers (llyt) take the clicks and the paired text views (tv) show the names; rows 1
     * to 8 map to names A to H in that order.
     */
    private LinearLayout name1_llyt;
    private TextView name1_tv;
    private LinearLayout name2_llyt;
    private TextView name2_tv;
    private LinearLayout name3_llyt;
    private TextView name3_tv;
    private LinearLayout name4_llyt;
    private TextView name4_tv;
    private LinearLayout name5_llyt;
    private TextView name5_tv;
    private LinearLayout name6_llyt;
    private TextView name6_tv;
    private LinearLayout name7_llyt;
    private TextView name7_tv;
    private LinearLayout name8_llyt;
    private TextView name8_tv;
    /**
     * Holds whichever edit dialog was opened last; all eight rows share it, and each confirm
     * callback reads its input through this field.
     */
    public TwoButtonEdtAlertDialog twoButtonEdtAlertDialog;

    /**
     * Gives an empty string for every value and key.
     */
    @Override
    public String intToString(int value, Object key) {
        return "";
    }

    /**
     * Left empty, so incoming data-point lists do not change this screen; the names shown come
     * only from the static fields and the user's edits.
     */
    @Override
    public void refreshView(List<XLinkDataPoint> status, boolean init) {

    }

    // Only the home admin (role 1) may rename the relays
    private void initListener()
    {
        // Each of the eight handlers below repeats the same steps and differs only in which static
        // name and text view it writes, so a change to one handler should be copied to all of
        // them.
        name1_llyt.setOnClickListener(v -> {
            // Any role other than 1 gets a toast and no dialog.
            if(FamilyManager.getInstance().getCurrentHomeRole() != 1)
            {
                showToast(getString(R.string.adddeviceadapter_non_admin_tip));
                return;
            }
            (twoButtonEdtAlertDialog = DialogUtil.showEdtDialog(this,getString(R.string.device_management_hvac_floorheating_modifyname),null,getString(R.string.device_management_hvac_floorheating_name_tip),getString(R.string.confirm),() -> {
                // The confirm callback runs later, when the button is pressed, so
                // twoButtonEdtAlertDialog has already been assigned by the enclosing expression;
                // because the field is shared, it refers to the dialog that is open at that
                // moment.
                String content = twoButtonEdtAlertDialog.message_edt.getText().toString();
                // TextUtils.isEmpty treats null and "" alike; an empty entry returns early and
                // leaves the name, the view and the server unchanged.
                if(TextUtils.isEmpty(content))
                {
                    showToast("名称不能为空");
                    return;
                }
                // The static field is changed before the upload because setAllName reads the
                // static fields; if the upload fails, restoreNames puts the previous value back.
                HVACModuleControlActivity.isNameModify = true;
                HVACModuleControlActivity.nameA = content;
                name1_tv.setText(content);
                // Uploads all names, not just this one, so the request also carries the other
                // rows' current values.
                setAllName();
            },getString(R.string.cancel),()->{})).setInPutTypt(1);
            twoButtonEdtAlertDialog.setErrorBtnTxt(getString(R.string.floor_inputname_err_tip),10);
        });
        name2_llyt.setOnClickListener(v -> {
            if(FamilyManager.getInstance().getCurrentHomeRole() != 1)
            {
                showToast(getString(R.string.adddeviceadapter_non_admin_tip));
                return;
            }
            (twoButtonEdtAlertDialog = DialogUtil.showEdtDialog(this,getString(R.string.device_management_hvac_floorheating_modifyname),null,getString(R.string.device_management_hvac_floorheating_name_tip),getString(R.string.confirm),() -> {
                String content = twoButtonEdtAlertDialog.message_edt.getText().toString();
                if(TextUtils.isEmpty(content))
                {
                    showToast("名称不能为空");
                    return;
                }
                HVACModuleControlActivity.isNameModify = true;
                HVACModuleControlActivity.nameB = content;
                name2_tv.setText(content);
                setAllName();
            },getString(R.string.cancel),()->{})).setInPutTypt(1);
            twoButtonEdtAlertDialog.setErrorBtnTxt(getString(R.string.floor_inputname_err_tip),10);
        });
        name3_llyt.setOnClickListener(v -> {
            if(FamilyManager.getInstance().getCurrentHomeRole() != 1)
            {
                showToast(getString(R.string.adddeviceadapter_non_admin_tip));
                return;
            }
            (twoButtonEdtAlertDialog = DialogUtil.showEdtDialog(this,getString(R.string.device_management_hvac_floorheating_modifyname),null,getString(R.string.device_management_hvac_floorheating_name_tip),getString(R.string.confirm),() -> {
                String content = twoButtonEdtAlertDialog.message_edt.getText().toString();
                if(TextUtils.isEmpty(content))
                {
                    showToast("名称不能为空");
                    return;
                }
                HVACModuleControlActivity.isNameModify = true;
                HVACModuleControlActivity.nameC = content;
                name3_tv.setText(content);
                setAllName();
            },getString(R.string.cancel),()->{})).setInPutTypt(1);
            twoButtonEdtAlertDialog.setErrorBtnTxt(getString(R.string.floor_inputname_err_tip),10);
        });
        name4_llyt.setOnClickListener(v -> {
            if(FamilyManager.getInstance().getCurrentHomeRole() != 1)
            {
                showToast(getString(R.string.adddeviceadapter_non_admin_tip));
                return;
            }
            (twoButtonEdtAlertDialog = DialogUtil.showEdtDialog(this,getString(R.string.device_management_hvac_floorheating_modifyname),null,getString(R.string.device_management_hvac_floorheating_name_tip),getString(R.string.confirm),() -> {
                String content = twoButtonEdtAlertDialog.message_edt.getText().toString();
                if(TextUtils.isEmpty(content))
                {
                    showToast("名称不能为空");
                    return;
                }
                HVACModuleControlActivity.isNameModify = true;
                HVACModuleControlActivity.nameD = content;
                name4_tv.setText(content);
                setAllName();
            },getString(R.string.cancel),()->{})).setInPutTypt(1);
            twoButtonEdtAlertDialog.setErrorBtnTxt(getString(R.string.floor_inputname_err_tip),10);
        });
        name5_llyt.setOnClickListener(v -> {
            if(FamilyManager.getInstance().getCurrentHomeRole() != 1)
            {
                showToast(getString(R.string.adddeviceadapter_non_admin_tip));
                return;
            }
            (twoButtonEdtAlertDialog = DialogUtil.showEdtDialog(this,getString(R.string.device_management_hvac_floorheating_modifyname),null,getString(R.string.device_management_hvac_floorheating_name_tip),getString(R.string.confirm),() -> {
                String content = twoButtonEdtAlertDialog.message_edt.getText().toString();
                if(TextUtils.isEmpty(content))
                {
                    showToast("名称不能为空");
                    return;
                }
                HVACModuleControlActivity.isNameModify = true;
                HVACModuleControlActivity.nameE = content;
                name5_tv.setText(content);
                setAllName();
            },getString(R.string.cancel),()->{})).setInPutTypt(1);
            twoButtonEdtAlertDialog.setErrorBtnTxt(getString(R.string.floor_inputname_err_tip),10);
        });
        name6_llyt.setOnClickListener(v -> {
            if(FamilyManager.getInstance().getCurrentHomeRole() != 1)
            {
                showToast(getString(R.string.adddeviceadapter_non_admin_tip));
                return;
            }
            (twoButtonEdtAlertDialog = DialogUtil.showEdtDialog(this,getString(R.string.device_management_hvac_floorheating_modifyname),null,getString(R.string.device_management_hvac_floorheating_name_tip),getString(R.string.confirm),() -> {
                String content = twoButtonEdtAlertDialog.message_edt.getText().toString();
                if(TextUtils.isEmpty(content))
                {
                    showToast("名称不能为空");
                    return;
                }
                HVACModuleControlActivity.isNameModify = true;
                HVACModuleControlActivity.nameF = content;
                name6_tv.setText(content);
                setAllName();
            },getString(R.string.cancel),()->{})).setInPutTypt(1);
            twoButtonEdtAlertDialog.setErrorBtnTxt(getString(R.string.floor_inputname_err_tip),10);
        });
        name7_llyt.setOnClickListener(v -> {
            if(FamilyManager.getInstance().getCurrentHomeRole() != 1)
            {
                showToast(getString(R.string.adddeviceadapter_non_admin_tip));
                return;
            }
            (twoButtonEdtAlertDialog = DialogUtil.showEdtDialog(this,getString(R.string.device_management_hvac_floorheating_modifyname),null,getString(R.string.device_management_hvac_floorheating_name_tip),getString(R.string.confirm),() -> {
                String content = twoButtonEdtAlertDialog.message_edt.getText().toString();
                if(TextUtils.isEmpty(content))
                {
                    showToast("名称不能为空");
                    return;
                }
                HVACModuleControlActivity.isNameModify = true;
                HVACModuleControlActivity.nameG = content;
                name7_tv.setText(content);
                setAllName();
            },getString(R.string.cancel),()->{})).setInPutTypt(1);
            twoButtonEdtAlertDialog.setErrorBtnTxt(getString(R.string.floor_inputname_err_tip),10);
        });
        name8_llyt.setOnClickListener(v -> {
            if(FamilyManager.getInstance().getCurrentHomeRole() != 1)
            {
                showToast(getString(R.string.adddeviceadapter_non_admin_tip));
                return;
            }
            (twoButtonEdtAlertDialog = DialogUtil.showEdtDialog(this,getString(R.string.device_management_hvac_floorheating_modifyname),null,getString(R.string.device_management_hvac_floorheating_name_tip),getString(R.string.confirm),() -> {
                String content = twoButtonEdtAlertDialog.message_edt.getText().toString();
                if(TextUtils.isEmpty(content))
                {
                    showToast("名称不能为空");
                    return;
                }
                HVACModuleControlActivity.isNameModify = true;
                HVACModuleControlActivity.nameH = content;
                name8_tv.setText(content);
                setAllName();
            },getString(R.string.cancel),()->{})).setInPutTypt(1);
            twoButtonEdtAlertDialog.setErrorBtnTxt(getString(R.string.floor_inputname_err_tip),10);
        });
    }

    /**
     * Binds the sixteen views, fills each text view from its static name, and snapshots the eight
     * names as the rollback point.
     */
    private void initView()
    {
        name1_llyt = findViewById(R.id.activity_devicesetting_hvac_floorheating_name1_llyt);
        name1_tv = findViewById(R.id.activity_devicesetting_hvac_floorheating_name1_tv);
        name2_llyt = findViewById(R.id.activity_devicesetting_hvac_floorheating_name2_llyt);
        name2_tv = findViewById(R.id.activity_devicesetting_hvac_floorheating_name2_tv);
        name3_llyt = findViewById(R.id.activity_devicesetting_hvac_floorheating_name3_llyt);
        name3_tv = findViewById(R.id.activity_devicesetting_hvac_floorheating_name3_tv);
        name4_llyt = findViewById(R.id.activity_devicesetting_hvac_floorheating_name4_llyt);
        name4_tv = findViewById(R.id.activity_devicesetting_hvac_floorheating_name4_tv);
        name5_llyt = findViewById(R.id.activity_devicesetting_hvac_floorheating_name5_llyt);
        name5_tv = findViewById(R.id.activity_devicesetting_hvac_floorheating_name5_tv);
        name6_llyt = findViewById(R.id.activity_devicesetting_hvac_floorheating_name6_llyt);
        name6_tv = findViewById(R.id.activity_devicesetting_hvac_floorheating_name6_tv);
        name7_llyt = findViewById(R.id.activity_devicesetting_hvac_floorheating_name7_llyt);
        name7_tv = findViewById(R.id.activity_devicesetting_hvac_floorheating_name7_tv);
        name8_llyt = findViewById(R.id.activity_devicesetting_hvac_floorheating_name8_llyt);
        name8_tv = findViewById(R.id.activity_devicesetting_hvac_floorheating_name8_tv);

        // A null or empty name shows the hint string instead; for example, a null nameA puts the
        // hint text in row 1 while the static field itself stays null.
        name1_tv.setText(TextUtils.isEmpty(HVACModuleControlActivity.nameA)?getString(R.string.device_management_hvac_floorheating_name_tip):HVACModuleControlActivity.nameA);
        name2_tv.setText(TextUtils.isEmpty(HVACModuleControlActivity.nameB)?getString(R.string.device_management_hvac_floorheating_name_tip):HVACModuleControlActivity.nameB);
        name3_tv.setText(TextUtils.isEmpty(HVACModuleControlActivity.nameC)?getString(R.string.device_management_hvac_floorheating_name_tip):HVACModuleControlActivity.nameC);
        name4_tv.setText(TextUtils.isEmpty(HVACModuleControlActivity.nameD)?getString(R.string.device_management_hvac_floorheating_name_tip):HVACModuleControlActivity.nameD);
        name5_tv.setText(TextUtils.isEmpty(HVACModuleControlActivity.nameE)?getString(R.string.device_management_hvac_floorheating_name_tip):HVACModuleControlActivity.nameE);
        name6_tv.setText(TextUtils.isEmpty(HVACModuleControlActivity.nameF)?getString(R.string.device_management_hvac_floorheating_name_tip):HVACModuleControlActivity.nameF);
        name7_tv.setText(TextUtils.isEmpty(HVACModuleControlActivity.nameG)?getString(R.string.device_management_hvac_floorheating_name_tip):HVACModuleControlActivity.nameG);
        name8_tv.setText(TextUtils.isEmpty(HVACModuleControlActivity.nameH)?getString(R.string.device_management_hvac_floorheating_name_tip):HVACModuleControlActivity.nameH);
        // The snapshot keeps the raw values, including null, so a rollback restores null rather
        // than the hint text.
        savedNames = new String[]{HVACModuleControlActivity.nameA, HVACModuleControlActivity.nameB, HVACModuleControlActivity.nameC, HVACModuleControlActivity.nameD,
                HVACModuleControlActivity.nameE, HVACModuleControlActivity.nameF, HVACModuleControlActivity.nameG, HVACModuleControlActivity.nameH};
    }

    // Puts names A to H back into the static fields and the text views
    private void restoreNames(String[] n)
    {
        // Expects at least eight entries in A-to-H order; indexes 0 to 7 map to nameA to nameH.
        HVACModuleControlActivity.nameA = n[0];
        HVACModuleControlActivity.nameB = n[1];
        HVACModuleControlActivity.nameC = n[2];
        HVACModuleControlActivity.nameD = n[3];
        HVACModuleControlActivity.nameE = n[4];
        HVACModuleControlActivity.nameF = n[5];
        HVACModuleControlActivity.nameG = n[6];
        HVACModuleControlActivity.nameH = n[7];
        // Array order matches n, so n[k] goes to row k+1; for example, n[2] is nameC and lands in
        // name3_tv.
        TextView[] tvs = {name1_tv, name2_tv, name3_tv, name4_tv, name5_tv, name6_tv, name7_tv, name8_tv};
        for (int k = 0; k < tvs.length; k++) {
            // Empty or null entries show the hint, the same rule initView uses.
            tvs[k].setText(TextUtils.isEmpty(n[k])?getString(R.string.device_management_hvac_floorheating_name_tip):n[k]);
        }
    }

    // Uploads all relay names to the device's properties
    private void setAllName()
    {
        // Builds the request from the static fields, not from the text views, so a caller must
        // update the static field before calling this.
        XLinkService.HVACPropertyRequest propertyRequest = new XLinkService.HVACPropertyRequest();
        propertyRequest.a = HVACModuleControlActivity.nameA;
        propertyRequest.b = HVACModuleControlActivity.nameB;
        propertyRequest.c = HVACModuleControlActivity.nameC;
        propertyRequest.d = HVACModuleControlActivity.nameD;
        propertyRequest.e = HVACModuleControlActivity.nameE;
        propertyRequest.f = HVACModuleControlActivity.nameF;
        propertyRequest.g = HVACModuleControlActivity.nameG;
        propertyRequest.h = HVACModuleControlActivity.nameH;
        propertyRequest.i = HVACModuleControlActivity.nameI;
        propertyRequest.j = HVACModuleControlActivity.nameJ;

        // Reuses the inherited loadingDialog and passes it to enqueue as its last argument.
        loadingDialog = DialogUtil.showLoadingDialog(this,loadingDialog);
        // The call is asynchronous; the outcome is handled in the three callbacks below, which
        // decide whether the edit stays or is rolled back.
        XLinkNetworkUtil.enqueue(XLinkNetworkUtil.getHttpRestService(XLinkService.class).setHVACProperty(pid, deviceId,propertyRequest), new XLinkNetworkUtil.XLinkCallResponse<XLinkService.HVACPropertyRequest>() {
            @Override
            public void onSucceed(XLinkService.HVACPropertyRequest data) {
                // On success the sent names become the ones restored after a later failure. The
                // API error and failure callbacks below put the previous names back.
                savedNames = new String[]{propertyRequest.a, propertyRequest.b, propertyRequest.c, propertyRequest.d,
                        propertyRequest.e, propertyRequest.f, propertyRequest.g, propertyRequest.h};
                // Only the success path shows a toast; the two rollback paths show no message
                // here.
                showToast(getString(R.string.modified_success));
            }

            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                // The server rejected the update, so names and views return to the last accepted
                // snapshot. For example, renaming A from "Hall" to "Bed" and getting an error puts
                // "Hall" back in nameA and name1_tv.
                restoreNames(savedNames);
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                // A network or other failure is handled the same way as an API error.
                restoreNames(savedNames);
            }
        },loadingDialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before any listener can fire, since setAllName sends it.
        pid = getIntent().getStringExtra("pid");
        // initView runs before initListener because the listeners are set on the rows it finds; it
        // also sets savedNames before any upload can need a rollback.
        initView();
        initListener();
    }
}
