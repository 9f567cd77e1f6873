/*
 * Builds a scene from one of five preset templates, picked by the "mode" byte extra. onCreate
 * walks the current home's devices and keeps those whose product id fits the template. For each
 * one it stores default fields in the shared SituationManager singleton and adds list entries to
 * typeDeviceList, which backs the RecyclerView. A header shows the template's name, picture and
 * way of running. For the two timed templates the header also has a time row that opens
 * ChooseTimeActivity, and notifyTimeChanged later reads hour, minute and weekday flags back from
 * SituationManager. Item clicks re-check whether saving is allowed, toSave turns the chosen
 * entries into a scene request, and onDestroy resets the SituationManager state this screen filled
 * in.
 */
package com.ralralio.homecontroller.situations;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.aldevia.restful.XLinkRestfulError;
import cn.aldevia.restful.api.app.HomeApi;

import com.ralralio.homecontroller.PxIotApplication;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.dialog.TwoButtonEdtAlertDialog;
import com.ralralio.homecontroller.index.SceneView;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.manager.DeviceManager;
import com.ralralio.homecontroller.manager.FamilyManager;
import com.ralralio.homecontroller.manager.UserManager;
import com.ralralio.homecontroller.retrofitinterface.XLinkService;
import com.ralralio.homecontroller.situations.adapter.SituationTemplateAdapter;
import com.ralralio.homecontroller.situations.bean.DeviceField;
import com.ralralio.homecontroller.situations.bean.ShortCutBean;
import com.ralralio.homecontroller.situations.triggers.ChooseTimeActivity;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.JTools;
import com.ralralio.homecontroller.utils.XLinkNetworkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is registered with the adapter as its click listener, so each toggle in the list
 * calls back into onItemClick.
 */
@NavigationActivity.ActivityParams(layout = R.layout.activity_createtemplate, mode = 0,title = R.string.situation_edit_template
)
public class CreatTemplateActivity extends NavigationActivity implements SituationTemplateAdapter.OnItemClickListener {
    private ImageView back_img;
    /**
     * Holds the scene name shown in the header; toSave sends this view's text as the scene name,
     * not the name field.
     */
    public TextView name_tv;
    public TextView conditiontype_tv;
    public TextView conditionvalue_tv;
    /**
     * Save button in the activity layout, outside the header. It is enabled and painted blue only
     * while saving is allowed, and painted grey otherwise.
     */
    public CardView create_llyt;
    /**
     * Both colours are resolved once in onCreate so the initial state and setConfirmView can
     * switch the card colour directly.
     */
    public int blue20_color;
    public int greyA2_color;
    /**
     * Kept in a field so the confirm callback can read the dialog's edit text after the dialog is
     * built.
     */
    public TwoButtonEdtAlertDialog twoButtonEdtAlertDialog;
    /**
     * One entry per device field, so a device given four fields adds four consecutive entries for
     * the same device; toSave relies on that adjacency to send one command per device.
     */
    private List<ShortCutBean> typeDeviceList;

    /**
     * Mode values arrive as the "mode" byte extra. LEAVE, CLOSE_COND and CLOSE_LIGHT build
     * manually run scenes (type "2"); OPENG_CONDITION and OPEN_HOTWATER build timed scenes (type
     * "1").
     */
    public static final byte TEMPLATE_MODE_LEAVE = 0x00;
    public static final byte TEMPLATE_MODE_CLOSE_COND = 0x01;
    public static final byte TEMPLATE_MODE_CLOSE_LIGHT = 0x02;
    public static final byte TEMPLATE_MODE_OPENG_CONDITION = 0x03;
    public static final byte TEMPLATE_MODE_OPEN_HOTWATER = 0x04;

    /**
     * Stays LEAVE when the starting intent carries no "mode" extra, because getByteExtra returns
     * the given default.
     */
    private byte currentMode = TEMPLATE_MODE_LEAVE;
    /**
     * Set from the template title in onCreate, then replaced by any name confirmed in the rename
     * dialog.
     */
    public String name = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        currentMode = getIntent().getByteExtra("mode", TEMPLATE_MODE_LEAVE);
        blue20_color = getResources().getColor(R.color.BLUE_20);
        greyA2_color = getResources().getColor(R.color.grey_a2);
        back_img = findViewById(R.id.navigation_back_img);
        RecyclerView rv = findViewById(R.id.activity_createtemplate_data_rv);
        ((TextView) (findViewById(R.id.navigation_title))).setText(R.string.situation_edit_template);
        typeDeviceList = new ArrayList<>();
        // The adapter is given the same list instance that the device loop fills below, so the new
        // entries appear once notifyDataSetChanged runs at the end of onCreate.
        SituationTemplateAdapter mAdapter = new SituationTemplateAdapter(typeDeviceList, this);
        rv.setAdapter(mAdapter);
        rv.setLayoutManager(new LinearLayoutManager(this));
        // Inflated with the RecyclerView as parent but not attached, so it gets suitable layout
        // params while the adapter places it as the header.
        View headView = LayoutInflater.from(this).inflate(R.layout.activity_createtemplate_headview, rv, false);
        ImageView title_iv = headView.findViewById(R.id.activity_situation_headview_title_iv);//顶部图片
        TextView modename_tv = headView.findViewById(R.id.activity_situation_headview_modename_tv);
        TextView modename_tip_tv = headView.findViewById(R.id.activity_situation_headview_mode_tip_tv);

