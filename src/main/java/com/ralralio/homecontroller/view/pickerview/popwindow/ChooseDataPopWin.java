/*
 * Shows a full-screen popup with a single-column wheel of strings, a title, an optional unit, and
 * cancel and confirm buttons. Builder gathers the context, list and listener plus optional texts,
 * colors and start position. The constructor fills empty settings from resources, then initView
 * binds the views and the adapter. The wheel's selection listener keeps dataPos current, and
 * confirm hands dataPos and its string to OnDataPickListener. Cancel, confirm and backdrop taps
 * run dismissPopWin, which slides the picker down and then dismisses; showPopWin slides it up from
 * the bottom of an activity.
 */
package com.ralralio.homecontroller.view.pickerview.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.view.WheelView;
import com.ralralio.homecontroller.R;

import java.util.ArrayList;
import java.util.List;

/**
 * initView registers this object as the click listener for the cancel button, the confirm button
 * and the content root.
 */
public class ChooseDataPopWin extends PopupWindow implements View.OnClickListener {
    private Button cancelBtn;
    private Button confirmBtn;

    // 确认文字
    private String textConfirm;
    private String unit;
    /**
     * The same list object passed to the Builder; ArrayWheelAdapter keeps the reference too, so
     * changes to it show in the wheel and in the confirm result.
     */
    public List<String> dataList;
    /**
     * 当前选中的位置
     */
    private int dataPos = 0;

    // 上下文
    private Context mContext;
    // 取消确认文字颜色
    private int colorCancel;
    private int colorConfirm;
    // 标题
    private String titleName;
    private TextView title_tv;
    private TextView unit_tv;
    private WheelView dataLoopView;

    /**
     * 数据选择监听器
     */
    private OnDataPickListener mListener;

    private View contentView;

    private View pickerContainerV;
    private String textCancel;

    /**
     * Copies the Builder settings, replacing empty or null texts with string resources and zero
     * colors with resource colors, so an explicit color value of 0 cannot be chosen. Example:
     * Builder's default colorCancel 0x000000 equals 0, so the cancel text gets the grey resource
     * color.
     */
    public ChooseDataPopWin(Builder builder) {
        this.mContext = builder.context;
        if(TextUtils.isEmpty(builder.textCancel)){
            this.textCancel=mContext.getString(R.string.cancel);
        }else{
            this.textCancel = builder.textCancel;
        }

        if(TextUtils.isEmpty(builder.textConfirm)){
            this.textConfirm=mContext.getString(R.string.confirm);
        }else{
            this.textConfirm = builder.textConfirm;
        }

        if(TextUtils.isEmpty(builder.titleName)){
            this.titleName=mContext.getString(R.string.dialog_title);
        }else{
            this.titleName = builder.titleName;
        }

        // An empty unit leaves the field null, and initView then hides the unit view.
        if(!TextUtils.isEmpty(builder.unit)){
            this.unit = builder.unit;
        }
        if(builder.colorCancel==0){
            this.colorCancel=mContext.getResources().getColor(R.color.text_grey99_color);
        }else {
            this.colorCancel = builder.colorCancel;
        }
        if(builder.colorConfirm==0){
            this.colorConfirm=mContext.getResources().getColor(R.color.BLUE_20);
        }else {
            this.colorConfirm = builder.colorConfirm;
        }

        // position is not checked against the list size here; it becomes the wheel's starting item
        // and the index that confirm reports if the wheel is never moved.
        this.dataPos = builder.position;
        this.dataList = builder.dataList;
        this.mListener = builder.listener;

        initView();
    }

    private void initView() {
        this.contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_options, null);
        cancelBtn=contentView.findViewById(R.id.btn_cancel);
        cancelBtn.setTextColor(colorCancel);
        confirmBtn=contentView.findViewById(R.id.btn_confirm);
        confirmBtn.setTextColor(colorConfirm);
        dataLoopView=contentView.findViewById(R.id.picker_data_loopview);
        title_tv=contentView.findViewById(R.id.container_common_title);
        unit_tv=contentView.findViewById(R.id.picker_data_unit_tv);
        pickerContainerV= contentView.findViewById(R.id.poupwindow_container_common_picker);

        // Keeps dataPos equal to the wheel's selected index so onClick reads the latest choice.
        dataLoopView.setOnItemSelectedListener(index -> dataPos = index);
        if (dataList!=null) {
            // The adapter is set before setCurrentItem so that the starting index refers to
            // dataList.
            dataLoopView.setAdapter(new ArrayWheelAdapter(dataList));
        }
        // Non-cyclic, so the wheel stops at the first and last items instead of wrapping.
        dataLoopView.setCyclic(false);
        // 初始化当前选中位置
        dataLoopView.setCurrentItem(dataPos);

        cancelBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        // The content root fills the whole window, so taps outside the picker reach onClick and
        // close it.
        contentView.setOnClickListener(this);

        if(!TextUtils.isEmpty(textConfirm)){
            confirmBtn.setText(textConfirm);
        }
        // The unit view shows only when unit is non-empty; otherwise it is GONE and takes no
        // space.
        if(!TextUtils.isEmpty(unit)){
            unit_tv.setText(unit);
            unit_tv.setVisibility(View.VISIBLE);
        }else{
            unit_tv.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(textCancel)){
            cancelBtn.setText(textCancel);
        }

        title_tv.setText(titleName);

        this.setTouchable(true);
        this.setFocusable(true);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setAnimationStyle(R.style.FadeInPopWin);
        this.setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 拦截点击，避免点击选择区域时关闭窗口
        pickerContainerV.setOnClickListener(v->{

        });
    }


    /**
     * Context, list and listener come through the constructor, and the rest through chained
     * setters that return this; build hands the whole Builder to the popup constructor.
     */
    public static class Builder {

        // 上下文
        private Context context;

        /**
         * Empty defaults make the popup constructor fall back to string resources.
         */
        private String textCancel = "";
        private String textConfirm = "";
        private String titleName;
        private String unit;

        // 颜色
        private int colorCancel = 0x000000;
        private int colorConfirm = 0x000000;

        /**
         * 当前选中的位置
         */
        private int position = 0;
        /**
         * 数据源
         */
        public List<String> dataList;

        /**
         * 数据选择监听器
         */
        private OnDataPickListener listener;

        /**
         * Takes an ArrayList but stores it as a List without copying it.
         */
        public Builder(Context context,ArrayList<String> data, OnDataPickListener listener) {
            this.context = context;
            this.listener = listener;
            dataList=data;
        }

        public Builder textCancel(String textCancel) {
            this.textCancel = textCancel;
            return this;
        }

        public Builder setUnit(String unit) {
            this.unit = unit;
            return this;
        }

        public Builder textConfirm(String textConfirm) {
            this.textConfirm = textConfirm;
            return this;
        }

        public Builder setTitleName(String name) {
            this.titleName = name;
            return this;
        }

        public Builder colorCancel(int colorCancel) {
            this.colorCancel = colorCancel;
            return this;
        }

        public Builder colorConfirm(int colorConfirm) {
            this.colorConfirm = colorConfirm;
            return this;
        }

        /**
         * Sets the starting wheel index, which is also what confirm reports if the user does not
         * scroll.
         */
        public Builder setPosition(int val) {
            this.position = val;
            return this;
        }

        /**
         * 开始传入
         * 建立程序对象
         */
        public ChooseDataPopWin build() {
            return new ChooseDataPopWin(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Backdrop and cancel only dismiss. Confirm first reports dataPos and
        // dataList.get(dataPos), which needs a non-null list and an in-range index, and then
        // dismisses even when the listener is null.
        if (v == contentView || v == cancelBtn) {
            dismissPopWin();
        } else if (v == confirmBtn) {
            if (mListener !=null) {
                mListener.onDataPickCompleted(dataPos,dataList.get(dataPos));
            }
            dismissPopWin();
        }
    }

    /**
     * 消失动画
     */
    public void dismissPopWin() {
        // Slides pickerContainerV down by its own height over 400 ms and dismisses when the
        // animation ends; OnDataPickListener has no dismiss callback.
        TranslateAnimation trans = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        trans.setDuration(400);
        trans.setInterpolator(new AccelerateInterpolator());
        trans.setAnimationListener(new TranslateAnimation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismiss();

            }
        });
        pickerContainerV.startAnimation(trans);
    }
    public interface OnDataPickListener {
        /**
         * 数据选择响应
         *
         * @param pos      选择位置
         * @param bach_num 选择的数据
         */
        void onDataPickCompleted(int pos, String bach_num);
    }

    /**
     * Anchors the window at the bottom of the decor view, then slides the picker up from one own
     * height below over 400 ms; a null activity shows nothing.
     */
    public void showPopWin(Activity activity) {
        if (null != activity) {
            TranslateAnimation trans = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
            this.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            trans.setDuration(400);
            trans.setInterpolator(new AccelerateDecelerateInterpolator());
            pickerContainerV.startAnimation(trans);
        }
    }
    /**
     * WheelView adapter that hands count, item lookup and indexOf to the wrapped list; by the List
     * contract indexOf returns -1 for an item that is not there.
     */
    public static class ArrayWheelAdapter implements WheelAdapter<String> {
        private final List<String> mData;

        public ArrayWheelAdapter(List<String> items) {
            mData = items;
        }
        @Override
        public int getItemsCount() {return mData.size();}
        @Override
        public String getItem(int index) {return mData.get(index);}
        @Override
        public int indexOf(String o) { return mData.indexOf(o); }
    }
}
