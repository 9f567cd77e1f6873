/*
 * Binds one device row of a group-link screen, choosing the icon and the checkbox panel by the
 * device's product id. Each bind first resets the shared panels to hidden, because row views are
 * reused. An else-if chain then shows the panel that fits the product. Every channel checkbox it
 * shows gets its checked state from the device's getGroup() and getGroupNet() arrays. Deletion is
 * reported through UpDateListener.
 */
package com.ralralio.homecontroller.grouping.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.grouping.GroupManager;
import com.ralralio.homecontroller.grouping.bean.DevcieLinkSection;
import com.ralralio.homecontroller.manager.Device;

import java.util.ArrayList;

public class GroupDeviceLinkAdapter extends BaseQuickAdapter<DevcieLinkSection, BaseViewHolder> {

    /**
     * The group being edited; a channel is checked when getGroupNet() holds this id at that
     * channel's index.
     */
    private int groupId;
    /**
     * Group type; only the master branch reads it, to decide whether the index panel is shown.
     */
    private int curtype;
    private UpDateListener listener;

    public GroupDeviceLinkAdapter(
            ArrayList<DevcieLinkSection> dataBeans,
            int groupId,
            int curtype,
            UpDateListener listener) {
        super(R.layout.adapter_item_grouplink_device, dataBeans);
        this.groupId = groupId;
        this.curtype = curtype;
        this.listener = listener;

    }

