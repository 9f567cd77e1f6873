/*
 * A RecyclerView holder for device cards. The constructor finds, once, the views for every card
 * variant whose ids appear here: a single switch, one reading, two readings side by side, a
 * two-switch row, a four-light grid and a three-button curtain row. Binding code then shows the
 * right container and fills it. The holder can also lay a loading overlay over parent_rllyt and
 * later detach it. The overlay's height depends on itemType.
 */
package com.ralralio.homecontroller.index.bean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.utils.ToolUtil;

public class CommonViewItemHolder extends RecyclerView.ViewHolder {
    private Context mContext;
    /**
     * Read by showLoadingDialog: 1 gives a 67dp overlay, any other value 134dp.
     */
    public int itemType = 1;//记录当前view的布局类型

    /**
     * Holds the same view that was passed to super.
     */
    public View itemView;
    /**
     * Null until the first showLoadingDialog; after that it is created once and reused across show
     * and hide.
     */
    public View loadingView;//loading view 的布局  显示在itemView上面
    public View click_llyt;//点击事件

    public RelativeLayout parent_rllyt;
    public TextView name_tv;//设备名称
    public TextView floor_tv;//楼层显示
    public View offline_llyt;//显示设备是否在线
    public AppCompatCheckBox switch_cb;
    /**
     * Single-reading variant: value, unit and description text for one sensor value.
     */
    public LinearLayout data0contain_llyt;
    public TextView data0Value_tv;//传感器数值
    public TextView data0Unit_tv;//传感器单位
    public TextView data0Describe_t;//传感器描述

    /**
     * Two-reading variant: a left and a right block split by dash_line, each with its own value,
     * unit and description.
     */
    public LinearLayout data1contain_llyt;
    public LinearLayout data1left_llyt;
    public TextView data1Value_tv;//1.左边显示 数据1
    public TextView data1Unit_tv;
    public TextView data1Describe_t;
    public View dash_line;//分割线
    public LinearLayout data2right_llyt;//1.右边显示 数据和单位
    public TextView data2Value_tv;
    public TextView data2Unit_tv;
    public TextView data2Describe_t;

    /**
     * Two-switch variant; tv_light1 and tv_light2 hold the labels shown for the two switches.
     */
    public LinearLayout button1contain_llyt;
    public AppCompatCheckBox button1_switch_left_cb;
    public AppCompatCheckBox button1_switch_right_cb;
    public TextView tv_light1,tv_light2;//开关显示名称

    /**
     * Four-light variant, one checkbox per corner of the grid.
     */
    public LinearLayout button2fourLight_llyt;
    public AppCompatCheckBox fourthlight_topleft_cb;
    public AppCompatCheckBox fourthlight_topright_cb;
    public AppCompatCheckBox fourthlight_botleft_cb;
    public AppCompatCheckBox fourthlight_botright_cb;

    /**
     * Curtain variant with left, middle and right checkboxes.
     */
    public LinearLayout curtain_contain_llyt;
    public AppCompatCheckBox curtain_switch_left_cb;
    public AppCompatCheckBox curtain_switch_middle_cb;
    public AppCompatCheckBox curtain_switch_right_cb;

