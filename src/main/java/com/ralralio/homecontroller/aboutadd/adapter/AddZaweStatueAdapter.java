/*
 * Renders each step record as a status row: the record's type picks the icon and a status suffix,
 * and its order value picks the step label and the text colour. Rows whose type is 1 or lower are
 * collapsed. For ORDER_DEL_OPERATION and ORDER_ADD_OPERATION, the text instead comes from
 * getViewText1 or getViewText2. Those two helpers choose a per-product instruction by the pid
 * given to the constructor and write it into the TextView themselves. One DraweeController is
 * shared by all rows; it is attached to the drawee view for in-progress non-operation steps and
 * cleared for success, timeout and error.
 */
package com.ralralio.homecontroller.aboutadd.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.aboutadd.bean.AddZwaveStatue;

import java.util.ArrayList;

public class AddZaweStatueAdapter extends BaseQuickAdapter<AddZwaveStatue, BaseViewHolder> {

    /**
     * One product id for the whole list, read only by the two tip helpers. It must be non-null
     * whenever an operation-order row is bound, because a Java switch on a null String throws
     * NullPointerException.
     */
    private String pid ;
    /**
     * Text colours are resolved once in the constructor so binding does no resource lookups: blue
     * for the operation instructions, black for the other step labels and grey for any successful
     * step.
     */
    private int blue;
    private int black;
    private  int grey;
    /**
     * The same instance is handed to every in-progress drawee view, so it is never owned by one
     * row; finished rows set null in its place.
     */
    public DraweeController controller;

    public AddZaweStatueAdapter(Context  context,  ArrayList<AddZwaveStatue> list, String pid, DraweeController controller) {
        super(R.layout.adapter_item_addzwave_statue, list);
        this.pid = pid ;
        this.controller = controller ;
        black = context.getResources().getColor(R.color.BLACK33);
        blue = context.getResources().getColor(R.color.BLUE_20);
        grey = context.getResources().getColor(R.color.text_time_cc_color);
    }

