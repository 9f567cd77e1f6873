/*
 * Shows a full-screen popup with a wheel listing DeviceField items, a title, an optional unit
 * label and cancel/confirm buttons, and returns both the chosen index and its DeviceField. The
 * Builder gathers options, and the constructor resolves defaults. initView then wraps the list in
 * FieldWheelAdapter for the WheelView. The wheel's selection callback keeps dataPos current;
 * confirm reads dataList at that index, calls the listener, then slides the panel away. showPopWin
 * adds the window at the bottom of the activity and slides the panel up.
 */
package com.ralralio.homecontroller.view.pickerview.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.contrarywind.view.WheelView;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.situations.bean.DeviceField;

import java.util.ArrayList;
import java.util.List;

import com.contrarywind.adapter.WheelAdapter;

import com.contrarywind.listener.OnItemSelectedListener;

public class SituationDeviceChooseModePopWin extends PopupWindow implements View.OnClickListener {

    private Button cancelBtn;
    private Button confirmBtn;
    private TextView title_tv;
    private TextView unit_tv;
    private View pickerContainerV;
    private View contentView;
    private Context mContext;
    private String textCancel;
    private String textConfirm;
    private String titleName;
    private String unit;
    private int colorCancel;
    private int colorConfirm;
    /**
     * Selected index. It starts at the builder's position and is overwritten by each wheel
     * selection, so confirming without scrolling reports the starting index.
     */
    private int dataPos = 0;

    private OnDataPickListener mListener;
    private WheelView dataLoopView;

    /**
     * Same list object the builder received. The adapter reads it directly, and confirm looks up
     * the chosen entry in it.
     */
    public List<DeviceField> dataList;

    public SituationDeviceChooseModePopWin(Builder builder) {
        this.mContext = builder.context;
        // Null and "" both count as empty here, so the builder's "" defaults pick up the string
        // resources.
        if (TextUtils.isEmpty(builder.textCancel))
            this.textCancel = mContext.getString(R.string.cancel);
        else
            this.textCancel = builder.textCancel;

        if (TextUtils.isEmpty(builder.textConfirm))
            this.textConfirm = mContext.getString(R.string.confirm);
        else
            this.textConfirm = builder.textConfirm;

        if (TextUtils.isEmpty(builder.titleName))
            this.titleName = mContext.getString(R.string.dialog_title);
        else
            this.titleName = builder.titleName;

        if (!TextUtils.isEmpty(builder.unit))
            this.unit = builder.unit;

        // 0 is the unset marker, so a transparent color value cannot be chosen and the default
        // grey is used.
        if (builder.colorCancel == 0)
            this.colorCancel = mContext.getResources().getColor(R.color.text_grey99_color);
        else
            this.colorCancel = builder.colorCancel;

        if (builder.colorConfirm == 0)
            this.colorConfirm = mContext.getResources().getColor(R.color.BLUE_20);
        else
            this.colorConfirm = builder.colorConfirm;
        // The starting index comes from the builder's setPosition.
        this.dataPos = builder.position;
        this.dataList = builder.dataList;
        this.mListener = builder.listener;
        // Runs after all fields are set because initView reads them.
        initView();
    }

