/*
 * Shows one member per item in a horizontal list, each as a nickname fetched for its user id. Each
 * bind clears the name, tags the view with the user id and starts a request. The reply is written
 * only when the tag still matches, and the name is also put into the shared map.
 */
package com.ralralio.homecontroller.familymenber.adapter;

import android.widget.TextView;

import cn.aldevia.restful.XLinkRestfulError;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.retrofitinterface.XLinkService;
import com.ralralio.homecontroller.utils.XLinkNetworkUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 成员item
 */

public class PersionItemAdapter extends BaseQuickAdapter<XLinkService.User, BaseViewHolder> {

    public HashMap<String, String> namesList;

    public PersionItemAdapter(List<XLinkService.User> data, HashMap<String, String> namesList) {
        super(R.layout.adapter_item_familymenber_persion, data);
        this.namesList = namesList;
    }

    @Override
    public void convert(BaseViewHolder helper, XLinkService.User item) {
        TextView name_tv = helper.getView(R.id.adapter_item_name_tv);
        name_tv.setText("");
        name_tv.setTag(R.id.adapter_item_name_tv, item.userId);
        // Fetches on every bind, including users already in the map, so the name is briefly empty
        // each time a row is rebound.
        getUserMessage(name_tv, item.userId);

    }

    /**
     * Errors are ignored and leave the text empty. The map entry is written under the user id as a
     * string even when the view has moved to another user, and the text only when the tag still
     * matches.
     */
    private void getUserMessage(final TextView name_tv, final int userid) {
        XLinkNetworkUtil.enqueue(
                XLinkNetworkUtil.getHttpRestService(XLinkService.class).getUserOpenInfo(userid),
                new XLinkNetworkUtil.XLinkCallResponse<XLinkService.OpenInfoResponse>() {
                    @Override
                    public void onSucceed(XLinkService.OpenInfoResponse result) {
                        namesList.put(userid + "", result.nickname);
                        if (Integer.valueOf(userid).equals(name_tv.getTag(R.id.adapter_item_name_tv))) {
                            name_tv.setText(result.nickname);
                        }
                    }

                    @Override
                    public void onApiError(XLinkRestfulError.ErrorWrapper.Error apiErr) {
                    }

                    @Override
                    public void onFail(int errCode, String errMessage) {
                    }
                }, null, true);
    }

}
