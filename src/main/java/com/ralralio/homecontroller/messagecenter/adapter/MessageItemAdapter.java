/*
 * Binds message-center list rows for three kinds of entry that share one row layout: a plain user
 * message (type 1), a received invitation (type 2) and a sent invitation (type 3). convert picks
 * the branch from the view type and fills the title, body and time. In type 2 it shows accept and
 * give-up controls for pending invitations, or a coloured status label otherwise. Inviter
 * nicknames come from namesList; on a miss, getUserMessage fetches the name, stores it in that map
 * and fills the row if the row is still bound. setEdit only changes the flag, and rows pick it up
 * the next time they are bound.
 */
package com.ralralio.homecontroller.messagecenter.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import cn.aldevia.restful.XLinkRestfulEnum;
import cn.aldevia.restful.XLinkRestfulError;
import cn.aldevia.restful.api.app.HomeApi;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.messagecenter.MessageCenterBean;
import com.ralralio.homecontroller.retrofitinterface.XLinkService;
import com.ralralio.homecontroller.utils.XLinkNetworkUtil;

import java.util.HashMap;
import java.util.List;

public class MessageItemAdapter extends BaseMultiItemQuickAdapter<MessageCenterBean, BaseViewHolder> {
    /**
     * Maps the inviter user id, written as a decimal string, to a nickname. convert reads it and
     * getUserMessage fills it; the caller's map is held by reference, so new entries also show up
     * outside the adapter.
     */
    public HashMap<String, String> namesList;
    /**
     * Removed, together with the space after it, from formatted timestamps so that matching
     * entries show only the time. It must use the dot-separated date form that convert produces.
     */
    private String currentDate;
    public OnItemClickLinstener linstener;
    private boolean isEdit = false;
    /**
     * Horizontal pixel offset that edit mode applies to row content.
     */
    private int edge;

    /**
     * 构造方法
     *
     * @param data 数据
     */
    public MessageItemAdapter(List<MessageCenterBean> data, HashMap<String, String> namesList, String currentDate, int edge, OnItemClickLinstener linstener) {
        super(data);
        // All three view types use the same layout; convert hides or shows parts of it per type.
        addItemType(1, R.layout.adapter_item_usermessage);
        addItemType(2, R.layout.adapter_item_usermessage);
        addItemType(3, R.layout.adapter_item_usermessage);
        this.namesList = namesList;
        this.currentDate = currentDate;
        this.linstener = linstener;
        this.edge = edge;
    }

