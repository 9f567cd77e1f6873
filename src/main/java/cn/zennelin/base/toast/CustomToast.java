/*
 * Wraps a platform Toast whose view is the inflated toast card. The binding is kept so setText can
 * change the message after creation, while setGravity and show pass straight to the toast.
 */
package cn.zennelin.base.toast;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Toast;

import cn.zennelin.base.databinding.LayoutToastBinding;

/**
 * A toast showing its text in the library's toast card (layout_toast).
 */
public class CustomToast {

    private final Toast toast;

    private final LayoutToastBinding binding;

    private CustomToast(Context context, String text, int duration) {
        // Inflated without a parent, so the card's root becomes the toast's whole view.
        binding = LayoutToastBinding.inflate(LayoutInflater.from(context));
        binding.tvMsg.setText(text);
        toast = new Toast(context);
        toast.setView(binding.getRoot());
        toast.setDuration(duration);
    }

    /**
     * duration: Toast.LENGTH_SHORT or Toast.LENGTH_LONG
     */
    public static CustomToast create(Context context, String text, int duration) {
        return new CustomToast(context, text, duration);
    }

    public void setText(String text) {
        binding.tvMsg.setText(text);
    }

    public void setGravity(int gravity, int xOffset, int yOffset) {
        toast.setGravity(gravity, xOffset, yOffset);
    }

    public void show() {
        toast.show();
    }
}