        LinearLayout adapter_item_content_llyt = headView.findViewById(R.id.activity_createtemplate_headview_situation_name_llyt);
        name_tv = headView.findViewById(R.id.activity_createtemplate_headview_situation_name_tv);
        // Condition row of the header; its click handler below only acts for the two timed
        // templates.
        View   headview_include1 = headView.findViewById(R.id.adapter_item_content_llyt);
        ImageView mode_iv = headView.findViewById(R.id.activity_createtemplate_headview_mode_iv);

        TextView execute_tv = headView.findViewById(R.id.activity_createtemplate_headview_exe_type_tv);

        conditiontype_tv = headView.findViewById(R.id.activity_createtemplate_headview_conditiontype_tv);
        conditionvalue_tv = headView.findViewById(R.id.activity_createtemplate_headview_conditionvalue_tv);

        final View headview_include1_iv = headView.findViewById(R.id.activity_createtemplate_headview_condition_next_iv);
        // Placeholder row that is shown only when no device in the home fits the template; the
        // switch on currentMode below fills its icon and texts.
        View headview_include2 = headView.findViewById(R.id.activity_createtemplate_headview_condition_empty_include);
        ImageView device_icon_img = headview_include2.findViewById(R.id.adapter_item_createtemplate_device_iv);
        TextView device_name_tv = headview_include2.findViewById(R.id.adapter_item_createtemplate_device_name_tv);
        TextView room_name_tv = headview_include2.findViewById(R.id.adapter_item_createtemplate_room_tv);
        TextView statue_tv = headview_include2.findViewById(R.id.adapter_item_createtemplate_statue_tv);

