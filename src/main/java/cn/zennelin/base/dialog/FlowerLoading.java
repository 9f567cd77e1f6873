/*
 * Blocking loading dialog built from dialog_flower_loading with the DialogTheme_Flower style. It
 * is not cancelable, so the caller must dismiss it. create and both setMsg overloads return the
 * same instance, which allows chained calls such as create(ctx).setMsg(text).show().
 */
package cn.zennelin.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.zennelin.base.R;

/**
 * @desc 花等待
 */
public class FlowerLoading extends Dialog {
    /**
     * Looked up once in the constructor after setContentView, so the layout must contain
     * R.id.tv_msg.
     */
    private final TextView tv_msg;

    public static FlowerLoading create(Context context) {
        return new FlowerLoading(context);
    }

    public FlowerLoading setMsg(String text) {
        tv_msg.setText(text);
        return this;
    }

    public FlowerLoading setMsg(int stringId) {
        tv_msg.setText(stringId);
        return this;
    }

    public FlowerLoading(@NonNull Context context) {
        super(context, R.style.DialogTheme_Flower);
        setContentView(R.layout.dialog_flower_loading);
        setCancelable(false);
        tv_msg = findViewById(R.id.tv_msg);
    }
}
