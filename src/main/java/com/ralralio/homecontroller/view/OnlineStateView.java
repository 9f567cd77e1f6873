/*
 * Displays a device's online or offline state as a colored card with a text label. The constructor
 * inflates the binding before reading attributes. This order matters because reading ends in
 * setOnlineState, which writes to the card and the label. setOnlineState can be called again later
 * to switch state using the same colors.
 */
package com.ralralio.homecontroller.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.databinding.WidgetOnlineStateBinding;

/**
 * <p> 设备在线状态
 */
public class OnlineStateView extends LinearLayout {

  private final WidgetOnlineStateBinding binding;

  private int onlineColor;
  private int offlineColor;

  private boolean isOnline;

  public OnlineStateView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    this.setOrientation(LinearLayout.HORIZONTAL);
    this.setGravity(Gravity.CENTER);
    // The inflated layout is attached directly under this LinearLayout as its child.
    binding = WidgetOnlineStateBinding.inflate(LayoutInflater.from(context), this, true);
    getAttrs(context, attrs);
  }

  private void getAttrs(Context context, AttributeSet attrs) {
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.OnlineStateView);
    // 索引3：在线颜色，2：离线颜色，4：文字颜色，0：是否在线
    onlineColor = typedArray.getColor(3, ContextCompat.getColor(context, R.color.defaultOnlineColor));
    offlineColor = typedArray.getColor(2, ContextCompat.getColor(context, R.color.defaultOfflineColor));
    int textColor = typedArray.getColor(4, ContextCompat.getColor(context, R.color.defaultStateTextColor2));
    // Defaults to offline when the attribute is absent.
    isOnline = typedArray.getBoolean(0, false);
    typedArray.recycle();

    // Runs only after both colors are stored, since it chooses between them.
    setOnlineState(isOnline);
    binding.tvState.setTextColor(textColor);
  }

  public void setOnlineState(boolean isOnline){
    this.isOnline = isOnline;
    binding.cardState.setCardBackgroundColor(isOnline ? onlineColor: offlineColor);
    binding.tvState.setText(isOnline ? "在线" :"离线");
  }

}
