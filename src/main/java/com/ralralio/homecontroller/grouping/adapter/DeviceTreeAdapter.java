/*
 * Backs a RecyclerView list for choosing devices, or single channels of multi-channel light and
 * HVAC devices, for the group given by groupId, with floor header rows that expand and collapse to
 * show their device rows. convert binds each row by its item type, picking icon, labels and
 * visible channel panels from the device's product id, and derives each channel's checkboxes from
 * the section's tempGroup marks and the device's groupNet and group entries. Click handlers flip
 * the checkboxes, write -1 or -2 into tempGroup for the tapped channel and update the section's
 * choose flag, so a later bind of the row shows the same choice. Light handlers also maintain
 * GroupManager's shared totalCount, which counts devices with a chosen channel and refuses a new
 * device once it reaches five. Missing channel names are fetched through XLinkNetworkUtil and
 * stored on the Device, and a label tag check keeps a reply from writing into a row that now shows
 * another device.
 */
package com.ralralio.homecontroller.grouping.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import cn.zennelin.base.toast.T;
import cn.aldevia.restful.XLinkRestfulError;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.grouping.GroupManager;
import com.ralralio.homecontroller.grouping.bean.DevcieLinkSection;
import com.ralralio.homecontroller.grouping.bean.FloorSection;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.retrofitinterface.XLinkService;
import com.ralralio.homecontroller.utils.XLinkNetworkUtil;
import com.ralralio.homecontroller.view.wipelayout.EasySwipeMenuLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows are MultiItemEntity objects whose getItemType selects one of the four layouts registered in
 * the constructor. convert casts header rows to FloorSection and every other row to
 * DevcieLinkSection, so an item whose type value and class do not match fails with
 * ClassCastException during binding.
 */
