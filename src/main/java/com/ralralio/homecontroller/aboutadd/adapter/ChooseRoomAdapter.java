/*
 * Shows RoomBean rows with a swipe-to-delete action, a tap on the content area and a long press on
 * the row. All three are reported through OnItemChooseListener with the holder's position at click
 * time. The entrance value given to the constructor switches how the edit and chosen icons are
 * flagged.
 */
package com.ralralio.homecontroller.aboutadd.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.aboutadd.bean.RoomBean;
import com.ralralio.homecontroller.view.wipelayout.EasySwipeMenuLayout;

import java.util.ArrayList;

public class ChooseRoomAdapter extends BaseQuickAdapter<RoomBean, BaseViewHolder> {

    private int entrance;
    private int role;
    private OnItemChooseListener onItemChoose;

    public ChooseRoomAdapter(Context  mContext ,  ArrayList<RoomBean> list,int entrance,int role,OnItemChooseListener onItemChoose) {
        super(R.layout.item_chooseroom, list);
        // mContext is the field inherited from BaseQuickAdapter, set here from the argument.
        this.mContext = mContext ;
        this.entrance = entrance ;
        this.role = role ;
        this.onItemChoose = onItemChoose ;
    }

    @Override
    public void convert(final BaseViewHolder helper, RoomBean item) {
        EasySwipeMenuLayout esmllyt =  helper.getView(R.id.adapter_item_room_esmllyt);
        esmllyt.setCanLeftSwipe(true);
        helper.setText(R.id.adapter_item_chooseroom_tv, item.getRooms().name);
        // With entrance 5002, the edit icon's setGone flag follows role == 1 and the chosen mark's
        // flag is false for every row. Any other entrance fixes the edit icon's flag to false and
        // lets the chosen mark follow item.isChoose().
        if( entrance == 5002 ){
            helper.setGone(R.id.adapter_item_chooseroom_edit_name_iv,role == 1);
            helper.setGone(R.id.adapter_item_chooseroom_choosed_iv,false);
        }else {
            helper.setGone(R.id.adapter_item_chooseroom_edit_name_iv,false);
            helper.setGone(R.id.adapter_item_chooseroom_choosed_iv, item.isChoose());
        }

        helper.getView(R.id.adapter_item_room_delete_tv).setOnClickListener((View v) ->{
            if (onItemChoose != null) {
             // The swipe menu is reset only when a listener exists, so without one a delete tap
             // leaves it open.
             esmllyt.resetStatus();
             // getAdapterPosition is read at click time, so it reflects moves since binding. It is
             // RecyclerView.NO_POSITION (-1) once the row has been removed.
             onItemChoose.setOnItemDeleteClick(helper.getAdapterPosition(), item);
            }
        } );

        helper.getView(R.id.adapter_item_room_content_llyt).setOnClickListener(v -> {
                if (onItemChoose != null) {
                    onItemChoose.setOnItemChoose(helper.getAdapterPosition(), item);
                }
        });

        helper.itemView.setOnLongClickListener(v -> {
            if (onItemChoose != null) {
                onItemChoose.setOnItemLongClick(helper.getAdapterPosition(), item);
            }
            // Returning true consumes the long press even when no listener is set.
            return true;
        });
    }

    public interface OnItemChooseListener {
        void setOnItemChoose(int position, RoomBean roomBean);

        void setOnItemLongClick(int position, RoomBean roomBean);

        void setOnItemDeleteClick(int position, RoomBean roomBean);
    }
}
