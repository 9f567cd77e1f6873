/*
 * Lets the user pick the trigger of a smart situation for one device: a body-sensor state or a
 * window (door sensor) state. onCreate reads the device id from the intent and starts a background
 * fetch of that device's data points. It then prefills both choices, either from the scene being
 * edited or from pending choices kept in the SituationManager singleton. Each row opens a
 * full-screen popup picker; confirming one choice resets the other, both here and in
 * SituationManager, and toCheck then enables or disables the confirm button. The confirm button
 * records the device in SituationManager and opens CreatSituationActivity.
 */
package com.ralralio.homecontroller.situations.triggers;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import cn.zennelin.base.toast.T;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;
import cn.aldevia.sdk.v5.module.datapoint.XLinkGetDataPointTask;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.manager.DeviceManager;
import com.ralralio.homecontroller.retrofitinterface.XLinkService;
import com.ralralio.homecontroller.situations.CreatSituationActivity;
import com.ralralio.homecontroller.situations.SituationManager;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

@NavigationActivity.ActivityParams(layout = R.layout.activity_situation_smart_steps, mode = 1)
public class CreateSmartSituationStepsActivity extends NavigationActivity {


    /**
     * Set by the body picker's confirm or by the prefill in onCreate; toCheck receives it after a
     * body confirm, so any value above zero enables the confirm button.
     */
    private int sceneType = -1; //-1：未设置，1：无人，2：有人
    /**
     * Set by the window picker's confirm or by the prefill; the window picker's confirm resets
     * sceneType to -1 and the body picker's confirm resets this field to -1.
     */
    private int windowType = -1; //-1：未设置，1：开窗，2：关窗，3：超时未关
    /**
     * Read from the "selectDeviceId" extra; -1 means the extra was absent, so no device lookup or
     * data-point fetch happens. It is also compared with SituationManager's selected device id to
     * decide which stored values to show.
     */
    private int deviceId = -1;
    public LinearLayout root;
    public RelativeLayout rlBodySenceChanged;
    public TextView tvBodySceneChanged;
    public RelativeLayout rlWindowOpenChanged;
    public TextView tvWindowOpenChange;
    public Button btnConfirmStep;
    /**
     * Both points are filled asynchronously by getGatewayInfoByXLink and stay null until that task
     * completes; while null, the row clicks open the pickers without any sensor check.
     */
    private XLinkDataPoint doorSensorPoint = null;
    private XLinkDataPoint bodySensorPoint = null;

