/*
 * A ClickableSpan holding a title and a url that draws its text in the paint's link color,
 * underlined by default. Both short constructors pass true for underlining, and the url-only one
 * uses an empty title.
 */
package cn.zennelin.base.utils.html;

import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

public class LinkClickSpan extends ClickableSpan {
    private final String title;

    private final String url;
    private final boolean underlineText;

    public LinkClickSpan(String url){
        this("",url,true);
    }


    public LinkClickSpan(String title,String url){
        this(title,url,true);
    }

    public LinkClickSpan(String title,String url,boolean underlineText){
        this.title = title;
        this.url = url;
        this.underlineText = underlineText;
    }

    @Override
    public void onClick(@NonNull View widget) {
        // Returns at once when the url is null or empty.
        if (TextUtils.isEmpty(url))return;
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        //使用链接颜色
        ds.setColor(ds.linkColor);
        //按需设置下划线
        ds.setUnderlineText(underlineText);
    }
}