    public CommonViewItemHolder(@NonNull View itemView, Context context) {
        super(itemView);
        this.itemView = itemView;
        mContext = context;

        // findViewById returns null for an id missing from the inflated layout, so binding code
        // may only use the fields that layout actually has.
        click_llyt = itemView.findViewById(R.id.index_device_view_type_click_llyt);
        parent_rllyt = (RelativeLayout) itemView.findViewById(R.id.index_device_view_parent_rllyt);
        name_tv = (TextView) itemView.findViewById(R.id.index_device_view_type_first_upcontain_name_tv);
        floor_tv = (TextView) itemView.findViewById(R.id.index_device_view_type_first_upcontain_floor_tv);
        offline_llyt = itemView.findViewById(R.id.index_device_view_type_first_offline_llyt);
        //布局一
        switch_cb = (AppCompatCheckBox) itemView.findViewById(R.id.index_device_view_type_first_switch_cb);
        //布局二
        data0contain_llyt = (LinearLayout) itemView.findViewById(R.id.index_device_view_type_first_data0contain_llyt);
        data0Value_tv = (TextView) itemView.findViewById(R.id.index_device_view_type_first_data0contain_value_tv);
        data0Unit_tv = (TextView) itemView.findViewById(R.id.index_device_view_type_first_data0contain_unit_tv);
        data0Describe_t = (TextView) itemView.findViewById(R.id.index_device_view_type_first_data0contain_describe_tv);
        //布局三
        data1contain_llyt = (LinearLayout) itemView.findViewById(R.id.index_device_view_type_first_data1contain_llyt);
        data1left_llyt = (LinearLayout) itemView.findViewById(R.id.index_device_view_type_first_data1left_llyt);
        data1Value_tv = (TextView) itemView.findViewById(R.id.index_device_view_type_first_data1left_value_tv);
        data1Unit_tv = (TextView) itemView.findViewById(R.id.index_device_view_type_first_data1left_unit_tv);
        data1Describe_t = (TextView) itemView.findViewById(R.id.index_device_view_type_first_data1left_describe_tv);
        dash_line = itemView.findViewById(R.id.index_device_view_type_first_dash_line);
        data2right_llyt = (LinearLayout) itemView.findViewById(R.id.index_device_view_type_first_data1right_llyt);
        data2Value_tv = (TextView) itemView.findViewById(R.id.index_device_view_type_first_data2right_value_tv);
        data2Unit_tv = (TextView) itemView.findViewById(R.id.index_device_view_type_first_data2right_unit_tv);
        data2Describe_t = (TextView) itemView.findViewById(R.id.index_device_view_type_first_data2right_describe_tv);

        //布局四
        button1contain_llyt = (LinearLayout) itemView.findViewById(R.id.index_device_view_type_first_button1contain_llyt);
        button1_switch_left_cb = (AppCompatCheckBox) itemView.findViewById(R.id.index_device_view_type_first_button1_switch_left_cb);
        button1_switch_right_cb = (AppCompatCheckBox) itemView.findViewById(R.id.index_device_view_type_first_button1_switch_right_cb);

        tv_light1 = (TextView) itemView.findViewById(R.id.tv_light1);
        tv_light2 = (TextView) itemView.findViewById(R.id.tv_light2);
        //布局五
        button2fourLight_llyt = (LinearLayout) itemView.findViewById(R.id.index_device_view_type_first_fourthlight_btn_llyt);
        fourthlight_topleft_cb = (AppCompatCheckBox) itemView.findViewById(R.id.index_device_view_type_first_fourthlight_topleft_cb);
        fourthlight_topright_cb = (AppCompatCheckBox) itemView.findViewById(R.id.index_device_view_type_first_fourthlight_topright_cb);
        fourthlight_botleft_cb = (AppCompatCheckBox) itemView.findViewById(R.id.index_device_view_type_first_fourthlight_botleft_cb);
        fourthlight_botright_cb = (AppCompatCheckBox) itemView.findViewById(R.id.index_device_view_type_first_fourthlight_botright_cb);

        //布局六
        curtain_contain_llyt = (LinearLayout) itemView.findViewById(R.id.index_device_view_type_first_curtain_contain_llyt);
        curtain_switch_left_cb = (AppCompatCheckBox) itemView.findViewById(R.id.index_device_view_type_first_curtain_switch_left_cb);
        curtain_switch_middle_cb = (AppCompatCheckBox) itemView.findViewById(R.id.index_device_view_type_first_curtain_switch_middle_cb);
        curtain_switch_right_cb = (AppCompatCheckBox) itemView.findViewById(R.id.index_device_view_type_first_curtain_switch_right_cb);
    }


    /**
     * 删除dialog
     */
    public void dissMiss() {
        // Detaches the overlay but keeps the instance, so the next show reuses it. Calling this
        // when nothing was shown, or twice, does nothing.
        if (loadingView != null) {
            ViewParent viewParent = loadingView.getParent();
            // Checks the parent type so that an overlay with no parent is simply skipped.
            if (viewParent instanceof ViewGroup) {
                ((ViewGroup) viewParent).removeView(loadingView);
            }
        }
    }

    /**
     * 添加dialog
     */
    public void showLoadingDialog() {
        // Created lazily. Its empty click listener consumes taps so they do not reach the card
        // underneath while loading.
        if (loadingView == null) {
            loadingView = LayoutInflater.from(mContext).inflate(R.layout.small_dialog_loading, null);
            (loadingView.findViewById(R.id.small_dialog_loading_parent_llyt)).setOnClickListener(v -> {
                //点击屏蔽
            });
            // The height is fixed once, when the view is created. Changing itemType later does not
            // resize an existing overlay. Example: itemType 1 gives a full-width overlay 67dp
            // tall, converted to pixels by ToolUtil.dp2px.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, ToolUtil.dp2px(mContext, itemType == 1 ? 67f : 134f));//设置dialog大小
            loadingView.setLayoutParams(layoutParams);//设置布局参数
        }
        // Adding a view that already has a parent throws, so the overlay is added only while
        // detached; repeated shows are harmless.
        if (loadingView.getParent() == null) {
            parent_rllyt.addView(loadingView);
        }
    }

}
