/*
 * Section-style list adapter for ChooseDeviceBean items. The constructor hands a row layout id, a
 * header layout id and the backing list to the base adapter, which calls convertHead for header
 * entries and convert for ordinary ones.
 */
package com.ralralio.homecontroller.scenesetting.adapter;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralralio.homecontroller.scenesetting.bean.ChooseDeviceBean;

import java.util.List;

public class ChooseDeviceAdapter extends BaseSectionQuickAdapter<ChooseDeviceBean, BaseViewHolder> {

    public ChooseDeviceAdapter(int layoutResId, int sectionHeadResId, List<ChooseDeviceBean> data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    public void convertHead(BaseViewHolder helper, ChooseDeviceBean item) {

    }

    @Override
    public void convert(BaseViewHolder helper, ChooseDeviceBean item) {


    }


}
