/*
 * Lets the user rename two sensors of an HVAC module. Their names are kept as nameI and nameJ in
 * static fields of HVACModuleControlActivity. Each row opens an edit dialog. A non-empty entry is
 * written to the static and shown on screen, and then setAllName sends all ten static names to the
 * server in one request. savedNameI and savedNameJ hold the last names known to be on the server.
 * They are set when the screen opens and after each successful save, and restoreNames copies them
 * back when the request fails.
 */
package com.ralralio.homecontroller.devicemanage.moresetting;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.aldevia.restful.XLinkRestfulError;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.devicemanage.base.DeviceSettingActivity;
import com.ralralio.homecontroller.devicemanage.device.HVACModuleControlActivity;
import com.ralralio.homecontroller.dialog.TwoButtonEdtAlertDialog;
import com.ralralio.homecontroller.retrofitinterface.XLinkService;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.XLinkNetworkUtil;

// 命名回显，全局变量
@NavigationActivity.ActivityParams(layout = R.layout.activity_setting_hvacsensername, title = R.string.device_management_sensor_name, mode = 1)
public class HVACSenserNameSetting extends DeviceSettingActivity {

    private LinearLayout intwater_llyt;
    private TextView intwater_tv;

    private LinearLayout outwater_llyt;
    private TextView outwater_tv;
    public TwoButtonEdtAlertDialog twoButtonEdtAlertDialog;

    /**
     * Read from the launching intent's "pid" extra in onCreate, before any save can run. It is
     * sent with the inherited deviceId in each save request, and is null if the extra is absent.
     */
    private String pid;

    /**
     * The last confirmed values of the two shared names, which restoreNames rolls back to. They
     * change only when the screen opens and on a successful save.
     */
    private String savedNameI;
    private String savedNameJ;

    private void initView() {
        intwater_llyt = findViewById(R.id.activity_devicesetting_hvac_senser_intwater_llyt);
        intwater_tv = findViewById(R.id.activity_devicesetting_hvac_senser_intwater_tv);
        outwater_llyt = findViewById(R.id.activity_devicesetting_hvac_senser_outwater_llyt);
        outwater_tv = findViewById(R.id.activity_devicesetting_hvac_senser_outwater_tv);
        // Captured before any edit, so that a failed first save rolls back to the names present
        // when the screen opened.
        savedNameI = HVACModuleControlActivity.nameI;
        savedNameJ = HVACModuleControlActivity.nameJ;

        // A null or empty name shows the hint string as placeholder text instead of a blank row.
        intwater_tv.setText(TextUtils.isEmpty(HVACModuleControlActivity.nameI) ? getString(R.string.device_management_hvac_senser_name_tip) : HVACModuleControlActivity.nameI);
        outwater_tv.setText(TextUtils.isEmpty(HVACModuleControlActivity.nameJ) ? getString(R.string.device_management_hvac_senser_name_tip) : HVACModuleControlActivity.nameJ);
    }

    private void initListener() {
        intwater_llyt.setOnClickListener(v -> {
            // The dialog is kept in a field so that the confirm callback can read its text box.
            // Each click replaces it with a new dialog.
            twoButtonEdtAlertDialog = DialogUtil.showEdtDialog(this, getString(R.string.device_management_hvac_modifysenser_name), null, getString(R.string.device_management_hvac_senser_name_tip), getString(R.string.confirm), () -> {
                String nameStr = twoButtonEdtAlertDialog.message_edt.getText().toString();
                // Empty input is rejected with a toast, and nothing is changed or sent.
                if (TextUtils.isEmpty(nameStr)) {
                    showToast("名称不能为空");
                } else {
                    // The static is written before setAllName because the request is built from
                    // the statics. For example, entering "Inlet" puts "Inlet" in the request's i
                    // field, while j keeps the current nameJ.
                    HVACModuleControlActivity.isNameModify = true;
                    HVACModuleControlActivity.nameI = nameStr;
                    intwater_tv.setText(nameStr);
                    setAllName();
                }

            }, getString(R.string.cancel), () -> {
            }).setInPutTypt(1);
            twoButtonEdtAlertDialog.setErrorBtnTxt(getString(R.string.floor_inputname_err_tip), 10);
        });


        // Same flow as the first row, but it edits nameJ and the second text view.
        outwater_llyt.setOnClickListener(v -> {
            twoButtonEdtAlertDialog = DialogUtil.showEdtDialog(this, getString(R.string.device_management_hvac_modifysenser_name), null, getString(R.string.device_management_hvac_senser_name_tip), getString(R.string.confirm), () -> {
                String nameStr = twoButtonEdtAlertDialog.message_edt.getText().toString();
                if (TextUtils.isEmpty(nameStr)) {
                    showToast("名称不能为空");
                } else {
                    HVACModuleControlActivity.isNameModify = true;
                    HVACModuleControlActivity.nameJ = nameStr;
                    outwater_tv.setText(nameStr);
                    setAllName();
                }

            }, getString(R.string.cancel), () -> {
            }).setInPutTypt(1);
            twoButtonEdtAlertDialog.setErrorBtnTxt(getString(R.string.floor_inputname_err_tip), 10);
        });
    }

