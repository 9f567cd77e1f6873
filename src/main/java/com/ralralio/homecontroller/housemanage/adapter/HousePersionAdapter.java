/*
 * Shows one nickname per user row, using namesList, keyed by the user id as a string, as a cache
 * shared with the caller. A cache hit shows the name at once. On a miss the text is cleared and
 * the user's open info is fetched; the reply is cached and shown only if the TextView still
 * belongs to that user.
 */
package com.ralralio.homecontroller.housemanage.adapter;

import android.widget.TextView;

import cn.aldevia.restful.XLinkRestfulError;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.retrofitinterface.XLinkService;
import com.ralralio.homecontroller.utils.XLinkNetworkUtil;

import java.util.HashMap;
import java.util.List;

public class HousePersionAdapter extends BaseQuickAdapter<XLinkService.User, BaseViewHolder> {

    /**
     * Owned by the caller and filled by this adapter; keys are decimal user ids such as "42",
     * values are nicknames.
     */
    public HashMap<String, String> namesList;

    public HousePersionAdapter(List<XLinkService.User> data, HashMap<String, String> list) {
        super(R.layout.adapter_item_persion, data);
        namesList = list;
    }

    /**
     * 获取用户信息
     */
    private void getUserMessage(TextView name_tv, int userid) {
        XLinkNetworkUtil.enqueue(
                XLinkNetworkUtil.getHttpRestService(XLinkService.class).getUserOpenInfo(userid),
                new XLinkNetworkUtil.XLinkCallResponse<XLinkService.OpenInfoResponse>() {
                    @Override
                    public void onSucceed(XLinkService.OpenInfoResponse data) {
                        namesList.put("" + userid, data.nickname);
                        // The tag set in convert identifies the user the view currently shows; a
                        // recycled view rebound to another user fails this check, so a late reply
                        // cannot overwrite the wrong row.
                        if (("" + userid).equals(name_tv.getTag(R.id.adapter_item_name_tv))) {
                            name_tv.setText(data.nickname);
                        }
                    }

                    @Override
                    public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                    }

                    @Override
                    public void onFail(int code, String error) {
                    }
                }, null, true);
    }


    @Override
    public void convert(BaseViewHolder helper, XLinkService.User item) {
        TextView name_tv = (TextView) helper.getView(R.id.adapter_item_name_tv);
        name_tv.setTag(R.id.adapter_item_name_tv, "" + item.userId);
        if (namesList.containsKey("" + item.userId)) {
            name_tv.setText(namesList.get("" + item.userId));
        } else {
            // Clearing first prevents a recycled view from showing the previous user's name while
            // loading; failed requests cache nothing, so the next bind tries again.
            name_tv.setText("");
            getUserMessage(name_tv, item.userId);
        }

    }


}