        create_llyt = findViewById(R.id.activity_createtemplate_footview_create_llyt);
        back_img.setOnClickListener(v -> finish());
        // Opens an editable dialog for the scene name. On confirm, a length below 2 or above 20
        // characters shows a toast and keeps the old name; for example "A" is rejected and "AB" is
        // accepted. Cancel does nothing.
        adapter_item_content_llyt.setOnClickListener(v -> {
            //点击后，跳出，可编辑的，编辑框。
            twoButtonEdtAlertDialog = DialogUtil.showEdtDialog(CreatTemplateActivity.this, getString(R.string.situation_set_name), null, getString(R.string.situation_input_name), getString(R.string.confirm), () -> {
                String name = twoButtonEdtAlertDialog.message_edt.getText().toString();
                if (name.length() < 2) {
                    showToast("场景名称必须大于等于4个字符！");
                    return;
                }
                if (name.length() > 20) {
                    showToast("场景名称必须小于等于40个字符！");
                    return;
                }
                // The outer class must be named because the lambda's local variable name hides the
                // field.
                CreatTemplateActivity.this.name = name;
                name_tv.setText(name);
            }, getString(R.string.cancel), () -> {
            });
        });
        // Only the timed templates react. They mark the SituationManager type as template timing
        // before opening the time picker, and the picked values are shown again through
        // onNewIntent and notifyTimeChanged.
        headview_include1.setOnClickListener(v -> {
            switch (currentMode) {
                case TEMPLATE_MODE_CLOSE_COND:
                case TEMPLATE_MODE_CLOSE_LIGHT:
                    break;
                case TEMPLATE_MODE_OPENG_CONDITION://开空调
                case TEMPLATE_MODE_OPEN_HOTWATER://打开热4泵
                    SituationManager.getInstance().setCurrentType(SituationManager.TEMPLATE_TIMEING);
                    Intent intent = new Intent(CreatTemplateActivity.this, ChooseTimeActivity.class);//选择时间
                    intent.putExtra("back", true);
                    startActivity(intent);
                    break;
                case TEMPLATE_MODE_LEAVE:
                    break;
            }

        });
        // The list must be non-empty; toSave itself sends only the entries that are chosen.
        create_llyt.setOnClickListener(v -> {
            if (typeDeviceList.size() > 0) {
                toSave();
            }
        });
        // 按模板类型，把当前家庭中支持的设备加入列表，并初始化默认字段
        for (HomeApi.HomeDevicesResponse.Device d : FamilyManager.getInstance().getSingleHome().list) {
            Device device = DeviceManager.getInstance().getDevice(d.id);
            if (device == null || device.getXDevice() == null) {
                continue;
            }
            String productId = device.getXDevice().getProductId();
            int deviceID = device.getXDevice().getDeviceId();
            // Each mode accepts a fixed set of product ids. A match registers the device as
            // chosen, empties its stored field list, and adds default fields from
            // getDeviceCloseFiedl. The second argument is 0 in the leave and close templates and 1
            // in the two opening ones, and the third runs 0, 1..2 or 1..4 depending on the product
            // group.
            switch (currentMode) {
                case TEMPLATE_MODE_LEAVE:
                    if ("160fa2b8365e03e9160fa2b8365ee401".equals(productId)
                            || "160042bb729403e9160042bb72949601".equals(productId)
                            || "160fa8b718ff03e9160fa8b718fff201".equals(productId)) {
                        // Marks the device as chosen in the shared manager, the same state that
                        // onDestroy clears later.
                        SituationManager.getInstance().addChooseDeviceList(deviceID);

                        ArrayList<DeviceField> fieldData = SituationManager.getInstance().getDeviceChooseModeData(deviceID);
                        // Clearing first drops fields left over from earlier use, so the device's
                        // stored list holds only this template's defaults.
                        fieldData.clear();
                        DeviceField field = SituationManager.getInstance().getDeviceCloseFiedl(productId, 0, 0);
                        fieldData.add(field);
                        // Each stored field also gets its own list entry, tied to the home device
                        // id and the Device object.
                        typeDeviceList.add(new ShortCutBean(d.id, field, device));
                    } else if ("160fa8b8366303e9160fa8b836633801".equals(productId)
                            || "160002bb752503e9160002bb75252601".equals(productId)
                            || "160fa8b7225003e9160fa8b72250fe01".equals(productId)) {
                        SituationManager.getInstance().addChooseDeviceList(deviceID);

                        ArrayList<DeviceField> fieldData = SituationManager.getInstance().getDeviceChooseModeData(deviceID);
                        fieldData.clear();
                        // This product group gets two fields, indices 1 and 2, and so two adjacent
                        // list entries.
                        DeviceField field = SituationManager.getInstance().getDeviceCloseFiedl(productId, 0, 1);
                        DeviceField field1 = SituationManager.getInstance().getDeviceCloseFiedl(productId, 0, 2);
                        fieldData.add(field);
                        fieldData.add(field1);
                        typeDeviceList.add(new ShortCutBean(d.id, field, device));
                        typeDeviceList.add(new ShortCutBean(d.id, field1, device));
                    } else if ("160fa2b8366403e9160fa2b836641802".equals(productId)
                            || "160002bb752603e9160002bb75260601".equals(productId)) {
                        SituationManager.getInstance().addChooseDeviceList(deviceID);

                        ArrayList<DeviceField> fieldData = SituationManager.getInstance().getDeviceChooseModeData(deviceID);
                        fieldData.clear();
                        // This group gets four fields, indices 1 to 4, and four adjacent list
                        // entries.
                        DeviceField field = SituationManager.getInstance().getDeviceCloseFiedl(productId, 0, 1);
                        DeviceField field1 = SituationManager.getInstance().getDeviceCloseFiedl(productId, 0, 2);
                        DeviceField field2 = SituationManager.getInstance().getDeviceCloseFiedl(productId, 0, 3);
                        DeviceField field3 = SituationManager.getInstance().getDeviceCloseFiedl(productId, 0, 4);
                        fieldData.add(field);
                        fieldData.add(field1);
                        fieldData.add(field2);
                        fieldData.add(field3);
                        typeDeviceList.add(new ShortCutBean(d.id, field, device));
                        typeDeviceList.add(new ShortCutBean(d.id, field1, device));
                        typeDeviceList.add(new ShortCutBean(d.id, field2, device));
                        typeDeviceList.add(new ShortCutBean(d.id, field3, device));
                    } else if ("160fa8b4d04e03e9160fa8b4d04ee001".equals(productId)
                            || "160fa8b5470d03e9160fa8b5470d5601".equals(productId)
                            || "160fa2b738da03e9160fa2b738dafa01".equals(productId)
                            || "160fa2b9042303e9160fa2b904237201".equals(productId)
                            || "160fa2b7a07d03e9160fa2b7a07d9601".equals(productId)
                            || "160fa8b9858c03e9160fa8b9858c6801".equals(productId)
                            || "160fa8b9ba6903e9160fa8b9ba695401".equals(productId)
                            || "162afaba232503e9162afaba23259e01".equals(productId)
                            || "160fa8b8cd3803e9160fa8b8cd388601".equals(productId)
                            || "160fa8b80f1103e9160fa8b80f111001".equals(productId)
                            || "160042baedfa03e9160042baedfa4801".equals(productId)
                            || "160fa2b71c8803e9160fa2b71c888c01".equals(productId)
                            || "160042bb72a003e9160042bb72a03201".equals(productId)
                            || "160042bed58403e9160042bed5842801".equals(productId)
                            || "160898c835f003e9160898c835f0d601".equals(productId)
                            || "1603bec104eb03e91603bec104eb2401".equals(productId)
                            || "1603bebffd1f03e91603bebffd1f1c01".equals(productId)) {
                        // The leave template also covers this larger product group with a single
                        // field at index 0, like the first group.
                        SituationManager.getInstance().addChooseDeviceList(deviceID);

                        ArrayList<DeviceField> fieldData = SituationManager.getInstance().getDeviceChooseModeData(deviceID);
                        fieldData.clear();
                        DeviceField field = SituationManager.getInstance().getDeviceCloseFiedl(productId, 0, 0);
                        fieldData.add(field);
                        typeDeviceList.add(new ShortCutBean(d.id, field, device));
                    }
                    break;
                case TEMPLATE_MODE_CLOSE_COND:
                    // Closing the air conditioning accepts five of the product ids from the leave
                    // template's larger group, each with one field at index 0.
                    if ("160fa8b4d04e03e9160fa8b4d04ee001".equals(productId)
                            || "160fa8b5470d03e9160fa8b5470d5601".equals(productId)
                            || "160042bed58403e9160042bed5842801".equals(productId)
                            || "160898c835f003e9160898c835f0d601".equals(productId)
                            || "1603bec104eb03e91603bec104eb2401".equals(productId)) {
                        SituationManager.getInstance().addChooseDeviceList(deviceID);

                        ArrayList<DeviceField> fieldData = SituationManager.getInstance().getDeviceChooseModeData(deviceID);
                        fieldData.clear();
                        DeviceField field = SituationManager.getInstance().getDeviceCloseFiedl(productId, 0, 0);
                        fieldData.add(field);
                        typeDeviceList.add(new ShortCutBean(d.id, field, device));
                    }
                    break;
                case TEMPLATE_MODE_CLOSE_LIGHT:
                    // The three ifs below are not chained with else, but their product id sets
                    // share no value, so each device matches at most one of them. They repeat the
                    // leave template's first three groups.
                    if ("160fa2b8365e03e9160fa2b8365ee401".equals(productId)
                            || "160042bb729403e9160042bb72949601".equals(productId)
                            || "160fa8b718ff03e9160fa8b718fff201".equals(productId)) {
                        SituationManager.getInstance().addChooseDeviceList(deviceID);

                        ArrayList<DeviceField> fieldData = SituationManager.getInstance().getDeviceChooseModeData(deviceID);
                        fieldData.clear();
                        DeviceField field = SituationManager.getInstance().getDeviceCloseFiedl(productId, 0, 0);
                        fieldData.add(field);
                        typeDeviceList.add(new ShortCutBean(d.id, field, device));
                    }
                    if ("160fa8b8366303e9160fa8b836633801".equals(productId)
                            || "160002bb752503e9160002bb75252601".equals(productId)
                            || "160fa8b7225003e9160fa8b72250fe01".equals(productId)) {
                        SituationManager.getInstance().addChooseDeviceList(deviceID);

                        ArrayList<DeviceField> fieldData = SituationManager.getInstance().getDeviceChooseModeData(deviceID);
                        fieldData.clear();
                        DeviceField field = SituationManager.getInstance().getDeviceCloseFiedl(productId, 0, 1);
                        DeviceField field1 = SituationManager.getInstance().getDeviceCloseFiedl(productId, 0, 2);
                        fieldData.add(field);
                        fieldData.add(field1);
                        typeDeviceList.add(new ShortCutBean(d.id, field, device));
                        typeDeviceList.add(new ShortCutBean(d.id, field1, device));
                    }
                    if ("160fa2b8366403e9160fa2b836641802".equals(productId)
                            || "160002bb752603e9160002bb75260601".equals(productId)) {
                        SituationManager.getInstance().addChooseDeviceList(deviceID);

                        ArrayList<DeviceField> fieldData = SituationManager.getInstance().getDeviceChooseModeData(deviceID);
                        fieldData.clear();
                        DeviceField field = SituationManager.getInstance().getDeviceCloseFiedl(productId, 0, 1);
                        DeviceField field1 = SituationManager.getInstance().getDeviceCloseFiedl(productId, 0, 2);
                        DeviceField field2 = SituationManager.getInstance().getDeviceCloseFiedl(productId, 0, 3);
                        DeviceField field3 = SituationManager.getInstance().getDeviceCloseFiedl(productId, 0, 4);
                        fieldData.add(field);
                        fieldData.add(field1);
                        fieldData.add(field2);
                        fieldData.add(field3);
                        typeDeviceList.add(new ShortCutBean(d.id, field, device));
                        typeDeviceList.add(new ShortCutBean(d.id, field1, device));
                        typeDeviceList.add(new ShortCutBean(d.id, field2, device));
                        typeDeviceList.add(new ShortCutBean(d.id, field3, device));
                    }
                    break;
                case TEMPLATE_MODE_OPENG_CONDITION://打开空调
                    // The same five product ids as CLOSE_COND, but the field is built with second
                    // argument 1.
                    if ("160fa8b4d04e03e9160fa8b4d04ee001".equals(productId)
                            || "160fa8b5470d03e9160fa8b5470d5601".equals(productId)
                            || "160042bed58403e9160042bed5842801".equals(productId)
                            || "160898c835f003e9160898c835f0d601".equals(productId)
                            || "1603bec104eb03e91603bec104eb2401".equals(productId)) {
                        SituationManager.getInstance().addChooseDeviceList(deviceID);

                        ArrayList<DeviceField> fieldData = SituationManager.getInstance().getDeviceChooseModeData(deviceID);
                        fieldData.clear();
                        DeviceField field = SituationManager.getInstance().getDeviceCloseFiedl(productId, 1, 0);
                        fieldData.add(field);
                        typeDeviceList.add(new ShortCutBean(d.id, field, device));
                    }
                    break;
                case TEMPLATE_MODE_OPEN_HOTWATER:
                    // The hot-water template accepts a single product id, also built with second
                    // argument 1.
                    if ("162afaba232503e9162afaba23259e01".equals(productId)) {
                        SituationManager.getInstance().addChooseDeviceList(deviceID);

                        ArrayList<DeviceField> fieldData = SituationManager.getInstance().getDeviceChooseModeData(deviceID);
                        fieldData.clear();
                        DeviceField field = SituationManager.getInstance().getDeviceCloseFiedl(productId, 1, 0);
                        fieldData.add(field);
                        typeDeviceList.add(new ShortCutBean(d.id, field, device));
                    }
                    break;
                default:
                    break;
            }
        }
        // The placeholder row appears only when no device in the home matched the template.
        if (typeDeviceList.size() > 0) {
            headview_include2.setVisibility(View.GONE);
        } else {
            headview_include2.setVisibility(View.VISIBLE);
        }
        // At first a non-empty list allows saving; after any item click, setConfirmView narrows
        // this to at least one chosen entry.
        create_llyt.setEnabled(typeDeviceList.size() > 0);
        create_llyt.setCardBackgroundColor(typeDeviceList.size() > 0 ? blue20_color : greyA2_color);
        // Fills the header per template. The template title is stored in name and copied into
        // name_tv, so a scene that is never renamed is saved under the template title.
        switch (currentMode) {//备注：根据TEMPLATE常量--TEMPLATE_MODE_LEAVE=0..区分
            case TEMPLATE_MODE_LEAVE:
                title_iv.setImageResource(R.mipmap.pic_scene_leavehome_title);
                modename_tv.setText(name = getString(R.string.situation_template_leave));
                modename_tip_tv.setText(R.string.situation_template_leave_tip);
                name_tv.setText(name);
                mode_iv.setImageResource(R.mipmap.icon_situation_onekey);//一键执行
                execute_tv.setText(R.string.situation_timing_exe);
                conditiontype_tv.setText("");

                conditionvalue_tv.setText("");
                // Manual templates have no time condition, so the arrow on the condition row is
                // hidden.
                headview_include1_iv.setVisibility(View.GONE);
                device_icon_img.setImageResource(R.mipmap.situation_icon_wengkongqi);
                device_name_tv.setText(R.string.device_type_host_thermostat);
                room_name_tv.setText("暂无设备");
                statue_tv.setText(R.string.situation_about_deivce_off);
                break;
            case TEMPLATE_MODE_CLOSE_COND:
                title_iv.setImageResource(R.mipmap.pic_scene_aircondition_closed_title);
                modename_tv.setText(name = getString(R.string.situation_template_close_conditioner));
                modename_tip_tv.setText(R.string.situation_template_close_conditioner_tip);
                name_tv.setText(name);
                mode_iv.setImageResource(R.mipmap.icon_situation_onekey);//一键执行
                execute_tv.setText(R.string.situation_timing_exe);
                conditiontype_tv.setText("");
                conditionvalue_tv.setText("");
                headview_include1_iv.setVisibility(View.GONE);
                device_icon_img.setImageResource(R.mipmap.situation_icon_wengkongqi);
                device_name_tv.setText(R.string.device_type_host_thermostat);
                room_name_tv.setText("暂无设备");
                statue_tv.setText(R.string.situation_about_deivce_off);
                break;
            case TEMPLATE_MODE_CLOSE_LIGHT:
                title_iv.setImageResource(R.mipmap.pic_scene_light_close_title);
                modename_tv.setText(name = getString(R.string.situation_template_close_light));
                modename_tip_tv.setText(R.string.situation_template_close_light_tip);
                name_tv.setText(name);
                mode_iv.setImageResource(R.mipmap.icon_situation_onekey);//一键执行
                execute_tv.setText(R.string.situation_timing_exe);
                conditiontype_tv.setText("");
                conditionvalue_tv.setText("");
                headview_include1_iv.setVisibility(View.GONE);
                device_icon_img.setImageResource(R.mipmap.situation_icon_double_plane_s2);
                device_name_tv.setText("灯光");
                room_name_tv.setText("暂无设备");
                statue_tv.setText(R.string.situation_about_deivce_light_close);
                break;
            case TEMPLATE_MODE_OPENG_CONDITION:
                // Timed templates seed the shared schedule with 18:00 and a weekday array whose
                // indices 1 to 5 are true; notifyTimeChanged treats index 0 as Sunday. toSave
                // turns these same values into the cron string, and the fixed "工作日" and "18:00"
                // texts below repeat them.
                SituationManager.getInstance().Hour = 18;//默认时间
                SituationManager.getInstance().Min = 0;
                SituationManager.getInstance().weeks = new boolean[]{false, true, true, true, true, true, false};
                title_iv.setImageResource(R.mipmap.pic_scene_aircondition_open_title);
                modename_tv.setText(name = getString(R.string.situation_template_open_conditioner));
                modename_tip_tv.setText(R.string.situation_template_open_conditioner_tip);
                name_tv.setText(name);
                mode_iv.setImageResource(R.mipmap.icon_situation_timing2);
                execute_tv.setText(R.string.situation_timing);
                conditiontype_tv.setText("工作日");
                conditionvalue_tv.setText("18:00");
                headview_include1_iv.setVisibility(View.VISIBLE);
                device_icon_img.setImageResource(R.mipmap.situation_icon_wengkongqi);
                device_name_tv.setText(R.string.device_type_host_thermostat);
                room_name_tv.setText("暂无设备");
                statue_tv.setText(R.string.situation_about_deivce_open);
                break;
            case TEMPLATE_MODE_OPEN_HOTWATER:
                SituationManager.getInstance().Hour = 18;//默认时间
                SituationManager.getInstance().Min = 0;
                SituationManager.getInstance().weeks = new boolean[]{false, true, true, true, true, true, false};
                title_iv.setImageResource(R.mipmap.pic_scene_hotwater_open_title);
                modename_tv.setText(name = getString(R.string.situation_template_openhotwater));
                modename_tip_tv.setText(R.string.situation_template_openhotwater_tip);
                name_tv.setText(name);
                mode_iv.setImageResource(R.mipmap.icon_situation_timing2);
                execute_tv.setText(R.string.situation_timing);
                conditiontype_tv.setText("工作日");
                conditionvalue_tv.setText("18:00");
                headview_include1_iv.setVisibility(View.VISIBLE);
                device_icon_img.setImageResource(R.mipmap.situation_icon_hotpump_executor);
                device_name_tv.setText("热泵执行器");
                room_name_tv.setText("暂无设备");
                statue_tv.setText(R.string.situation_about_deivce_open);
                break;
            default:
                break;
        }
        // The header is attached after all its views are filled, and the notify redraws the list
        // together with the entries added above.
        mAdapter.setHeaderView(headView);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the shared scene-editing state so the next editor does not inherit this
        // template's device choices, trigger data, scene id, name or type.
        if (SituationManager.getInstance() != null) {
            SituationManager.clearTriggerData(SituationManager.getInstance());
            SituationManager.getInstance().setCurrentType(0);
            SituationManager.getInstance().clearChooseDataMap();
            SituationManager.getInstance().clearChooseDeviceList();
            SituationManager.getInstance().getChooseDeviceList();
            SituationManager.getInstance().setChooseSenceId("");
            SituationManager.getInstance().setChooseSenceName("");
            SituationManager.getInstance().setSenceType(0);
        }
    }

    @Override
    public void onItemClick() {//点击Cb后-监听
        setConfirmView();
    }

    /**
     * 是否可以保存
     */
    private void setConfirmView() {
        // Saving is allowed once any entry is chosen. For example, three entries with only the
        // second chosen enable the button; none chosen disables it and turns it grey.
        boolean canSave = false;
        if (typeDeviceList.size() > 0) {
            for (ShortCutBean bean : typeDeviceList) {
                if (bean.isChoose()) {
                    canSave = true;
                    break;
                }
            }
        }
        create_llyt.setEnabled(canSave);
        create_llyt.setCardBackgroundColor(canSave ? blue20_color : greyA2_color);
    }


    /**
     * Rebuilds the time condition texts from the schedule stored in SituationManager after the
     * time picker returns.
     */
    private void notifyTimeChanged() {
        boolean[] weeks_ = SituationManager.getInstance().weeks;
        String s = "";
        StringBuffer buffer = new StringBuffer();
        // match becomes 1 only for exactly Monday to Friday, and count is set to -1 when there is
        // no weekday array, so the switch below takes its default branch.
        int match = -1;
        int count = 0;
        boolean keep = false;
        if (weeks_ != null) {
            for (int i = 0; i < weeks_.length; i++) {
                if (weeks_[i]) {
                    // Sunday sits at index 0 but is appended after the other chosen days, so the
                    // label lists days from Monday to Sunday.
                    if (i == 0)//周日，放到最后
                        keep = true;
                    else {
                        count++;

                        // Labels after the first are separated by a space; for example indices 6
                        // and 0 give Saturday's label and then Sunday's, with count 2.
                        buffer.append((count > 1 ? " " : "") + getString(SituationManager.getInstance().weekId2[i]));

                    }
                }
            }
            if (keep) {
                count++;
                buffer.append(" " + getString(SituationManager.getInstance().weekId2[0]));
            } else {
                // Example: {false,true,true,true,true,true,false} gives count 5 with indices 1 to
                // 5 set, so match is 1 and the working-day string is shown instead of five day
                // names.
                if (count == 5) {
                    if (weeks_[1] && weeks_[2] && weeks_[3] && weeks_[4] && weeks_[5]) {//周一至周五
                        match = 1;
                    }
                }
            }
        } else {
            count = -1;
        }
        // Count 0 means a one-time run and 7 means every day. Any other count shows the joined day
        // labels, or the working-day string when match is 1. With a null array the buffer is
        // empty, so the label is an empty string.
        switch (count) {
            case 0:
                s = getString(R.string.timesetting_once);
                break;
            case 7:
                s = getString(R.string.situation_timer_choose_everyday);
                break;
            default:
                if (match != 1) {
                    s = buffer.toString();
                } else {
                    //显示工作日而不是每天
                    s = getString(R.string.situation_timer_choose_workingday);
                }
                break;
        }


        conditiontype_tv.setVisibility(View.VISIBLE);
        conditiontype_tv.setText(s);
        // Hour and minute are zero-padded to two digits; Hour 8 and Min 5 give "08:05", and Hour
        // 18 and Min 0 give "18:00".
        conditionvalue_tv.setText((SituationManager.getInstance().Hour < 10 ? ("0" + SituationManager.getInstance().Hour) : SituationManager.getInstance().Hour)
                + ":" + (SituationManager.getInstance().Min < 10 ? ("0" + SituationManager.getInstance().Min) : SituationManager.getInstance().Min));
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        notifyTimeChanged();
    }

    //-----------------------------------------------

    private void toSave() {
        // Any earlier loading dialog is dismissed first, so only one is showing when the new one
        // is stored in the same field.
        if (this.loadingDialog != null) {
            this.loadingDialog.dismissAllowingStateLoss();
        }

        this.loadingDialog = DialogUtil.showLoadingDialog(CreatTemplateActivity.this);
        XLinkService.SceneBean sceneBean = new XLinkService.SceneBean();
        // The description is a JSON string built by hand from the current home id and the stored
        // province, city and district joined by spaces; for example home "h1" with "A", "B", "C"
        // gives {"homeid":"h1","po":"A B C"}.
        sceneBean.description = "{\"homeid\":\"" + FamilyManager.getInstance().getCurrentHomeID() + "\"," + "\"po\":\"" + SituationManager.getInstance().province + " " + SituationManager.getInstance().city + " " + SituationManager.getInstance().dist + "\"}";
        sceneBean.name = name_tv.getText().toString();
        // Manual templates are sent as type "2" with no triggers or conditions. Timed templates,
        // and any unknown mode, are sent as type "1" with one timer trigger and an empty "and"
        // condition list.
        switch (currentMode){
            case TEMPLATE_MODE_CLOSE_COND:
            case TEMPLATE_MODE_CLOSE_LIGHT:
            case TEMPLATE_MODE_LEAVE: {//手动执行
                sceneBean.type = "2";
            }
            break;
            case TEMPLATE_MODE_OPENG_CONDITION://定时模板-开空调
            case TEMPLATE_MODE_OPEN_HOTWATER://1定时执行
            default: {
                sceneBean.type = "1";
                //1.2 定时器
                ArrayList list = new ArrayList<XLinkService.TriggersEntity>();
                XLinkService.TriggersEntity entity = new XLinkService.TriggersEntity();
                entity.type = "timer";
                XLinkService.Params parms = new XLinkService.Params();
                // The cron expression is derived from the weekday flags, hour and minute that this
                // screen seeded or the time picker changed.
                parms.cron = (SituationManager.toCloudCron(SituationManager.getInstance().weeks, SituationManager.getInstance().Hour, SituationManager.getInstance().Min));
                entity.parms = parms;
                list.add(entity);
                sceneBean.triggers = list;
                XLinkService.ConditionsEntity ce = new XLinkService.ConditionsEntity();
                ce.type = "and";
                ce.list = new ArrayList();
                sceneBean.conditions = ce;
            }
            break;
        }

        //1.3. 行为--由一个batch组成，其中的list是具体的cmd集合
        XLinkService.ActionsEntity entity = new XLinkService.ActionsEntity();
        entity.exec = "batch";
        List<XLinkService.ListEntity> list = new ArrayList();
        // Chosen entries that follow each other for the same device collapse into one
        // invoke_service command. For example, a device with four adjacent chosen entries yields
        // one command, because lastDevice already equals its id from the second entry on.
        int lastDevice = 0;
        for (int j = 0; j < typeDeviceList.size(); j++) {
            ShortCutBean bean = typeDeviceList.get(j);
            if (bean.isChoose()) {
                if (lastDevice != bean.getDeviceId()) {
                    String productId = bean.getDevice().getXDevice().getProductId();
                    XLinkService.ListEntity en = new XLinkService.ListEntity();
                    en.type = "invoke_service";
                    en.xnms = SituationManager.getXNMS(productId);
                    en.thing_id = "" + bean.getDeviceId();
                    en.service = "device_attribute_set_service";
                    // The command input is built from the whole field list stored for that device
                    // in SituationManager, not from the single entry's field.
                    en.input = JTools.toMap(DeviceField.toInput(productId, SituationManager.getInstance().getDeviceChooseModeData(bean.getDeviceId())));
                    lastDevice = bean.getDeviceId();
                    list.add(en);
                }
            }
        }
        entity.list = list;
        sceneBean.actions = entity;
        //1.4 状态
        sceneBean.status = 1;

        //2--进行具体的创建场景接口请求
        XLinkNetworkUtil.enqueue(XLinkNetworkUtil.getHttpRestService(XLinkService.class).creatHomeSecen(FamilyManager.getInstance().getCurrentHomeID(), UserManager.getInstance().getUser_id(), 2, sceneBean), new XLinkNetworkUtil.XLinkCallResponse<String>() {
            @Override
            public void onSucceed(String data) {
                // On success the trigger data is cleared and the scene page is flagged to refresh
                // on resume. The app then returns home and finishes this activity, and onDestroy
                // clears the remaining shared state.
                SituationManager.clearTriggerData(SituationManager.getInstance());//清除触发器数据
                SceneView.refreshOnResume = true;//刷新场景页面
                PxIotApplication.backToHome(CreatTemplateActivity.this);
                finish();
            }

            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
            }

            @Override
            public void onFail(int errorCode, String msg) {
            }

        }, this.loadingDialog);
    }
}
