/*
 * Colors the first occurrence of checkStr inside wholeStr and, when an action is given, makes that
 * range clickable, then puts the styled text into the TextView.
 */
package cn.zennelin.base.utils.html;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

public class HtmlUtils {

    public static void setTextViewAction(TextView tv, int textColor,String wholeStr,String checkStr, Runnable action) {
        // ClickableSpan only receives taps when the TextView has a LinkMovementMethod; the
        // transparent highlight hides the colored press background it would otherwise draw.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setHighlightColor(Color.TRANSPARENT);

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(wholeStr);

        int size = checkStr.length();
        // Only the first match is styled. If checkStr is absent, start is -1 and setSpan rejects
        // the range with an exception.
        int start = wholeStr.indexOf(checkStr);

        // Example: wholeStr "同意用户协议", checkStr "用户协议" gives start 2, size 4, end 6, an exclusive
        // range.
        int end = start + size;

        if (action != null) {
            ActionClickSpan clickableSpan = new ActionClickSpan(action);
            spannableStringBuilder.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(textColor);
        spannableStringBuilder.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(spannableStringBuilder);
    }

}
