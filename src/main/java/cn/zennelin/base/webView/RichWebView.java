/*
 * A WebView that configures itself in its constructor for offline-friendly display. It turns on
 * default caching with an app cache folder under the application's files directory plus database
 * storage, turns off JavaScript and zoom, uses UTF-8 as the default encoding, allows network
 * images and mixed content in compatibility mode, overlays the scrollbars, removes overscroll glow
 * and, on API 29 and above, opts out of forced dark mode.
 */
package cn.zennelin.base.webView;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zennelin.base.main.BaseApplication;

public class RichWebView extends WebView {
    public RichWebView(@NonNull Context context) {
        this(context, null);
    }

    public RichWebView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        WebSettings webSettings = getSettings();
        //开启缓存机制
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Reads BaseApplication's instance, so the application object must exist before any
        // RichWebView is built, including the one WebViewPool.init creates.
        webSettings.setAppCachePath(BaseApplication.getInstance().getFilesDir().getAbsolutePath() + "/cache/");
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setJavaScriptEnabled(false);// 不支持js
        webSettings.setBuiltInZoomControls(false);// 不支持放大缩小
        webSettings.setDisplayZoomControls(false);//是否显示缩放按钮，默认false
        webSettings.setDefaultTextEncodingName("UTF-8");//设置默认编码
        webSettings.setBlockNetworkImage(false);// 不阻止加载网络图片
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY); // 滚动条风格，为0就是不给滚动条留空间，滚动条覆盖在页面上
        setOverScrollMode(OVER_SCROLL_NEVER); //不显示边缘阴影，去掉webview上下滑动的边缘水波，水波纹
        // setForceDarkAllowed exists only from API 29 (Q), so the check keeps older devices from
        // calling a missing method.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setForceDarkAllowed(false);//不允许webview强制黑夜模式
        }
    }
}
