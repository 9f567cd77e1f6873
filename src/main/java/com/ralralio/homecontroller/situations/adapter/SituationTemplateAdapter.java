/*
 * Binds each ShortCutBean to a template row showing the device icon, name, a zone/room location, a
 * mode text and a selection marker. Tapping the row content flips the bean's isChoose flag in
 * place, redraws the marker, then notifies the optional listener. The selection therefore lives in
 * the list data itself, and callers read it back from the beans.
 */
package com.ralralio.homecontroller.situations.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.situations.SituationManager;
import com.ralralio.homecontroller.situations.bean.ShortCutBean;

import java.util.List;

public class SituationTemplateAdapter extends BaseQuickAdapter<ShortCutBean, BaseViewHolder> {
    /**
     * May be null; the click handler checks it before calling it.
     */
    private OnItemClickListener onItemClickListener;

    public SituationTemplateAdapter(List<ShortCutBean> data, OnItemClickListener onItemClickListener) {
        super(R.layout.adapter_item_createtemplate, data);
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void convert(BaseViewHolder helper, ShortCutBean item) {
        helper.setImageResource(R.id.adapter_item_createtemplate_device_iv, SituationManager.getDevSituationTypeImg(item.getDevice().getXDevice().getProductId()));
        helper.setText(R.id.adapter_item_createtemplate_device_name_tv, item.getDevice().getXDevice().getDeviceName());
        // The location reads like "Home/Kitchen". When both zone and room are empty, both text
        // views are cleared instead.
        String showLocaltion = item.getDevice().getZoneName() + "/" + item.getDevice().getRoomName();
        if (TextUtils.isEmpty(item.getDevice().getZoneName()) && TextUtils.isEmpty(item.getDevice().getRoomName())) {
            helper.setText(R.id.adapter_item_createtemplate_room_tv, "");
            helper.setText(R.id.adapter_item_createtemplate_statue_tv, "");
        } else {
            helper.setText(R.id.adapter_item_createtemplate_room_tv, TextUtils.isEmpty(showLocaltion) ? "" : showLocaltion);
            helper.setText(R.id.adapter_item_createtemplate_statue_tv, TextUtils.isEmpty(showLocaltion) ? "" : showLocaltion);
        }
        helper.setImageResource(R.id.adapter_item_createtemplate_choose_iv, item.isChoose() ? R.mipmap.ic_scene_trangle_selected : R.mipmap.ic_scene_trangle_unselected);
        // This runs after the location writes above, so the status view ends up showing the device
        // mode text.
        helper.setText(R.id.adapter_item_createtemplate_statue_tv, SituationManager.getDeviceMode(item.getDevice(), item.getDevice().getXDevice().getProductId(), item.getDeviceField(), mContext));
        // The listener is set again on every bind, so a recycled holder always acts on the item it
        // currently shows.
        helper.getView(R.id.adapter_item_createtemplate_content_llyt).setOnClickListener(v -> {
            item.setChoose(!item.isChoose());
            helper.setImageResource(R.id.adapter_item_createtemplate_choose_iv, item.isChoose() ? R.mipmap.ic_scene_trangle_selected : R.mipmap.ic_scene_trangle_unselected);
            // No position or item is passed, so the listener must read isChoose from the beans.
            if (onItemClickListener != null) onItemClickListener.onItemClick();
        });
    }

    public interface OnItemClickListener {
        void onItemClick();
    }
}
