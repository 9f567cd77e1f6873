/*
 * Shows a dismissible bottom sheet that tells the user an upgrade is required; its single button
 * closes it and the sheet opens expanded. The tip text from the layout is passed to
 * HtmlUtils.setTextViewAction with a highlight color and the phrase 软件版本号.
 */
package cn.zennelin.base.dialog;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.zennelin.base.R;
import cn.zennelin.base.databinding.DialogForceUpgradeBinding;
import cn.zennelin.base.utils.html.HtmlUtils;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * @desc 强制升级提示
 */
public class ForceUpgradeDialog extends BottomSheetDialog {

    private ForceUpgradeDialog(@NonNull Context context) {
        super(context, R.style.DialogTheme_Sheet);
        DialogForceUpgradeBinding bind = DialogForceUpgradeBinding.inflate(getLayoutInflater());
        setContentView(bind.getRoot());

        bind.btnIKnow.setOnClickListener(v -> dismiss());

        TextView tvTips = bind.tvTips;
        // The text comes from what the inflated layout already set on tvTips, so the tip wording
        // lives in the layout.
        HtmlUtils.setTextViewAction(tvTips, Color.parseColor("#20AEE5"), tvTips.getText().toString(), "软件版本号", null);
    }

    public static void showDialog(Context context) {
        new ForceUpgradeDialog(context).show();
    }

    @Override
    public void show() {
        // State 3 is BottomSheetBehavior's expanded state, set before the sheet appears.
        getBehavior().setState(3);
        super.show();
    }
}
