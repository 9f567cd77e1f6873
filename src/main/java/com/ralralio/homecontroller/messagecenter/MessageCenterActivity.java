/*
 * Fetches three lists one after another: the user's messages, the invitations received and the
 * invitations sent. Each reply adds rows to loadingList, and the last step sorts them newest first
 * and copies them into messageList, which the adapter shows. The title bar's right text turns edit
 * mode on and off. Deleting the chosen rows sends one or two requests and then runs the whole
 * chain again. Accepting or declining an invitation changes that row in place and works out the
 * message red dot again. Every callback goes through Step, so a failed request moves on to the
 * next one instead of ending the chain.
 */
package com.ralralio.homecontroller.messagecenter;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.aldevia.restful.XLinkRestful;
import cn.aldevia.restful.XLinkRestfulEnum;
import cn.aldevia.restful.XLinkRestfulError;
import cn.aldevia.restful.api.CommonQuery;
import cn.aldevia.restful.api.app.HomeApi;

import com.ralralio.homecontroller.Configs;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.baseeventbus.BaseEventBusBean;
import com.ralralio.homecontroller.manager.UserManager;
import com.ralralio.homecontroller.messagecenter.adapter.MessageItemAdapter;
import com.ralralio.homecontroller.retrofitinterface.XLinkService;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.ToolUtil;
import com.ralralio.homecontroller.utils.XLinkNetworkUtil;

import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 消息中心: the user's messages, the home invitations received (accept or decline while pending)
 * and those sent, newest first. Edit mode shows a check box on each row and deletes the chosen
 * ones.
 */