    @Override
    public void convert(BaseViewHolder helper, DevcieLinkSection item) {
        // All views are looked up before the null check, so a row with no device keeps whatever
        // its reused views last showed.
        Device                bean                      = item.getDevice();
        LinearLayout          light_content_llyt        = helper.getView(R.id.adapter_item_grouplink_light_content_llyt);
        LinearLayout          device_up_llyt            = helper.getView(R.id.adapter_item_grouplink_device_up_llyt);
        LinearLayout          device_down_llyt          = helper.getView(R.id.adapter_item_grouplink_device_down_llyt);
        AppCompatCheckBox     firstCb                   = helper.getView(R.id.adapter_item_grouplink_light_first_cb);
        AppCompatCheckBox     secondCb                  = helper.getView(R.id.adapter_item_grouplink_light_second_cb);
        AppCompatCheckBox     third_cb                  = helper.getView(R.id.adapter_item_grouplink_light_third_cb);
        AppCompatCheckBox     fourth_cb                 = helper.getView(R.id.adapter_item_grouplink_light_fourth_cb);
        LinearLayout          lightmoudule_content_llyt = helper.getView(R.id.adapter_item_grouplink_lightmoudule_content_llyt);
        CheckBox              first_cb                  = helper.getView(R.id.adapter_item_grouplink_lightmodule_first_cb);
        CheckBox              second_cb                 = helper.getView(R.id.adapter_item_grouplink_lightmodule_second_cb);

        if (bean == null) {
            return;
        }
        // With no XDevice the id stays empty, no branch matches, and the row keeps only the hidden
        // defaults plus its name and room text.
        String productId = "";
        if ((item.getDevice() != null) && (item.getDevice().getXDevice() != null)) {
            productId = item.getDevice().getXDevice().getProductId();
        }
        // These icon-only checks stand apart from the else-if chain below. None of these ids
        // appear in that chain, so their panels stay hidden by the defaults set here.
        light_content_llyt.setVisibility(View.GONE);
        lightmoudule_content_llyt.setVisibility(View.GONE);
        // In this adapter's setGone, true shows the view and false hides it, so the index panel
        // starts hidden on every bind.
        helper.setGone(R.id.adapter_item_grouplink_index_plane_llyt, false);
        if (productId.equals("160042bed58403e9160042bed5842801") ||
                productId.equals("160fa8b5470d03e9160fa8b5470d5601") ||
                productId.equals("1603bec104eb03e91603bec104eb2401")) {
            helper.setImageResource(R.id.adapter_item_grouplink_device_img_iv, R.mipmap.icon_group_link_qcwkq_zwawe);
        }
        if (productId.equals("160898c835f003e9160898c835f0d601")) {
            helper.setImageResource(R.id.adapter_item_grouplink_device_img_iv, R.mipmap.ic_liandong_st2000);
        }
        //单地暖
        if (productId.equals("1603bec1cd5903e91603bec1cd599801")) {
            helper.setImageResource(R.id.adapter_item_grouplink_device_img_iv, R.mipmap.ic_liandong_dandinuan);
        }

        //主机
        if (productId.equals("160fa8b4d04e03e9160fa8b4d04ee001")) {
            helper.setImageResource(R.id.adapter_item_grouplink_device_img_iv,  R.mipmap.icon_group_link_main_themo);
            light_content_llyt.setVisibility(View.GONE);
            lightmoudule_content_llyt.setVisibility(View.GONE);
            // Only for the TYPE_FENJISHIUQI group type does this device show the index panel;
            // every other type hides it again.
            if (curtype == GroupManager.TYPE_FENJISHIUQI) {
                helper.setGone(R.id.adapter_item_grouplink_index_plane_llyt, true);
                // Index 1 matching the group, or set to -1, shows the first button with the wind
                // text. If index 2 also matches, the block below runs last and its button and text
                // win.
                if (bean.getGroupNet()[1] == groupId || bean.getGroup()[1] == -1) {
                    helper.setGone(R.id.adapter_item_grouplink_index_first_btn, true);
                    helper.setGone(R.id.adapter_item_grouplink_index_second_btn, false);
                    helper.setGone(R.id.adapter_item_grouplink_index_describe_tv, true);
                    helper.setText(R.id.adapter_item_grouplink_index_describe_tv, R.string.thermostatcontrol_hot_style_wind);
                }
                if (bean.getGroupNet()[2] == groupId || bean.getGroup()[2] == -1) {
                    helper.setGone(R.id.adapter_item_grouplink_index_first_btn, false);
                    helper.setGone(R.id.adapter_item_grouplink_index_second_btn, true);
                    helper.setGone(R.id.adapter_item_grouplink_index_describe_tv, true);
                    helper.setText(R.id.adapter_item_grouplink_index_describe_tv, R.string.thermostatcontrol_hot_style_dinuan);
                }
            } else {
                helper.setGone(R.id.adapter_item_grouplink_index_plane_llyt, false);
            }

        } else if (productId.equals("160fa2b8365e03e9160fa2b8365ee401")
                || productId.equals("160042bb729403e9160042bb72949601")) {//一路面板
            helper.setImageResource(R.id.adapter_item_grouplink_device_img_iv, R.drawable.zwave_group_light_bg);
            light_content_llyt.setVisibility(View.VISIBLE);
            lightmoudule_content_llyt.setVisibility(View.GONE);

            device_up_llyt.setVisibility(View.VISIBLE);
            firstCb.setVisibility(View.VISIBLE);
            secondCb.setVisibility(View.GONE);
            device_down_llyt.setVisibility(View.GONE);
            // The one-way panel reads index 0, while every multi-channel branch reads from index 1
            // upward. A value of -2 always unchecks, even when getGroupNet() holds this group,
            // because that test comes first. With groupId 7: getGroup()[0] == -1 checks the box,
            // getGroupNet()[0] == 7 checks it, and anything else unchecks it.
            if (bean.getGroup()[0] == -2) {
                // setChecked runs on every path, so a reused row never keeps another device's
                // checked state.
                firstCb.setChecked(false);
            } else if (bean.getGroupNet()[0] == groupId || bean.getGroup()[0] == -1) {
                firstCb.setChecked(true);
            } else {
                firstCb.setChecked(false);
            }
        } else if (productId.equals("160fa8b718ff03e9160fa8b718fff201")) {//单模块面板
            // This product gets only its icon; both checkbox panels stay hidden.
            helper.setImageResource(R.id.adapter_item_grouplink_device_img_iv, R.mipmap.icon_group_link_single_module);
            light_content_llyt.setVisibility(View.GONE);
            lightmoudule_content_llyt.setVisibility(View.GONE);
        } else if (productId.equals("160fa8b8366303e9160fa8b836633801")
                || productId.equals("160002bb752503e9160002bb75252601")) {//双路面板
            helper.setImageResource(R.id.adapter_item_grouplink_device_img_iv, R.drawable.zwave_group_light_bg);
            light_content_llyt.setVisibility(View.VISIBLE);
            lightmoudule_content_llyt.setVisibility(View.GONE);
            device_up_llyt.setVisibility(View.VISIBLE);
            device_down_llyt.setVisibility(View.GONE);
            firstCb.setVisibility(View.VISIBLE);
            secondCb.setVisibility(View.VISIBLE);
            // Two channels map to the two upper checkboxes through indexes 1 and 2, with the same
            // -2, group and -1 order as above.
            if (bean.getGroup()[1] == -2) {
                firstCb.setChecked(false);
            } else if (bean.getGroupNet()[1] == groupId || bean.getGroup()[1] == -1) {
                firstCb.setChecked(true);
            } else {
                firstCb.setChecked(false);
            }
            if (bean.getGroup()[2] == -2) {
                secondCb.setChecked(false);
            } else if (bean.getGroupNet()[2] == groupId || bean.getGroup()[2] == -1) {
                secondCb.setChecked(true);
            } else {
                secondCb.setChecked(false);
            }
        } else if (productId.equals("160fa8b7225003e9160fa8b72250fe01")) {//双模块面板
            // This product uses the separate module panel's two checkboxes instead of the light
            // panel, again reading indexes 1 and 2.
            helper.setImageResource(R.id.adapter_item_grouplink_device_img_iv, R.mipmap.icon_group_link_double_module);
            light_content_llyt.setVisibility(View.GONE);
            lightmoudule_content_llyt.setVisibility(View.VISIBLE);
            if (bean.getGroup()[1] == -2) {
                first_cb.setChecked(false);
            } else if (bean.getGroupNet()[1] == groupId || bean.getGroup()[1] == -1) {
                first_cb.setChecked(true);
            } else {
                first_cb.setChecked(false);
            }
            if (bean.getGroup()[2] == -2) {
                second_cb.setChecked(false);
            } else if (bean.getGroupNet()[2] == groupId || bean.getGroup()[2] == -1) {
                second_cb.setChecked(true);
            } else {
                second_cb.setChecked(false);
            }

        } else if (productId.equals("160fa2b8366403e9160fa2b836641802")
                || productId.equals("160002bb752603e9160002bb75260601")) {
            //四路面板
            helper.setImageResource(R.id.adapter_item_grouplink_device_img_iv, R.drawable.zwave_group_light_bg);
            //显示灯
            light_content_llyt.setVisibility(View.VISIBLE);
            lightmoudule_content_llyt.setVisibility(View.GONE);
            device_up_llyt.setVisibility(View.VISIBLE);
            device_down_llyt.setVisibility(View.VISIBLE);
            firstCb.setVisibility(View.VISIBLE);
            secondCb.setVisibility(View.VISIBLE);
            third_cb.setVisibility(View.VISIBLE);
            fourth_cb.setVisibility(View.VISIBLE);

            // The four channels read indexes 1 to 4, so both arrays need at least five entries for
            // this product.
            if (bean.getGroup()[1] == -2) {
                firstCb.setChecked(false);
            } else if (bean.getGroupNet()[1] == groupId || bean.getGroup()[1] == -1) {
                firstCb.setChecked(true);
            } else {
                firstCb.setChecked(false);
            }
            if (bean.getGroup()[2] == -2) {
                secondCb.setChecked(false);
            } else if (bean.getGroupNet()[2] == groupId || bean.getGroup()[2] == -1) {
                secondCb.setChecked(true);
            } else {
                secondCb.setChecked(false);
            }
            if (bean.getGroup()[3] == -2) {
                third_cb.setChecked(false);
            } else if (bean.getGroupNet()[3] == groupId || bean.getGroup()[3] == -1) {
                third_cb.setChecked(true);
            } else {
                third_cb.setChecked(false);
            }
            if (bean.getGroup()[4] == -2) {
                fourth_cb.setChecked(false);
            } else if (bean.getGroupNet()[4] == groupId || bean.getGroup()[4] == -1) {
                fourth_cb.setChecked(true);
            } else {
                fourth_cb.setChecked(false);
            }
        }
        // Zone and room are joined by one space; null names are printed as "null" by string
        // concatenation.
        helper.setText(R.id.adapter_item_grouplink_device_roomname_tv, bean.getZoneName() + " " + bean.getRoomName());
        helper.setText(R.id.adapter_item_grouplink_device_name_tv, bean.getXDevice() == null ? "" : bean.getXDevice().getDeviceName());
        // The listener is rebound on each bind so that a reused view deletes the item it now
        // shows; a null listener makes the tap do nothing.
        helper.getView(R.id.adapter_item_grouplink_device_delete_tv).setOnClickListener(v -> {
            if (listener != null) {
                listener.delete(item);

            }
        });
    }


    /**
     * The callback the screen supplies; only delete is invoked from this adapter.
     */
    public interface UpDateListener {
        void itemClick(DevcieLinkSection item);

        void delete(DevcieLinkSection item);
    }
}
