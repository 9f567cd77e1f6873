/*
 * Shows a fixed array of room-name suggestions as labels, of which at most one is highlighted. A
 * tap records the selection, reports the string to the listener and redraws only the previously
 * and newly selected rows.
 */
package com.ralralio.homecontroller.aboutadd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralralio.homecontroller.R;

/**
 * 适配器
 */
public class NewRoomNameAdapter extends RecyclerView.Adapter<NewRoomNameAdapter.ItemHolder> {
    public SetOnItemClickListener listener;
    private Context mContext;
    /**
     * currentItem is the index of the highlighted row, with -1 meaning none; last keeps the
     * previous index so its row can be redrawn after a tap.
     */
    public int currentItem = -1;
    public int last = -1;
    public String[] stringArray;

    public interface SetOnItemClickListener {
        void onItemClick(String string);
    }


    public NewRoomNameAdapter(Context mContext, String[] stringArray, SetOnItemClickListener listener) {
        this.mContext = mContext;
        this.stringArray = stringArray;
        this.listener = listener;
    }

    public int getCurrentItem(){
        return currentItem;
    }

    @Override
    public int getItemCount() {
        return   stringArray == null ? 0 : stringArray.length ;
    }


    /**
     * Changes the selection without notifying the RecyclerView, so the caller must trigger a
     * redraw before it shows.
     */
    public void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        holder.roomName_tv.setText(stringArray[position]);
        // Both branches set colour and background, so recycled holders never keep the selected
        // look.
        if (currentItem == position) {
            holder.roomName_tv.setTextColor(mContext.getResources().getColor(R.color.WHITE));
            holder.roomName_tv.setBackgroundResource( R.drawable.rec_bg_20blue_r_5);
        }else {
            holder.roomName_tv.setTextColor(mContext.getResources().getColor(R.color.text_grey99_color));
            holder.roomName_tv.setBackgroundResource(R.drawable.rec_bg_white_str_grey_r_5);
        }


        // The selection changes only when a listener is set. For example, with row 2 highlighted,
        // tapping row 5 sets last to 2 and currentItem to 5, calls the listener with the fifth
        // string, and then redraws rows 2 and 5.
        holder.itemView.setOnClickListener((View v) -> {
            if (listener != null) {
                last = currentItem;
                // position is the index captured when this listener was installed; the listener is
                // installed again on every bind.
                currentItem = position;
                listener.onItemClick(stringArray[position]);
                notifyItemChanged(last);
                notifyItemChanged(currentItem);
            }

        } );
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_newroomname, parent,false);
        return new ItemHolder(view);
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        private TextView roomName_tv;

        public ItemHolder(final View itemView) {
            super(itemView);
            roomName_tv = (TextView) itemView.findViewById(R.id.item_new_roomname_tv);
        }
    }
}
