/*
 * Lists family invitations, one row each, showing the home name and the inviter's nickname, and
 * lets the user accept, decline or delete each one. Nicknames come from a shared map keyed by user
 * id as a string. A missing nickname is fetched, stored in that map and written only if the row's
 * view is still tagged with the same user. Accept and decline each send one request; on success
 * they post an EventBus event, change the item's status in place, rebind every row and notify the
 * listener. Deletion only passes the item and the row's current position to the listener.
 */
package com.ralralio.homecontroller.familymenber.adapter;

import android.widget.TextView;

import cn.aldevia.restful.XLinkRestfulEnum;
import cn.aldevia.restful.XLinkRestfulError;
import cn.aldevia.restful.api.app.HomeApi;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.baseeventbus.BaseEventBusBean;
import com.ralralio.homecontroller.dialog.LoadingDialog;
import com.ralralio.homecontroller.retrofitinterface.XLinkService;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.XLinkNetworkUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;

/**
 * 家人（未确认）
 */

public class FamilyAcceptAdapter extends BaseQuickAdapter<HomeApi.InviteeListResponse.Invitee, BaseViewHolder> {
    /**
     * Holds the dialog for the latest accept or decline request; each call replaces it before
     * handing it to enqueue.
     */
    private LoadingDialog loadingDialog;
    /**
     * Shared nickname cache keyed by the decimal string of a user id, e.g. user 42 under "42";
     * binds read it and fetches add to it.
     */
    public HashMap<String, String> namesList;
    public OnRefreshDeviceListLinstener listLinstener;

    /**
     * Callbacks to the host; the adapter checks for null before each call, so a null listener only
     * drops these notices.
     */
    public interface OnRefreshDeviceListLinstener {
        void refreshDeviceList(boolean means);//成员确认

        /**
         * Receives the item and the row position as read at the moment of the tap.
         */
        void itemDelet(HomeApi.InviteeListResponse.Invitee sharePhone, int adapterPosition);
    }

    public FamilyAcceptAdapter(List<HomeApi.InviteeListResponse.Invitee> data, HashMap<String, String> namesList, OnRefreshDeviceListLinstener listLinstener) {
        super(R.layout.adapter_item_familmenber_accept, data);
        this.namesList = namesList;
        this.listLinstener = listLinstener;
    }