    /**
     * Inflates the body-state picker into a focusable full-screen popup and pre-checks the box
     * that matches sceneType. The two checkboxes act as a single choice. Ticking a box writes to
     * SituationManager at once (person box gives personScene 0, nobody box gives 1), even if the
     * popup is later cancelled; sceneType and the labels change only on confirm.
     */
    private void showBodySceneWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_situation_body_scene_changed, null);
        final View poupwindow_container_picker = view.findViewById(R.id.poupwindow_container_picker);
        View mCancle = view.findViewById(R.id.layout_situation_chooseperiod_cancel_tv);
        View mConfirm = view.findViewById(R.id.layout_situation_chooseperiod_confirm_tv);
        AppCompatCheckBox cbPerson = (AppCompatCheckBox) view.findViewById(R.id.layout_situation_choose_person_cb);
        AppCompatCheckBox cbNoPerson = (AppCompatCheckBox) view.findViewById(R.id.layout_situation_choose_nobody_cb);
        // sceneType 1 checks the person box and 2 checks the nobody box; -1 leaves both unchecked.
        switch (sceneType){
            case 1:
                cbPerson.setChecked(true);
                break;
            case 2:
                cbNoPerson.setChecked(true);
                break;
        }
        cbPerson.setOnClickListener(v -> {
            // Because of the isChecked guard, unticking a box only clears that box; it neither
            // touches the other box nor resets SituationManager's value.
            if (cbPerson.isChecked()) {
                cbNoPerson.setChecked(false);
                SituationManager.getInstance().setPersonScene(0);
            }
        });
        cbNoPerson.setOnClickListener(v -> {
            if (cbNoPerson.isChecked()) {
                cbPerson.setChecked(false);
                SituationManager.getInstance().setPersonScene(1);
            }
        });

        // The size passed here is replaced by MATCH_PARENT on the next two lines, so the popup
        // covers the whole window and its backdrop view can receive taps outside the panel.
        final PopupWindow popupWindow = new PopupWindow(view, root.getWidth(), root.getHeight(), true);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // Slides the picker panel up from one panel-height below its resting place (Y from 1 to 0,
        // relative to itself) over 400 ms.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0);
        translateAnimation.setDuration(400);
        translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        poupwindow_container_picker.startAnimation(translateAnimation);
        mCancle.setOnClickListener(v -> {
            popupWindow.dismiss();
        });
        // Confirm maps the checked box to sceneType and its label; with neither box checked,
        // sceneType keeps its previous value. Any checked box resets the window choice to -1, both
        // in this screen and in SituationManager, and puts the "go to setting" text back on the
        // window row.
        mConfirm.setOnClickListener(v -> {
            popupWindow.dismiss();
            if (cbPerson.isChecked()) {
                sceneType = 1;
                tvBodySceneChanged.setText(getString(R.string.situation_no_body));
            } else if (cbNoPerson.isChecked()) {
                sceneType = 2;
                tvBodySceneChanged.setText(getString(R.string.situation_has_body));
            }
            if (cbPerson.isChecked() || cbNoPerson.isChecked()) {
                SituationManager.getInstance().setWindowOpen(-1);
                windowType = -1;
                tvWindowOpenChange.setText(getString(R.string.situation_set_gosetting));
            }
            // Example: confirming with the nobody box checked sets sceneType 2, so toCheck(2)
            // enables the button; confirming with nothing checked on a fresh screen leaves -1,
            // which keeps the button disabled.
            toCheck(sceneType);
        });
        // Tapping the backdrop dismisses the popup without changing sceneType, but any
        // SituationManager value written by a checkbox click stays.
        view.setOnClickListener(v -> {
            popupWindow.dismiss();
        });
        // An empty listener still makes the panel clickable, so taps inside it are consumed and
        // never reach the backdrop's dismiss listener.
        poupwindow_container_picker.setOnClickListener(v -> {

        });
        popupWindow.setOnDismissListener(() -> {
        });


    }

    /**
     * Same popup, animation and dismiss handling as the body picker, but with three boxes that act
     * as a single choice. Ticking open, close or timeout writes windowOpen 0, 1 or 2 to
     * SituationManager at once, before any confirm.
     */
    private void showWindowOpenWindow() {
        final View view = LayoutInflater.from(this).inflate(R.layout.layout_situation_window_changed, null);
        final View poupwindow_container_picker = view.findViewById(R.id.poupwindow_container_picker);
        View mCancle = view.findViewById(R.id.layout_situation_chooseperiod_cancel_tv);
        View mConfirm = view.findViewById(R.id.layout_situation_chooseperiod_confirm_tv);
        AppCompatCheckBox cbWindowOpen = (AppCompatCheckBox) view.findViewById(R.id.layout_situation_choose_window_open_cb);
        AppCompatCheckBox cbWindowClose = (AppCompatCheckBox) view.findViewById(R.id.layout_situation_choose_window_close_cb);
        AppCompatCheckBox cbWindowTimeOut = (AppCompatCheckBox) view.findViewById(R.id.layout_situation_choose_window_timeout_close_cb);
        // windowType 1, 2 and 3 pre-check the open, close and timeout boxes; -1 leaves all three
        // unchecked.
        switch (windowType){
            case 1:
                cbWindowOpen.setChecked(true);
                break;
            case 2:
                cbWindowClose.setChecked(true);
                break;
            case 3:
                cbWindowTimeOut.setChecked(true);
                break;
        }

        cbWindowOpen.setOnClickListener(v -> {
            if (cbWindowOpen.isChecked()) {
                cbWindowClose.setChecked(false);
                cbWindowTimeOut.setChecked(false);
                SituationManager.getInstance().setWindowOpen(0);
            }
        });
        cbWindowClose.setOnClickListener(v -> {
            if (cbWindowClose.isChecked()) {
                cbWindowOpen.setChecked(false);
                cbWindowTimeOut.setChecked(false);
                SituationManager.getInstance().setWindowOpen(1);
            }
        });
        cbWindowTimeOut.setOnClickListener(v -> {
            if (cbWindowTimeOut.isChecked()) {
                cbWindowOpen.setChecked(false);
                cbWindowClose.setChecked(false);
                SituationManager.getInstance().setWindowOpen(2);
            }
        });

        final PopupWindow popupWindow = new PopupWindow(view, root.getWidth(), root.getHeight(), true);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0);
        translateAnimation.setDuration(400);
        translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        poupwindow_container_picker.startAnimation(translateAnimation);
        mCancle.setOnClickListener(v -> {
            popupWindow.dismiss();
        });
        // Confirm maps the checked box to windowType 1, 2 or 3 with its label. If any box is
        // checked, the body choice is cleared (sceneType and SituationManager's personScene set to
        // -1). toCheck then uses windowType: confirming the timeout box gives 3 and enables the
        // button.
        mConfirm.setOnClickListener(v -> {
            popupWindow.dismiss();
            if (cbWindowOpen.isChecked()) {
                windowType = 1;
                tvWindowOpenChange.setText(getString(R.string.situation_window_open));
            } else if (cbWindowClose.isChecked()) {
                windowType = 2;
                tvWindowOpenChange.setText(getString(R.string.situation_window_close));
            } else if (cbWindowTimeOut.isChecked()) {
                windowType = 3;
                tvWindowOpenChange.setText(getString(R.string.situation_window_timeout_close));
            }
            if (cbWindowOpen.isChecked() || cbWindowClose.isChecked() || cbWindowTimeOut.isChecked()) {
                SituationManager.getInstance().setPersonScene(-1);
                sceneType = -1;
                tvBodySceneChanged.setText(getString(R.string.situation_set_gosetting));
            }
            toCheck(windowType);
        });
        view.setOnClickListener(v -> {
            popupWindow.dismiss();
        });
        poupwindow_container_picker.setOnClickListener(v -> {

        });
        popupWindow.setOnDismissListener(() -> {
        });

    }

    /**
     * Any positive type enables the confirm button with the blue background; zero or -1 disables
     * it with the grey one. It is given only the type that was just confirmed and does not look at
     * the other choice.
     */
    private void toCheck(int senceType) {
        if (senceType > 0) {
            btnConfirmStep.setBackgroundResource(R.drawable.bg_circlebtn_20blue_5r);
            btnConfirmStep.setEnabled(true);
        } else {
            btnConfirmStep.setBackgroundResource(R.drawable.bg_circlebtn_r5_dagrey);
            btnConfirmStep.setEnabled(false);
        }
    }

    /**
     * Starts an asynchronous XLink task that reads the device's data points and keeps the ones
     * with index 184 and 185 as doorSensorPoint and bodySensorPoint. onStart and onError do
     * nothing, so after a failure both stay null and the rows open their pickers without the
     * sensor check.
     */
    public void getGatewayInfoByXLink(Device device) {
        XLinkSDK.startTask(XLinkGetDataPointTask.newBuilder().setXDevice(device.getXDevice()).setListener(new XLinkTaskListener<List<XLinkDataPoint>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(List<XLinkDataPoint> xLinkDataPoints) {
                // Later items with the same index overwrite earlier ones; items with any other
                // index are ignored.
                for (XLinkDataPoint item : xLinkDataPoints) {
                    if (item.getIndex() == 184) {
                        doorSensorPoint = item;
                    } else if (item.getIndex() == 185) {
                        bodySensorPoint = item;
                    }
                }

            }

            @Override
            public void onError(@NotNull XLinkCoreException e) {

            }
        }).build());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both pickers read root's size when they build the popup, so it is looked up here before
        // any row can be clicked.
        root = (LinearLayout) findViewById(R.id.navigation_root);

        Intent intent = this.getIntent();
        deviceId = intent.getIntExtra("selectDeviceId", -1);
        // If the id is missing or DeviceManager has no such device, the title is not set here and
        // no data points are fetched.
        if (deviceId != -1) {
            Device device = DeviceManager.getInstance().getDevice(deviceId);
            if (device != null) {
                setTitleText(device.getXDevice().getDeviceName());
                getGatewayInfoByXLink(device);
            }
        }
        rlBodySenceChanged = (RelativeLayout) findViewById(R.id.activity_situation_bodysence_llyt);
        tvBodySceneChanged = (TextView) findViewById(R.id.activity_createtemplate_headview_body_sence_name_tv);
        rlWindowOpenChanged = (RelativeLayout) findViewById(R.id.activity_situation_adding_window_open_llyt);
        tvWindowOpenChange = (TextView) findViewById(R.id.activity_createtemplate_headview_window_open_name_tv);
        btnConfirmStep = (Button) findViewById(R.id.activity_create_situation_confirm_btn);
        // The button starts disabled; the prefill branches below can enable it before the user
        // makes any choice.
        btnConfirmStep.setBackgroundResource(R.drawable.bg_circlebtn_r5_dagrey);
        btnConfirmStep.setEnabled(false);

        //如果是修改的情况直接回显数据
        String senceString = getString(R.string.situation_set_gosetting);
        // A non-null current scene means an existing scene is being edited; null means a new one
        // is being added (the else branch further down).
        XLinkService.SceneBean currentSceneBean = SituationManager.getInstance().getCurrentSceneBean();
        String windowString = "超时未关";
        if (currentSceneBean != null) {
            if (currentSceneBean.triggers != null && currentSceneBean.triggers.size() > 0) {
                XLinkService.TriggersEntity curTrigger = currentSceneBean.triggers.get(0);
                // Only the first trigger is examined, and its thing_id must parse as an integer,
                // otherwise parseInt throws here.
                int did = Integer.parseInt(curTrigger.thing_id);
                Device curDevice = DeviceManager.getInstance().getDevice(did);
                if (curDevice != null) {
                    int curSelectedDeviceId = SituationManager.getInstance().getSelectedDeviceId();
                    // With no device selected in SituationManager, the stored trigger supplies the
                    // values, and only when that trigger belongs to this screen's device.
                    // Otherwise SituationManager's pending choices are used, and only when they
                    // belong to this device.
                    if (curSelectedDeviceId == -1) {
                        if (did == this.deviceId) {
                            //可以编辑
                            btnConfirmStep.setEnabled(true);
                            btnConfirmStep.setBackgroundResource(R.drawable.bg_circlebtn_20blue_5r);
                            if (curTrigger.extra != null) {
                                if (curTrigger.extra.condition != null) {
                                    // Only the first condition is read. Field O20 sets the window
                                    // choice from compare_value "0", "1" or "2", and field O21
                                    // sets the body choice from "0" or "1"; any other field leaves
                                    // both rows unchanged.
                                    XLinkService.AdditionalCondition curCondition = curTrigger.extra.condition.get(0);
                                    if (curCondition.field.equals("O20")) {
                                        //windowOpen切换显示
                                        switch (curCondition.compare_value) {
                                            case "0":
                                                windowType = 1;
                                                windowString = "开窗";
                                                break;
                                            case "1":
                                                windowType = 2;
                                                windowString = "关窗";
                                                break;
                                            case "2":
                                                windowType = 3;
                                                windowString = "超时未关";
                                                break;
                                            // An unrecognised compare_value leaves windowType at
                                            // -1 and shows the "go to setting" text, which
                                            // senceString still holds at this point.
                                            default:
                                                windowString = senceString;
                                                break;
                                        }
                                        tvWindowOpenChange.setText(windowString);
                                    } else if (curCondition.field.equals("O21")) {
                                        if (curCondition.compare_value.equals("0")) {
                                            sceneType = 1;
                                            senceString = "无人";
                                        } else if (curCondition.compare_value.equals("1")) {
                                            sceneType = 2;
                                            senceString = "有人";
                                        }
                                        tvBodySceneChanged.setText(senceString);
                                    }
                                }

                            }

                        }
                    } else {
                        // Pending choices are restored only when this device is the one already
                        // selected. personScene 0 and 1 become sceneType 1 and 2; windowOpen 0, 1
                        // and 2 become windowType 1, 2 and 3. The button is enabled only if at
                        // least one of the two is not -1.
                        if (deviceId == curSelectedDeviceId) {
                            int personScene = SituationManager.getInstance().getPersonScene();
                            int windowOpen = SituationManager.getInstance().getWindowOpen();
                            if (personScene != -1) {
                                switch (personScene) {
                                    case 0:
                                        sceneType = 1;
                                        senceString = "无人";
                                        break;
                                    case 1:
                                        sceneType = 2;
                                        senceString = "有人";
                                        break;
                                }
                                tvBodySceneChanged.setText(senceString);
                                btnConfirmStep.setEnabled(true);
                                btnConfirmStep.setBackgroundResource(R.drawable.bg_circlebtn_20blue_5r);
                            }
                            if (windowOpen != -1) {
                                switch (windowOpen) {
                                    case 0:
                                        windowType = 1;
                                        windowString = "开窗";
                                        break;
                                    case 1:
                                        windowType = 2;
                                        windowString = "关窗";
                                        break;
                                    case 2:
                                        windowType = 3;
                                        windowString = "超时未关";
                                        break;
                                    default:
                                        windowString = senceString;
                                        break;
                                }
                                tvWindowOpenChange.setText(windowString);
                                btnConfirmStep.setEnabled(true);
                                btnConfirmStep.setBackgroundResource(R.drawable.bg_circlebtn_20blue_5r);
                            }
                        }
                    }
                }

            }
        } else {
            //添加情景
            int selectedDeviceId = SituationManager.getInstance().getSelectedDeviceId();
            // Adding a new scene: if the device selected in SituationManager is this device, the
            // button is enabled even when no choice is stored yet, and the pending choices are
            // restored with the same mapping as above. In every other case the button stays
            // disabled.
            if (selectedDeviceId != -1) {
                if (deviceId == selectedDeviceId) {
                    btnConfirmStep.setEnabled(true);
                    btnConfirmStep.setBackgroundResource(R.drawable.bg_circlebtn_20blue_5r);
                    int personScene = SituationManager.getInstance().getPersonScene();
                    int windowOpen = SituationManager.getInstance().getWindowOpen();
                    if (personScene != -1) {
                        switch (personScene) {
                            case 0:
                                sceneType = 1;
                                senceString = "无人";
                                break;
                            case 1:
                                sceneType = 2;
                                senceString = "有人";
                                break;
                        }
                        tvBodySceneChanged.setText(senceString);
                    }
                    if (windowOpen != -1) {
                        switch (windowOpen) {
                            case 0:
                                windowType = 1;
                                windowString = "开窗";
                                break;
                            case 1:
                                windowType = 2;
                                windowString = "关窗";
                                break;
                            case 2:
                                windowType = 3;
                                windowString = "超时未关";
                                break;
                            default:
                                windowString = senceString;
                                break;
                        }
                        tvWindowOpenChange.setText(windowString);
                    }
                } else {
                    btnConfirmStep.setEnabled(false);
                    btnConfirmStep.setBackgroundResource(R.drawable.bg_circlebtn_r5_dagrey);
                }
            } else {
                btnConfirmStep.setEnabled(false);
                btnConfirmStep.setBackgroundResource(R.drawable.bg_circlebtn_r5_dagrey);
            }
        }


        // If the body data point is known, is named O21 and its value parses to 100, a toast
        // appears and the picker does not open. Otherwise, including before the fetch completes,
        // the picker opens. The value's string form must parse as an integer.
        rlBodySenceChanged.setOnClickListener(v -> {
            if (bodySensorPoint != null) {
                if (bodySensorPoint.getName().equals("O21") && Integer.parseInt(bodySensorPoint.getValue().toString()) == 100) {
                    T.showCenterToast(CreateSmartSituationStepsActivity.this, "未接入人体传感器，不支持设置");
                } else {
                    showBodySceneWindow();
                }
            } else {
                showBodySceneWindow();
            }
        });
        // The same check for the window picker, using the door data point named O20.
        rlWindowOpenChanged.setOnClickListener(v -> {
            if (doorSensorPoint != null) {
                if (doorSensorPoint.getName().equals("O20") && Integer.parseInt(doorSensorPoint.getValue().toString()) == 100) {
                    T.showCenterToast(CreateSmartSituationStepsActivity.this, "未接入门磁传感器，不支持设置");
                } else {
                    showWindowOpenWindow();
                }
            } else {
                showWindowOpenWindow();
            }

        });
        // Stores the SMART type and this device id in SituationManager and opens
        // CreatSituationActivity. finish removes this screen from the back stack.
        btnConfirmStep.setOnClickListener(v -> {
            SituationManager.getInstance().setCurrentType(SituationManager.SMART);
            SituationManager.getInstance().addSelectedDeviceId(deviceId);
            Intent intent1 = new Intent(CreateSmartSituationStepsActivity.this, CreatSituationActivity.class);
            startActivity(intent1);
            finish();
        });
    }
}
