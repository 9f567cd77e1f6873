package com.ralralio.homecontroller.messagecenter;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One row of the message center. The type tells what getT() holds: 1 a user message
 * (XLinkService.UserMessageBean), 2 an invitation received (HomeApi.InviteeListResponse.Invitee),
 * 3 an invitation sent (HomeApi.InviterListResponse.Inviter). choose is the row's check box in
 * edit mode.
 */
public class MessageCenterBean implements MultiItemEntity {
    private int type;
    private Object t;
    private boolean choose;

    public MessageCenterBean(int type, Object t) {
        this.type = type;
        this.t = t;
    }

    @Override
    public int getItemType() {
        return type;
    }

    public Object getT() {
        return t;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }
}