    /**
     * Fetches a user's open info to fill name_tv with the invitation text. A fresh token object
     * goes into the view's tag, and convert clears that tag whenever it rebinds the view. A
     * response that arrives after the row was recycled therefore only updates the cache and leaves
     * the view alone. On failure nothing changes, so the view keeps the empty text that convert
     * set.
     */
    private void getUserMessage(TextView name_tv, String data, int userid) {
        Object token = new Object();
        name_tv.setTag(token);
        XLinkNetworkUtil.enqueue(XLinkNetworkUtil.getHttpRestService(XLinkService.class).getUserOpenInfo(userid), new XLinkNetworkUtil.XLinkCallResponse<XLinkService.OpenInfoResponse>() {
            @Override
            public void onSucceed(XLinkService.OpenInfoResponse response) {
                // Cached before the tag check, so later binds of any row with this inviter find
                // the name in the map.
                namesList.put(userid + "", response.nickname);
                if (name_tv.getTag() != token) {
                    return;
                }
                // Uses the same text and highlights as the cached-name path in convert. The second
                // span's offsets count back from the end of the formatted text, so they depend on
                // the wording that follows the data placeholder in the string resource.
                String temp = mContext.getString(R.string.familymenber_invitation_data, response.nickname, data);
                SpannableString spannableString = new SpannableString(temp);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#20AEE5")), 0, response.nickname.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#20AEE5")), temp.length() - data.length() - 6, temp.length() - 4,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                name_tv.setText(spannableString);

            }

            @Override
            public void onFail(int statusCode, String message) {

            }

            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {

            }
        }, null, true);
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    @Override
    public void convert(BaseViewHolder helper, MessageCenterBean item) {
        TextView time_tv = helper.getView(R.id.adapter_item_messagecenter_time_tv);
        View view = helper.getView(R.id.adapter_item_messagecenter_content_llyt);
        AppCompatCheckBox cb = helper.getView(R.id.adapter_item_usermessage_cb);
        // Scroll is set on every bind in both modes because a recycled view keeps its previous
        // scroll; a negative x moves the content right by edge pixels.
        if (isEdit) {
            view.scrollTo(-edge, 0);
        } else {
            view.scrollTo(0, 0);
        }
        // The check state comes from the item, and the click listener is replaced on each bind so
        // that it always updates the item currently shown.
        cb.setChecked(item.isChoose());
        cb.setOnClickListener(v -> {
            item.setChoose(cb.isChecked());
            linstener.clickChoose(helper.getLayoutPosition());
        });
        TextView title = helper.getView(R.id.adapter_item_messagecenter_title_tv);
        TextView data = helper.getView(R.id.adapter_item_messagecenter_data_tv);
        // Clearing the tag makes any name request still pending from an earlier binding of this
        // view leave it untouched.
        data.setTag(null);
        View accept_llyt = helper.getView(R.id.adapter_item_familmenber_accept_llyt);
        View line = helper.getView(R.id.adapter_item_familmenber_line);

        String timeStr = "";
        // These are the view types registered in the constructor; each cast assumes getT holds the
        // model type that matches the view type.
        switch (helper.getItemViewType()) {
            case 1:
                XLinkService.UserMessageBean bean = (XLinkService.UserMessageBean) item.getT();
                timeStr = bean.createDate;
                title.setText(R.string.message_notification);
                data.setText(bean.content);
                line.setVisibility(View.GONE);
                accept_llyt.setVisibility(View.GONE);
                break;
            case 2:
                HomeApi.InviteeListResponse.Invitee inviteebean = (HomeApi.InviteeListResponse.Invitee) item.getT();
                timeStr = inviteebean.createTime;
                title.setText(R.string.invitation_notification);
                line.setVisibility(View.VISIBLE);
                TextView accept_other_tex_tv = helper.getView(R.id.adapter_item_familmenber_other_status_tv);
                View giveup_tv = helper.getView(R.id.adapter_item_familmenber_accept_giveup_tv);
                View confirm_tv = helper.getView(R.id.adapter_item_familmenber_accept_confirm_tv);

                // Falls back to the home id when the home has no name.
                String str_2 = TextUtils.isEmpty(inviteebean.homeName) ? inviteebean.homeId : inviteebean.homeName;
                // A cached name is rendered at once; otherwise the text is blanked and filled in
                // later by getUserMessage.
                if (namesList.containsKey("" + inviteebean.inviter)) {
                    String name = namesList.get("" + inviteebean.inviter);
                    String str_1 = mContext.getString(R.string.familymenber_invitation_data, name, str_2);
                    SpannableString spannableString = new SpannableString(str_1);
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#20AEE5")), 0, name.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#20AEE5")), str_1.length() - str_2.length() - 6, str_1.length() - 4,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    data.setText(spannableString);
                } else {
                    data.setText("");
                    getUserMessage(data, str_2, inviteebean.inviter);
                }
                // Pending invitations show accept and give-up actions that pass the adapter
                // position at click time. Any other status hides them and shows a label.
                if (inviteebean.status.equals(XLinkRestfulEnum.InvitationStatus.PENDING)) {
                    accept_other_tex_tv.setVisibility(View.GONE);
                    accept_llyt.setVisibility(View.VISIBLE);
                    giveup_tv.setOnClickListener(v -> {
                        linstener.xLinkGiveUp(inviteebean, helper.getAdapterPosition());
                    });
                    confirm_tv.setOnClickListener(v -> {
                        linstener.xLinkAccept(inviteebean, helper.getAdapterPosition());
                    });
                } else {
                    accept_other_tex_tv.setVisibility(View.VISIBLE);
                    accept_llyt.setVisibility(View.GONE);
                    if (inviteebean.status.equals(XLinkRestfulEnum.InvitationStatus.ACCEPT)) {
                        accept_other_tex_tv.setText(R.string.familymenber_accepted);
                        accept_other_tex_tv.setBackgroundResource(R.drawable.bg_circlebtn_house_more);
                        accept_other_tex_tv.setTextColor(mContext.getResources().getColor(R.color.BLUE_20));
                    } else if (inviteebean.status.equals(XLinkRestfulEnum.InvitationStatus.DENY)) {
                        accept_other_tex_tv.setText(R.string.familymenber_rejected);
                        accept_other_tex_tv.setBackgroundResource(R.drawable.bg_circlebtn_message_red);
                        accept_other_tex_tv.setTextColor(mContext.getResources().getColor(R.color.reject_red));
                    } else if (inviteebean.status.equals(XLinkRestfulEnum.InvitationStatus.INVALID)) {
                        accept_other_tex_tv.setText(R.string.familymenber_failure);
                        accept_other_tex_tv.setBackgroundResource(R.drawable.bg_circlebtn_message_red);
                        accept_other_tex_tv.setTextColor(mContext.getResources().getColor(R.color.reject_red));
                    } else if (inviteebean.status.equals(XLinkRestfulEnum.InvitationStatus.CANCEL)) {
                        accept_other_tex_tv.setText(R.string.familymenber_cancelled);
                        accept_other_tex_tv.setBackgroundResource(R.drawable.bg_circlebtn_message_red);
                        accept_other_tex_tv.setTextColor(mContext.getResources().getColor(R.color.reject_red));
                    }
                }
                break;
            case 3:
                HomeApi.InviterListResponse.Inviter inviter = (HomeApi.InviterListResponse.Inviter) item.getT();
                timeStr = inviter.createTime;
                title.setText(R.string.message_notification);
                String str_3;
                // The home label falls back to the id, as in type 2.
                if (TextUtils.isEmpty(inviter.homeName))
                    str_3 = inviter.homeId;
                else
                    str_3 = inviter.homeName;
                String str_4 = mContext.getString(R.string.familymenber_invitation_send_out, inviter.inviteeAccount, str_3);
                SpannableString spannableString1 = new SpannableString(str_4);
                spannableString1.setSpan(new ForegroundColorSpan(Color.parseColor("#20AEE5")), 4, inviter.inviteeAccount.length() + 2,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // This span covers the last str_3.length() characters, so it lines up with the
                // home only if the formatted text ends with it.
                spannableString1.setSpan(new ForegroundColorSpan(Color.parseColor("#20AEE5")), str_4.length() - str_3.length(), str_4.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                data.setText(spannableString1);
                line.setVisibility(View.GONE);
                accept_llyt.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // Keeps the part before the first dot, turns T into a space and dashes into dots, removes
        // currentDate plus a space, then cuts the last three characters. A value shaped like
        // YYYY-MM-DDThh:mm:ss.fff becomes YYYY.MM.DD hh:mm, or just hh:mm when its date equals
        // currentDate.
        if (!TextUtils.isEmpty(timeStr) && timeStr.split("\\.").length > 0) {
            String str = timeStr.split("\\.")[0].replace("T", " ").replaceAll("-", "\\.").replace(currentDate + " ", "");
            time_tv.setText(str.substring(0, str.length() - 3));
        } else {
            time_tv.setText(timeStr);
        }
    }

    /**
     * Row callbacks. Accept and give-up come only from pending type 2 rows and carry the invitee
     * and its adapter position. clickChoose fires after the checkbox has already written the
     * item's choose flag.
     */
    public interface OnItemClickLinstener {
        void xLinkAccept(HomeApi.InviteeListResponse.Invitee bean,int position);

        void xLinkGiveUp(HomeApi.InviteeListResponse.Invitee bean,int position);

        void clickChoose(int position);
    }
}
