/*
 * Shows a dismissible bottom sheet with a device deletion warning and a single button that closes
 * it. The sheet opens expanded. The tip text already set in the layout is passed to
 * HtmlUtils.setTextViewAction together with a highlight color and the phrase 手动进行设备重置.
 */
package cn.zennelin.base.dialog;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.zennelin.base.R;
import cn.zennelin.base.databinding.DialogDeleteWarningTipsBinding;
import cn.zennelin.base.utils.html.HtmlUtils;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * @desc 删除设备提示
 */
public class DeleteWarningTipsDialog extends BottomSheetDialog {

    private DeleteWarningTipsDialog(@NonNull Context context) {
        super(context, R.style.DialogTheme_Sheet);
        DialogDeleteWarningTipsBinding bind = DialogDeleteWarningTipsBinding.inflate(getLayoutInflater());
        setContentView(bind.getRoot());

        TextView tvTips = bind.tvTips;
        // The text passed in is whatever the inflated layout put on tvTips, so the wording of the
        // tip is changed in the layout, not here.
        HtmlUtils.setTextViewAction(tvTips, Color.parseColor("#20AEE5"), tvTips.getText().toString(), "手动进行设备重置", null);

        bind.btnIKnow.setOnClickListener(v -> dismiss());
    }

    public static void showDialog(Context context) {
        new DeleteWarningTipsDialog(context).show();
    }

    @Override
    public void show() {
        // Expanding before super.show() opens the sheet at full height instead of its peek height.
        getBehavior().setState(3);
        super.show();
    }
}
