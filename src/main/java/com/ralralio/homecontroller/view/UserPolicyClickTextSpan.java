/*
 * Makes a span of clickable text that opens HtmlDocsBrowserActivity with the stored title and url
 * when tapped. It keeps ClickableSpan's default link styling but draws the text in the app's blue.
 */
package com.ralralio.homecontroller.view;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.log.HtmlDocsBrowserActivity;

import org.jetbrains.annotations.NotNull;

public class UserPolicyClickTextSpan extends ClickableSpan {
    private final Context context;
    private final String title;
    private final String url;


    public UserPolicyClickTextSpan(Context context, String title, String url) {
        this.context = context;
        this.title = title;
        this.url = url;
    }

    @Override
    public void onClick(@NotNull View view) {
        HtmlDocsBrowserActivity.to(context, title, url);
    }

    @Override
    public void updateDrawState(@NotNull TextPaint ds) {
        super.updateDrawState(ds);
        // super sets the link colour and the underline first. This call replaces only the colour,
        // so the underline stays.
        ds.setColor(context.getResources().getColor(R.color.BLUE_20));
    }
}
