/*
 * Shows a full-screen dialog that lays out a list of mode options as icon-and-label tiles, three
 * to a row, and slides the tile block up into place as the dialog is built. Callers build items
 * with create and open the dialog through show. The private constructor sets the layout, stores
 * the list and the listener, and then builds the tiles. Tapping a tile reports its index and item
 * to the listener and then dismisses. Tapping the surrounding container dismisses without a
 * report. ModeOptionItem keeps a mode value, a name string resource and an array of icon
 * resources, and the tiles show only the first icon.
 */
package com.ralralio.homecontroller.dialog;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import cn.zennelin.base.utils.DPUtils;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.ralralio.homecontroller.R;

import java.util.List;

/**
 * 模式选项弹窗
 */
public class ModeOptionsDialog extends Dialog {

    /**
     * 监听模式选项变化
     */
    public interface OnModeOptionListener {
        /**
         * Called with the tile's zero-based index in the list passed to show, together with that
         * item, just before the dialog dismisses.
         */
        void onOption(int position, ModeOptionItem modeOptionItem);
    }

    /**
     * 监听模式选项变化
     */
    private final OnModeOptionListener listener;
    private final List<ModeOptionItem> modeOptionItems;

    private FlexboxLayout layout_mode_box;

    private ModeOptionsDialog(@NonNull Context context, List<ModeOptionItem> modeOptionItems, OnModeOptionListener listener) {
        super(context, R.style.DialogTheme_ModeOptions);
        // The content view must be set before initDialog runs, because its findViewById calls need
        // the inflated layout.
        setContentView(R.layout.dialog_mode_options);
        // Both fields are assigned before initDialog because initFlexboxLayout reads the list and
        // the click handlers capture the listener.
        this.modeOptionItems = modeOptionItems;
        this.listener = listener;
        initDialog();
    }

    /**
     * 创建模式选项
     *
     * @param mode           模式
     * @param modeNameResId  模式名称
     * @param modeIconResIds 默认、未激活、激活三种图标
     */
    public static ModeOptionItem create(int mode, int modeNameResId, int... modeIconResIds) {
        // The icon ids are passed unchanged, in the order default, inactive, active, so at least
        // one must be given for the tile icon to resolve.
        return new ModeOptionItem(mode, modeNameResId, modeIconResIds);
    }

    /**
     * 初始化弹窗
     */
    private void initDialog() {
        // -1 is MATCH_PARENT, so the window covers the whole screen and the container behind the
        // tiles receives any tap outside them.
        getWindow().getAttributes().width = -1;
        getWindow().getAttributes().height = -1;

        findViewById(R.id.layout_container).setOnClickListener(view -> {
            dismiss();
        });

        layout_mode_box = findViewById(R.id.layout_mode_box);
        initFlexboxLayout();

        // The tile block starts 330 dp below its resting place, converted to pixels by
        // DPUtils.dpToPx, and moves to 0 over 400 ms. The overshoot interpolator with tension 1
        // lets it pass 0 slightly and settle back.
        ObjectAnimator animator = ObjectAnimator.ofFloat(layout_mode_box, "translationY", DPUtils.dpToPx(getContext(), 330), 0);
        animator.setDuration(400);
        animator.setInterpolator(new OvershootInterpolator(1));
        animator.start();
    }

