/*
 * A process-wide pool of RichWebViews built on MutableContextWrapper, so one WebView can move
 * between the application context and whatever context borrows it. init must run first: it creates
 * both lists and preloads one idle view on the application context. acquireWebView takes the first
 * idle view and rebinds it to the caller's context, or builds a new one, and records it as in use.
 * recycleWebView detaches and blanks the view, then either returns it to idle on the application
 * context or destroys it when nothing is recorded as in use.
 */
package cn.zennelin.base.webView;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.view.ViewGroup;

import cn.zennelin.base.main.BaseApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WebViewPool {
	
	/**
	 * Null until init runs; both acquire and recycle dereference these lists.
	 */
	private List<RichWebView> mIdleWebViewList;
	private List<RichWebView> mUsingWebViewList;

	public static class SingleHolder {
		private static final WebViewPool instance = new WebViewPool();

		private SingleHolder() {}
	}
	
	public static WebViewPool getInstance() {
		return SingleHolder.instance;
	}

    public RichWebView acquireWebView(Context ctx) {
    	RichWebView webview = null;
        if (mIdleWebViewList != null && mIdleWebViewList.size() > 0) {
        	webview = mIdleWebViewList.remove(0);
        	// The cast holds for every view this pool creates, since each one is constructed on a
        	// MutableContextWrapper.
        	MutableContextWrapper mutableContextWrapper = (MutableContextWrapper) webview.getContext();
			//把ApplicationContext替换成当前的Context
        	mutableContextWrapper.setBaseContext(ctx);
        	mUsingWebViewList.add(webview);
        	return webview;
        } else {
        	MutableContextWrapper mutableContextWrapper = new MutableContextWrapper(ctx);
            webview = new RichWebView(mutableContextWrapper);
            mUsingWebViewList.add(webview);
            return webview;
        }
    }

	public void init() {
    	// The idle list is copy-on-write; the in-use list is a plain ArrayList.
    	mIdleWebViewList = new CopyOnWriteArrayList<>();
    	mUsingWebViewList = new ArrayList<>();
		MutableContextWrapper mutableContextWrapper = new MutableContextWrapper(BaseApplication.getInstance());
    	RichWebView webview = new RichWebView(mutableContextWrapper);
    	mIdleWebViewList.add(webview);
    }

    public void recycleWebView(RichWebView webView) {
    	if (webView == null) return;
    	
		ViewGroup parent = (ViewGroup) webView.getParent();
		if (parent != null) {
			parent.removeView(webView);
		}
		// Loading about:blank drops the previous page before the view is reused.
		webView.loadUrl("about:blank");

		// When the in-use list is null or empty, the view is destroyed and not pooled.
		if (mUsingWebViewList != null && mUsingWebViewList.size() > 0) {
			mUsingWebViewList.remove(webView);
		} else {
			// 放不进去了
			webView.clearHistory();
			webView.destroy();
			return;
		}

		MutableContextWrapper mutableContextWrapper = (MutableContextWrapper) webView.getContext();
		// Swapping back to the application context means the idle view no longer holds the context
		// passed to acquireWebView.
		mutableContextWrapper.setBaseContext(BaseApplication.getInstance());
		// Clearing the clients keeps one borrower's callbacks from firing for the next one.
		webView.setWebViewClient(null);
		webView.setWebChromeClient(null);

		mIdleWebViewList.add(webView);
    }

    private WebViewPool() {

    }
}
