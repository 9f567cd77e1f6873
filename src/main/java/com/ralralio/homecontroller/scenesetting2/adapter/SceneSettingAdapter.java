/*
 * Section adapter that shows scene device rows under zone header rows and passes row actions back
 * to its listener. Item rows show the device name, the room name and a status text that
 * DeviceTypeContralManager builds from the product id and the device's trigger data points.
 * Tapping a header opens SceneSettingDeviceListActivity.
 */
package com.ralralio.homecontroller.scenesetting2.adapter;

import android.content.Intent;

import cn.aldevia.sdk.core.model.XLinkDataPoint;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.manager.DeviceTypeContralManager;
import com.ralralio.homecontroller.scenesetting.bean.SceneDeviceSection;
import com.ralralio.homecontroller.scenesetting2.SceneSettingDeviceListActivity;

import java.util.ArrayList;
import java.util.List;

public class SceneSettingAdapter extends BaseSectionQuickAdapter<SceneDeviceSection, BaseViewHolder> {
    /**
     * It is set once in the constructor and called without a null check from the click lambdas, so
     * it must be non-null before any row is tapped.
     */
    private UpDateXLinkTriggerListener listener;

    public SceneSettingAdapter(ArrayList<SceneDeviceSection> data, UpDateXLinkTriggerListener l) {
        super(R.layout.adapter_item_scenesetting, R.layout.adapter_item_scenesetting_head, data);
        listener=l;
    }

    @Override
    public void convert(BaseViewHolder helper, SceneDeviceSection item) {
        helper.setText(R.id.adapter_item_choose_devicename_tv,item.t.getXDevice().getDeviceName());//设备名
        helper.setText(R.id.adapter_item_choose_deviceroom_tv,item.t.getRoomName());//设备所在房间/分组
        new StringBuilder().append("convert: ").append(item.t.getTriggerDataPoints().size());
        List<XLinkDataPoint> l=item.t.getTriggerDataPoints();//设备要起的动作
        helper.setText(R.id.adapter_item_choose_devicestatue_tv, DeviceTypeContralManager.getDeviceMode(mContext,item.t.getXDevice().getProductId(),l,true));//显示对应的动作
        // Listeners are reattached on every bind, replacing those of the row's previous item, so a
        // recycled row reports the item it now shows.
        helper.getView(R.id.adapter_item_choose_delete_tv).setOnClickListener(v->{
            listener.delete(item);
        });
        helper.getView(R.id.adapter_item_choose_content_llyt).setOnClickListener(v->{
            listener.itemClick(item);
        });
    }

    @Override
    public void convertHead(BaseViewHolder helper, SceneDeviceSection item) {
        helper.setText(R.id.adapter_item_scenesetting_devicetype_iv,item.header);//组名字
        //添加
        helper.itemView.setOnClickListener(v->{
            // Each header tap starts a new activity from the adapter's context with no extras.
            Intent intent=new Intent(mContext,SceneSettingDeviceListActivity.class);
            mContext.startActivity(intent);
        });
    }


    /**
     * Of these callbacks, only delete and itemClick are invoked in this adapter.
     */
    public interface UpDateXLinkTriggerListener{
        void delete(SceneDeviceSection sceneDeviceSection);
        void itemClick(SceneDeviceSection sceneDeviceSection);
        void upDate(SceneDeviceSection sceneDeviceSection);
    }
}
