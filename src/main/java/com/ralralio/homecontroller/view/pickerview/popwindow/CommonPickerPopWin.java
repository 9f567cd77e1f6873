package com.ralralio.homecontroller.view.pickerview.popwindow;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.view.pickerview.LoopView;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen popup with a titled wheel of options that stops at both ends. Confirm reports the
 * position of the chosen option, then closes; Cancel or a tap outside the panel closes it.
 */
public class CommonPickerPopWin extends PickerPopWin {

    private final OnCommonPickerSelectedListener mListener;
    private final List<String> dataList;
    private int dataPos;

    public CommonPickerPopWin(Builder builder) {
        this.mListener = builder.listener;
        this.dataList = builder.dataList;
        this.dataPos = Math.max(0, Math.min(builder.commonPos, dataList.size() - 1));
        View view = inflate(builder, R.layout.layout_common_picker);
        TextView titleTv = view.findViewById(R.id.container_toolbar);
        LoopView dataLoopView = view.findViewById(R.id.picker_data_loopview);
        titleTv.setText(builder.title);
        dataLoopView.setCyclic(false);
        dataLoopView.setDataList(dataList);
        dataLoopView.setInitPosition(dataPos);
        dataLoopView.setLoopListener(item -> dataPos = item);
    }

    @Override
    void onConfirm() {
        if (null != mListener && !dataList.isEmpty()) {
            mListener.onCommonSelectedListener(dataPos);
        }
    }

    public interface OnCommonPickerSelectedListener {
        /** position is the index of the chosen option in the data list. */
        void onCommonSelectedListener(int position);
    }

    public static class Builder extends PickerPopWin.Builder<Builder> {
        private final OnCommonPickerSelectedListener listener;
        private String title = "";
        private List<String> dataList = new ArrayList<>();
        private int commonPos = 0;

        public Builder(Context context, OnCommonPickerSelectedListener listener) {
            super(context);
            this.listener = listener;
        }

        /** The options, shown in order; the list is not copied. */
        public Builder dataList(List<String> dataList) {
            this.dataList = dataList;
            return this;
        }

        /** The position shown first. */
        public Builder setCommonPos(int commonPos) {
            this.commonPos = commonPos;
            return this;
        }

        public Builder viewTextTitle(String title) {
            this.title = title;
            return this;
        }

        public CommonPickerPopWin build() {
            return new CommonPickerPopWin(this);
        }
    }
}
