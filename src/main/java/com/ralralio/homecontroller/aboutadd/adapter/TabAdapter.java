/*
 * Shows a row of tab labels backed by a list of TabBean, held by reference without copying.
 * Selected tabs get white text on a blue rounded background; others get grey text on white. A tap
 * forwards the bean and its position to the OnLabelClickListener. A caller can refresh one row
 * partially by passing UPDATE_STATE or UPDATE_NAME as the payload of a change notification, which
 * rewrites only the selection styling or only the title.
 */
package com.ralralio.homecontroller.aboutadd.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.aboutadd.bean.TabBean;

import androidx.annotation.NonNull;

import java.util.List;

public class TabAdapter extends RecyclerView.Adapter<TabAdapter.LabelHolder>{
    private List<TabBean> list;
    private OnLabelClickListener onLabelClickListener;
    private LayoutInflater inflater;
    private Activity activity;
    /**
     * These payload codes are compared only with the first payload element in the three-argument
     * onBindViewHolder.
     */
    public static final int UPDATE_STATE=101;
    public static final int UPDATE_NAME=102;


    public TabAdapter(List<TabBean> list, Activity activity) {
        this.list = list;
        this.activity = activity;
        inflater=(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows instead of throwing.
        return list==null?0:list.size();
    }

    public void setOnLabelClickListener(OnLabelClickListener onLabelClickListener) {
        this.onLabelClickListener = onLabelClickListener;
    }

    @NonNull
    @Override
    public LabelHolder onCreateViewHolder( @NonNull ViewGroup parent, int viewType) {
        return new LabelHolder(inflater.inflate(R.layout.adapter_item_tab,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull final TabAdapter.LabelHolder holder, final int position) {
        // The holder's adapter position is read at bind time, and the click handler below captures
        // this value rather than the position argument.
        int pos = holder.getAdapterPosition();
        // A null bean leaves the row's previous text, colours and click listener in place.
        if (list!=null&&list.get(pos)!=null){
            final TabBean bean=list.get(pos);
            holder.textView.setText(bean.getTitle());
            holder.textView.setTextColor(list.get(pos).isSelected()?activity.getResources().getColor(R.color.WHITE):
                    activity.getResources().getColor(R.color.text_grey99_color));
            holder.textView.setBackgroundResource(list.get(pos).isSelected()?R.drawable.bg_circlebtn_20blue_15r:R.color.white);

            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read when the tap happens, so one set after binding still
                    // receives clicks.
                    if (onLabelClickListener!=null){
                        onLabelClickListener.onClick(bean,pos);
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(@NonNull LabelHolder holder, int position, @NonNull List<Object> payloads) {
        // With no payload, the full bind above runs.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder,position);
        }else{
            // Only the first payload is examined, and only if it is an Integer; any other payload
            // or code leaves the row unchanged.
            if (payloads.get(0) instanceof Integer){
                switch ((int)payloads.get(0)){
                    case UPDATE_STATE:
                        // Unlike the full bind, this path also sets the view's selected state
                        // before restyling it.
                        holder.textView.setSelected(list.get(position).isSelected());
                        holder.textView.setTextColor(list.get(position).isSelected()?activity.getResources().getColor(R.color.WHITE):
                                activity.getResources().getColor(R.color.text_grey99_color));
                        holder.textView.setBackgroundResource(list.get(position).isSelected()?R.drawable.bg_circlebtn_20blue_15r:R.color.white);
                        break;
                    case UPDATE_NAME:
                        holder.textView.setText(list.get(position).getTitle());
                        break;
                }
            }
        }
    }

    /**
     * Caches the single title TextView of each inflated tab row.
     */
    public final class LabelHolder extends RecyclerView.ViewHolder{
        private TextView textView;
        public LabelHolder(View itemView) {
            super(itemView);
            textView=itemView.findViewById(R.id.tab_title_tv);
        }
    }

    /**
     * Receives the tapped bean and the position captured when its row was bound.
     */
    public interface OnLabelClickListener{
        void onClick(TabBean bean,int pos);
    }
}
