/*
 * Shows a dismissible horizontal fault banner whose message comes from showFault and whose
 * activated look comes from setFaultState. The last shown message is kept, so a repeat of the same
 * fault does nothing, even after the user closed the banner with its close button. Hiding through
 * showFault(false, …) clears it, so the same fault can appear again. Each show and hide is
 * reported to an optional OnVisibleListener.
 */
package com.ralralio.homecontroller.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.databinding.WidgetFaultBannerBinding;

public class FaultBannerView extends LinearLayout {

    public FaultBannerView(final Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.drawable.border_corner_fault);

        binding = WidgetFaultBannerBinding
                .inflate(LayoutInflater.from(context), this, true);
        binding.ibClose.setOnClickListener(v -> hideFault());

        setFaultState(false);
    }

    private final @NonNull WidgetFaultBannerBinding binding;

    /**
     * Called from the close button and from showFault(false, …), and it reports to the listener
     * with true; it leaves faultText alone, so after a close-button dismissal the same message
     * stays hidden.
     */
    private void hideFault() {
        isClosed = true;

        setVisibility(GONE);

        if (listener != null) {
            listener.onVisible(this, true);
        }
    }

    private boolean isClosed = false;

    /**
     * Toggles the activated state of the text and close button only, not of the banner itself.
     */
    public void setFaultState(boolean active) {
        binding.tvFault.setActivated(active);
        binding.ibClose.setActivated(active);
    }

    private @Nullable OnVisibleListener listener;

    public void setOnVisibleListener(OnVisibleListener listener) {
        this.listener = listener;
    }

    private @NonNull String faultText = "";

    @SuppressLint("SetTextI18n")
    public void showFault(boolean show, String text) {
        if (show) {
            text = TextUtils.isEmpty(text) ? "硬件设备故障，请检查原因。" : text;

            // Same fault already shown
            if (text.equals(faultText)) {
                return;
            }

            binding.tvFault.setText(text);

            if (isClosed) {
                isClosed = false;
            }

            faultText = text;

            setVisibility(VISIBLE);

            if (listener != null) {
                listener.onVisible(this, false);
            }
        } else {
            // The fault is gone, so the same fault shows again when it comes back.
            faultText = "";
            hideFault();
        }
    }

    public void showFault(boolean show, String text, boolean active) {
        // Activation is applied first because the two-argument call may return early on a repeated
        // message.
        setFaultState(active);
        showFault(show, text);
    }

    public interface OnVisibleListener {
        void onVisible(FaultBannerView view, boolean visibleState);
    }
}