public class DeviceTreeAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity,
        BaseViewHolder> {

    /**
     * Floor header row. Tapping it expands or collapses the floor's device rows and selects
     * nothing.
     */
    public static final int TYPE_LEVEL_HEAD = 1;
    /**
     * Whole-device row with a single checkbox tied to index 0 of the device's group arrays.
     * Choosing it through handleDeviceSelected never changes totalCount or tempGroup.
     */
    public static final int TYPE_LEVEL_DATA = 2;
    /**
     * Light row. It reuses the whole-device layout and shows one to four channel panels inside it,
     * depending on the product id.
     */
    public static final int TYPE_LEVEL_LIGHT = 3;
    /**
     * HVAC row with its own layout of up to six channel panels, bound by setTypeHvacView.
     */
    public static final int TYPE_LEVEL_HVAC = 4;
    /**
     * Id of the group being edited. A channel whose groupNet entry equals it binds as checked, and
     * a positive groupNet entry that differs from it binds as disabled. There is no setter, so it
     * stays fixed for the adapter's life.
     */
    private int groupId;
    /**
     * When true, checking a whole-device box first clears the choose flag of every device row, so
     * only the tapped device stays chosen. Within this adapter only handleDeviceSelected reads it;
     * light and HVAC channel taps ignore it.
     */
    private boolean individuallySelected;

    /**
     * Clears the choose flag of every device row under every floor, then rebinds all rows. It
     * walks each FloorSection's sub-item list rather than the flat row list, so device rows are
     * reached whether or not their floor is expanded. tempGroup marks and GroupManager's
     * totalCount are left as they are.
     */
    public void ResetSelectionState(){
        List<MultiItemEntity> list = getData();
        for (MultiItemEntity item : list){
            // Only header rows are inspected here; the device rows are reached as their sub-items.
            if (item.getItemType() == TYPE_LEVEL_HEAD){
                FloorSection floorSection = (FloorSection)item;
                // The step through raw ArrayList lets the sub-item list be cast to a
                // DevcieLinkSection list whatever its declared element type. A sub-item of another
                // class would then throw ClassCastException when the loop reads it.
                ArrayList<DevcieLinkSection> sections = (ArrayList<DevcieLinkSection>) (ArrayList) floorSection.getSubItems();
                for (DevcieLinkSection section : sections){
                    section.setChoose(false);
                }
            }
        }
        // The full rebind makes convert redraw every checkbox. For light and HVAC rows convert
        // recomputes the choose flag from tempGroup and group data, so a flag cleared here can
        // come back true on that rebind; only whole-device rows keep the cleared value.
        notifyDataSetChanged();
    }

    public boolean isIndividuallySelected() {
        return individuallySelected;
    }

    /**
     * Takes effect on the next whole-device checkbox tap; flags already set stay until such a tap
     * triggers a reset.
     */
    public void setIndividuallySelected(boolean individuallySelected) {
        this.individuallySelected = individuallySelected;
    }



    /**
     * Registers one layout per row type before any binding. TYPE_LEVEL_DATA and TYPE_LEVEL_LIGHT
     * share a layout, which is why the whole-device branch of convert has to hide the light panels
     * itself.
     */
    public DeviceTreeAdapter(List<MultiItemEntity> data,int groupId) {
        super(data);
        addItemType(TYPE_LEVEL_HEAD, R.layout.adapter_item_grouplink_device_floor);
        addItemType(TYPE_LEVEL_DATA, R.layout.adapter_item_grouplink_device);
        addItemType(TYPE_LEVEL_LIGHT, R.layout.adapter_item_grouplink_device);
        addItemType(TYPE_LEVEL_HVAC, R.layout.adapter_item_grouplink_hvacdevice);
        this.groupId = groupId;
    }

    /**
     * Binds one row by its type. Holders are reused between rows of the same type, so each branch
     * sets the visibility, checked and enabled state of the views it uses on every bind. For light
     * and HVAC rows binding also rewrites the section's choose flag, so binding changes the data
     * as well as the views.
     */
    @Override
    public void convert(BaseViewHolder holder, MultiItemEntity item) {
        // The view type comes from the item's getItemType, which picked the layout when the holder
        // was created.
        switch (holder.getItemViewType()) {
            case TYPE_LEVEL_HEAD:

                FloorSection floorSection  = (FloorSection) item;
                holder.setText(R.id.adapter_item_grouplink_floor_tv,floorSection.title);
                ImageView closeIv = (ImageView) holder.getView(R.id.adapter_item_grouplink_angle_close_iv);
                ImageView openIv = (ImageView) holder.getView(R.id.adapter_item_grouplink_angle_open_iv);
                // Exactly one of the two arrow images is visible, matching the section's expanded
                // flag at bind time.
                if (floorSection.isExpanded()){
                    closeIv.setVisibility(View.GONE);
                    openIv.setVisibility(View.VISIBLE);
                }else {
                    closeIv.setVisibility(View.VISIBLE);
                    openIv.setVisibility(View.GONE);
                }
                // The listener captures the section but reads the adapter position only when
                // tapped. Rows shift when other floors expand or collapse, so a position taken at
                // bind time could point at a different row by then.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder.getAdapterPosition();
                        // expand and collapse are base adapter operations that insert or remove
                        // this floor's sub-items right after the header.
                        if (floorSection.isExpanded()) {
                            collapse(pos);
                        } else {
                            expand(pos);
                        }
                    }
                });
                break;

            case TYPE_LEVEL_DATA:

                // Whole-device row: the icon comes from a fixed table of product ids, and the one
                // checkbox works on index 0 of the device's group arrays.
                DevcieLinkSection devcieLinkSection  = (DevcieLinkSection) item;
                Device device = devcieLinkSection.getDevice();
                String name = device.getXDevice().getProductId();
                // The shared layout also holds the light channel panels, and a holder last used
                // for a light row may still show them, so both content panels are hidden here.
                holder.getView(R.id.adapter_item_grouplink_light_content_llyt).setVisibility(View.GONE);
                holder.getView(R.id.adapter_item_grouplink_lightmoudule_content_llyt).setVisibility(View.GONE);
                // imageRes stays 0 for a product id outside the table, and then no image call is
                // made.
                int imageRes;
                if (name.equals("160fa8b4d04e03e9160fa8b4d04ee001")) {
                    imageRes = R.mipmap.icon_group_link_main_themo;
                } else if (name.equals("162afaba232503e9162afaba23259e01")
                        ||name.equals("160fa8b9ba6903e9160fa8b9ba695401")) {
                    imageRes = R.mipmap.icon_group_link_sub_executor;
                } else if (name.equals("1603bcc0b84603e91603bcc0b8462601")) {
                    imageRes = R.mipmap.icon_group_link_waterpumpcontrol;
                } else if (name.equals("160fa8b5470d03e9160fa8b5470d5601")
                        ||name.equals("160042bed58403e9160042bed5842801")
                        ||name.equals("1603bec104eb03e91603bec104eb2401")) {
                    imageRes = R.mipmap.icon_group_link_qcwkq_zwawe;
                } else if (name.equals("160898c835f003e9160898c835f0d601")) {
                    imageRes = R.mipmap.ic_liandong_st2000;
                } else if (name.equals("1603bec1cd5903e91603bec1cd599801")) {
                    imageRes = R.mipmap.ic_liandong_dandinuan;
                } else {
                    imageRes = 0;
                }
                if (imageRes > 0) {
                    holder.setImageResource(R.id.adapter_item_grouplink_device_img_iv, imageRes);
                }
                holder.setText(R.id.adapter_item_grouplink_device_name_tv, device.getXDevice().getDeviceName());
                holder.setText(R.id.adapter_item_grouplink_device_roomname_tv, device.getRoomName());
                // Swiping is turned off in both directions so the row reacts only to taps.
                EasySwipeMenuLayout easySwipeMenuLayout2 = (EasySwipeMenuLayout) holder.getView(R.id.adapter_item_grouplink_device_esmllyt);
                easySwipeMenuLayout2.setCanRightSwipe(false);
                easySwipeMenuLayout2.setCanLeftSwipe(false);
                // The whole-device checkbox is made visible here because light rows hide it in the
                // same layout.
                AppCompatCheckBox devicePlaneCb = (AppCompatCheckBox) holder.getView(R.id.adapter_item_grouplink_device_choose_cb);
                devicePlaneCb.setVisibility(View.VISIBLE);
                // Enabled when the device's network group is this group or its group entry is zero
                // or below. With groupId 3: groupNet[0]=3 enables it, group[0]=0 enables it, and
                // groupNet[0]=7 with group[0]=7 disables it.
                if ( device.getGroupNet()[0] == groupId||device.getGroup()[0]<=0){
                    devicePlaneCb.setEnabled(true);
                }else {
                    devicePlaneCb.setEnabled(false);
                }
                // The checked state comes from the section's choose flag, which
                // handleDeviceSelected keeps equal to the box after each accepted tap.
                devicePlaneCb.setChecked(devcieLinkSection.isChoose());
                // The box toggles itself before the listener runs, so handleDeviceSelected sees
                // the state after the tap.
                devicePlaneCb.setOnClickListener(v-> handleDeviceSelected(device,devicePlaneCb,devcieLinkSection,v));
                break;

            case TYPE_LEVEL_LIGHT:

                // Light rows show each channel through three checkboxes kept in step: one in the
                // light or module content panel, one in its click panel and one choose box. The
                // product id decides how many channels are shown and which content panel appears.
                DevcieLinkSection lightdevcieLinkSection  = (DevcieLinkSection) item;
                Device lightdevice = lightdevcieLinkSection.getDevice();
                // name is the variable declared in the whole-device case; switch cases share one
                // scope, so it is only reassigned here.
                name = lightdevice.getXDevice().getProductId();
                holder.setText(R.id.adapter_item_grouplink_device_name_tv, lightdevice.getXDevice().getDeviceName());
                // Unlike the whole-device row, the room label here is the zone name and room name
                // joined by a space.
                holder.setText(R.id.adapter_item_grouplink_device_roomname_tv, lightdevice.getZoneName() + " " + lightdevice.getRoomName());
                EasySwipeMenuLayout easySwipeMenuLayout3 = (EasySwipeMenuLayout) holder.getView(R.id.adapter_item_grouplink_device_esmllyt);
                easySwipeMenuLayout3.setCanRightSwipe(false);
                easySwipeMenuLayout3.setCanLeftSwipe(false);
                AppCompatCheckBox lightdevicePlaneCb = (AppCompatCheckBox) holder.getView(R.id.adapter_item_grouplink_device_choose_cb);
                lightdevicePlaneCb.setVisibility(View.VISIBLE);
                LinearLayout lightContentPlane = (LinearLayout) holder.getView(R.id.adapter_item_grouplink_light_content_llyt);
                LinearLayout hot = (LinearLayout) holder.getView(R.id.adapter_item_grouplink_device_up_llyt);
                LinearLayout cold = (LinearLayout) holder.getView(R.id.adapter_item_grouplink_device_down_llyt);
                LinearLayout lightModuleContentPlane = (LinearLayout) holder.getView(R.id.adapter_item_grouplink_lightmoudule_content_llyt);
                // hot_* and cold_* are the channel boxes of the light content panel, lightmadule*
                // those of the module content panel; each product shows at most one of the two
                // panels.
                AppCompatCheckBox hot_first = (AppCompatCheckBox) holder.getView(R.id.adapter_item_grouplink_light_first_cb);
                AppCompatCheckBox hot_second = (AppCompatCheckBox) holder.getView(R.id.adapter_item_grouplink_light_second_cb);
                AppCompatCheckBox cold_first = (AppCompatCheckBox) holder.getView(R.id.adapter_item_grouplink_light_third_cb);
                AppCompatCheckBox cold_second = (AppCompatCheckBox) holder.getView(R.id.adapter_item_grouplink_light_fourth_cb);
                AppCompatCheckBox lightmadulefirstId = (AppCompatCheckBox) holder.getView(R.id.adapter_item_grouplink_lightmodule_first_cb);
                AppCompatCheckBox lightmadulesecondId = (AppCompatCheckBox) holder.getView(R.id.adapter_item_grouplink_lightmodule_second_cb);

                /**
                 * 4路点击控制区域
                 */
                LinearLayout lightHardRollingAll = (LinearLayout) holder.getView(R.id.adapter_item_grouplink_light_click_plane_llyt);
                // The four click panels are the tappable areas for channels one to four. Each
                // channel's listener is attached to its panel rather than to a checkbox.
                LinearLayout lightFirstClick = (LinearLayout) holder.getView(R.id.adapter_item_grouplink_light_click_firstplane_llyt);
                LinearLayout lightSecondClick = (LinearLayout) holder.getView(R.id.adapter_item_grouplink_light_click_secondplane_llyt);
                LinearLayout lightThirdClick = (LinearLayout) holder.getView(R.id.adapter_item_grouplink_light_click_thirdplane_llyt);
                LinearLayout lightFourthClick = (LinearLayout) holder.getView(R.id.adapter_item_grouplink_light_click_fourthplane_llyt);
                AppCompatCheckBox first_cb=(AppCompatCheckBox) holder.getView(R.id.adapter_item_grouplink_light_click_first_cb);
                AppCompatCheckBox second_cb=(AppCompatCheckBox) holder.getView(R.id.adapter_item_grouplink_light_click_second_cb);
                AppCompatCheckBox third_cb=(AppCompatCheckBox) holder.getView(R.id.adapter_item_grouplink_light_click_third_cb);
                AppCompatCheckBox fourth_cb=(AppCompatCheckBox) holder.getView(R.id.adapter_item_grouplink_light_click_fourth_cb);
                TextView first_tv=(TextView) holder.getView(R.id.adapter_item_grouplink_light_click_firstname_tv);
                // The device is stored as the first label's tag so getName can tell, when its
                // reply comes, whether this holder still shows the same device.
                first_tv.setTag(lightdevice);
                TextView second_tv=(TextView) holder.getView(R.id.adapter_item_grouplink_light_click_secondname_tv);
                TextView third_tv=(TextView) holder.getView(R.id.adapter_item_grouplink_light_click_thirdname_tv);
                TextView fourth_tv=(TextView) holder.getView(R.id.adapter_item_grouplink_light_click_fourthname_tv);
                // The *_ch boxes are the per-channel choose boxes; handlers check and uncheck them
                // together with the matching channel and click boxes.
                AppCompatCheckBox first_ch=(AppCompatCheckBox)holder.getView(R.id.adapter_item_grouplink_light_choose_first_cb);
                AppCompatCheckBox second_ch=(AppCompatCheckBox) holder.getView(R.id.adapter_item_grouplink_light_choose_second_cb);
                AppCompatCheckBox third_ch=(AppCompatCheckBox) holder.getView(R.id.adapter_item_grouplink_light_choose_third_cb);
                AppCompatCheckBox fourth_ch=(AppCompatCheckBox) holder.getView(R.id.adapter_item_grouplink_light_choose_fourth_cb);

                // 名称为空时从服务器获取各路名称
                if (TextUtils.isEmpty(lightdevice.getName1())) {
                    getName(lightdevice,name, first_tv, second_tv,third_tv,fourth_tv);
                }

                    // One-channel light products: only the first click panel is shown and the
                    // whole-device checkbox is hidden, because selection is made per channel.
                    if  (name.equals("160fa2b8365e03e9160fa2b8365ee401")
                            ||name.equals("160042bb729403e9160042bb72949601")) {
                        holder.setImageResource(R.id.adapter_item_grouplink_device_img_iv, R.drawable.zwave_group_light_bg);
                        lightContentPlane.setVisibility(View.VISIBLE);
                        lightModuleContentPlane.setVisibility(View.GONE);
                        hot.setVisibility(View.VISIBLE);
                        hot_first.setVisibility(View.VISIBLE);
                        hot_second.setVisibility(View.GONE);
                        cold.setVisibility(View.GONE);
                        lightdevicePlaneCb.setVisibility(View.GONE);
                        lightHardRollingAll.setVisibility(View.VISIBLE);
                        lightFirstClick.setVisibility(View.VISIBLE);
                        lightSecondClick.setVisibility(View.GONE);
                        lightThirdClick.setVisibility(View.GONE);
                        lightFourthClick.setVisibility(View.GONE);
                        // The choose flag is reset before the state checks so it ends true only if
                        // channel one resolves to checked below.
                        lightdevcieLinkSection.setChoose(false);
                        // The first label is set to empty text for this product, which also clears
                        // text left by a reused holder.
                        first_tv.setText("");
                        // The listener is attached before the state checks because the disabled
                        // case below removes it again with null. Attaching it after them would let
                        // a tap choose a channel whose groupNet entry holds another group id.
                        lightFirstClick.setOnClickListener(v -> handleLightChannel7
                                (hot_first,first_cb,lightdevcieLinkSection,first_ch,
                                        hot_second,second_cb,second_ch,v));
                        // Channel one resolves in this order: tempGroup[1] of -2 shows unchecked;
                        // then groupNet[1] equal to groupId, group[1] of -1 or tempGroup[1] of -1
                        // shows checked; then a positive groupNet[1] disables it; otherwise it is
                        // free and unchecked. With groupId 3: groupNet[1]=3 gives checked,
                        // groupNet[1]=5 gives disabled, and tempGroup[1]=-2 gives unchecked even
                        // when groupNet[1]=3.
                        if (lightdevcieLinkSection.getTempGroup()[1]==-2){
                            hot_first.setChecked(false);
                            first_cb.setChecked(false);
                            first_ch.setEnabled(true);
                            hot_first.setEnabled(true);
                        }else if (lightdevice.getGroupNet()[1]==groupId||lightdevice.getGroup()[1]==-1||lightdevcieLinkSection.getTempGroup()[1]==-1){
                            hot_first.setChecked(true);
                            first_cb.setChecked(true);
                            first_ch.setEnabled(true);
                            first_ch.setChecked(true);
                            hot_first.setEnabled(true);
                            lightdevcieLinkSection.setChoose(true);
                        }else if (lightdevice.getGroupNet()[1]>0){
                            hot_first.setChecked(false);
                            first_cb.setChecked(false);
                            lightFirstClick.setOnClickListener(null);
                            first_ch.setEnabled(false);
                            hot_first.setEnabled(false);
                        }else {
                            hot_first.setChecked(false);
                            first_cb.setChecked(false);
                            first_ch.setEnabled(true);
                            first_ch.setChecked(false);
                            hot_first.setEnabled(true);
                        }
                    }else if (name.equals("160fa8b718ff03e9160fa8b718fff201")){
                        holder.setImageResource(R.id.adapter_item_grouplink_device_img_iv, R.mipmap.icon_group_link_single_module);
                        lightContentPlane.setVisibility(View.GONE);
                        lightModuleContentPlane.setVisibility(View.GONE);

                        lightdevicePlaneCb.setVisibility(View.GONE);
                        lightHardRollingAll.setVisibility(View.VISIBLE);
                        lightFirstClick.setVisibility(View.VISIBLE);
                        lightSecondClick.setVisibility(View.GONE);
                        lightThirdClick.setVisibility(View.GONE);
                        lightFourthClick.setVisibility(View.GONE);
                        lightdevcieLinkSection.setChoose(false);
                        // The hidden second-channel views are passed as the other channel, the
                        // same way as for the one-channel light.
                        lightFirstClick.setOnClickListener(v -> handleLightSection1
                                (hot_first,first_cb,lightdevcieLinkSection,first_ch,
                                        hot_second,second_cb,second_ch,v));
                        // Same four-way order for channel one as in the one-channel light branch.
                        if (lightdevcieLinkSection.getTempGroup()[1]==-2){
                            hot_first.setChecked(false);
                            first_cb.setChecked(false);
                            first_ch.setEnabled(true);
                            hot_first.setEnabled(true);
                        }else if (lightdevice.getGroupNet()[1]==groupId||lightdevice.getGroup()[1]==-1||lightdevcieLinkSection.getTempGroup()[1]==-1){
                            hot_first.setChecked(true);
                            first_cb.setChecked(true);
                            first_ch.setEnabled(true);
                            first_ch.setChecked(true);
                            hot_first.setEnabled(true);
                            lightdevcieLinkSection.setChoose(true);
                        }else if (lightdevice.getGroupNet()[1]>0){
                            hot_first.setChecked(false);
                            first_cb.setChecked(false);
                            lightFirstClick.setOnClickListener(null);
                            first_ch.setEnabled(false);
                            hot_first.setEnabled(false);
                        }else {
                            hot_first.setChecked(false);
                            first_cb.setChecked(false);
                            first_ch.setEnabled(true);
                            first_ch.setChecked(false);
                            hot_first.setEnabled(true);
                        }
                    }else if (name.equals("160fa8b7225003e9160fa8b72250fe01")) {
                        // A stored channel name is used when present; otherwise the default string
                        // resource for that channel is shown.
                        first_tv.setText(TextUtils.isEmpty(lightdevice.getName1())? mContext.getString(R.string.device_management_device_double_light1):lightdevice.getName1());
                        second_tv.setText(TextUtils.isEmpty(lightdevice.getName2())?mContext.getString(R.string.device_management_device_double_light2):lightdevice.getName2());
                        holder.setImageResource(R.id.adapter_item_grouplink_device_img_iv, R.mipmap.icon_group_link_double_module);
                        lightContentPlane.setVisibility(View.GONE);
                        lightModuleContentPlane.setVisibility(View.VISIBLE);
                        lightdevicePlaneCb.setVisibility(View.GONE);
                        lightHardRollingAll.setVisibility(View.VISIBLE);
                        lightFirstClick.setVisibility(View.VISIBLE);
                        lightSecondClick.setVisibility(View.VISIBLE);
                        lightThirdClick.setVisibility(View.GONE);
                        lightFourthClick.setVisibility(View.GONE);
                        // Flag cleared first; the check after both channel blocks sets it again if
                        // either channel resolved to checked.
                        lightdevcieLinkSection.setChoose(false);
                        // handleLightSection6 takes the choose box before the section, unlike the
                        // other light handlers, so its arguments are in a different order here.
                        lightFirstClick.setOnClickListener(v -> handleLightSection6
                                (lightmadulefirstId,first_cb,first_ch,lightdevcieLinkSection,
                                        lightmadulesecondId,second_cb,second_ch,v));
                        // Channel one follows the same four-way order; here each case also sets
                        // the choose box's checked state.
                        if (lightdevcieLinkSection.getTempGroup()[1]==-2){
                            lightmadulefirstId.setChecked(false);
                            lightmadulefirstId.setEnabled(true);
                            first_cb.setChecked(false);
                            first_ch.setEnabled(true);
                            first_ch.setChecked(false);
                        }else if (lightdevice.getGroupNet()[1]==groupId||lightdevice.getGroup()[1]==-1||lightdevcieLinkSection.getTempGroup()[1]==-1){
                            lightmadulefirstId.setChecked(true);
                            lightmadulefirstId.setEnabled(true);
                            first_cb.setChecked(true);
                            first_ch.setEnabled(true);
                            first_ch.setChecked(true);
                        }else if (lightdevice.getGroupNet()[1]>0){
                            lightmadulefirstId.setChecked(false);
                            lightmadulefirstId.setEnabled(false);
                            first_cb.setChecked(false);
                            lightFirstClick.setOnClickListener(null);
                            first_ch.setEnabled(false);
                            first_ch.setChecked(false);
                        }else {
                            lightmadulefirstId.setChecked(false);
                            lightmadulefirstId.setEnabled(true);
                            first_cb.setChecked(false);
                            first_ch.setEnabled(true);
                            first_ch.setChecked(false);
                        }

                        // Channel two passes channel one's views as its other channel, so choosing
                        // either channel clears the other while the other is enabled.
                        lightSecondClick.setOnClickListener(v -> handleLightSection7
                                (lightmadulesecondId,second_cb,lightdevcieLinkSection,second_ch,
                                        lightmadulefirstId,first_cb,first_ch,v));

                        // Index 2 of tempGroup, groupNet and group belongs to channel two,
                        // resolved with the same four-way order.
                        if (lightdevcieLinkSection.getTempGroup()[2]==-2){
                            lightmadulesecondId.setChecked(false);
                            lightmadulesecondId.setEnabled(true);
                            second_cb.setChecked(false);
                            second_ch.setChecked(false);
                            second_ch.setEnabled(true);
                        }else if (lightdevice.getGroupNet()[2]==groupId||lightdevice.getGroup()[2]==-1||lightdevcieLinkSection.getTempGroup()[2]==-1){
                            lightmadulesecondId.setChecked(true);
                            lightmadulesecondId.setEnabled(true);
                            second_cb.setChecked(true);
                            second_ch.setChecked(true);
                            second_ch.setEnabled(true);
                        }else if (lightdevice.getGroupNet()[2]>0){
                            lightmadulesecondId.setChecked(false);
                            lightmadulesecondId.setEnabled(false);
                            second_cb.setChecked(false);
                            second_ch.setChecked(false);
                            second_ch.setEnabled(false);
                            lightSecondClick.setOnClickListener(null);
                        }else {
                            lightmadulesecondId.setChecked(false);
                            lightmadulesecondId.setEnabled(true);
                            second_cb.setChecked(false);
                            second_ch.setChecked(false);
                            second_ch.setEnabled(true);
                        }
                        // Derived after both channels are resolved: channel one free and channel
                        // two in this group gives true, while both channels held by other group
                        // ids leaves the false set earlier.
                        if ( lightmadulefirstId.isChecked()||lightmadulesecondId.isChecked()){
                            lightdevcieLinkSection.setChoose(true);
                        }
                    }else if (name.equals("160fa8b8366303e9160fa8b836633801")
                            ||name.equals("160002bb752503e9160002bb75252601")) {
                        first_tv.setText(TextUtils.isEmpty(lightdevice.getName1())? mContext.getString(R.string.device_management_device_double_light1):lightdevice.getName1());
                        second_tv.setText(TextUtils.isEmpty(lightdevice.getName2())?mContext.getString(R.string.device_management_device_double_light2):lightdevice.getName2());
                        holder.setImageResource(R.id.adapter_item_grouplink_device_img_iv, R.drawable.zwave_group_light_bg);
                        lightContentPlane.setVisibility(View.VISIBLE);
                        lightModuleContentPlane.setVisibility(View.GONE);
                        hot.setVisibility(View.VISIBLE);
                        cold.setVisibility(View.GONE);
                        hot_first.setVisibility(View.VISIBLE);
                        hot_second.setVisibility(View.VISIBLE);
                        lightdevicePlaneCb.setVisibility(View.GONE);
                        lightHardRollingAll.setVisibility(View.VISIBLE);
                        lightFirstClick.setVisibility(View.VISIBLE);
                        lightSecondClick.setVisibility(View.VISIBLE);
                        lightThirdClick.setVisibility(View.GONE);
                        lightFourthClick.setVisibility(View.GONE);
                        lightdevcieLinkSection.setChoose(false);
                        // handleLightSection3 and handleLightSection2 each receive the other
                        // channel's three boxes, so tapping one channel clears the other while it
                        // is enabled.
                        lightFirstClick.setOnClickListener(v -> handleLightSection3
                                (hot_first,first_cb,lightdevcieLinkSection,first_ch,
                                        hot_second,second_cb,second_ch,v));
                        // Channel one resolved with the four-way order: -2 mark, then membership
                        // or -1 mark, then a positive groupNet[1] that disables it, then free.
                        if (lightdevcieLinkSection.getTempGroup()[1]==-2){
                            hot_first.setChecked(false);
                            first_cb.setChecked(false);
                            first_ch.setEnabled(true);
                            hot_first.setEnabled(true);
                        }else if (lightdevice.getGroupNet()[1]==groupId||lightdevice.getGroup()[1]==-1||lightdevcieLinkSection.getTempGroup()[1]==-1){
                            hot_first.setChecked(true);
                            first_cb.setChecked(true);
                            first_ch.setEnabled(true);
                            first_ch.setChecked(true);
                            hot_first.setEnabled(true);
                        }else if (lightdevice.getGroupNet()[1]>0){
                            hot_first.setChecked(false);
                            first_cb.setChecked(false);
                            lightFirstClick.setOnClickListener(null);
                            first_ch.setEnabled(false);
                            hot_first.setEnabled(false);
                        }else {
                            hot_first.setChecked(false);
                            first_cb.setChecked(false);
                            first_ch.setEnabled(true);
                            first_ch.setChecked(false);
                            hot_first.setEnabled(true);
                        }

                        // Attached before channel two's state block for the same reason as channel
                        // one: the disabled case removes it with null.
                        lightSecondClick.setOnClickListener(v -> handleLightSection2
                                (hot_second,second_cb,lightdevcieLinkSection,second_ch,
                                        hot_first,first_cb,first_ch,v));

                        // Channel two uses index 2 of each array.
                        if (lightdevcieLinkSection.getTempGroup()[2]==-2){
                            hot_second.setChecked(false);
                            hot_second.setEnabled(true);
                            second_cb.setChecked(false);
                            second_ch.setChecked(false);
                            second_ch.setEnabled(true);
                        }else if (lightdevice.getGroupNet()[2]==groupId||lightdevice.getGroup()[2]==-1||lightdevcieLinkSection.getTempGroup()[2]==-1){
                            hot_second.setChecked(true);
                            hot_second.setEnabled(true);
                            second_cb.setChecked(true);
                            second_ch.setChecked(true);
                            second_ch.setEnabled(true);
                        }else if (lightdevice.getGroupNet()[2]>0){
                            hot_second.setChecked(false);
                            hot_second.setEnabled(false);
                            second_cb.setChecked(false);
                            second_ch.setChecked(false);
                            second_ch.setEnabled(false);
                            lightSecondClick.setOnClickListener(null);
                        }else {
                            hot_second.setChecked(false);
                            hot_second.setEnabled(true);
                            second_cb.setChecked(false);
                            second_ch.setChecked(false);
                            second_ch.setEnabled(true);
                        }
                        // The row counts as chosen when either channel ended checked; example:
                        // channel one free and channel two with tempGroup[2]=-1 gives true.
                        if ( hot_first.isChecked()||hot_second.isChecked()){
                            lightdevcieLinkSection.setChoose(true);
                        }
                    }
                else if (name.equals("160fa2b8366403e9160fa2b836641802")
                        ||name.equals("160002bb752603e9160002bb75260601")
                        ) {
                        // Each of the four labels falls back to its own default string when no
                        // stored name exists.
                        first_tv.setText(TextUtils.isEmpty(lightdevice.getName1())? mContext.getString(R.string.device_management_device_fourth_light1):lightdevice.getName1());
                        second_tv.setText(TextUtils.isEmpty(lightdevice.getName2())?mContext.getString(R.string.device_management_device_fourth_light3):lightdevice.getName2());
                        third_tv.setText(TextUtils.isEmpty(lightdevice.getName3())? mContext.getString(R.string.device_management_device_fourth_light2):lightdevice.getName3());
                        fourth_tv.setText(TextUtils.isEmpty(lightdevice.getName4())?mContext.getString(R.string.device_management_device_fourth_light4):lightdevice.getName4());
                        holder.setImageResource(R.id.adapter_item_grouplink_device_img_iv, R.drawable.zwave_group_light_bg);
                        lightContentPlane.setVisibility(View.VISIBLE);
                        lightModuleContentPlane.setVisibility(View.GONE);
                        hot.setVisibility(View.VISIBLE);
                        hot_second.setVisibility(View.VISIBLE);
                        cold.setVisibility(View.VISIBLE);
                        cold_first.setVisibility(View.VISIBLE);
                        hot_first.setVisibility(View.VISIBLE);
                        cold_second.setVisibility(View.VISIBLE);
                        lightdevicePlaneCb.setVisibility(View.GONE);
                        lightHardRollingAll.setVisibility(View.VISIBLE);
                        lightFirstClick.setVisibility(View.VISIBLE);
                        lightSecondClick.setVisibility(View.VISIBLE);
                        lightThirdClick.setVisibility(View.VISIBLE);
                        lightFourthClick.setVisibility(View.VISIBLE);
                        lightdevcieLinkSection.setChoose(false);
                        // Each channel handler receives the boxes of the device's other three
                        // channels so it can tell whether the device is already counted and clear
                        // those channels when this one is chosen.
                        lightFirstClick.setOnClickListener(v -> handleLightChannel1
                                (hot_first,first_cb,lightdevcieLinkSection,hot_second,cold_first,
                                        cold_second,first_ch,lightdevice,second_cb,second_ch,
                                        third_cb,third_ch,fourth_cb,fourth_ch,v));
                        // Indexes 1 to 4 of tempGroup, groupNet and group map to channels one to
                        // four, each resolved on its own with the same four-way order.
                        if (lightdevcieLinkSection.getTempGroup()[1]==-2){
                            hot_first.setChecked(false);
                            hot_first.setEnabled(true);
                            first_cb.setChecked(false);
                            first_ch.setEnabled(true);
                            first_ch.setChecked(false);

                        }else if (lightdevice.getGroupNet()[1]==groupId||lightdevice.getGroup()[1]==-1||lightdevcieLinkSection.getTempGroup()[1]==-1){
                            hot_first.setChecked(true);
                            hot_first.setEnabled(true);
                            first_cb.setChecked(true);
                            first_ch.setEnabled(true);
                            first_ch.setChecked(true);
                        }else if (lightdevice.getGroupNet()[1]>0){
                            hot_first.setChecked(false);
                            hot_first.setEnabled(false);
                            first_cb.setChecked(false);
                            lightFirstClick.setOnClickListener(null);
                            first_ch.setEnabled(false);
                            first_ch.setChecked(false);
                        }else {
                            hot_first.setChecked(false);
                            hot_first.setEnabled(true);
                            first_cb.setChecked(false);
                            first_ch.setEnabled(true);
                            first_ch.setChecked(false);
                        }
                        // Channel two's handler gets channels one, three and four as its other
                        // channels, in that order.
                        lightSecondClick.setOnClickListener(v -> handleLightChannel2
                                (hot_second,second_cb,lightdevcieLinkSection,hot_first,cold_first,
                                        cold_second,second_ch,first_cb,first_ch,
                                        third_cb,third_ch,fourth_cb,fourth_ch,v));
                        if (lightdevcieLinkSection.getTempGroup()[2]==-2){
                            hot_second.setChecked(false);
                            hot_second.setEnabled(true);
                            second_cb.setChecked(false);
                            second_ch.setEnabled(true);
                            second_ch.setChecked(false);

                        }else if (lightdevice.getGroupNet()[2]==groupId||lightdevice.getGroup()[2]==-1||lightdevcieLinkSection.getTempGroup()[2]==-1){
                            hot_second.setChecked(true);
                            hot_second.setEnabled(true);
                            second_cb.setChecked(true);
                            second_ch.setEnabled(true);
                            second_ch.setChecked(true);
                        }else if (lightdevice.getGroupNet()[2]>0){
                            hot_second.setChecked(false);
                            hot_second.setEnabled(false);
                            second_cb.setChecked(false);
                            second_ch.setEnabled(false);
                            second_ch.setChecked(false);
                            lightSecondClick.setOnClickListener(null);
                        }else {
                            hot_second.setChecked(false);
                            hot_second.setEnabled(true);
                            second_cb.setChecked(false);
                            second_ch.setEnabled(true);
                            second_ch.setChecked(false);
                        }
                        // Channel three's handler gets channels one, two and four as its other
                        // channels.
                        lightThirdClick.setOnClickListener(v -> handleLightChannel3
                                (cold_first,third_cb,lightdevcieLinkSection,hot_first,hot_second,
                                        cold_second,third_ch,first_cb,first_ch,
                                        second_cb,second_ch,fourth_cb,fourth_ch,v));
                        // Channel three uses index 3 of each array.
                        if (lightdevcieLinkSection.getTempGroup()[3]==-2){
                            cold_first.setChecked(false);
                            cold_first.setEnabled(true);
                            third_cb.setChecked(false);
                            third_ch.setEnabled(true);
                            third_ch.setChecked(false);
                        }else if (lightdevice.getGroupNet()[3]==groupId||lightdevice.getGroup()[3]==-1||lightdevcieLinkSection.getTempGroup()[3]==-1){
                            cold_first.setChecked(true);
                            cold_first.setEnabled(true);
                            third_cb.setChecked(true);
                            third_ch.setEnabled(true);
                            third_ch.setChecked(true);
                        }else if (lightdevice.getGroupNet()[3]>0){
                            cold_first.setChecked(false);
                            cold_first.setEnabled(false);
                            third_cb.setChecked(false);
                            third_ch.setEnabled(false);
                            third_ch.setChecked(false);
                            lightThirdClick.setOnClickListener(null);
                        }else {
                            cold_first.setChecked(false);
                            cold_first.setEnabled(true);
                            third_cb.setChecked(false);
                            third_ch.setEnabled(true);
                            third_ch.setChecked(false);
                        }
                        // Channel four's handler gets channels one, two and three as its other
                        // channels.
                        lightFourthClick.setOnClickListener(v -> handleLightChannel4
                                (cold_second,fourth_cb,lightdevcieLinkSection,hot_first,hot_second,
                                        cold_first,fourth_ch,first_cb,first_ch,
                                        second_cb,second_ch,third_cb,third_ch,v));
                        // Channel four uses index 4 of each array.
                        if (lightdevcieLinkSection.getTempGroup()[4]==-2){
                            cold_second.setChecked(false);
                            cold_second.setEnabled(true);
                            fourth_cb.setChecked(false);
                            fourth_ch.setEnabled(true);
                            fourth_ch.setChecked(false);
                        }else if (lightdevice.getGroupNet()[4]==groupId||lightdevice.getGroup()[4]==-1||lightdevcieLinkSection.getTempGroup()[4]==-1){
                            cold_second.setChecked(true);
                            cold_second.setEnabled(true);
                            fourth_cb.setChecked(true);
                            fourth_ch.setEnabled(true);
                            fourth_ch.setChecked(true);
                        }else if (lightdevice.getGroupNet()[4]>0){
                            cold_second.setChecked(false);
                            cold_second.setEnabled(false);
                            fourth_cb.setChecked(false);
                            fourth_ch.setEnabled(false);
                            fourth_ch.setChecked(false);
                            lightFourthClick.setOnClickListener(null);
                        }else {
                            cold_second.setChecked(false);
                            cold_second.setEnabled(true);
                            fourth_cb.setChecked(false);
                            fourth_ch.setEnabled(true);
                            fourth_ch.setChecked(false);
                        }
                        // Chosen when any of the four channels ended checked; example: only
                        // channel three with group[3]=-1 gives true.
                        if ( hot_first.isChecked()||hot_second.isChecked()||cold_first.isChecked()||cold_second.isChecked()){
                            lightdevcieLinkSection.setChoose(true);
                        }

                    }

                break;

            // HVAC rows are bound in a separate method because they use their own layout and view
            // ids.
            case TYPE_LEVEL_HVAC:
                DevcieLinkSection hvacdevcieLinkSection  = (DevcieLinkSection) item;
                setTypeHvacView(holder,hvacdevcieLinkSection);
                break;
        }
    }

    /**
     * Binds an HVAC row: a fixed list of product ids gets two channels with fixed labels, and the
     * other branch gets six channels named from the device. Channel state follows the same
     * four-way order as light channels, but HVAC taps never change GroupManager's totalCount and
     * have no device limit.
     */
    private void setTypeHvacView(BaseViewHolder mholder, DevcieLinkSection mdevcieLinkSection) {
        Device mdevice = mdevcieLinkSection.getDevice();
        String mname = mdevice.getXDevice().getProductId();
        mholder.setText(R.id.adapter_item_grouplink_device_roomname_tv, mdevice.getZoneName() + " " +mdevice.getRoomName());
        mholder.setText(R.id.adapter_item_grouplink_device_name_tv, mdevice.getXDevice().getDeviceName());
        // Swiping is turned off in both directions so the row reacts only to taps.
        EasySwipeMenuLayout easySwipeMenuLayout9 = (EasySwipeMenuLayout) mholder.getView(R.id.adapter_item_grouplink_device_esmllyt);
        easySwipeMenuLayout9.setCanRightSwipe(false);
        easySwipeMenuLayout9.setCanLeftSwipe(false);
        LinearLayout firstplanellyt = (LinearLayout) mholder.getView(R.id.adapter_item_grouplink_hvac_click_plane_llyt);
        LinearLayout hvacfirstplane = (LinearLayout) mholder.getView(R.id.adapter_item_grouplink_hvac_click_firstplane_llyt);
        LinearLayout hvacsecondplane = (LinearLayout) mholder.getView(R.id.adapter_item_grouplink_hvac_click_secondplane_llyt);
        LinearLayout hvacthirdplane = (LinearLayout) mholder.getView(R.id.adapter_item_grouplink_hvac_click_thirdplane_llyt);
        LinearLayout hvacfourthplane = (LinearLayout) mholder.getView(R.id.adapter_item_grouplink_hvac_click_fourthplane_llyt);
        LinearLayout hvacfifthplane = (LinearLayout) mholder.getView(R.id.adapter_item_grouplink_hvac_click_fifthplane_llyt);
        LinearLayout hvacsixthplane = (LinearLayout) mholder.getView(R.id.adapter_item_grouplink_hvac_click_sixthplane_llyt);
        AppCompatCheckBox first_cb=(AppCompatCheckBox) mholder.getView(R.id.adapter_item_grouplink_hvac_click_first_cb);
        AppCompatCheckBox second_cb=(AppCompatCheckBox) mholder.getView(R.id.adapter_item_grouplink_hvac_click_second_cb);
        AppCompatCheckBox third_cb=(AppCompatCheckBox) mholder.getView(R.id.adapter_item_grouplink_hvac_click_third_cb);
        AppCompatCheckBox fourth_cb=(AppCompatCheckBox) mholder.getView(R.id.adapter_item_grouplink_hvac_click_fourth_cb);
        AppCompatCheckBox fifth_cb=(AppCompatCheckBox) mholder.getView(R.id.adapter_item_grouplink_hvac_click_fifth_cb);
        AppCompatCheckBox sixth_cb=(AppCompatCheckBox) mholder.getView(R.id.adapter_item_grouplink_hvac_click_sixth_cb);
        TextView first_tv=(TextView) mholder.getView(R.id.adapter_item_grouplink_hvac_click_firstname_tv);
        // The device is stored as the first label's tag so getHvacName can tell whether this
        // holder still shows it when the reply comes.
        first_tv.setTag(mdevice);
        TextView second_tv=(TextView) mholder.getView(R.id.adapter_item_grouplink_hvac_click_secondname_tv);
        TextView third_tv=(TextView) mholder.getView(R.id.adapter_item_grouplink_hvac_click_thirdname_tv);
        TextView fourth_tv=(TextView) mholder.getView(R.id.adapter_item_grouplink_hvac_click_fourthname_tv);
        TextView fifth_tv=(TextView) mholder.getView(R.id.adapter_item_grouplink_hvac_click_fifthname_tv);
        TextView sixth_tv=(TextView) mholder.getView(R.id.adapter_item_grouplink_hvac_click_sixthname_tv);
        AppCompatCheckBox first_ch=(AppCompatCheckBox)mholder.getView(R.id.adapter_item_grouplink_hvac_choose_first_cb);
        AppCompatCheckBox second_ch=(AppCompatCheckBox) mholder.getView(R.id.adapter_item_grouplink_hvac_choose_second_cb);
        AppCompatCheckBox third_ch=(AppCompatCheckBox) mholder.getView(R.id.adapter_item_grouplink_hvac_choose_third_cb);
        AppCompatCheckBox fourth_ch=(AppCompatCheckBox) mholder.getView(R.id.adapter_item_grouplink_hvac_choose_fourth_cb);
        AppCompatCheckBox fifth_ch=(AppCompatCheckBox) mholder.getView(R.id.adapter_item_grouplink_hvac_choose_fifth_cb);
        AppCompatCheckBox sixth_ch=(AppCompatCheckBox) mholder.getView(R.id.adapter_item_grouplink_hvac_choose_sixth_cb);

        // The plane holding all channel panels is made visible before the product check.
        firstplanellyt.setVisibility(View.VISIBLE);
        // Two-channel products: labels are fixed string resources, so no names are fetched, and
        // only the first two panels are shown.
        if (mname.equals("160fa8b4d04e03e9160fa8b4d04ee001")||mname.equals("1603bec104eb03e91603bec104eb2401")) {
            first_tv.setText(mContext.getString(R.string.thermostatcontrol_hot_style_wind));
            second_tv.setText(mContext.getString(R.string.thermostatcontrol_hot_style_dinuan));
            mholder.setImageResource(R.id.adapter_item_grouplink_device_img_iv, R.mipmap.icon_group_link_main_themo);
            hvacfirstplane.setVisibility(View.VISIBLE);
            hvacsecondplane.setVisibility(View.VISIBLE);
            hvacthirdplane.setVisibility(View.GONE);
            hvacfourthplane.setVisibility(View.GONE);
            hvacfifthplane.setVisibility(View.GONE);
            hvacsixthplane.setVisibility(View.GONE);
            // Flag cleared first so it ends true only if a channel resolves to checked below.
            mdevcieLinkSection.setChoose(false);
            // handleHvacSection1 and handleHvacSection2 get each other's boxes, so choosing one
            // channel clears the other while the other's choose box is enabled.
            hvacfirstplane.setOnClickListener(v-> handleHvacSection1
                    (first_cb,mdevcieLinkSection,first_ch,second_cb,second_ch,v));
            // Channel one: tempGroup[1] of -2 first, then membership or a -1 mark, then a positive
            // groupNet[1] that disables it, otherwise free.
            if (mdevcieLinkSection.getTempGroup()[1]==-2){
                first_cb.setChecked(false);
                first_ch.setEnabled(true);
            }else if (mdevice.getGroupNet()[1]==groupId||mdevice.getGroup()[1]==-1||mdevcieLinkSection.getTempGroup()[1]==-1){
                first_cb.setChecked(true);
                first_ch.setEnabled(true);
                first_ch.setChecked(true);
            }else if (mdevice.getGroupNet()[1]>0){
                first_cb.setChecked(false);
                // Removing the listener stops taps on this panel from choosing a channel whose
                // groupNet entry holds another group id.
                hvacfirstplane.setOnClickListener(null);
                first_ch.setEnabled(false);
            }else {
                first_cb.setChecked(false);
                first_ch.setEnabled(true);
                first_ch.setChecked(false);
            }
            // Attached before the state block so the disabled case can remove it.
            hvacsecondplane.setOnClickListener(v-> handleHvacSection2
                    (second_cb,mdevcieLinkSection,second_ch,first_cb,first_ch,v));
            if (mdevcieLinkSection.getTempGroup()[2]==-2){
                second_cb.setChecked(false);
                second_ch.setEnabled(true);
                second_ch.setChecked(false);
            }else if (mdevice.getGroupNet()[2]==groupId||mdevice.getGroup()[2]==-1||mdevcieLinkSection.getTempGroup()[2]==-1){
                second_cb.setChecked(true);
                second_ch.setEnabled(true);
                second_ch.setChecked(true);
            }else if (mdevice.getGroupNet()[2]>0){
                second_cb.setChecked(false);
                second_ch.setEnabled(false);
                second_ch.setChecked(false);
                hvacsecondplane.setOnClickListener(null);
            }else {
                second_cb.setChecked(false);
                second_ch.setEnabled(true);
                second_ch.setChecked(false);
            }
            // Chosen when either channel resolved to checked.
            if (first_cb.isChecked()||second_cb.isChecked()){
                mdevcieLinkSection.setChoose(true);
            }
        }else if (mname.equals("")) {
            // The fetch is started before the labels are set, so they show stored names or
            // defaults first and getHvacName rewrites them if this holder still shows the device.
            if (TextUtils.isEmpty(mdevice.getName1())) {
                getHvacName(mdevice, mname, first_tv, second_tv, third_tv, fourth_tv, fifth_tv, sixth_tv);
            }
            first_tv.setText(TextUtils.isEmpty(mdevice.getName1())?mContext.getString(R.string.device_management_hvac_floorheating_name1):mdevice.getName1());
            second_tv.setText(TextUtils.isEmpty(mdevice.getName2())?mContext.getString(R.string.device_management_hvac_floorheating_name2):mdevice.getName2());
            third_tv.setText(TextUtils.isEmpty(mdevice.getName3())?mContext.getString(R.string.device_management_hvac_floorheating_name3):mdevice.getName3());
            fourth_tv.setText(TextUtils.isEmpty(mdevice.getName4())?mContext.getString(R.string.device_management_hvac_floorheating_name4):mdevice.getName4());
            fifth_tv.setText(TextUtils.isEmpty(mdevice.getName5())?mContext.getString(R.string.device_management_hvac_floorheating_name5):mdevice.getName5());
            sixth_tv.setText(TextUtils.isEmpty(mdevice.getName6())?mContext.getString(R.string.device_management_hvac_floorheating_name6):mdevice.getName6());
            mholder.setImageResource(R.id.adapter_item_grouplink_device_img_iv, R.mipmap.icon_group_link_nuantongmukuai);
            firstplanellyt.setVisibility(View.VISIBLE);
            hvacfirstplane.setVisibility(View.VISIBLE);
            hvacsecondplane.setVisibility(View.VISIBLE);
            hvacthirdplane.setVisibility(View.VISIBLE);
            hvacfourthplane.setVisibility(View.VISIBLE);
            hvacfifthplane.setVisibility(View.VISIBLE);
            hvacsixthplane.setVisibility(View.VISIBLE);
            // Flag cleared first; the check after the six blocks sets it again if any channel is
            // checked.
            mdevcieLinkSection.setChoose(false);
            // Six-channel handlers take the other five click boxes only to decide the choose flag
            // when a channel is cleared. Choosing a channel never clears the others, so several
            // channels can be chosen together.
            hvacfirstplane.setOnClickListener(v-> handleHvacSection3
                    (first_cb,mdevcieLinkSection,second_cb,third_cb,fourth_cb,fifth_cb,sixth_cb
                    ,first_ch,v));
            // Channel one, using index 1 of each array, with the four-way order.
            if (mdevcieLinkSection.getTempGroup()[1]==-2){
                first_cb.setChecked(false);
                first_ch.setEnabled(true);
                first_ch.setChecked(false);
            }else if (mdevice.getGroupNet()[1]==groupId||mdevice.getGroup()[1]==-1||mdevcieLinkSection.getTempGroup()[1]==-1){
                first_cb.setChecked(true);
                first_ch.setEnabled(true);
                first_ch.setChecked(true);
            }else if (mdevice.getGroupNet()[1]>0){
                first_cb.setChecked(false);
                hvacfirstplane.setOnClickListener(null);
                first_ch.setEnabled(false);
                first_ch.setChecked(false);
            }else {
                first_cb.setChecked(false);
                first_ch.setEnabled(true);
                first_ch.setChecked(false);
            }
            // Channel two's handler gets the other five click boxes in channel order.
            hvacsecondplane.setOnClickListener(v-> handleHvacSection4
                    (second_cb,mdevcieLinkSection,first_cb,third_cb,fourth_cb,fifth_cb,sixth_cb
                    ,second_ch,v));
           // Channel two uses index 2 of each array.
           if (mdevcieLinkSection.getTempGroup()[2]==-2){
                second_cb.setChecked(false);
                second_ch.setEnabled(true);
                second_ch.setChecked(false);
            }else if (mdevice.getGroupNet()[2]==groupId||mdevice.getGroup()[2]==-1||mdevcieLinkSection.getTempGroup()[2]==-1){
                second_cb.setChecked(true);
                second_ch.setEnabled(true);
                second_ch.setChecked(true);
            }else if (mdevice.getGroupNet()[2]>0){
                second_cb.setChecked(false);
                second_ch.setEnabled(false);
                second_ch.setChecked(false);
                hvacsecondplane.setOnClickListener(null);
            }else {
                second_cb.setChecked(false);
                second_ch.setEnabled(true);
                second_ch.setChecked(false);
            }
            hvacthirdplane.setOnClickListener(v-> handleHvacSection5
                    (third_cb,mdevcieLinkSection,first_cb,second_cb,fourth_cb,fifth_cb,
                            sixth_cb,third_ch,v));
            // Channel three uses index 3 of each array.
            if (mdevcieLinkSection.getTempGroup()[3]==-2){
                third_cb.setChecked(false);
                third_ch.setEnabled(true);
                third_ch.setChecked(false);
            }else if (mdevice.getGroupNet()[3]==groupId||mdevice.getGroup()[3]==-1||mdevcieLinkSection.getTempGroup()[3]==-1){
                third_cb.setChecked(true);
                third_ch.setEnabled(true);
                third_ch.setChecked(true);
            }else if (mdevice.getGroupNet()[3]>0){
                third_cb.setChecked(false);
                third_ch.setEnabled(false);
                third_ch.setChecked(false);
                hvacthirdplane.setOnClickListener(null);
            }else {
                third_cb.setChecked(false);
                third_ch.setEnabled(true);
                third_ch.setChecked(false);
            }
            hvacfourthplane.setOnClickListener(v-> handleHvacSection6
                    (fourth_cb,mdevcieLinkSection,first_cb,second_cb,third_cb
                            ,fifth_cb,sixth_cb,fourth_ch,v));
            // Channel four uses index 4 of each array.
            if (mdevcieLinkSection.getTempGroup()[4]==-2){
                fourth_cb.setChecked(false);
                fourth_ch.setEnabled(true);
                fourth_ch.setChecked(false);
            }else if (mdevice.getGroupNet()[4]==groupId||mdevice.getGroup()[4]==-1||mdevcieLinkSection.getTempGroup()[4]==-1){
                fourth_cb.setChecked(true);
                fourth_ch.setEnabled(true);
                fourth_ch.setChecked(true);
            }else if (mdevice.getGroupNet()[4]>0){
                fourth_cb.setChecked(false);
                fourth_ch.setEnabled(false);
                fourth_ch.setChecked(false);
                hvacfourthplane.setOnClickListener(null);
            }else {
                fourth_cb.setChecked(false);
                fourth_ch.setEnabled(true);
                fourth_ch.setChecked(false);
            }
            hvacfifthplane.setOnClickListener(v-> handleHvacSection7
                    (fifth_cb,mdevcieLinkSection,first_cb,second_cb,third_cb
                            ,fourth_cb,sixth_cb,fifth_ch,v));
            // Channel five uses index 5 of each array.
            if (mdevcieLinkSection.getTempGroup()[5]==-2){
                fifth_cb.setChecked(false);
                fifth_ch.setEnabled(true);
                fifth_ch.setChecked(false);
            }else if (mdevice.getGroupNet()[5]==groupId||mdevice.getGroup()[5]==-1||mdevcieLinkSection.getTempGroup()[5]==-1){
                fifth_cb.setChecked(true);
                fifth_ch.setEnabled(true);
                fifth_ch.setChecked(true);
            }else if (mdevice.getGroupNet()[5]>0){
                fifth_cb.setChecked(false);
                fifth_ch.setEnabled(false);
                fifth_ch.setChecked(false);
                hvacfifthplane.setOnClickListener(null);
            }else {
                fifth_cb.setChecked(false);
                fifth_ch.setEnabled(true);
                fifth_ch.setChecked(false);
            }
            hvacsixthplane.setOnClickListener(v-> handleHvacSection8
                    (sixth_cb,mdevcieLinkSection,first_cb,second_cb,third_cb
                            ,fourth_cb,fifth_cb,sixth_ch,v));
            // Channel six uses index 6 of each array, so the arrays must hold at least seven
            // entries for this branch.
            if (mdevcieLinkSection.getTempGroup()[6]==-2){
                sixth_cb.setChecked(false);
                sixth_ch.setEnabled(true);
                sixth_ch.setChecked(false);
            }else if (mdevice.getGroupNet()[6]==groupId||mdevice.getGroup()[6]==-1||mdevcieLinkSection.getTempGroup()[6]==-1){
                sixth_cb.setChecked(true);
                sixth_ch.setEnabled(true);
                sixth_ch.setChecked(true);
            }else if (mdevice.getGroupNet()[6]>0){
                sixth_cb.setChecked(false);
                sixth_ch.setEnabled(false);
                sixth_ch.setChecked(false);
                hvacsixthplane.setOnClickListener(null);
            }else {
                sixth_cb.setChecked(false);
                sixth_ch.setEnabled(true);
                sixth_ch.setChecked(false);
            }

            // Chosen when any of the six channels resolved to checked; example: only channel four
            // in this group gives true.
            if (first_cb.isChecked()||second_cb.isChecked()||third_cb.isChecked()||
                    fourth_cb.isChecked()||fifth_cb.isChecked()||sixth_cb.isChecked()){
                mdevcieLinkSection.setChoose(true);
            }
        }
    }

    // 单路灯：点击第一路
    private void handleLightChannel7(AppCompatCheckBox channelCb, AppCompatCheckBox clickCb,
                                     DevcieLinkSection samplingSection, AppCompatCheckBox chooseCb,
                                     AppCompatCheckBox otherCb, AppCompatCheckBox otherClickCb,
                                     AppCompatCheckBox otherChooseCb, View view) {

        // Tapping a checked channel unselects it: totalCount drops by one, the three boxes clear,
        // and tempGroup[1] becomes -2 so the next bind shows it unchecked even if the device's
        // group data says otherwise.
        if (channelCb.isChecked()) {
            GroupManager.getInstance().totalCount--;
            channelCb.setChecked(false);
            clickCb.setChecked(false);
            samplingSection.getTempGroup()[1]=-2;
            chooseCb.setChecked(false);
            samplingSection.setChoose(false);
        } else {
            // Choosing is refused once totalCount is five or more, unless the device's other
            // channel is already checked, because then the device is already counted. Example:
            // totalCount 5 with the other channel unchecked passes the limit message to
            // T.showShort and leaves channel one unchecked.
            if (GroupManager.getInstance().totalCount>= 5&&!otherCb.isChecked()) {
                T.showShort(mContext,"最多选择5个设备");
                channelCb.setChecked(false);
                clickCb.setChecked(false);
                chooseCb.setChecked(false);
            } else {
                // The count rises only when the device had no checked channel, so totalCount
                // counts devices rather than channels.
                if (!otherCb.isChecked()) {
                    GroupManager.getInstance().totalCount++;
                }
                // The other channel is cleared and marked -2 only while enabled; a disabled
                // channel keeps the state it was bound with.
                if (otherCb.isEnabled()) {
                    otherCb.setChecked(false);
                    otherClickCb.setChecked(false);
                    samplingSection.getTempGroup()[2] = -2;
                    otherChooseCb.setChecked(false);
                }
                samplingSection.setChoose(true);
                channelCb.setChecked(true);
                clickCb.setChecked(true);
                // -1 marks the channel as chosen in this session, and convert treats it like group
                // membership on the next bind.
                samplingSection.getTempGroup()[1] = -1;
                chooseCb.setChecked(true);
            }
        }
    }

    // 单路模块：点击第一路
    private void handleLightSection1(AppCompatCheckBox channelCb, AppCompatCheckBox clickCb,
                                     DevcieLinkSection samplingSection, AppCompatCheckBox chooseCb,
                                     AppCompatCheckBox otherCb, AppCompatCheckBox otherClickCb,
                                     AppCompatCheckBox otherChooseCb, View view) {

        // Same steps as handleLightChannel7, used by the single-channel module row.
        if (channelCb.isChecked()) {
            GroupManager.getInstance().totalCount--;
            channelCb.setChecked(false);
            clickCb.setChecked(false);
            samplingSection.getTempGroup()[1]=-2;
            chooseCb.setChecked(false);
            samplingSection.setChoose(false);
        } else {
            // Same device limit: refused at totalCount five or more unless the other channel is
            // already checked.
            if (GroupManager.getInstance().totalCount>= 5&&!otherCb.isChecked()) {
                T.showShort(mContext,"最多选择5个设备");
                channelCb.setChecked(false);
                clickCb.setChecked(false);
                chooseCb.setChecked(false);
            } else {
                if (!otherCb.isChecked()) {
                    GroupManager.getInstance().totalCount++;
                }
                if (otherCb.isEnabled()) {
                    otherCb.setChecked(false);
                    otherClickCb.setChecked(false);
                    samplingSection.getTempGroup()[2] = -2;
                    otherChooseCb.setChecked(false);
                }
                // The row is chosen as soon as channel one is chosen.
                samplingSection.setChoose(true);
                channelCb.setChecked(true);
                clickCb.setChecked(true);
                samplingSection.getTempGroup()[1] = -1;
                chooseCb.setChecked(true);
            }
        }

    }

    // 双路灯：点击第一路
    private void handleLightSection3(AppCompatCheckBox channelCb, AppCompatCheckBox clickCb,
                                     DevcieLinkSection samplingSection, AppCompatCheckBox chooseCb,
                                     AppCompatCheckBox otherCb, AppCompatCheckBox otherClickCb,
                                     AppCompatCheckBox otherChooseCb, View view) {

        // Unselecting keeps the row chosen while the other channel is still checked, which both
        // channels can be when the bind found both in this group.
        if (channelCb.isChecked()) {
            GroupManager.getInstance().totalCount--;
            channelCb.setChecked(false);
            clickCb.setChecked(false);
            samplingSection.getTempGroup()[1]=-2;
            chooseCb.setChecked(false);
            if (!otherCb.isChecked()){
                samplingSection.setChoose(false);
            }
        } else {
            // Example: totalCount 3 and channel two checked; tapping channel one skips the limit
            // and the increment, clears channel two with tempGroup[2]=-2 and marks
            // tempGroup[1]=-1, leaving totalCount at 3.
            if (GroupManager.getInstance().totalCount>= 5&&!otherCb.isChecked()) {
                T.showShort(mContext,"最多选择5个设备");
                channelCb.setChecked(false);
                clickCb.setChecked(false);
                chooseCb.setChecked(false);
            } else {
                if (!otherCb.isChecked()) {
                    GroupManager.getInstance().totalCount++;
                }
                if (otherCb.isEnabled()) {
                    otherCb.setChecked(false);
                    otherClickCb.setChecked(false);
                    samplingSection.getTempGroup()[2] = -2;
                    otherChooseCb.setChecked(false);
                }
                samplingSection.setChoose(true);
                channelCb.setChecked(true);
                clickCb.setChecked(true);
                samplingSection.getTempGroup()[1] = -1;
                chooseCb.setChecked(true);
            }

        }

    }

    // 双路灯：点击第二路
    private void handleLightSection2(AppCompatCheckBox channelCb, AppCompatCheckBox clickCb,
                                     DevcieLinkSection samplingSection, AppCompatCheckBox chooseCb,
                                     AppCompatCheckBox otherCb, AppCompatCheckBox otherClickCb,
                                     AppCompatCheckBox otherChooseCb, View view) {

        // Mirror of handleLightSection3 for channel two: its own mark lives at index 2 and the
        // other channel's at index 1.
        if (channelCb.isChecked()) {
            GroupManager.getInstance().totalCount--;
            channelCb.setChecked(false);
            clickCb.setChecked(false);
            samplingSection.getTempGroup()[2]=-2;
            chooseCb.setChecked(false);
            if (!otherCb.isChecked()){
                samplingSection.setChoose(false);
            }
        } else {
            if (GroupManager.getInstance().totalCount>= 5&&!otherCb.isChecked()) {
                T.showShort(mContext,"最多选择5个设备");
                channelCb.setChecked(false);
                clickCb.setChecked(false);
                chooseCb.setChecked(false);
            } else {
                if (!otherCb.isChecked()) {
                    GroupManager.getInstance().totalCount++;
                }
                if (otherCb.isEnabled()) {
                    otherCb.setChecked(false);
                    otherClickCb.setChecked(false);
                    // Choosing channel two marks channel one as -2 when channel one is enabled, so
                    // only one of the two stays chosen.
                    samplingSection.getTempGroup()[1] = -2;
                    otherChooseCb.setChecked(false);
                }
                samplingSection.setChoose(true);
                channelCb.setChecked(true);
                clickCb.setChecked(true);
                samplingSection.getTempGroup()[2] = -1;
                chooseCb.setChecked(true);
            }
        }

    }

    // 双路模块：点击第一路
    private void handleLightSection6(AppCompatCheckBox channelCb, AppCompatCheckBox clickCb,
                                      AppCompatCheckBox chooseCb, DevcieLinkSection samplingSection,
                                      AppCompatCheckBox otherCb, AppCompatCheckBox otherClickCb,
                                      AppCompatCheckBox otherChooseCb, View view) {

        // Mirror of handleLightSection3 for the module's first channel; only the parameter order
        // differs, with chooseCb before the section.
        if (channelCb.isChecked()) {
            GroupManager.getInstance().totalCount--;
            channelCb.setChecked(false);
            clickCb.setChecked(false);
            chooseCb.setChecked(false);
            samplingSection.getTempGroup()[1]=-2;
            if (!otherCb.isChecked()){
                samplingSection.setChoose(false);
            }

        } else {
            if (GroupManager.getInstance().totalCount>= 5&&!otherCb.isChecked()) {
                T.showShort(mContext,"最多选择5个设备");
                channelCb.setChecked(false);
                clickCb.setChecked(false);
                chooseCb.setChecked(false);
            } else {

                // No increment when the second module channel is already checked, since the device
                // is already counted.
                if (!otherCb.isChecked()){
                    GroupManager.getInstance().totalCount++;
                }

                if (otherCb.isEnabled()) {
                    otherCb.setChecked(false);
                    otherClickCb.setChecked(false);
                    samplingSection.getTempGroup()[2] = -2;
                    otherChooseCb.setChecked(false);
                }

                samplingSection.setChoose(true);
                channelCb.setChecked(true);
                clickCb.setChecked(true);
                samplingSection.getTempGroup()[1] = -1;
                chooseCb.setChecked(true);

            }

        }

    }

    // 双路模块：点击第二路
    private void handleLightSection7(AppCompatCheckBox channelCb, AppCompatCheckBox clickCb,
                                      DevcieLinkSection samplingSection, AppCompatCheckBox chooseCb,
                                      AppCompatCheckBox otherCb, AppCompatCheckBox otherClickCb,
                                      AppCompatCheckBox otherChooseCb, View view) {

        // Module channel two: unselecting marks index 2 as -2 and keeps the row chosen while
        // channel one is checked.
        if (channelCb.isChecked()) {
            GroupManager.getInstance().totalCount--;
            channelCb.setChecked(false);
            clickCb.setChecked(false);
            samplingSection.getTempGroup()[2]=-2;
            chooseCb.setChecked(false);
            if (!otherCb.isChecked()){
                samplingSection.setChoose(false);
            }


        } else {
            if (GroupManager.getInstance().totalCount>= 5&&!otherCb.isChecked()) {
                T.showShort(mContext,"最多选择5个设备");
                channelCb.setChecked(false);
                clickCb.setChecked(false);
                chooseCb.setChecked(false);
            } else {

                if (!otherCb.isChecked()){
                    GroupManager.getInstance().totalCount++;
                }

                if (otherCb.isEnabled()) {
                    otherCb.setChecked(false);
                    otherClickCb.setChecked(false);
                    otherChooseCb.setChecked(false);
                    // Clearing channel one sets its mark at index 1 to -2 so a rebind shows it
                    // unchecked.
                    samplingSection.getTempGroup()[1] = -2;

                }

                samplingSection.setChoose(true);
                channelCb.setChecked(true);
                clickCb.setChecked(true);
                samplingSection.getTempGroup()[2] = -1;
                chooseCb.setChecked(true);

            }

        }

    }

    // 四路灯：点击第一路
    private void handleLightChannel1(AppCompatCheckBox channelCb, AppCompatCheckBox clickCb,
                                     DevcieLinkSection samplingSection, AppCompatCheckBox otherCb1,
                                     AppCompatCheckBox otherCb2, AppCompatCheckBox otherCb3,
                                     AppCompatCheckBox chooseCb, Device device,
                                     AppCompatCheckBox otherClickCb1, AppCompatCheckBox otherChooseCb1,
                                     AppCompatCheckBox otherClickCb2, AppCompatCheckBox otherChooseCb2,
                                     AppCompatCheckBox otherClickCb3, AppCompatCheckBox otherChooseCb3, View view) {

        // Four-channel version: unselecting keeps the row chosen while any of the other three
        // channels is checked.
        if (channelCb.isChecked()) {
            GroupManager.getInstance().totalCount--;
            channelCb.setChecked(false);
            clickCb.setChecked(false);
            samplingSection.getTempGroup()[1]=-2;
            if (!otherCb1.isChecked()&&!otherCb2.isChecked()&&!otherCb3.isChecked()){
                samplingSection.setChoose(false);
            }
            chooseCb.setChecked(false);

        } else {
            // The limit is skipped when any other channel of the device is checked, since the
            // device is already counted.
            if (GroupManager.getInstance().totalCount>= 5&&!otherCb1.isChecked()
                    &&!otherCb2.isChecked()&&!otherCb3.isChecked()) {
                T.showShort(mContext,"最多选择5个设备");
                channelCb.setChecked(false);
                clickCb.setChecked(false);
                chooseCb.setChecked(false);
            } else {
                if (!otherCb1.isChecked()&&!otherCb2.isChecked()&&!otherCb3.isChecked()) {
                    GroupManager.getInstance().totalCount++;

                }
                // The clicked channel's own boxes are cleared here along with the others and set
                // again below, so afterwards only the clicked channel is chosen among the enabled
                // channels.
                if (channelCb.isEnabled()) {
                    channelCb.setChecked(false);
                    clickCb.setChecked(false);
                    samplingSection.getTempGroup()[1] = -2;
                    chooseCb.setChecked(false);
                }
                // Each enabled other channel is cleared and marked -2 at its own tempGroup index:
                // 2, 3 and 4 here.
                if (otherCb1.isEnabled()) {
                    otherCb1.setChecked(false);
                    otherClickCb1.setChecked(false);
                    samplingSection.getTempGroup()[2] = -2;
                    otherChooseCb1.setChecked(false);
                }
                if (otherCb2.isEnabled()) {
                    otherCb2.setChecked(false);
                    otherClickCb2.setChecked(false);
                    samplingSection.getTempGroup()[3] = -2;
                    otherChooseCb2.setChecked(false);
                }
                if (otherCb3.isEnabled()) {
                    otherCb3.setChecked(false);
                    otherClickCb3.setChecked(false);
                    samplingSection.getTempGroup()[4] = -2;
                    otherChooseCb3.setChecked(false);
                }
                // The choose flag and the -1 mark at index 1 are set last, after all clearing.
                samplingSection.setChoose(true);
                channelCb.setChecked(true);
                clickCb.setChecked(true);
                samplingSection.getTempGroup()[1] = -1;
                chooseCb.setChecked(true);

            }
        }

    }

    // 四路灯：点击第二路
    private void handleLightChannel2( AppCompatCheckBox channelCb, AppCompatCheckBox clickCb,
                                      DevcieLinkSection samplingSection, AppCompatCheckBox otherCb1,
                                      AppCompatCheckBox otherCb2, AppCompatCheckBox otherCb3,
                                      AppCompatCheckBox chooseCb,
                                      AppCompatCheckBox otherClickCb1, AppCompatCheckBox otherChooseCb1,
                                      AppCompatCheckBox otherClickCb2, AppCompatCheckBox otherChooseCb2,
                                      AppCompatCheckBox otherClickCb3, AppCompatCheckBox otherChooseCb3, View view) {

        // Same as handleLightChannel1 for channel two; otherCb1 is channel one, otherCb2 channel
        // three and otherCb3 channel four, which is why the -2 indexes below are 1, 3 and 4.
        if (channelCb.isChecked()) {
            GroupManager.getInstance().totalCount--;
            channelCb.setChecked(false);
            clickCb.setChecked(false);
            samplingSection.getTempGroup()[2]=-2;
            if (!otherCb1.isChecked()&&!otherCb2.isChecked()&&!otherCb3.isChecked()){
                samplingSection.setChoose(false);
            }
            chooseCb.setChecked(false);

        } else {
            if (GroupManager.getInstance().totalCount>= 5&&!otherCb1.isChecked()
                    &&!otherCb2.isChecked()&&!otherCb3.isChecked()) {
                T.showShort(mContext,"最多选择5个设备");
                channelCb.setChecked(false);
                clickCb.setChecked(false);
                chooseCb.setChecked(false);
            } else {
                if (!otherCb1.isChecked()&&!otherCb2.isChecked()&&!otherCb3.isChecked()) {
                    GroupManager.getInstance().totalCount++;

                }

                if (otherCb1.isEnabled()) {
                    otherCb1.setChecked(false);
                    otherClickCb1.setChecked(false);
                    samplingSection.getTempGroup()[1] = -2;
                    otherChooseCb1.setChecked(false);
                }
                // The channel's own boxes are cleared at index 2 and set again further down.
                if (channelCb.isEnabled()) {
                    channelCb.setChecked(false);
                    clickCb.setChecked(false);
                    samplingSection.getTempGroup()[2] = -2;
                    chooseCb.setChecked(false);
                }
                if (otherCb2.isEnabled()) {
                    otherCb2.setChecked(false);
                    otherClickCb2.setChecked(false);
                    samplingSection.getTempGroup()[3] = -2;
                    otherChooseCb2.setChecked(false);
                }

                if (otherCb3.isEnabled()) {
                    otherCb3.setChecked(false);
                    otherClickCb3.setChecked(false);
                    samplingSection.getTempGroup()[4] = -2;
                    otherChooseCb3.setChecked(false);
                }
                samplingSection.setChoose(true);
                channelCb.setChecked(true);
                clickCb.setChecked(true);
                samplingSection.getTempGroup()[2] = -1;
                chooseCb.setChecked(true);

            }
        }

    }

    // 四路灯：点击第三路
    private void handleLightChannel3( AppCompatCheckBox channelCb, AppCompatCheckBox clickCb,
                                      DevcieLinkSection samplingSection, AppCompatCheckBox otherCb1,
                                      AppCompatCheckBox otherCb2, AppCompatCheckBox otherCb3,
                                      AppCompatCheckBox chooseCb,
                                      AppCompatCheckBox otherClickCb1, AppCompatCheckBox otherChooseCb1,
                                      AppCompatCheckBox otherClickCb2, AppCompatCheckBox otherChooseCb2,
                                      AppCompatCheckBox otherClickCb3, AppCompatCheckBox otherChooseCb3, View view) {

        // Same steps for channel three; its other channels are one, two and four, at indexes 1, 2
        // and 4.
        if (channelCb.isChecked()) {
            GroupManager.getInstance().totalCount--;
            channelCb.setChecked(false);
            clickCb.setChecked(false);
            samplingSection.getTempGroup()[3]=-2;
            if (!otherCb1.isChecked()&&!otherCb2.isChecked()&&!otherCb3.isChecked()){
                samplingSection.setChoose(false);
            }
            chooseCb.setChecked(false);


        } else {
            if (GroupManager.getInstance().totalCount>= 5&&!otherCb1.isChecked()
                    &&!otherCb2.isChecked()&&!otherCb3.isChecked()) {
                T.showShort(mContext,"最多选择5个设备");
                channelCb.setChecked(false);
                clickCb.setChecked(false);
                chooseCb.setChecked(false);
            } else {
                if (!otherCb1.isChecked()&&!otherCb2.isChecked()&&!otherCb3.isChecked()) {
                    GroupManager.getInstance().totalCount++;
                }


                if (otherCb1.isEnabled()) {
                    otherCb1.setChecked(false);
                    otherClickCb1.setChecked(false);
                    samplingSection.getTempGroup()[1] = -2;
                    otherChooseCb1.setChecked(false);
                }
                if (otherCb2.isEnabled()) {
                    otherCb2.setChecked(false);
                    otherClickCb2.setChecked(false);
                    samplingSection.getTempGroup()[2] = -2;
                    otherChooseCb2.setChecked(false);
                }
                // Index 3 is cleared here and then marked -1 below.
                if (channelCb.isEnabled()) {
                    channelCb.setChecked(false);
                    clickCb.setChecked(false);
                    samplingSection.getTempGroup()[3] = -2;
                    chooseCb.setChecked(false);
                }
                if (otherCb3.isEnabled()) {
                    otherCb3.setChecked(false);
                    otherClickCb3.setChecked(false);
                    samplingSection.getTempGroup()[4] = -2;
                    otherChooseCb3.setChecked(false);
                }


                samplingSection.setChoose(true);
                channelCb.setChecked(true);
                clickCb.setChecked(true);
                samplingSection.getTempGroup()[3] = -1;
                chooseCb.setChecked(true);

            }
        }

    }

    // 四路灯：点击第四路
    private void handleLightChannel4( AppCompatCheckBox channelCb, AppCompatCheckBox clickCb,
                                      DevcieLinkSection samplingSection, AppCompatCheckBox otherCb1,
                                      AppCompatCheckBox otherCb2, AppCompatCheckBox otherCb3,
                                      AppCompatCheckBox chooseCb,
                                      AppCompatCheckBox otherClickCb1, AppCompatCheckBox otherChooseCb1,
                                      AppCompatCheckBox otherClickCb2, AppCompatCheckBox otherChooseCb2,
                                      AppCompatCheckBox otherClickCb3, AppCompatCheckBox otherChooseCb3, View view) {

        // Same steps for channel four; its other channels are one, two and three, at indexes 1 to
        // 3.
        if (channelCb.isChecked()) {
            GroupManager.getInstance().totalCount--;
            channelCb.setChecked(false);
            clickCb.setChecked(false);
            samplingSection.getTempGroup()[4]=-2;
            if (!otherCb1.isChecked()&&!otherCb2.isChecked()&&!otherCb3.isChecked()){
                samplingSection.setChoose(false);
            }
            chooseCb.setChecked(false);
        } else {
            if (GroupManager.getInstance().totalCount>= 5&&!otherCb1.isChecked()
                    &&!otherCb2.isChecked()&&!otherCb3.isChecked()) {
                T.showShort(mContext,"最多选择5个设备");
                channelCb.setChecked(false);
                clickCb.setChecked(false);
                chooseCb.setChecked(false);
            } else {
                if (!otherCb1.isChecked()&&!otherCb2.isChecked()&&!otherCb3.isChecked()) {
                    GroupManager.getInstance().totalCount++;
                }


                if (otherCb1.isEnabled()) {
                    otherCb1.setChecked(false);
                    otherClickCb1.setChecked(false);
                    samplingSection.getTempGroup()[1] = -2;
                    otherChooseCb1.setChecked(false);
                }
                if (otherCb2.isEnabled()) {
                    otherCb2.setChecked(false);
                    otherClickCb2.setChecked(false);
                    samplingSection.getTempGroup()[2] = -2;
                    otherChooseCb2.setChecked(false);
                }
                if (otherCb3.isEnabled()) {
                    otherCb3.setChecked(false);
                    otherClickCb3.setChecked(false);
                    samplingSection.getTempGroup()[3] = -2;
                    otherChooseCb3.setChecked(false);
                }
                if (channelCb.isEnabled()) {
                    channelCb.setChecked(false);
                    clickCb.setChecked(false);
                    samplingSection.getTempGroup()[4] = -2;
                    chooseCb.setChecked(false);
                }


                // The choose flag and the -1 mark at index 4 are set last, after all clearing.
                samplingSection.setChoose(true);
                channelCb.setChecked(true);
                clickCb.setChecked(true);
                samplingSection.getTempGroup()[4] = -1;
                chooseCb.setChecked(true);

            }
        }

    }

    // 温控器：点击风盘
    private static void handleHvacSection1(AppCompatCheckBox clickCb,
                                     DevcieLinkSection samplingSection, AppCompatCheckBox chooseCb,
                                     AppCompatCheckBox otherClickCb, AppCompatCheckBox otherChooseCb, View view) {

        // No device limit and no totalCount change for HVAC channels. Unselecting marks
        // tempGroup[1] as -2 and clears the row's choose flag only when channel two is unchecked
        // too.
        if (clickCb.isChecked()) {
            clickCb.setChecked(false);
            samplingSection.getTempGroup()[1]=-2;
            chooseCb.setChecked(false);
            if (!otherClickCb.isChecked()){
                samplingSection.setChoose(false);
            }

        } else {

            // The other channel is cleared only while its choose box is enabled, and the bind
            // disables that box for a channel whose groupNet entry holds another group id, so such
            // a channel is never marked -2 here.
            if (otherChooseCb.isEnabled()) {
                otherClickCb.setChecked(false);
                samplingSection.getTempGroup()[2] = -2;
                otherChooseCb.setChecked(false);
            }

            samplingSection.setChoose(true);
            clickCb.setChecked(true);
            samplingSection.getTempGroup()[1] = -1;
            chooseCb.setChecked(true);
        }

    }

    // 温控器：点击地暖
    private static void handleHvacSection2( AppCompatCheckBox clickCb,
                                      DevcieLinkSection samplingSection, AppCompatCheckBox chooseCb,
                                      AppCompatCheckBox otherClickCb, AppCompatCheckBox otherChooseCb, View view) {

        // Mirror of handleHvacSection1 for channel two: own mark at index 2, other channel's at
        // index 1.
        if (clickCb.isChecked()) {
            clickCb.setChecked(false);
            samplingSection.getTempGroup()[2]=-2;
            chooseCb.setChecked(false);
            if (!otherClickCb.isChecked()){
                samplingSection.setChoose(false);
            }
        } else {
            if (otherChooseCb.isEnabled()) {
                otherClickCb.setChecked(false);
                samplingSection.getTempGroup()[1] = -2;
                otherChooseCb.setChecked(false);
            }

            samplingSection.setChoose(true);
            clickCb.setChecked(true);
            samplingSection.getTempGroup()[2] = -1;
            chooseCb.setChecked(true);
        }

    }

    // 暖通模块：点击第一路
    private static void handleHvacSection3(AppCompatCheckBox clickCb,
                                     DevcieLinkSection samplingSection, AppCompatCheckBox otherClickCb1,
                                     AppCompatCheckBox otherClickCb2, AppCompatCheckBox otherClickCb3,
                                     AppCompatCheckBox otherClickCb4, AppCompatCheckBox otherClickCb5,
                                     AppCompatCheckBox chooseCb, View view) {

        // Choosing leaves the other five channels as they are, so several channels can be chosen;
        // example: channels one and three chosen gives tempGroup[1]=-1 and tempGroup[3]=-1.
        if (clickCb.isChecked()) {

            clickCb.setChecked(false);
            samplingSection.getTempGroup()[1]=-2;
            // The row stays chosen while any other channel is checked; clearing the last checked
            // channel clears the flag.
            if (!otherClickCb1.isChecked()&&!otherClickCb2.isChecked()&&!otherClickCb3.isChecked()
                    &&!otherClickCb4.isChecked()&&!otherClickCb5.isChecked()){
                samplingSection.setChoose(false);
            }
            chooseCb.setChecked(false);


        } else {


            samplingSection.setChoose(true);
            clickCb.setChecked(true);
            samplingSection.getTempGroup()[1] = -1;
            chooseCb.setChecked(true);
        }

    }

    // 暖通模块：点击第二路
    private static void handleHvacSection4(AppCompatCheckBox clickCb,
                                     DevcieLinkSection samplingSection, AppCompatCheckBox otherClickCb1,
                                     AppCompatCheckBox otherClickCb2, AppCompatCheckBox otherClickCb3,
                                     AppCompatCheckBox otherClickCb4, AppCompatCheckBox otherClickCb5,
                                     AppCompatCheckBox chooseCb, View view) {

        // Same as handleHvacSection3 for channel two, with its mark at index 2.
        if (clickCb.isChecked()) {

            clickCb.setChecked(false);
            samplingSection.getTempGroup()[2]=-2;
            if (!otherClickCb1.isChecked()&&!otherClickCb2.isChecked()&&!otherClickCb3.isChecked()
                    &&!otherClickCb4.isChecked()&&!otherClickCb5.isChecked()){
                samplingSection.setChoose(false);
            }
            chooseCb.setChecked(false);


        } else {


            samplingSection.setChoose(true);
            clickCb.setChecked(true);
            samplingSection.getTempGroup()[2] = -1;
            chooseCb.setChecked(true);
        }

    }

    // 暖通模块：点击第三路
    private static void handleHvacSection5(AppCompatCheckBox clickCb,
                                    DevcieLinkSection samplingSection, AppCompatCheckBox otherClickCb1,
                                    AppCompatCheckBox otherClickCb2, AppCompatCheckBox otherClickCb3,
                                    AppCompatCheckBox otherClickCb4, AppCompatCheckBox otherClickCb5,
                                    AppCompatCheckBox chooseCb, View view) {

        // Same as handleHvacSection3 for channel three, with its mark at index 3.
        if (clickCb.isChecked()) {

            clickCb.setChecked(false);
            samplingSection.getTempGroup()[3]=-2;
            if (!otherClickCb1.isChecked()&&!otherClickCb2.isChecked()&&!otherClickCb3.isChecked()
                    &&!otherClickCb4.isChecked()&&!otherClickCb5.isChecked()){
                samplingSection.setChoose(false);
            }
            chooseCb.setChecked(false);


        } else {


            samplingSection.setChoose(true);
            clickCb.setChecked(true);
            samplingSection.getTempGroup()[3] = -1;
            chooseCb.setChecked(true);
        }

    }

    // 暖通模块：点击第四路
    private static void handleHvacSection6(AppCompatCheckBox clickCb,
                                    DevcieLinkSection samplingSection, AppCompatCheckBox otherClickCb1,
                                    AppCompatCheckBox otherClickCb2, AppCompatCheckBox otherClickCb3,
                                    AppCompatCheckBox otherClickCb4, AppCompatCheckBox otherClickCb5,
                                    AppCompatCheckBox chooseCb, View view) {

        // Same as handleHvacSection3 for channel four, with its mark at index 4.
        if (clickCb.isChecked()) {

            clickCb.setChecked(false);
            samplingSection.getTempGroup()[4]=-2;
            if (!otherClickCb1.isChecked()&&!otherClickCb2.isChecked()&&!otherClickCb3.isChecked()
                    &&!otherClickCb4.isChecked()&&!otherClickCb5.isChecked()){
                samplingSection.setChoose(false);
            }
            chooseCb.setChecked(false);


        } else {


            samplingSection.setChoose(true);
            clickCb.setChecked(true);
            samplingSection.getTempGroup()[4] = -1;
            chooseCb.setChecked(true);
        }

    }

    // 暖通模块：点击第五路
    private static void handleHvacSection7(AppCompatCheckBox clickCb,
                                    DevcieLinkSection samplingSection, AppCompatCheckBox otherClickCb1,
                                    AppCompatCheckBox otherClickCb2, AppCompatCheckBox otherClickCb3,
                                    AppCompatCheckBox otherClickCb4, AppCompatCheckBox otherClickCb5,
                                    AppCompatCheckBox chooseCb, View view) {

        // Same as handleHvacSection3 for channel five, with its mark at index 5.
        if (clickCb.isChecked()) {

            clickCb.setChecked(false);
            samplingSection.getTempGroup()[5]=-2;
            if (!otherClickCb1.isChecked()&&!otherClickCb2.isChecked()&&!otherClickCb3.isChecked()
                    &&!otherClickCb4.isChecked()&&!otherClickCb5.isChecked()){
                samplingSection.setChoose(false);
            }
            chooseCb.setChecked(false);


        } else {


            samplingSection.setChoose(true);
            clickCb.setChecked(true);
            samplingSection.getTempGroup()[5] = -1;
            chooseCb.setChecked(true);
        }

    }

    // 暖通模块：点击第六路
    private static void handleHvacSection8(AppCompatCheckBox clickCb,
                                    DevcieLinkSection samplingSection, AppCompatCheckBox otherClickCb1,
                                    AppCompatCheckBox otherClickCb2, AppCompatCheckBox otherClickCb3,
                                    AppCompatCheckBox otherClickCb4, AppCompatCheckBox otherClickCb5,
                                    AppCompatCheckBox chooseCb, View view) {

        // Same as handleHvacSection3 for channel six, with its mark at index 6.
        if (clickCb.isChecked()) {

            clickCb.setChecked(false);
            samplingSection.getTempGroup()[6]=-2;
            if (!otherClickCb1.isChecked()&&!otherClickCb2.isChecked()&&!otherClickCb3.isChecked()
                    &&!otherClickCb4.isChecked()&&!otherClickCb5.isChecked()){
                samplingSection.setChoose(false);
            }
            chooseCb.setChecked(false);


        } else {


            samplingSection.setChoose(true);
            clickCb.setChecked(true);
            samplingSection.getTempGroup()[6] = -1;
            chooseCb.setChecked(true);
        }

    }







    /**
     * Handles a tap on a whole-device checkbox, which has already toggled itself when this runs.
     */
    private void handleDeviceSelected(Device mdevice, AppCompatCheckBox devicePlaneCb,
                                      DevcieLinkSection mdevcieLinkSection, View view) {

        // An offline device cannot be chosen or unchosen: the box is flipped back to its state
        // before the tap and the choose flag is left as it was.
        if (!mdevice.isConnected()){
            T.showShort(mContext,"设备离线，暂不能用于联动");
            devicePlaneCb.setChecked(!devicePlaneCb.isChecked());
            return;
        }

        // In single-selection mode checking a box first clears every row's flag. The reset must
        // run before the next line or it would clear this row's flag too; unchecking never
        // triggers it.
        if (isIndividuallySelected() && devicePlaneCb.isChecked()){
            ResetSelectionState();
        }
        // The flag follows the box, so unchecking clears it and checking sets it.
        mdevcieLinkSection.setChoose(devicePlaneCb.isChecked());

    }

    /**
     * Requests a light device's channel names via getDeviceProperty with its product and device
     * id; the reply is stored on the device and written to the labels only while they still show
     * it.
     */
    private void getName(Device lightdevice, String name, TextView first_tv,
                         TextView second_tv, TextView third_tv, TextView fourth_tv) {

        // A null device is skipped and no request is made.
        if (lightdevice!=null){

            XLinkNetworkUtil.enqueue(XLinkNetworkUtil.getHttpRestService(XLinkService
                    .class).getDeviceProperty(lightdevice.getXDevice().getProductId(), lightdevice.getXDevice().
                    getDeviceId()), new XLinkNetworkUtil.XLinkCallResponse<XLinkService.DevicePropertyRequest>() {
                @Override
                public void onSucceed(XLinkService.DevicePropertyRequest devicePropertyRequest) {

                    // A null reply is ignored, and stored names and labels stay as they were.
                    if (devicePropertyRequest!=null){
                        final String keyA = devicePropertyRequest.keyA;
                        final String keyB = devicePropertyRequest.keyB;
                        final String keyC = devicePropertyRequest.keyC;
                        final String keyD = devicePropertyRequest.keyD;
                        // Stored names are read by the labels below and by the next bind of this row.
                        lightdevice.setName1(keyA);
                        lightdevice.setName2(keyB);
                        lightdevice.setName3(keyC);
                        lightdevice.setName4(keyD);
                        // The names are stored before this check, so they are kept even when the
                        // holder now shows another device; only the label writes are skipped.
                        if (first_tv.getTag() != lightdevice) {
                            return;
                        }
                        // Labels are written only for the product ids of the two- and four-channel
                        // light branches; for other ids only the stored names change.
                        if (name.equals("160fa8b8366303e9160fa8b836633801")||name.equals("160fa8b7225003e9160fa8b72250fe01")||name.equals("160002bb752503e9160002bb75252601")){
                            first_tv.setText(TextUtils.isEmpty(lightdevice.getName1())? mContext.getString(R.string.device_management_device_double_light1):lightdevice.getName1());
                            second_tv.setText(TextUtils.isEmpty(lightdevice.getName2())?mContext.getString(R.string.device_management_device_double_light2):lightdevice.getName2());
                        }else if (name.equals("160fa2b8366403e9160fa2b836641802")||name.equals("160002bb752603e9160002bb75260601")){
                            first_tv.setText(TextUtils.isEmpty(lightdevice.getName1())? mContext.getString(R.string.device_management_device_fourth_light1):lightdevice.getName1());
                            second_tv.setText(TextUtils.isEmpty(lightdevice.getName2())?mContext.getString(R.string.device_management_device_fourth_light3):lightdevice.getName2());
                            third_tv.setText(TextUtils.isEmpty(lightdevice.getName3())? mContext.getString(R.string.device_management_device_fourth_light2):lightdevice.getName3());
                            fourth_tv.setText(TextUtils.isEmpty(lightdevice.getName4())?mContext.getString(R.string.device_management_device_fourth_light4):lightdevice.getName4());
                        }
                    }

                }

                // Errors leave the names unset, so the next bind of a row with this device
                // requests them again while the first name is still empty.
                @Override
                public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {

                }

                @Override
                public void onFail(int i, String s) {

                }
            },null,false);
        }



    }

    /**
     * Unlike getName there is no null check on the device, and the name argument is sent as the
     * product id of the request.
     */
    private void getHvacName(Device hvacdevice, String name, TextView hvactv1,
                             TextView hvactv2,TextView hvactv3,
                             TextView hvactv4, TextView hvactv5, TextView hvactv6) {
        // Requests the six channel names of an HVAC device. The reply is stored on the device and
        // written to the labels passed in while they still show this device.
        XLinkNetworkUtil.enqueue(XLinkNetworkUtil.getHttpRestService(XLinkService
                .class).getHVACProperty(name, hvacdevice.getXDevice().
                getDeviceId()), new XLinkNetworkUtil.XLinkCallResponse<XLinkService.HVACPropertyRequest>() {
            @Override
            public void onSucceed(XLinkService.HVACPropertyRequest hvacPropertyRequest) {
                // A null reply leaves stored names and labels unchanged.
                if (hvacPropertyRequest!=null){
                    final String a = hvacPropertyRequest.a;
                    final String b = hvacPropertyRequest.b;
                    final String c = hvacPropertyRequest.c;
                    final String d = hvacPropertyRequest.d;
                    final String e = hvacPropertyRequest.e;
                    final String f = hvacPropertyRequest.f;

                    // The six reply fields are copied in order into names one to six before the
                    // tag check, so they are kept even if the label now belongs to another row.
                    hvacdevice.setName1(a);
                    hvacdevice.setName2(b);
                    hvacdevice.setName3(c);
                    hvacdevice.setName4(d);
                    hvacdevice.setName5(e);
                    hvacdevice.setName6(f);
                    if (hvactv1.getTag() != hvacdevice) {
                        return;
                    }
                    // Each label uses its default string when the reply gives an empty value for
                    // that channel.
                    hvactv1.setText(TextUtils.isEmpty(a)?mContext.getString(R.string.device_management_hvac_floorheating_name1):a);
                    hvactv2.setText(TextUtils.isEmpty(b)?mContext.getString(R.string.device_management_hvac_floorheating_name2):b);
                    hvactv3.setText(TextUtils.isEmpty(c)?mContext.getString(R.string.device_management_hvac_floorheating_name3):c);
                    hvactv4.setText(TextUtils.isEmpty(d)?mContext.getString(R.string.device_management_hvac_floorheating_name4):d);
                    hvactv5.setText(TextUtils.isEmpty(e)?mContext.getString(R.string.device_management_hvac_floorheating_name5):e);
                    hvactv6.setText(TextUtils.isEmpty(f)?mContext.getString(R.string.device_management_hvac_floorheating_name6):f);


                }

            }

            // Errors leave the names unset; the six-channel bind requests them again while the
            // first name is still empty.
            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {

            }

            @Override
            public void onFail(int i, String s) {

            }
        },null,false);


    }


}
