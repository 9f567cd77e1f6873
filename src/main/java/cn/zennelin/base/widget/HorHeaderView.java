/*
 * A horizontal header row showing an icon next to a title, inflated from a layout. Its initial
 * icon and title come from the headerIcon and headerTitle XML attributes, and the setters can
 * change them later.
 */
package cn.zennelin.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.zennelin.base.R;

/**
 * 水平标题栏,标题与图标水平排列
 */
public class HorHeaderView extends LinearLayout {

    private final ImageView iv_icon;
    private final TextView tv_title;

    public HorHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        LayoutInflater.from(context).inflate(R.layout.widget_hor_header, this);

        iv_icon = findViewById(R.id.iv_icon);
        tv_title = findViewById(R.id.tv_title);

        // Must run after findViewById, because it sets the icon and title views.
        getAttrs(context,attrs);
    }

    private void getAttrs(Context context,@Nullable AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HorHeaderView);

        // Falls back to ic_gps_fixed when headerIcon is not set.
        int iconResId = ta.getResourceId(R.styleable.HorHeaderView_headerIcon,R.drawable.ic_gps_fixed);
        String headerTitle = ta.getString(R.styleable.HorHeaderView_headerTitle);
        // Both values are read before recycling, so the TypedArray is not used after it is
        // released.
        ta.recycle();

        // A missing or empty title becomes "标题".
        if (TextUtils.isEmpty(headerTitle))headerTitle = "标题";

        setHeaderIcon(iconResId);
        setHeaderTitle(headerTitle);
    }

    public void setHeaderIcon(int iconResId){
        iv_icon.setImageResource(iconResId);
    }

    public void setHeaderTitle(String title){
        tv_title.setText(title);
    }

    /**
     * Takes a string resource id rather than literal text.
     */
    public void setHeaderTitle(int title){
        tv_title.setText(title);
    }

}
