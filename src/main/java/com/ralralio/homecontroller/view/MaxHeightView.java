/*
 * Caps a RelativeLayout's measured height at a pixel limit. The limit is worked out once, during
 * construction. When an AttributeSet is given, initAttrs first reads the XML values into
 * mMaxHeight and mMaxRatio. init then combines them with the screen height into a single limit,
 * and onMeasure clamps each incoming height spec against it. The limit is never recomputed
 * afterwards.
 */
package com.ralralio.homecontroller.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Display;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.ralralio.homecontroller.R;

/**
 * 限制最大高度的布局：最大高度取 maxHeight 与 ratio × 屏幕高度 中的较小值，未设置 maxHeight 时为 ratio × 屏幕高度<br>
 * 支持xml设置maxHeight和ratio，ratio取值0.0f-1.0f，会乘以屏幕高度<br>
 */
public class MaxHeightView extends RelativeLayout{

    /**
     * Zero or below means no explicit maximum, so init falls back to ratio times screen height.
     */
    private static final float DEFAULT_MAX_HEIGHT = 0.0f;
    private static final float DEFAULT_MAX_RATIO = 0.6f;

    /**
     * Holds the XML dimension in pixels until init runs, then the final cap in pixels.
     */
    private float mMaxHeight = DEFAULT_MAX_HEIGHT;
    private float mMaxRatio = DEFAULT_MAX_RATIO;

    public MaxHeightView(Context context) {
        super(context);
        init();
    }

    public MaxHeightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
        init();
    }

    public MaxHeightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
        init();
    }

    @SuppressWarnings("deprecation")
    private int getScreenHeight(Context context) {
        // Uses the default display's height in pixels; with the default ratio, a 1920-pixel-tall
        // screen gives a cap of 1152.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        return display.getHeight();
    }

    private void init() {
        // Example: ratio 0.6 on a 2000-pixel screen gives 1200 with no maxHeight; maxHeight 800
        // gives min(800, 1200) = 800.
        if (mMaxHeight <= 0) {
            mMaxHeight = mMaxRatio * getScreenHeight(getContext());
        } else {
            mMaxHeight = Math.min(mMaxHeight, mMaxRatio * getScreenHeight(getContext()));
        }
    }

    private void initAttrs (Context context, AttributeSet attrs) {
        // The index loop only visits attributes actually set in XML, so absent ones keep their
        // defaults.
        TypedArray tArray = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightView);
        int count = tArray.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = tArray.getIndex(i);
            // 索引1：ratio，索引0：maxHeight
            if (attr == 1) {
                mMaxRatio = tArray.getFloat(attr, DEFAULT_MAX_RATIO);
            } else if (attr == 0) {
                mMaxHeight = tArray.getDimension(attr, DEFAULT_MAX_HEIGHT);
            }
        }
        // The TypedArray must be recycled after reading; the values are already copied into
        // fields.
        tArray.recycle();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            // A spec above the cap is cut down to it, while an equal or smaller one passes through
            // unchanged.
            if (!(height <= mMaxHeight)) {
                height = (int) mMaxHeight;
            }
        }
        // With no parent limit, the cap becomes an AT_MOST bound, so children can still measure
        // shorter than it.
        if (mode == MeasureSpec.UNSPECIFIED) {
            height = (int) mMaxHeight;
            mode = MeasureSpec.AT_MOST;
        }
        if (mode == MeasureSpec.AT_MOST) {
            if (!(height <= mMaxHeight)) {
                height = (int) mMaxHeight;
            }
        }
        // The incoming mode is kept (UNSPECIFIED becomes AT_MOST), so an EXACTLY spec stays exact at the clamped height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, mode));
    }
}