    @Override
    public void convert(final BaseViewHolder holder, AddZwaveStatue statueBean) {
        // typeview and Contentview use the same ids as type_iv and content_tv, so they are the
        // same views under a second name, and visibility set through either affects one view.
        View parentview = holder.getView(R.id.adapter_item_addzwave_statue_parent_rllyt);
        View typeview   = holder.getView(R.id.adapter_item_addzwave_statue_type_iv);
        View Contentview = holder.getView(R.id.adapter_item_addzwave_statue_content_tv);
        SimpleDraweeView juhua_iv = (SimpleDraweeView) holder.getView(R.id.adapter_item_addzwave_statue_juhua_iv);
        ImageView type_iv = (ImageView) holder.getView(R.id.adapter_item_addzwave_statue_type_iv);
        TextView content_tv = (TextView) holder.getView(R.id.adapter_item_addzwave_statue_content_tv);

        // Every type above 1 is shown, and the else branch hides the row for everything else.
        // Visibility is set again here because a recycled holder may have been hidden by an
        // earlier bind of a low-type item.
        if(statueBean.getType() > 1){
            holder.itemView.setVisibility(View.VISIBLE);
            parentview.setVisibility(View.VISIBLE);
            typeview.setVisibility(View.VISIBLE);
            Contentview.setVisibility(View.VISIBLE);

            //2=进行中 3=成功 4=超时 5=失败
            String stringstatue = "";
            // The status suffix stays empty if the type matches none of the four branches, and the
            // step label is then shown with no suffix.
            if(statueBean.getType() == AddZwaveStatue.TYPE_ING){
                // Operation steps in progress show a fixed icon in place of the drawee view; every
                // other in-progress step shows the drawee view driven by the shared controller.
                if(statueBean.getOrderValue()==AddZwaveStatue.ORDER_DEL_OPERATION || statueBean.getOrderValue()==AddZwaveStatue.ORDER_ADD_OPERATION){
                    juhua_iv.setVisibility(View.GONE);
                    type_iv.setVisibility(View.VISIBLE);
                    type_iv.setImageResource(R.mipmap.icon_zwave_add_device_contral);

                }else {
                    juhua_iv.setVisibility(View.VISIBLE);
                    type_iv.setVisibility(View.GONE);
                    juhua_iv.setController(controller);

                }
                // The in-progress suffix is the same for every order value; only the icon choice
                // above depends on the order.
                stringstatue = mContext.getString(R.string.zwave_addsub_devce_distribution_during);
            }else if(statueBean.getType() == AddZwaveStatue.TYPE_SUCCESS){
                juhua_iv.setVisibility(View.GONE);
                // Clearing the controller keeps a recycled row that last showed an in-progress
                // step from still holding the shared one.
                juhua_iv.setController(null);
                type_iv.setVisibility(View.VISIBLE);
                type_iv.setImageResource(R.mipmap.icon_zwave_add_device_grey);
                stringstatue = mContext.getString(R.string.zwave_addsub_devce_distribution_success);
            }else if(statueBean.getType() == AddZwaveStatue.TYPE_TIMEOUT){
                juhua_iv.setVisibility(View.GONE);
                juhua_iv.setController(null);
                type_iv.setVisibility(View.VISIBLE);
                // Timeout and failure share the same error icon and differ only in their text.
                type_iv.setImageResource(R.mipmap.icon_zwave_add_device_err);
                stringstatue = mContext.getString(R.string.zwave_addsub_devce_distribution_timeout);
            }else if(statueBean.getType() == AddZwaveStatue.TYPE_ERROR){
                juhua_iv.setVisibility(View.GONE);
                juhua_iv.setController(null);
                type_iv.setVisibility(View.VISIBLE);
                type_iv.setImageResource(R.mipmap.icon_zwave_add_device_err);
                // The record's message is appended directly after the failure text with no
                // separator, and only when it is non-empty.
                stringstatue = mContext.getString(R.string.zwave_addsub_devce_distribution_fail) + (TextUtils.isEmpty(statueBean.getMsg()) ? "" : statueBean.getMsg());
            }

            // This stays empty for an order value with no case. The TextView then keeps the text
            // and colour the recycled holder already had, unless the type is success, when the
            // final step sets the empty string.
            String contentstring = "";
            // Most orders build the label plus the suffix in black; for example, an ORDER_SEARCH
            // record of type TYPE_TIMEOUT shows the cloud-search label followed at once by the
            // timeout text.
            switch (statueBean.getOrderValue()){
                case AddZwaveStatue.ORDER_SET_HOMEID:
                    contentstring =  mContext.getString(R.string.zwave_addsub_devce_distribution_set_homeid) + stringstatue;
                    content_tv.setTextColor(black);
                    content_tv.setText(contentstring) ;
                    break;

                case AddZwaveStatue.ORDER_SEARCH:
                    contentstring =   mContext.getString(R.string.zwave_addsub_devce_distribution_cloud_search) + stringstatue;
                    content_tv.setTextColor(black);
                    content_tv.setText(contentstring) ;
                    break;

                // Operation orders ignore the status suffix. The helper sets the per-pid
                // instruction on content_tv itself, possibly with a coloured span, and returns
                // only the plain string.
                case AddZwaveStatue.ORDER_DEL_OPERATION:
                    content_tv.setTextColor(blue);
                    contentstring  = getViewText1(mContext,content_tv , pid);
                    break;

                case AddZwaveStatue.ORDER_SUBSCRIPT:
                    contentstring =  mContext.getString(R.string.zwave_addsub_devce_distribution_sub_device) + stringstatue;
                    content_tv.setTextColor(black);
                    content_tv.setText(contentstring) ;
                    break;

                case AddZwaveStatue.ORDER_ZWAVE_INTERVIEW:
                    contentstring =  mContext.getString(R.string.zwave_addsub_devce_distribution_equipment_networking) + stringstatue;
                    content_tv.setTextColor(black);
                    content_tv.setText(contentstring) ;
                    break;

                case AddZwaveStatue.ORDER_ZWAVE_QUERYING:
                    contentstring =  mContext.getString(R.string.zwave_addsub_devce_distribution_check) + stringstatue;
                    content_tv.setTextColor(black);
                    content_tv.setText(contentstring) ;
                    break;

                case AddZwaveStatue.ORDER_ZWAVE_DISCOVERED:
                    contentstring =  mContext.getString(R.string.zwave_addsub_devce_distribution_finding) + stringstatue;
                    content_tv.setTextColor(black);
                    content_tv.setText(contentstring) ;
                    break;

                case AddZwaveStatue.ORDER_ADD_OPERATION:
                    content_tv.setTextColor(blue);
                    contentstring  = getViewText2(mContext,content_tv , pid);
                    break;

                case AddZwaveStatue.ORDER_DISTRIBTTUIN:
                    contentstring =  mContext.getString(R.string.zwave_addsub_devce_distribution) + stringstatue;
                    content_tv.setTextColor(black);
                    content_tv.setText(contentstring) ;
                    break;

                case AddZwaveStatue.ORDER_DEL_RESULT:
                    contentstring =  mContext.getString(R.string.zwave_addsub_devce_distribution_deldevice) + stringstatue;
                    content_tv.setTextColor(black);
                    content_tv.setText(contentstring) ;
                    break;

                case AddZwaveStatue.ORDER_SEND_EXCLUDING:
                    contentstring =  mContext.getString(R.string.zwave_addsub_devce_distribution_initialization) + stringstatue;
                    content_tv.setTextColor(black);
                    content_tv.setText(contentstring) ;
                    break;
            }


            // Success overrides the colour with grey and sets the text again from contentstring.
            // For operation orders this replaces any span the helper applied with the plain
            // string.
            if(statueBean.getType() == AddZwaveStatue.TYPE_SUCCESS){
                content_tv.setTextColor(grey);
                content_tv.setText(contentstring) ;
            }

        }else {
            parentview.setVisibility(View.GONE);
            holder.itemView.setVisibility(View.GONE);
            typeview.setVisibility(View.GONE);
            Contentview.setVisibility(View.GONE);
        }
    }
    /**
     * Picks the first-step instruction for the product id, sets it on mTextView and returns it as
     * a plain String. Ids sharing a case share one instruction, and any id not listed gets the
     * generic default.
     */
    private String getViewText1(Context mContext, TextView mTextView, String pid){
        String string = "";
        switch (pid){
            case "160fa2b8366403e9160fa2b836641802":
            case "160002bb752503e9160002bb75252601":
            case "160002bb752603e9160002bb75260601":
            case "160042bb729403e9160042bb72949601":
            case "160fa8b8366303e9160fa8b836633801":
            case "160fa2b8365e03e9160fa2b8365ee401":
                string = mContext.getString(R.string.zwave_add_light_panel_tip2_first);
                mTextView.setText(string);
                break;
            case "160fa8b4d0a303e9160fa8b4d0a39001":
                string = mContext.getString(R.string.zwave_add_repeater_tip2_first);
                mTextView.setText(string);
                break;
            case "160042bb72a003e9160042bb72a03201":
                string = mContext.getString(R.string.zwave_add_five_holdsocket_tip2_first);
                mTextView.setText(string);
                break;
            case "160fa8b7225003e9160fa8b72250fe01":
            case "160fa8b718ff03e9160fa8b718fff201":
                string = mContext.getString(R.string.zwave_add_light_moudle_tip2_first);
                mTextView.setText(string);
                break;
            case "160042bc254803e9160042bc25482601":
                string = mContext.getString(R.string.zwave_add_circuit_breaker_tip2_first);
                // Colours the single character at index 11 black. The resource string must be at
                // least 12 characters long, or setSpan throws IndexOutOfBoundsException.
                SpannableString spannableString = new SpannableString(string);
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.BLACK) );
                spannableString.setSpan(foregroundColorSpan, 11, 12, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                mTextView.setText(spannableString); // 在 TextView 中显示文本
                break;
            case "1603bec104eb03e91603bec104eb2401":
                string = mContext.getString(R.string.zwave_add_wenkongqi_tip3_three);
                mTextView.setText(string);
                break;
            case "160fa2b71c8803e9160fa2b71c888c01":
                string = mContext.getString(R.string.zwave_add_window_curtains_tip2_first);
                mTextView.setText(string);
                break;
            case "160fa8b9ba6903e9160fa8b9ba695401":
                string = mContext.getString(R.string.zwave_addsub_devce_add_newwind_executor_step_first);
                mTextView.setText(string);
                break;
            case "160042ba979903e9160042ba97995801":
                string = mContext.getString(R.string.zwave_add_light_vrv_tip2_first);
                // Colours index 6, so this string needs at least 7 characters. It reuses the
                // variables declared in the circuit-breaker case, since all cases of one switch
                // share a scope.
                spannableString = new SpannableString(string);
                foregroundColorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.BLACK) );
                spannableString.setSpan(foregroundColorSpan, 6, 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                mTextView.setText(spannableString); // 在 TextView 中显示文本
                break;
            case "160fa8b4d04e03e9160fa8b4d04ee001":
                string = mContext.getString(R.string.zwave_add_wenkongqi_tip2_first);
                mTextView.setText(string);
                break;
            case "162afaba232503e9162afaba23259e01":
                string = mContext.getString(R.string.zwave_add_host_executor_tip2_first);
                mTextView.setText(string);
                break;
            default:
                string = mContext.getString(R.string.zwave_click_threetimes);
                mTextView.setText(string);
                break;
        }
        return  string;
    }


    /**
     * Second-step counterpart of getViewText1, called for ORDER_ADD_OPERATION rows, with the same
     * id groups and the same span positions.
     */
    private String getViewText2(Context mContext, TextView mTextView, String pid){
        String string = "";
        switch (pid){
            case "160fa2b8366403e9160fa2b836641802":
            case "160002bb752503e9160002bb75252601":
            case "160002bb752603e9160002bb75260601":
            case "160042bb729403e9160042bb72949601":
            case "160fa8b8366303e9160fa8b836633801":
            case "160fa2b8365e03e9160fa2b8365ee401":
                string = mContext.getString(R.string.zwave_add_light_panel_tip2_second);
                mTextView.setText(string);
                break;
            case "160fa8b4d0a303e9160fa8b4d0a39001":
                string = mContext.getString(R.string.zwave_add_repeater_tip2_second);
                mTextView.setText(string);
                break;
            case "160042bb72a003e9160042bb72a03201":
                string = mContext.getString(R.string.zwave_add_five_holdsocket_tip2_second);
                mTextView.setText(string);
                break;
            case "160fa8b7225003e9160fa8b72250fe01":
            case "160fa8b718ff03e9160fa8b718fff201":
                string = mContext.getString(R.string.zwave_add_light_moudle_tip2_second);
                mTextView.setText(string);
                break;
            case "160042bc254803e9160042bc25482601":
                string = mContext.getString(R.string.zwave_add_circuit_breaker_second);
                SpannableString spannableString = new SpannableString(string);
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.BLACK) );
                spannableString.setSpan(foregroundColorSpan, 11, 12, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                mTextView.setText(spannableString); // 在 TextView 中显示文本
                break;
            case "1603bec104eb03e91603bec104eb2401":
                string = mContext.getString(R.string.zwave_add_wenkongqi_tip4_four);
                mTextView.setText(string);
                break;
            case "160fa2b71c8803e9160fa2b71c888c01":
                string = mContext.getString(R.string.zwave_add_window_curtains_tip2_second);
                mTextView.setText(string);
                break;
            case "160fa8b9ba6903e9160fa8b9ba695401":
                string = mContext.getString(R.string.zwave_addsub_devce_add_newwind_executor_step_first);
                mTextView.setText(string);
                break;
            case "160042ba979903e9160042ba97995801":
                string = mContext.getString(R.string.zwave_add_light_vrv_tip2_second);
                spannableString = new SpannableString(string);
                foregroundColorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.BLACK) );
                spannableString.setSpan(foregroundColorSpan, 6, 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                mTextView.setText(spannableString); // 在 TextView 中显示文本
                break;
            case "160fa8b4d04e03e9160fa8b4d04ee001":
                string = mContext.getString(R.string.zwave_add_wenkongqi_tip2_second);
                mTextView.setText(string);
                break;
            case "162afaba232503e9162afaba23259e01":
                string = mContext.getString(R.string.zwave_add_host_executor_tip2_second);
                mTextView.setText(string);
                break;
            default:
                string = mContext.getString(R.string.zwave_click_threetimes);
                mTextView.setText(string);
                break;
        }
        return  string;
    }

}