@NavigationActivity.ActivityParams(layout = R.layout.activity_messagecenter, mode = 3, title = R.string.messagecenter_title)
public class MessageCenterActivity extends NavigationActivity implements MessageItemAdapter.OnItemClickLinstener {
    private RecyclerView message_rv;
    private TextView empty_tv;
    private TextView delete_tv;
    private MessageItemAdapter adapter;
    /**
     * The adapter holds this exact list, so it is only ever cleared and refilled, never replaced.
     */
    private final List<MessageCenterBean> messageList = new ArrayList<>();
    /**
     * Rows build up here across the three requests, so the shown list does not change until all of
     * them have answered.
     */
    private final List<MessageCenterBean> loadingList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        message_rv = findViewById(R.id.activity_messagecenter_rv);
        empty_tv = findViewById(R.id.activity_messagecenter_empty_tv);
        delete_tv = findViewById(R.id.activity_messagecenter_delete_tv);
        // The adapter strips today's date, written with dots, from the times it shows.
        String currentDate = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(new Date());
        // The adapter shares messageList and calls back into this activity for accept, decline and
        // check-box clicks.
        adapter = new MessageItemAdapter(messageList, new HashMap<>(), currentDate, ToolUtil.dp2px(this, 40F), this);
        message_rv.setLayoutManager(new LinearLayoutManager(this));
        message_rv.setAdapter(adapter);
        // Each call to setEdit sets this listener again with the new label, so the same button
        // goes back and forth between edit and finish.
        setRightText(R.string.edit, v -> setEdit(!adapter.isEdit()));
        delete_tv.setOnClickListener(v -> deleteChosen());
        loadMessages();
    }

    private void setEdit(boolean edit) {
        adapter.setEdit(edit);
        // Entering or leaving edit mode clears every check box, so no earlier choice is still
        // ticked.
        for (MessageCenterBean bean : messageList) {
            bean.setChoose(false);
        }
        setRightText(edit ? R.string.finish : R.string.edit, v -> setEdit(!adapter.isEdit()));
        delete_tv.setVisibility(edit ? View.VISIBLE : View.GONE);
        // Delete starts disabled and is only enabled by clickChoose once a row is ticked.
        delete_tv.setEnabled(false);
        adapter.notifyDataSetChanged();
    }

    /**
     * The three lists are asked one after another; the rows are shown once all have come. A list
     * that fails to load is left out.
     */
    private void loadMessages() {
        // Cleared first, so a reload after a delete does not add the old rows a second time.
        loadingList.clear();
        // Only the third request is given this dialog; the first two pass null.
        loadingDialog = DialogUtil.showLoadingDialog(this);
        CommonQuery.Request request = new CommonQuery.Request();
        request.offset = 0;
        // One page of at most 100 messages, ordered by create_date from newest down.
        request.limit = 100;
        request.order = new HashMap<>();
        request.order.put("create_date", new CommonQuery.Order(XLinkRestfulEnum.Sort.DESC));
        XLinkNetworkUtil.enqueue(XLinkNetworkUtil.getHttpRestService(XLinkService.class).postUserMessages(UserManager.getInstance().getUser_id(), request),
                new Step<CommonQuery.Response<XLinkService.UserMessageBean>>() {
                    @Override
                    public void onSucceed(CommonQuery.Response<XLinkService.UserMessageBean> response) {
                        // A null reply or list adds no rows, but the chain still goes on to the
                        // invitations.
                        if (response != null && response.list != null) {
                            for (XLinkService.UserMessageBean bean : response.list) {
                                loadingList.add(new MessageCenterBean(1, bean));
                            }
                        }
                        // Success and failure, through next, both lead to the same following
                        // request.
                        loadInvitees();
                    }

                    @Override
                    void next() {
                        loadInvitees();
                    }
                }, null, true);
    }

    private void loadInvitees() {
        XLinkNetworkUtil.enqueue(XLinkNetworkUtil.getHttpRestService(HomeApi.class).getHomeInviteeList(UserManager.getInstance().getUser_id()),
                new Step<HomeApi.InviteeListResponse>() {
                    @Override
                    public void onSucceed(HomeApi.InviteeListResponse response) {
                        if (response != null && response.list != null) {
                            for (HomeApi.InviteeListResponse.Invitee invitee : response.list) {
                                loadingList.add(new MessageCenterBean(2, invitee));
                            }
                        }
                        // Same chaining: the sent invitations are asked for next, whatever
                        // happened here.
                        loadInviters();
                    }

                    @Override
                    void next() {
                        loadInviters();
                    }
                }, null, true);
    }

    private void loadInviters() {
        XLinkNetworkUtil.enqueue(XLinkNetworkUtil.getHttpRestService(HomeApi.class).getHomeInviterList(UserManager.getInstance().getUser_id()),
                new Step<HomeApi.InviterListResponse>() {
                    @Override
                    public void onSucceed(HomeApi.InviterListResponse response) {
                        if (response != null && response.list != null) {
                            for (HomeApi.InviterListResponse.Inviter inviter : response.list) {
                                loadingList.add(new MessageCenterBean(3, inviter));
                            }
                        }
                        // The end of the chain, reached on success and, through next, on failure.
                        showMessages();
                    }

                    @Override
                    void next() {
                        showMessages();
                    }
                }, loadingDialog, true);
    }

    private void showMessages() {
        // The chain can finish after the screen has closed; in that case the views are not
        // touched.
        if (!isUIAlive) {
            return;
        }
        // The times are ISO texts, so their order as text is their order in time.
        Collections.sort(loadingList, (a, b) -> time(b).compareTo(time(a)));
        messageList.clear();
        // Only now does the adapter's list change, all at once.
        messageList.addAll(loadingList);
        adapter.notifyDataSetChanged();
        empty_tv.setVisibility(messageList.isEmpty() ? View.VISIBLE : View.GONE);
        updateRedDot();
    }

    private static String time(MessageCenterBean bean) {
        String time;
        // The row type says which bean getT() holds. Every type other than 1 and 2 is read as a
        // sent invitation.
        switch (bean.getItemType()) {
            case 1:
                time = ((XLinkService.UserMessageBean) bean.getT()).createDate;
                break;
            case 2:
                time = ((HomeApi.InviteeListResponse.Invitee) bean.getT()).createTime;
                break;
            default:
                time = ((HomeApi.InviterListResponse.Inviter) bean.getT()).createTime;
                break;
        }
        // A missing time becomes "" so that compareTo in the sort never gets null.
        return time == null ? "" : time;
    }

    /**
     * A pending invitation received is what the message red dot (Configs.redDot[1]) tells of;
     * event 109 has the home screens show it again.
     */
    private void updateRedDot() {
        // All rows are checked again each time, so the dot is still right after a single row's
        // status changes.
        boolean pending = false;
        for (MessageCenterBean bean : messageList) {
            if (bean.getItemType() == 2 && XLinkRestfulEnum.InvitationStatus.PENDING.equals(((HomeApi.InviteeListResponse.Invitee) bean.getT()).status)) {
                pending = true;
            }
        }
        Configs.redDot[1] = pending;
        EventBus.getDefault().post(new BaseEventBusBean<>(109));
    }

    @Override
    public void xLinkAccept(HomeApi.InviteeListResponse.Invitee bean, int position) {
        HomeApi.UserAcceptRequest request = new HomeApi.UserAcceptRequest();
        // The invitation id goes in the body, and the home id is the path of the accept call.
        request.inviteId = bean.id;
        loadingDialog = DialogUtil.showLoadingDialog(this);
        XLinkNetworkUtil.enqueue(XLinkNetworkUtil.getHttpRestService(HomeApi.class).postHomeUserAccept(bean.homeId, request),
                new XLinkNetworkUtil.XLinkCallResponse<String>() {
                    @Override
                    public void onSucceed(String response) {
                        // bean is the same object as in messageList, so this changes both the
                        // shown row and the next red-dot check.
                        bean.status = XLinkRestfulEnum.InvitationStatus.ACCEPT;
                        adapter.notifyItemChanged(position);
                        updateRedDot();
                        // The home joined shows on the home screens.
                        EventBus.getDefault().post(new BaseEventBusBean(120));
                    }

                    // On an error nothing changes, and the row stays pending.
                    @Override
                    public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                    }

                    @Override
                    public void onFail(int code, String msg) {
                    }
                }, loadingDialog, true);
    }

    @Override
    public void xLinkGiveUp(HomeApi.InviteeListResponse.Invitee bean, int position) {
        HomeApi.UserDenyRequest request = new HomeApi.UserDenyRequest();
        request.inviteId = bean.id;
        // No reason is given for declining.
        request.reason = "";
        loadingDialog = DialogUtil.showLoadingDialog(this);
        XLinkNetworkUtil.enqueue(XLinkNetworkUtil.getHttpRestService(HomeApi.class).postHomeUserDeny(bean.homeId, request),
                new XLinkNetworkUtil.XLinkCallResponse<String>() {
                    @Override
                    public void onSucceed(String response) {
                        bean.status = XLinkRestfulEnum.InvitationStatus.DENY;
                        adapter.notifyItemChanged(position);
                        // The declined invitation is no longer pending, so the dot may turn off.
                        updateRedDot();
                        EventBus.getDefault().post(new BaseEventBusBean(108));
                    }

                    @Override
                    public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                    }

                    @Override
                    public void onFail(int code, String msg) {
                    }
                }, loadingDialog, true);
    }

    @Override
    public void clickChoose(int position) {
        // The state is worked out from every row instead of being toggled, so unticking the last
        // chosen row disables delete again.
        boolean any = false;
        for (MessageCenterBean bean : messageList) {
            any |= bean.isChoose();
        }
        delete_tv.setEnabled(any);
    }

    /**
     * Chosen messages go through the message delete, chosen invitations (received or sent) through
     * the invitation delete; the lists are then asked again.
     */
    private void deleteChosen() {
        ArrayList<String> messageIds = new ArrayList<>();
        ArrayList<String> invitationIds = new ArrayList<>();
        for (MessageCenterBean bean : messageList) {
            if (!bean.isChoose()) {
                continue;
            }
            // Messages and invitations are deleted by different requests, so their ids are kept in
            // two lists. Received and sent invitations share one list.
            if (bean.getItemType() == 1) {
                messageIds.add(((XLinkService.UserMessageBean) bean.getT()).id);
            } else if (bean.getItemType() == 2) {
                invitationIds.add(((HomeApi.InviteeListResponse.Invitee) bean.getT()).id);
            } else {
                invitationIds.add(((HomeApi.InviterListResponse.Inviter) bean.getT()).id);
            }
        }
        // With nothing ticked, nothing is sent and edit mode stays on.
        if (messageIds.isEmpty() && invitationIds.isEmpty()) {
            return;
        }
        // Leaving edit mode clears the ticks, which is why the ids are gathered before this point.
        setEdit(false);
        // If only invitations are chosen, the message delete is skipped.
        if (messageIds.isEmpty()) {
            deleteInvitations(invitationIds);
            return;
        }
        XLinkNetworkUtil.enqueue(XLinkRestful.getApplicationApi().deleteMessage(UserManager.getInstance().getUser_id(), messageIds.toArray(new String[0])),
                new Step<String>() {
                    @Override
                    public void onSucceed(String response) {
                        // Success goes the same way as failure, so the invitations are deleted or
                        // the lists reloaded either way.
                        next();
                    }

                    @Override
                    void next() {
                        if (invitationIds.isEmpty()) {
                            loadMessages();
                        } else {
                            deleteInvitations(invitationIds);
                        }
                    }
                }, null, true);
    }

    private void deleteInvitations(ArrayList<String> ids) {
        XLinkService.deleteUserAcceptMsgRequest request = new XLinkService.deleteUserAcceptMsgRequest();
        // Ids of invitations received and sent go together in one request.
        request.id_list = ids;
        XLinkNetworkUtil.enqueue(XLinkNetworkUtil.getHttpRestService(XLinkService.class).deleteHomeUserAccept(request),
                new Step<String>() {
                    @Override
                    public void onSucceed(String response) {
                        // The lists are fetched again after the delete, whether it worked or
                        // failed.
                        loadMessages();
                    }

                    @Override
                    void next() {
                        loadMessages();
                    }
                }, null, true);
    }

    /**
     * One request of a chain: a failure goes on with the next step as a success does.
     */
    private abstract class Step<T> implements XLinkNetworkUtil.XLinkCallResponse<T> {
        /**
         * The step that follows, run by each subclass on success and by the two failure handlers
         * below.
         */
        abstract void next();

        @Override
        public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
            next();
        }

        @Override
        public void onFail(int code, String msg) {
            next();
        }
    }
}
