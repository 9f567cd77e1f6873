/*
 * Shows a bottom sheet that asks the user to pick one of two actions; it cannot be cancelled by
 * the back key or an outside touch, so one of the buttons must be pressed. Each button closes the
 * sheet first and then reports the choice through OnActionButtonClicked, which may be null.
 */
package cn.zennelin.base.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import cn.zennelin.base.R;
import cn.zennelin.base.databinding.DialogBottomAlert1Binding;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * @desc 底部提示
 */
public class BottomAlert1Dialog extends BottomSheetDialog {

    private BottomAlert1Dialog(@NonNull Context context, final OnActionButtonClicked clicked) {
        super(context, R.style.DialogTheme_Sheet);
        setCancelable(false);
        DialogBottomAlert1Binding bind = DialogBottomAlert1Binding.inflate(getLayoutInflater());
        setContentView(bind.getRoot());

        // Dismiss runs before the callback, so the sheet is already closing if the callback opens
        // another dialog. A null listener only closes the sheet.
        bind.btnNotAdd.setOnClickListener(v -> {
            dismiss();
            if (clicked == null) return;
            clicked.onNotAdd();
        });
        bind.btnContinue.setOnClickListener(v -> {
            dismiss();
            if (clicked == null) return;
            clicked.onContinue();
        });
    }

    public static void showDialog(Context context, OnActionButtonClicked clicked) {
        new BottomAlert1Dialog(context, clicked).show();
    }

    @Override
    public void show() {
        // State 3 is BottomSheetBehavior's expanded state. Setting it before super.show() makes
        // the sheet open at full height rather than at its peek height.
        getBehavior().setState(3);
        super.show();
    }

    public interface OnActionButtonClicked {
        void onNotAdd();

        void onContinue();
    }
}
