/*
 * Wraps an inflated seek bar and a floating value label into one control with float start, step
 * and current values. Defaults come from styled attributes; init then passes them to the inner bar
 * through setParams and attaches two callbacks. A move callback stores the value and slides the
 * label over the thumb, and a progress listener turns the integer progress into a float and
 * forwards it to the registered OnSeekBarChangedListener. setParams can later replace the range,
 * and setDisable greys and hides the label and disables the inner bar.
 */
package com.ralralio.homecontroller.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.databinding.WidgetIndicatorSeekbarBinding;

import androidx.core.content.ContextCompat;

/**
 * 进度条
 */
public class IndicatorSeekBar extends FrameLayout {
    private final WidgetIndicatorSeekbarBinding binding;
    /**
     * 当前值
     */
    private float value;
    /**
     * 初始值
     */
    private float start;
    /**
     * 最大值
     */
    private float end;
    /**
     * 步长
     */
    private float step;

    private int colorEnable;
    private int colorDisable;

    private OnSeekBarChangedListener listener;

    public IndicatorSeekBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read before inflating so the fields already hold values when init passes
        // them to setParams.
        getAttrs(context, attrs);
        binding = WidgetIndicatorSeekbarBinding.inflate(LayoutInflater.from(context), this, true);
        init();
    }

    private void getAttrs(@NonNull Context context, @Nullable AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.IndicatorSeekBartwo);
        // 属性下标：0 最大值，1 初始值，2 步长，3 当前值
        start = typedArray.getFloat(1, 0);
        // Indexes follow the styleable order given in the comment above; absent attributes default
        // to start 0, end 100, step 1 and current 0.
        end = typedArray.getFloat(0, 100);
        step = typedArray.getFloat(2, 1);
        value = typedArray.getFloat(3, 0);

        colorEnable = ContextCompat.getColor(context, R.color.color_accent2);
        colorDisable = Color.parseColor("#D9D9D9");

        // Returns the TypedArray for reuse, so it must not be read after this call.
        typedArray.recycle();
    }

    private void init() {
        // Runs before either callback is attached.
        setParams(start, end, step, value);
        binding.seekbar.setOnSeekBarMoveChanged((position, value, tx, width) -> {
            this.value = value;
            binding.tvProgress.setText(String.format("%s", value));
            // Centers the label over a region of the given width that starts at tx. Example: a
            // label 60 wide, a width of 40 and tx of 100 give an offset of 10 and a translation of
            // 90, so the label spans 90 to 150 and is centered on 120.
            float offset = (binding.tvProgress.getWidth() - width) / 2f;
            binding.tvProgress.setTranslationX(tx - offset);
        });
        binding.seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Recomputed from the inner bar's integer progress as progress × step + start.
                // Example: start 16, step 0.5 and progress 6 give 19.0. The listener receives both
                // the raw progress and this float.
                value = (float) getProgress() * step + start;
                if (listener != null) listener.onProgressChanged(
                        IndicatorSeekBar.this,
                        progress,
                        value,
                        fromUser
                );
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public int getProgress() {
        return binding.seekbar.getProgress();
    }

    public float getValue() {
        return value;
    }

    /**
     * 禁用
     */
    public void setDisable(boolean disable) {
        // 更新进度图标颜色
        int color = disable ? colorDisable : colorEnable;
        // Disabled shows a fixed grey tint and enabled shows the accent color.
        binding.tvProgress.setBackgroundTintList(ColorStateList.valueOf(color));
        // 设置禁用/启用（设置进度对话框是否显示）
        binding.tvProgress.setVisibility(disable ? View.INVISIBLE : View.VISIBLE);
        // INVISIBLE above keeps the label's space in the layout, and the inner bar handles its own
        // disabled state.
        binding.seekbar.setDisable(disable);
    }

    /**
     * 设置进度变化监听
     */
    public void setOnSeekBarChangedListener(OnSeekBarChangedListener listener) {
        this.listener = listener;
    }

    /**
     * 设置进度条参数
     *
     * @param start   最小值
     * @param end     最大值
     * @param step    步长
     * @param current 当前值，为 -1 时进度条按 0 显示
     */
    public void setParams(float start, float end, float step, float current) {
        this.start = start;
        this.end = end;
        this.step = step;
        this.value = current;
        // A current of -1 is stored as the value as it is, but the inner bar is given 0. getValue
        // therefore returns -1 until a move or progress callback overwrites the value.
        float progress = current == -1f ? 0 : current;
        binding.seekbar.setParams(start, end, step, progress);
    }

    /**
     * progress is the inner bar's integer position, progressFloat is the converted value, and
     * fromUser is passed through from SeekBar.
     */
    public interface OnSeekBarChangedListener {
        void onProgressChanged(IndicatorSeekBar indicatorSeekBar, int progress, float progressFloat, boolean fromUser);
    }
}
