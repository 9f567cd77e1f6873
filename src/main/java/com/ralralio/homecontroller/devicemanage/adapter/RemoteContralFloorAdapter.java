/*
 * Shows RemoteContralSection entries grouped under headers, using a title layout for header
 * sections and a choose-item layout for the others. Only headers get text.
 */
package com.ralralio.homecontroller.devicemanage.adapter;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.devicemanage.bean.RemoteContralSection;
import com.ralralio.homecontroller.scenesetting.bean.SceneDeviceSection;

import java.util.ArrayList;

public class RemoteContralFloorAdapter extends BaseSectionQuickAdapter<RemoteContralSection, BaseViewHolder> {

    public RemoteContralFloorAdapter(ArrayList<RemoteContralSection> data) {
        super(R.layout.adapter_item_chooseitem, R.layout.adapter_item_scenelist_title, data);
    }

    @Override
    public void convertHead(BaseViewHolder helper, RemoteContralSection item) {
        helper.setText(R.id.adapter_item_scenelist_title_tv, item.header);
    }

    /**
     * Item rows get no data here, so they show the choose-item layout exactly as inflated.
     */
    @Override
    public void convert(BaseViewHolder helper, RemoteContralSection item) {

    }


    /**
     * Callbacks that each receive a SceneDeviceSection, one for deleting it and one for updating
     * it.
     */
    public interface UpDateXLinkTriggerListener {
        void delete(SceneDeviceSection item);

        void upDate(SceneDeviceSection item);
    }
}