    /**
     * Returns an empty string for every index and value. This screen saves names only through the
     * REST request in setAllName.
     */
    @Override
    public String intToString(int index, Object value) {
        return "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pid = getIntent().getStringExtra("pid");
        initView();
        initListener();

    }

    /**
     * Copies all ten shared names, not just the two edited here. The server gets the whole set in
     * one call, and the other eight names are resent unchanged.
     */
    private void setAllName() {
        XLinkService.HVACPropertyRequest hvacPropertyRequest = new XLinkService.HVACPropertyRequest();
        hvacPropertyRequest.a = HVACModuleControlActivity.nameA;
        hvacPropertyRequest.b = HVACModuleControlActivity.nameB;
        hvacPropertyRequest.c = HVACModuleControlActivity.nameC;
        hvacPropertyRequest.d = HVACModuleControlActivity.nameD;
        hvacPropertyRequest.e = HVACModuleControlActivity.nameE;
        hvacPropertyRequest.f = HVACModuleControlActivity.nameF;
        hvacPropertyRequest.g = HVACModuleControlActivity.nameG;
        hvacPropertyRequest.h = HVACModuleControlActivity.nameH;
        hvacPropertyRequest.i = HVACModuleControlActivity.nameI;
        hvacPropertyRequest.j = HVACModuleControlActivity.nameJ;

        // The existing dialog is passed in, and the returned instance is handed to enqueue
        // together with the callback.
        loadingDialog = DialogUtil.showLoadingDialog(this, loadingDialog);
        XLinkNetworkUtil.enqueue(XLinkNetworkUtil.getHttpRestService(XLinkService.class).setHVACProperty(pid, deviceId, hvacPropertyRequest),
                new XLinkNetworkUtil.XLinkCallResponse<XLinkService.HVACPropertyRequest>() {
                    @Override
                    public void onSucceed(XLinkService.HVACPropertyRequest info) {
                        // Only a success moves the rollback point forward to the names that were
                        // just sent.
                        savedNameI = HVACModuleControlActivity.nameI;
                        savedNameJ = HVACModuleControlActivity.nameJ;
                        showToast(getString(R.string.modified_success));
                    }

                    // Both error callbacks restore the last saved names in the statics and on
                    // screen.
                    @Override
                    public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                        restoreNames();
                    }

                    @Override
                    public void onFail(int code, String errorMessage) {
                        restoreNames();
                    }
                }, loadingDialog);
    }

    /**
     * Puts the last confirmed names back into the shared statics. It then redraws both rows with
     * the same placeholder rule as initView.
     */
    private void restoreNames() {
        HVACModuleControlActivity.nameI = savedNameI;
        HVACModuleControlActivity.nameJ = savedNameJ;
        intwater_tv.setText(TextUtils.isEmpty(savedNameI) ? getString(R.string.device_management_hvac_senser_name_tip) : savedNameI);
        outwater_tv.setText(TextUtils.isEmpty(savedNameJ) ? getString(R.string.device_management_hvac_senser_name_tip) : savedNameJ);
    }


}
