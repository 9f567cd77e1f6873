/*
 * A ClickableSpan that runs a supplied Runnable when its text is tapped and draws that text in the
 * paint's link color. Underlining is off unless the two-argument constructor is given true.
 */
package cn.zennelin.base.utils.html;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

public class ActionClickSpan extends ClickableSpan {
    private final boolean underlineText;

    private final Runnable action;

    /**
     * Defaults to no underline, unlike LinkClickSpan, whose short constructors underline.
     */
    public ActionClickSpan(Runnable action) {
        this(false, action);
    }


    public ActionClickSpan(boolean underlineText, Runnable action) {
        this.underlineText = underlineText;
        this.action = action;
    }

    @Override
    public void onClick(@NonNull View
                                widget) {
        // The action is not null-checked here, so a null Runnable fails on click; HtmlUtils builds
        // this span only for a non-null action.
        action.run();
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        //使用链接颜色
        ds.setColor(ds.linkColor);
        //按需设置下划线
        ds.setUnderlineText(underlineText);
    }
}
