/*
 * Builds a horizontal pair of text views that shows a value next to a smaller unit, such as 26.2
 * and ℃. getAttrs reads the attributes into fields first. init then creates both children from
 * those fields, so the constructor must call getAttrs before init. The value setters show "--" for
 * empty text, and setFloatValue treats -1 as having no reading.
 */
package com.ralralio.homecontroller.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.utils.DpUtils;

import androidx.core.content.ContextCompat;

import java.util.Locale;

/*
 * 带单位的文字，比如显示温度：26.2℃
 */
public class UnitTextView extends LinearLayout {
    /**
     * Holds the attribute dimension divided by screen density. TextView.setTextSize(float) then
     * reads it as sp, so 36px at density 2 gives 18.
     */
    private float fontSize;//文字大小
    private int color;//文字颜色
    /**
     * Always fontSize / 1.5, so a font size of 18 gives a unit size of 12.
     */
    private float unitTextSize;//单位文字大小
    private TextView tv_unit;
    private TextView tv_value;
    private String text;
    private String unit;
    /**
     * Decides the unit view's gravity in init: 0 pins it to the top, and any other value pins it
     * to the bottom.
     */
    private int type = 0;//0是单位靠上，其他靠下

    public UnitTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
        getAttrs(context, attrs);
        init(context);
    }

    private void getAttrs(@NonNull Context context, @Nullable AttributeSet attrs) {
        float scale = getResources().getDisplayMetrics().density;

        // Every read below must come before ta.recycle(), because the TypedArray must not be used
        // after it is recycled.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.UnitTextView);

        text = ta.getString(2);
        unit = ta.getString(4);
        //默认颜色
        color = ta.getColor(0, ContextCompat.getColor(context, R.color.defaultColor));
        //默认字体大小
        fontSize = ta.getDimension(1, getResources().getDimension(R.dimen.defaultFontSize)) / scale;

        // 获取单位大小(字体大小的2/3)
        unitTextSize = fontSize / 1.5f;
        //0：上  其他：下
        type = ta.getInt(3, 0);

        // An empty or missing unit attribute falls back to the Celsius sign, so the view always
        // starts with a unit.
        if (TextUtils.isEmpty(unit)) {
            unit = "℃";
        }
        ta.recycle();

    }

    private void init(Context context) {
        tv_value = new TextView(context);
        tv_value.setMaxLines(1);
        tv_value.setTextColor(color);
        tv_value.setTextSize(fontSize);

        tv_unit = new TextView(context);
        tv_unit.setTextColor(color);
        tv_unit.setTextSize(unitTextSize);
        tv_unit.setGravity(type == 0 ? Gravity.TOP : Gravity.BOTTOM);


        addView(tv_value);
        // MATCH_PARENT height gives the unit view the full row height, so its TOP or BOTTOM
        // gravity lines it up with the top or bottom of the larger value. The 2dp bottom margin
        // lifts it slightly off the bottom edge.
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        layoutParams.bottomMargin = DpUtils.dpToPx(context, 2.0f);
        addView(tv_unit, layoutParams);

        // Goes through the setters so a missing text attribute is shown as "--".
        setText(text);
        setUnit(unit);
    }

    /**
     * 设置小数位文字
     */
    public void setFloatValue(float max, int length) {
        // -1 is the marker for no reading and shows "--". Any other value is formatted to length
        // decimals, so (26.24f, 1) gives "26.2". Locale.CHINA keeps '.' as the decimal separator.
        if (max == -1f) {
            setText(null);
        } else {
            setText(String.format(Locale.CHINA, "%." + length + "f", max));
        }
    }

    public void setFloatValue(float max) {
        setFloatValue(max, 1);
    }

    /**
     * Hides the unit only for the -1 marker, so "--" stands alone. Any real value makes the unit
     * visible again.
     */
    public void setFloatValueNoUnit(float max) {
        setFloatValue(max, 1);
        if (max == -1f) {
            tv_unit.setVisibility(View.GONE);
        } else {
            tv_unit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置数值文字
     */
    public void setText(String text) {

        // Both null and "" become "--", and that placeholder is also what gets stored in the text
        // field.
        if (TextUtils.isEmpty(text)) {
            text = "--";
        }
        this.text = text;

        tv_value.setText(text);
    }

    /**
     * 设置单位
     */
    public void setUnit(String unit) {
        // No fallback here, unlike getAttrs: an empty or null unit is shown as given.
        this.unit = unit;
        tv_unit.setText(unit);
    }


}