    /**
     * 填充模式选项列表
     */
    private void initFlexboxLayout() {
        // With three or fewer items the tiles form one centred row. With more, rows wrap in
        // reverse, so the first three tiles sit on the bottom row and the rest fill a left-aligned
        // row above. For example, five items give three tiles below and two at the left above.
        LayoutInflater inflater = LayoutInflater.from(getContext());
        //是否少于等于3个
        boolean biss = modeOptionItems.size() <= 3;
        // 换行方式：1 为 wrap，2 为 wrap_reverse
        layout_mode_box.setFlexWrap(biss ? 1 : 2);
        // 对齐方式：2 为 center，0 为 flex_start
        layout_mode_box.setJustifyContent(biss ? 2 : 0);
        for (int i = 0; i < modeOptionItems.size(); i++) {
            ModeOptionItem item = modeOptionItems.get(i);
            View view = inflater.inflate(R.layout.item_option_mode, layout_mode_box, false);
            // Inflating with the box as root but not attaching gives the view
            // FlexboxLayout.LayoutParams, which the next line's cast relies on. A 0.333 basis
            // makes each tile a third of the row width.
            layout_mode_box.addView(view);
            ((FlexboxLayout.LayoutParams) view.getLayoutParams()).setFlexBasisPercent(0.333f);

            ImageView iv_mode_icon = view.findViewById(R.id.iv_mode_icon);
            TextView tv_mode_name = view.findViewById(R.id.tv_mode_name);
            iv_mode_icon.setImageResource(item.getDefaultMode());
            tv_mode_name.setText(item.modeNameResId);
            // The index is copied into a final local so each click lambda keeps its own
            // iteration's value.
            final int position = i;
            view.setOnClickListener(v -> {
                // The listener is called without a null check, so show must receive a non-null
                // listener if tiles can be tapped.
                listener.onOption(position, item);
                dismiss();
            });
        }
    }

    /**
     * 模式选项适配器
     */
    public class ModeOptionsAdapter extends RecyclerView.Adapter<ModeOptionsAdapter.Holder> {
        private final List<ModeOptionItem> modeOptionItems;
        private final LayoutInflater inflater;

        public ModeOptionsAdapter(List<ModeOptionItem> modeOptionItems) {
            inflater = LayoutInflater.from(getContext());
            this.modeOptionItems = modeOptionItems;
        }

        @Override
        public int getItemCount() {
            return modeOptionItems.size();
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            ((FlexboxLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).setFlexBasisPercent(0.33333333333f);

            ModeOptionItem item = modeOptionItems.get(position);
            holder.iv_mode_icon.setImageResource(item.getDefaultMode());
            holder.tv_mode_name.setText(item.modeNameResId);
            holder.itemView.setOnClickListener(view1 -> {
                listener.onOption(position, item);
                dismiss();
            });
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_option_mode, parent, false);
            return new Holder(view);
        }

        public class Holder extends RecyclerView.ViewHolder {
            public ImageView iv_mode_icon;
            public TextView tv_mode_name;

            public Holder(@NonNull View itemView) {
                super(itemView);
                iv_mode_icon = itemView.findViewById(R.id.iv_mode_icon);
                tv_mode_name = itemView.findViewById(R.id.tv_mode_name);
            }
        }
    }

    /**
     * 公开接口
     */
    public static void show(Context context, List<ModeOptionItem> modeOptionItems, OnModeOptionListener listener) {
        // The dialog instance is not returned, so callers cannot dismiss it themselves. It closes
        // through its own tap handlers or normal dialog cancelling.
        ModeOptionsDialog dialog = new ModeOptionsDialog(context, modeOptionItems, listener);
        dialog.show();
    }

    /**
     * 模式选项
     */
    public static class ModeOptionItem {
        /**基础参数**/
        public final int mode;
        public final int modeNameResId;
        private final int[] modeIconResIds;

        public ModeOptionItem(int mode, int modeNameResId, int... modeIconResIds) {
            this.mode = mode;
            this.modeNameResId = modeNameResId;
            this.modeIconResIds = modeIconResIds;
        }

        /**
         * This and the two getters below index straight into the array and throw
         * ArrayIndexOutOfBoundsException when fewer ids were passed than the index needs.
         */
        public int getDefaultMode() {
            return modeIconResIds[0];
        }

        public int getInactiveMode() {
            return modeIconResIds[1];
        }

        public int getActiveMode() {
            return modeIconResIds[2];
        }
    }
}
