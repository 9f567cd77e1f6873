/*
 * Binds the device-picking list used when building a scene, with header rows between device rows
 * that show name, room and a checkbox. Each row's chosen flag lives in its SceneDeviceSection. The
 * checkbox and a tap on the whole row both flip that shared flag, so the choice survives scrolling
 * and can be read later by whoever holds the same entries. The arrow icon opens a scene control
 * screen picked by the device's product id and passes the device id as an extra.
 */
package com.ralralio.homecontroller.scenesetting.adapter;

import android.content.Intent;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.scenesetting.SThermostatControlActivity;
import com.ralralio.homecontroller.scenesetting.SceneCurtainsControlActivity;
import com.ralralio.homecontroller.scenesetting.SceneDoubleLightControlActivity;
import com.ralralio.homecontroller.scenesetting.SceneFourLightControlActivity;
import com.ralralio.homecontroller.scenesetting.SceneSingleLightControlActivity;
import com.ralralio.homecontroller.scenesetting.bean.SceneDeviceSection;

import java.util.ArrayList;

public class ChooseDeviceListAdapter extends BaseSectionQuickAdapter<SceneDeviceSection, BaseViewHolder> {

    public ChooseDeviceListAdapter(ArrayList<SceneDeviceSection> deviceSectionArrayList) {


        // Device rows use item_scene_choosedevice and header rows reuse item_editmovement_floor,
        // so convert and convertHead must look up ids that exist in those two layouts.
        super(R.layout.item_scene_choosedevice, R.layout.item_editmovement_floor, deviceSectionArrayList);
    }


    @Override
    public void convert(BaseViewHolder helper, SceneDeviceSection item) {

        helper.setText(R.id.item_scene_choosedevice_devicename_tv, item.t.getXDevice().getDeviceName());

        helper.setText(R.id.item_scene_choosedevice_room_tv, item.t.getRoomName());
        AppCompatCheckBox appCompatCheckBox = helper.getView(R.id.item_scene_choosedevice_ischoose_cb);
        // The checkbox is set from the model on every bind, because a recycled view would
        // otherwise keep the checked state of the row it showed before.
        appCompatCheckBox.setChecked(item.isChoose());

        // A click on the checkbox has already toggled the view itself, so only the model flag is
        // flipped here to match it.
        appCompatCheckBox.setOnClickListener(v -> {
            item.setChoose(!item.isChoose());
        });
        // Open the scene control screen that matches the device's product
        helper.getView(R.id.item_scene_choosedevice_next_icon_tv).setOnClickListener(v -> {
            // it stays null for any product id not listed below, so the arrow tap does nothing for
            // those devices.
            Intent it = null;
            // Product ids are matched by exact string equality, and several ids fall through to
            // share one control screen.
            switch (item.t.getXDevice().getProductId()) {
                case "160fa2b71c8803e9160fa2b71c888c01":
                    it = new Intent(mContext, SceneCurtainsControlActivity.class);
                    break;
                case "160042bb729403e9160042bb72949601":
                case "160fa2b8365e03e9160fa2b8365ee401":
                case "160fa8b718ff03e9160fa8b718fff201":
                    it = new Intent(mContext, SceneSingleLightControlActivity.class);
                    break;
                case "160002bb752503e9160002bb75252601":
                case "160fa8b7225003e9160fa8b72250fe01":
                case "160fa8b8366303e9160fa8b836633801":
                    it = new Intent(mContext, SceneDoubleLightControlActivity.class);
                    break;
                case "160fa2b8366403e9160fa2b836641802":
                case "160002bb752603e9160002bb75260601":
                    it = new Intent(mContext, SceneFourLightControlActivity.class);
                    break;
                case "160fa8b4d04e03e9160fa8b4d04ee001":
                    it = new Intent(mContext, SThermostatControlActivity.class);
                    break;
                default:
                    break;

            }
            if (it != null) {
                // The control screen receives only the device id, under the key deviceId.
                it.putExtra("deviceId", item.t.getXDevice().getDeviceId());
                mContext.startActivity(it);
            }


        });
        // A tap elsewhere on the row flips the model first and then pushes the new value into the
        // checkbox, keeping view and model in step.
        helper.itemView.setOnClickListener(v -> {
            item.setChoose(!item.isChoose());
            appCompatCheckBox.setChecked(item.isChoose());
        });

    }

    @Override
    public void convertHead(BaseViewHolder helper, SceneDeviceSection item) {

        // Header entries carry their title in the section's header string, not in t.
        helper.setText(R.id.item_editmovenment_floorname_tv, item.header);


    }


}
