/*
 * WebViewClient that drives a WebViewLayout's loading spinner, timeout, error view and navigation
 * buttons. pendingUrl and navigating track the page being loaded. shouldOverrideUrlLoading and
 * onPageStarted set them, and onPageFinished clears navigating only for the matching URL, so a
 * late finish from an earlier page cannot hide the spinner of a newer load. onReceivedError
 * switches to the refresh view, and the next onPageStarted switches back. Non-http(s) links are
 * handed to other apps through an ACTION_VIEW intent.
 */
package gamesdk;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pridevel.gamesdk.user.widget.WebViewLayout;

public final class WebViewLayoutClient extends WebViewClient {

	public final WebViewLayout layout;

	@Override
	public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
		super.doUpdateVisitedHistory(view, url, isReload);
		// 同步更新导航按钮状态
		layout.updateNavButtons();
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		DebugLog.log("onPageStarted, url = " + url);
		// Resetting the flag lets this load's finish hide the spinner even if the previous load
		// failed.
		layout.loadTimedOut = false;
		if (layout.refreshLayout != null) {
			// This undoes the error state set by onReceivedError, making the web view visible
			// again for the new page.
			layout.refreshLayout.setVisibility(View.GONE);
		}
		if (layout.webView != null) {
			layout.webView.setVisibility(View.VISIBLE);
		}
		layout.showLoading();
		// 开始加载超时计时
		layout.scheduleTimeout();
		// 与当前已知 URL 不一致时才清空
		if (!url.equals(layout.currentUrl)) {
			layout.currentUrl = null;
		}
		// 清空待发目标
		layout.targetUrl = null;
		if (layout.navigating && layout.pendingUrl != null && !layout.pendingUrl.equals(url)) {
			// 检测到服务器重定向，仅记录日志
			DebugLog.log("server redirect detected: " + layout.pendingUrl + " -> " + url);
		}
		// 标记正在导航
		layout.pendingUrl = url;
		layout.navigating = true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		DebugLog.log("onPageFinished, url = " + url);
		// A finish for a URL other than pendingUrl is ignored while a navigation is in progress,
		// because it belongs to an older load.
		if (!url.equals(layout.pendingUrl)) {
			if (layout.navigating || !url.equals(view.getUrl())) {
				return;
			}
			// 兜底：未在导航中且与 WebView 当前 URL 一致时，同步 pendingUrl
			layout.pendingUrl = url;
		}
		// URL 与当前导航匹配
		layout.cancelTimeout();
		layout.navigating = false;
		layout.updateNavButtons();
		// After an error or timeout the spinner is left to the error path. Otherwise it is hidden
		// 500 ms later, but only if no new navigation started in the meantime and pendingUrl is
		// unchanged. Example: a redirect that starts within 300 ms sets navigating again, so the
		// delayed hide does nothing.
		if (!layout.loadTimedOut) {
			layout.postDelayed(() -> {
				if (!layout.navigating && url.equals(layout.pendingUrl)) {
					layout.hideLoading();
				}
			}, 500L);
		}
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		DebugLog.log("onReceivedSslError: primaryError=" + error.getPrimaryError() + ", error=" + error.toString());
		// cancel() aborts the load for every SSL error. No error is let through.
		handler.cancel();
	}

	@Override
	public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
		super.onReceivedError(view, request, error);
		// Errors from subresources such as images or scripts are ignored, so one failed asset does
		// not replace the whole page with the refresh view.
		if (!request.isForMainFrame()) {
			return;
		}
		DebugLog.log("onReceivedError: code = " + error.getErrorCode() + " desc = " + error.getDescription());
		// Setting loadTimedOut stops a later onPageFinished from scheduling the spinner hide, and
		// cancelTimeout stops the pending timer from firing for a load that already failed.
		layout.loadTimedOut = true;
		layout.cancelTimeout();
		layout.hideLoading();
		if (layout.refreshLayout != null) {
			layout.refreshLayout.setVisibility(View.VISIBLE);
		}
		if (layout.webView != null) {
			layout.webView.setVisibility(View.GONE);
		}
		DebugLog.log("onReceivedError: failed url = " + request);
	}

	// 仅处理主框架请求；非 http(s) 协议交给系统打开
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
		if (!request.isForMainFrame()) {
			// Subframe navigations return false and load in the WebView without touching
			// pendingUrl or the spinner.
			return false;
		}
		String url = request.getUrl().toString();
		String scheme = request.getUrl().getScheme();
		DebugLog.log("url = " + url + ", scheme = " + scheme);
		if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
			boolean isRedirect = false;
			// WebResourceRequest.isRedirect exists only from API 24. On older versions a redirect
			// is inferred only from a missing user gesture.
			if (Build.VERSION.SDK_INT >= 24) {
				isRedirect = request.isRedirect();
			}
			if (layout.pendingUrl != null && !layout.pendingUrl.equals(url) && (isRedirect || !request.hasGesture())) {
				DebugLog.log("redirect detected: " + layout.pendingUrl + " -> " + url);
			}
			// 仅 GET 请求记录 currentUrl
			layout.currentUrl = "GET".equalsIgnoreCase(request.getMethod()) ? url : null;
			// 普通导航，清空待发目标
			layout.targetUrl = null;
			// 标记正在导航并启动超时计时，返回 false 让 WebView 自行处理跳转
			layout.pendingUrl = url;
			layout.navigating = true;
			layout.showLoading();
			layout.scheduleTimeout();
			// Returning false lets the WebView load http(s) URLs itself. onPageStarted will then
			// see the same pendingUrl.
			return false;
		}
		try {
			// Example: a tel: link is sent to an app that can handle it. If none resolves, or the
			// launch throws, the event is only logged.
			Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
			if (intent.resolveActivity(layout.activity.getPackageManager()) != null) {
				layout.activity.startActivity(intent);
			} else {
				DebugLog.log("shouldOverrideUrlLoading: no Activity to handle scheme=" + scheme);
			}
		} catch (Exception e) {
			DebugLog.log("shouldOverrideUrlLoading Exception, scheme=" + scheme + ", msg=" + e.getMessage());
		}
		// true is returned for every non-http(s) scheme, whether or not an app opened it, so the
		// WebView never tries to load it.
		return true;
	}

	public WebViewLayoutClient(WebViewLayout layout) {
		this.layout = layout;
	}
}
