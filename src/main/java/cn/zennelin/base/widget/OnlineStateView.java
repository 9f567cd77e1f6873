/*
 * A row showing an online/offline state as an indicator view plus a label. Text size and color
 * come from resource defaults and can be overridden by XML attributes, and the initial state is
 * offline unless isOnline is set. setOnline updates both parts together.
 */
package cn.zennelin.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.zennelin.base.R;

import androidx.core.content.ContextCompat;

/**
 * 带离线/在线状态
 */
public class OnlineStateView extends LinearLayout {
    private final TextView tv_state;
    private final View v_state;

    public OnlineStateView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        // Inflates and attaches the layout directly into this view.
        LayoutInflater.from(context).inflate(R.layout.widget_online_state2, this,true);
        tv_state = findViewById(R.id.tv_state);
        v_state = findViewById(R.id.pic_state);
        
        getAttrs(context,attrs);
    }

    private void getAttrs(Context context, @Nullable AttributeSet attrs) {
        int stateTextSize = getResources().getDimensionPixelSize(R.dimen.defaultStateTextSize);
        int stateTextColor = ContextCompat.getColor(context,R.color.defaultStateTextColor);
        
        // Offline is the default when no attributes are supplied.
        boolean isOnline = false;

        // Without attributes, the resource defaults for size and color stay in effect.
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.OnlineStateView);
            
            isOnline = ta.getBoolean(R.styleable.OnlineStateView_isOnline,false);
            stateTextSize = ta.getDimensionPixelSize(R.styleable.OnlineStateView_stateTextSize,stateTextSize);
            stateTextColor = ta.getColor(R.styleable.OnlineStateView_stateTextColor,stateTextColor);

            ta.recycle();
        }

        // The size is already resolved to pixels (font scale included for sp), so it is
        // applied as px.
        tv_state.setTextSize(TypedValue.COMPLEX_UNIT_PX, stateTextSize);
        tv_state.setTextColor(stateTextColor);

        setOnline(isOnline);
    }

    public void setOnline(boolean isOnline){
        // The indicator shows the state only through its activated flag, so its background must
        // react to that state.
        v_state.setActivated(isOnline);

        tv_state.setText(isOnline ? "在线" : "离线");
    }
}