    /**
     * Fetches the nickname for userid, caches it and writes it into name_tv if the view is still
     * bound to that user. API errors and failures are ignored, so the view keeps whatever text it
     * had.
     */
    private void getUserMessage(final TextView name_tv, final int userid) {
        XLinkNetworkUtil.enqueue(
                XLinkNetworkUtil.getHttpRestService(XLinkService.class).getUserOpenInfo(userid),
                new XLinkNetworkUtil.XLinkCallResponse<XLinkService.OpenInfoResponse>() {
                    @Override
                    public void onSucceed(XLinkService.OpenInfoResponse result) {
                        // The name is cached even when the view has moved on, so the next bind of
                        // that user reads it from the map without a request.
                        namesList.put(userid + "", result.nickname);
                        // Guards against recycled views: if the reply for user 42 arrives after
                        // the view was rebound to user 57, the tag holds 57, equals fails and the
                        // text is left alone.
                        if (Integer.valueOf(userid).equals(name_tv.getTag(R.id.adapter_item_familmenber_accept_name_tv))) {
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

    @Override
    public void convert(BaseViewHolder helper, HomeApi.InviteeListResponse.Invitee item) {
        TextView homename_tv = helper.getView(R.id.adapter_item_familmenber_accept_homename_tv);
        homename_tv.setText(item.homeName);
        TextView name_tv = helper.getView(R.id.adapter_item_familmenber_accept_name_tv);
        TextView delete_tv = helper.getView(R.id.adapter_item_familmenber_accept_delete_tv);

        // The tag must be set before the fetch starts, because the reply compares against it to
        // decide whether to write.
        name_tv.setTag(R.id.adapter_item_familmenber_accept_name_tv, item.inviter);
        if (namesList.containsKey(item.inviter + "")) {
            name_tv.setText(namesList.get(item.inviter + ""));
        } else {
            // Clears text left from the view's previous item until the fetched name arrives.
            name_tv.setText("");
            getUserMessage(name_tv, item.inviter);
        }
        // Only pending invitations show the accept and decline layout; status must be non-null
        // because equals is called on it. In this library setGone takes a visibility flag, so true
        // shows the layout and false hides it.
        if (item.status.equals(XLinkRestfulEnum.InvitationStatus.PENDING)) {
            helper.setGone(R.id.adapter_item_familmenber_accept_llyt, true);
            helper.getView(R.id.adapter_item_familmenber_accept_giveup_tv).setOnClickListener(view -> xLinkGiveUp(item));
            helper.getView(R.id.adapter_item_familmenber_accept_confirm_tv).setOnClickListener(view -> xLinkAccept(item));
        }else {
            // Listeners set by an earlier pending bind stay on the buttons, but the hidden layout
            // keeps them out of reach.
            helper.setGone(R.id.adapter_item_familmenber_accept_llyt, false);
        }
        delete_tv.setOnClickListener(view -> {
            if (listLinstener != null) {
                // getAdapterPosition is read when tapped, so it follows later moves and can be
                // RecyclerView.NO_POSITION if the row is no longer bound.
                listLinstener.itemDelet(item, helper.getAdapterPosition());
            }
        });
    }

    /**
     * 拒绝这个人的共享邀请
     */
    private void xLinkGiveUp(final HomeApi.InviteeListResponse.Invitee item) {
        //拒绝这个人的共享邀请
        HomeApi.UserDenyRequest userDenyRequest = new HomeApi.UserDenyRequest();
        userDenyRequest.inviteId = item.id;
        // Declines are sent with an empty reason.
        userDenyRequest.reason = "";
        // Shown before the request starts and handed to enqueue together with it.
        loadingDialog = DialogUtil.showLoadingDialog(mContext, false, null);
        XLinkNetworkUtil.enqueue(
                XLinkNetworkUtil.getHttpRestService(HomeApi.class).postHomeUserDeny(item.homeId, userDenyRequest),
                new XLinkNetworkUtil.XLinkCallResponse<String>() {
                    @Override
                    public void onSucceed(String result) {
                        // Posts an event with code 108 through EventBus before the row is updated, the
                        // same as after an accept.
                        BaseEventBusBean baseEventBusBean = new BaseEventBusBean(108);
                        EventBus.getDefault().post(baseEventBusBean);
                        item.status = XLinkRestfulEnum.InvitationStatus.DENY;
                        // Rebinding all rows hides this item's buttons, since its status is no
                        // longer pending.
                        notifyDataSetChanged();
                        if (listLinstener != null) {
                            // false tells the listener the invitation was declined; the accept
                            // path passes true.
                            listLinstener.refreshDeviceList(false);
                        }
                    }

                    // On an API error or failure the status stays pending, so the buttons remain
                    // and the user can try again.
                    @Override
                    public void onApiError(XLinkRestfulError.ErrorWrapper.Error apiErr) {
                    }

                    @Override
                    public void onFail(int errCode, String errMessage) {
                    }
                }, loadingDialog, true);
    }

    /**
     * 接受这个人的共享邀请
     */
    private void xLinkAccept(final HomeApi.InviteeListResponse.Invitee item) {
        //接受这个人的共享邀请
        HomeApi.UserAcceptRequest userAcceptRequest = new HomeApi.UserAcceptRequest();
        userAcceptRequest.inviteId = item.id;
        loadingDialog = DialogUtil.showLoadingDialog(mContext, false, null);
        XLinkNetworkUtil.enqueue(
                XLinkNetworkUtil.getHttpRestService(HomeApi.class).postHomeUserAccept(item.homeId, userAcceptRequest),
                new XLinkNetworkUtil.XLinkCallResponse<String>() {
                    @Override
                    public void onSucceed(String result) {
                        BaseEventBusBean baseEventBusBean = new BaseEventBusBean(108);
                        EventBus.getDefault().post(baseEventBusBean);
                        item.status = XLinkRestfulEnum.InvitationStatus.ACCEPT;
                        if (listLinstener != null) {
                            listLinstener.refreshDeviceList(true);
                        }
                        // Unlike the decline path, rows are rebound after the listener has been
                        // told.
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onApiError(XLinkRestfulError.ErrorWrapper.Error apiErr) {
                    }

                    @Override
                    public void onFail(int errCode, String errMessage) {
                    }
                }, loadingDialog, true);
    }
}
