/*
 * Binds each group record to one row of a list: it picks an icon from the group's type, shows the
 * group name, and passes taps on the delete control and on the row body to the listener given at
 * construction. Both click handlers check the listener for null when they fire, so a null listener
 * leaves the rows inert.
 */
package com.ralralio.homecontroller.cloudlinkage.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.grouping.GroupManager;
import com.ralralio.homecontroller.retrofitinterface.PhnixService;

import java.util.ArrayList;

public class CloudLinkageAdapter extends BaseQuickAdapter<PhnixService.GroupBean, BaseViewHolder> {
    /**
     * The data list goes to the base adapter together with the row layout, and the listener may be
     * null.
     */
    public CloudLinkageAdapter(ArrayList<PhnixService.GroupBean> datas, GroupListListener groupListListener) {
        super(R.layout.adapter_item_grouplist, datas);
        this.listener = groupListListener;
    }

    @Override
    public void convert(BaseViewHolder helper, final PhnixService.GroupBean item) {
        View content_llyt = helper.getView(R.id.adapter_item_grouplist_content_llyt);

        // Types 0 to 3 follow the inline comments, plus the cloud-linkage type; any other value
        // gives resource id 0 rather than a type icon.
        int groupType = item.groupType;
        int icon;
        if (groupType == GroupManager.TYPE_LIGHT_DEVICE) {//0：群组开关
            icon = R.mipmap.icon_group_linklist_light;
        } else if (groupType == GroupManager.TYPE_MAIN_DEVICE) {//1：群组面板
            icon = R.mipmap.icon_group_linklist_miansub;
        } else if (groupType == GroupManager.TYPE_FENJISHIUQI) {//2：群组分机（水机）
            icon = R.mipmap.icon_group_linklist_fenjishui;
        } else if (groupType == GroupManager.TYPE_FENGPAN_SUB) { //3：群组风盘
            icon = R.mipmap.icon_group_linklist_fengpan;
        } else if (groupType == GroupManager.TYPE_CLOUD_LINKAGE) {
            icon = R.mipmap.ic_group_linklist_cloud;
        } else {
            icon = 0;
        }
        helper.setImageResource(R.id.adapter_item_grouplist_groupotype_iv, icon);

        helper.setText(R.id.adapter_item_grouplist_floordeivicename_tv, item.groupName);
        // Handlers are set again on every bind and replace the previous ones, so a recycled row
        // never reports the bean it showed before.
        helper.getView(R.id.adapter_item_grouplist_delete_tv).setOnClickListener(v -> {
            if (listener != null) {
                listener.delete(item);
            }
        });

        content_llyt.setOnClickListener(v -> {
            if (listener != null) {
                listener.itemClick(item);
            }
        });
    }

    private GroupListListener listener;

    public interface GroupListListener {
        void delete(PhnixService.GroupBean groupBean);

        void itemClick(PhnixService.GroupBean item);
    }
}