    private void initView() {
        contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_options, null);
        cancelBtn = (Button) contentView.findViewById(R.id.btn_cancel);
        cancelBtn.setTextColor(colorCancel);
        confirmBtn = (Button) contentView.findViewById(R.id.btn_confirm);
        confirmBtn.setTextColor(colorConfirm);
        dataLoopView = (WheelView) contentView.findViewById(R.id.picker_data_loopview);
        title_tv = (TextView) contentView.findViewById(R.id.container_common_title);
        unit_tv = (TextView) contentView.findViewById(R.id.picker_data_unit_tv);
        pickerContainerV = contentView.findViewById(R.id.poupwindow_container_common_picker);
        // Stores each index the wheel reports so that confirm can use it.
        dataLoopView.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                dataPos = index;
            }
        });
        if (dataList != null) {
            // The adapter keeps the same list object rather than a copy.
            dataLoopView.setAdapter(new FieldWheelAdapter(dataList));
        }
        // Non-cyclic, so the wheel stops at the first and last entries instead of wrapping around.
        dataLoopView.setCyclic(false);
        dataLoopView.setCurrentItem(dataPos);
        cancelBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        // The full-screen content view receives taps outside the picker panel and treats them like
        // cancel.
        contentView.setOnClickListener(this);
        if (!TextUtils.isEmpty(textConfirm)) {
            confirmBtn.setText(textConfirm);
        }
        if (!TextUtils.isEmpty(unit)) {
            unit_tv.setText(unit);
            unit_tv.setVisibility(View.VISIBLE);
        } else {
            unit_tv.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(textCancel)) {
            cancelBtn.setText(textCancel);
        }

        title_tv.setText(titleName);

        this.setTouchable(true);
        this.setFocusable(true);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setAnimationStyle(R.style.FadeInPopWin);
        this.setContentView(contentView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        // The full-screen size is what lets the content view catch outside taps.
        this.setHeight(LayoutParams.MATCH_PARENT);
        // Consume clicks on the picker so they do not reach the dismissing background
        pickerContainerV.setOnClickListener((view) -> {
        });
    }

    /**
     * Slides the panel down by its own height over 400 ms with acceleration. dismiss() runs in
     * onAnimationEnd, so the window stays until the slide completes.
     */
    public void dismissPopWin() {
        TranslateAnimation trans = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f);
        trans.setDuration(400);
        trans.setInterpolator(new AccelerateInterpolator());
        trans.setAnimationListener(new Animation.AnimationListener() {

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

    @Override
    public void onClick(View v) {
        // Background tap and cancel close the window without calling the listener.
        if (v == contentView || v == cancelBtn) {
            dismissPopWin();
        } else if (v == confirmBtn) {
            if (null != mListener) {
                // Passes the index and the matching entry. For example, with three fields and the
                // wheel on index 2, the listener receives 2 and dataList.get(2).
                mListener.onDataPickCompleted(dataPos, dataList.get(dataPos));
            }
            // Called after the listener returns, so the window is still visible during the
            // callback.
            dismissPopWin();
        }
    }

    /**
     * With a non-null activity, places the window at the bottom of its decor view and slides the
     * panel from one panel-height below up into place over 400 ms. Otherwise nothing happens.
     */
    public void showPopWin(Activity activity) {
        if (null != activity) {
            TranslateAnimation trans = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1,
                    Animation.RELATIVE_TO_SELF, 0);

            showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            trans.setDuration(400);
            trans.setInterpolator(new AccelerateDecelerateInterpolator());
            pickerContainerV.startAnimation(trans);
        }
    }

    /**
     * Collects popup options. The constructor requires the context, list and listener; unset texts
     * and colors ("" and 0) get defaults in the popup constructor.
     */
    public static class Builder {

        private String textCancel = "";
        private String textConfirm = "";
        private String titleName;
        private String unit;
        private int colorCancel = 0;
        private int colorConfirm = 0;
        private int position = 0;
        private OnDataPickListener listener;
        /**
         * Declared as a List, though the constructor only accepts an ArrayList.
         */
        public List<DeviceField> dataList;

        private Context context;

        public Builder(Context context, ArrayList<DeviceField> dataList, OnDataPickListener listener) {
            this.context = context;
            this.listener = listener;
            this.dataList = dataList;
        }

        public SituationDeviceChooseModePopWin build() {
            return new SituationDeviceChooseModePopWin(this);
        }

        public Builder setUnit(String unit) {
            this.unit = unit;
            return this;
        }

        public Builder setTitleName(String titleName) {
            this.titleName = titleName;
            return this;
        }

        public Builder textCancel(String textCancel) {
            this.textCancel = textCancel;
            return this;
        }

        public Builder textConfirm(String textConfirm) {
            this.textConfirm = textConfirm;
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
         * Sets the wheel's starting index, which the popup copies into dataPos.
         */
        public Builder setPosition(int position) {
            this.position = position;
            return this;
        }
    }

    /**
     * Exposes the DeviceField list to the WheelView. The count, item-by-index and index lookups
     * all go straight to the wrapped list.
     */
    public static class FieldWheelAdapter implements WheelAdapter<DeviceField> {

        private final List<DeviceField> mData;
        public FieldWheelAdapter(List<DeviceField> data) {
            mData = data;
        }

        @Override
        public int getItemsCount() {
            return mData.size();
        }

        @Override
        public DeviceField getItem(int index) {
            return mData.get(index);
        }

        @Override
        public int indexOf(DeviceField o) {
            // Relies on DeviceField equality through List.indexOf, and returns -1 when the item is
            // not in the list.
            return mData.indexOf(o);
        }
    }


    public interface OnDataPickListener {
        /**
         * Receives the confirmed wheel index and the DeviceField at that index.
         */
        void onDataPickCompleted(int pos, DeviceField chooseData);
    }
}
