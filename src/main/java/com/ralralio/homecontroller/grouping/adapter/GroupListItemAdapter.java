/*
 * Binds one row of the group list: it shows an icon chosen by the group's type and shows the
 * group's name. It also forwards taps on the row and on its delete view to GroupListListener.
 */
package com.ralralio.homecontroller.grouping.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.grouping.GroupManager;
import com.ralralio.homecontroller.retrofitinterface.PhnixService;

import java.util.ArrayList;

public class GroupListItemAdapter extends BaseQuickAdapter<PhnixService.GroupBean, BaseViewHolder> {

    private GroupListListener listener;

    public GroupListItemAdapter(
            ArrayList<PhnixService.GroupBean> dataBeans,
            GroupListListener listener) {
        super(R.layout.adapter_item_grouplist, dataBeans);
        this.listener = listener;
    }

    @Override
    public void convert(BaseViewHolder helper, PhnixService.GroupBean bean) {
        View content_llyt = helper.getView(R.id.adapter_item_grouplist_content_llyt);
        int        groupType   = bean.groupType;
        // Any type other than the four handled below leaves this at 0, which is passed to
        // setImageResource.
        int        resId       = 0;
        if (groupType == GroupManager.TYPE_LIGHT_DEVICE) {//灯
            resId = R.mipmap.icon_group_linklist_light;
        } else if (groupType == GroupManager.TYPE_MAIN_DEVICE) {//面板
            resId = R.mipmap.icon_group_linklist_miansub;
        } else if (groupType == GroupManager.TYPE_FENJISHIUQI) {//分机
            resId = R.mipmap.icon_group_linklist_fenjishui;
        } else if (groupType == GroupManager.TYPE_FENGPAN_SUB) {//风盘
            resId = R.mipmap.icon_group_linklist_fengpan;
        }
        helper.setImageResource(R.id.adapter_item_grouplist_groupotype_iv, resId);

        helper.setText(R.id.adapter_item_grouplist_floordeivicename_tv, bean.groupName);
        // Delete and row taps go to separate listener methods; both are rebound on every bind so
        // that reused views act on the current bean.
        helper.getView(R.id.adapter_item_grouplist_delete_tv).setOnClickListener(v -> {
            if (listener != null) {
                listener.delete(bean);

            }
        });
        // The tap target is the content layout, so a press on the delete view calls delete rather
        // than itemClick.
        content_llyt.setOnClickListener(v -> {
            if (listener != null) {
                listener.itemClick(bean);
            }
        });
    }

    public interface GroupListListener {
        void itemClick(PhnixService.GroupBean bean);

        void delete(PhnixService.GroupBean bean);
    }
}
