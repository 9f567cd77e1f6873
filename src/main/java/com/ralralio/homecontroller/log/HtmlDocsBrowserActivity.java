/*
 * Shows a local text or HTML document in a WebView borrowed from WebViewPool. The static to method
 * starts the screen only for urls ending in .txt or .html. initViewModel acquires the WebView and
 * wires the progress bar, and initData sets the title and loads the url. This works because
 * BaseActionActivity runs initViewModel first, so webView is ready before loadUrl. onDestroy
 * returns the view to the pool.
 */
package com.ralralio.homecontroller.log;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.zennelin.base.toast.T;
import cn.zennelin.base.webView.RichWebView;
import cn.zennelin.base.webView.WebViewPool;

import com.ralralio.homecontroller.databinding.ActivityHtmlDocsBrowserBinding;

public class HtmlDocsBrowserActivity extends BaseActionActivity<ActivityHtmlDocsBrowserBinding> {

    private RichWebView webView;

    public static void to(Context context, String title, String url) {
        Intent intent = new Intent(context, HtmlDocsBrowserActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        // The suffix check is case-sensitive: "a.txt" opens, while "a.log" or "A.TXT" only shows a
        // toast.
        if (url.endsWith(".txt") || url.endsWith(".html")) {
            context.startActivity(intent);
        } else {
            T.showShort(context, "暂不开放");
        }
    }

    @Override
    public void initData() {
        String title = getIntent().getStringExtra("title");
        setCustomTitle(title);
        String url = getIntent().getStringExtra("url");
        webView.loadUrl(url);
    }

    @Override
    public void initViewModel() {
        // The pooled view is added to layoutContainer, since the layout itself holds no WebView.
        webView = WebViewPool.getInstance().acquireWebView(this);
        binding.layoutContainer.addView(webView);
        //加载进度
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar tracks load progress from 0 to 100.
                binding.progressBar.setProgress(newProgress);
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                binding.progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each new page resets the bar to 0 and shows it; onPageFinished hides it again.
                binding.progressBar.setProgress(0);
                binding.progressBar.setVisibility(View.VISIBLE);
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hands the WebView back to the pool for reuse after the activity is destroyed.
        WebViewPool.getInstance().recycleWebView(webView);
    }

    @Override
    public ActivityHtmlDocsBrowserBinding createBinding() {
        return ActivityHtmlDocsBrowserBinding.inflate(getLayoutInflater());
    }
}
