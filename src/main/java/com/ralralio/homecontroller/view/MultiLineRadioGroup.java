/*
 * Shows a list of SpeedBean items as a three-column grid of radio buttons, with one item checked
 * at a time. setData copies items into mList, which the adapter shares by reference. The adapter's
 * convert binds each row's icon, label and checked state, using mChosePosition for the checked
 * state. A tap on either the row or its radio button updates mChosePosition and redraws every row
 * so only one stays checked. It then passes the tapped item to the OnChoseListener if one is set.
 */
package com.ralralio.homecontroller.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.data.SpeedBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 用RecyclerView写的一个多行单选按钮列表
 */
public class MultiLineRadioGroup extends RecyclerView {

    /**
     * This is the same list instance handed to the adapter; it is refilled in place rather than
     * replaced so the adapter keeps seeing it.
     */
    private List<SpeedBean> mList = new ArrayList<>();

    private MultilLineRadioButtonAdapter mAdapter;

    private OnChoseListener mOnChoseListener;

    /**
     * Index of the checked item within the data, not counting header rows; it starts at 0, so the
     * first item shows as checked before any tap.
     */
    private int mChosePosition;

    public MultiLineRadioGroup(Context context) {
        this(context, null);
    }

    public MultiLineRadioGroup(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiLineRadioGroup(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {

        // Three columns: five speeds, for example, fill one full row and two cells of a second
        // row.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        setLayoutManager(layoutManager);
        mAdapter = new MultilLineRadioButtonAdapter(R.layout.layout_newair_lite_wanderlead_controller_item, mList);
        setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A row tap sets the choice and then redraws every row, which is what unchecks the
                // previously checked button.
                mAdapter.setChosePosition(position);
                mAdapter.notifyDataSetChanged();

                SpeedBean model = (SpeedBean) adapter.getData().get(position);
                if (mOnChoseListener != null) {
                    mOnChoseListener.onChose(model);
                }
            }
        });

    }

    public void setData(List<SpeedBean> list) {
        // Both branches end with mList holding exactly the given items; a null list would throw
        // from addAll.
        if (mList.size() == 0) {
            mList.addAll(list);
        } else {
            mList.clear();
            mList.addAll(list);
        }
        mAdapter.notifyDataSetChanged();
    }

    public void setOnChoseListener(OnChoseListener onChoseListener) {
        mOnChoseListener = onChoseListener;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Always reports that it cannot scroll vertically in either direction, so anything
        // querying scrollability treats the grid as fixed.
        return false;
    }

    public class MultilLineRadioButtonAdapter extends BaseQuickAdapter<SpeedBean, BaseViewHolder> {

        public Drawable drawable1;

        public MultilLineRadioButtonAdapter(@LayoutRes int layoutResId, @Nullable List<SpeedBean> data) {
            super(layoutResId, data);
        }

        public int getChosePosition() {
            return mChosePosition;
        }

        public void setChosePosition(int chosePosition) {
            mChosePosition = chosePosition;
        }

        @Override
        public void convert(final BaseViewHolder holder, final SpeedBean item) {
            final RadioButton rb = (RadioButton) holder.itemView.findViewById(R.id.poupwindow_newairlite_rb);

            // Modes 1 to 5 select the mute, low, mid, high or max icon; any other mode reuses the
            // drawable left from the previous bind.
            if (item.getMode() == 1) {
                drawable1 = getResources().getDrawable(R.mipmap.ic_bamboonewair_wind_mute_default);
            } else if (item.getMode() == 2) {
                drawable1 = getResources().getDrawable(R.mipmap.ic_bamboonewair_wind_low);
            } else if (item.getMode() == 3) {
                drawable1 = getResources().getDrawable(R.mipmap.ic_bamboonewair_wind_mid);
            } else if (item.getMode() == 4) {
                drawable1 = getResources().getDrawable(R.mipmap.ic_bamboonewair_wind_high);
            } else if (item.getMode() == 5) {
                drawable1 = getResources().getDrawable(R.mipmap.ic_bamboonewair_wind_max);
            }

            // setCompoundDrawables draws nothing without bounds, so the bounds are first set to
            // the drawable's own minimum size.
            drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
            rb.setCompoundDrawables(null, drawable1, null, null);
            rb.setText(item.getSpeedMode());
            // Layout position minus header count turns the row into a data index; for example, row
            // 3 with one header is item 2.
            rb.setChecked(holder.getLayoutPosition() - getHeaderLayoutCount() == mChosePosition);

            // This path records the position and redraws rows before telling the listener.
            rb.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured at bind time, so it
                    // reflects where the row currently sits.
                    mChosePosition = holder.getLayoutPosition() - getHeaderLayoutCount();
                    notifyDataSetChanged();
                    if (mOnChoseListener != null) {
                        mOnChoseListener.onChose(item);
                    }
                }
            });

        }


    }

    /**
     * Called on every tap, including repeated taps on the item that is already checked.
     */
    public interface OnChoseListener {
        void onChose(SpeedBean model);
    }

}
