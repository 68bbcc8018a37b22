/*
 * Hosts a WebView under a toolbar with back, forward, refresh and close buttons, a loading spinner
 * and a refresh panel that replaces the page when loading fails. The constructor inflates the
 * layout, configures the WebView, and either shows the refresh panel at once (no network) or
 * starts loading the given URL under a 15-second timeout. CustomWebViewClient callbacks share the
 * tracking fields with the timeout runnable and retryLoad; together they decide when the spinner
 * shows, when the timeout is cancelled and which URL a retry loads. Detaching from the window
 * cancels the timeout and destroys the WebView, after which methods that check mWebview return
 * early.
 */
package com.pridevel.unionsdk.agreement.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pridevel.unionsdk.agreement.callback.OnNoDoubleClickListener;
import com.pridevel.unionsdk.utils.LogUtils;
import com.pridevel.unionsdk.utils.ResourceUtils;

public class UnionWebViewLayout extends LinearLayout implements OnNoDoubleClickListener {
    // 加载超时时间
    private static final long LOAD_TIMEOUT_MS = 15 * 1000;

    private WebView mWebview;

    private View llWebviewRefresh;

    private View pbLoading;

    private ImageView ivBack;

    private ImageView ivForward;

    private ImageView ivRefresh;

    private ImageView ivClose;

    private Activity mActivity;

    private final AgreementEntranceFragment agreementFragment;

    private final String url;

    /**
     * Bound to the main looper so the timeout runnable runs on the UI thread, where it changes
     * views.
     */
    private final Handler timeoutHandler = new Handler(Looper.getMainLooper());

    /**
     * Set on timeout, on no network and on main-frame errors; cleared by onPageStarted and
     * retryLoad; onPageFinished returns before its delayed spinner hide while it is true.
     */
    private boolean isLoadError = false;

    /**
     * Stays false when the first load was skipped for lack of network, so retryLoad then calls
     * loadUrl(url) instead of reload().
     */
    private boolean hasStartedLoad = false;

    /**
     * URL of the navigation being tracked; onPageFinished only ends loading for a URL equal to
     * this one.
     */
    private String pendingOriginalUrl = null;

    private boolean isPageLoading = false;

    /**
     * Guards against posting the timeout runnable twice.
     */
    private boolean isLoadTimeoutPending = false;

    /**
     * URL of the last main-frame GET navigation; null for other methods or when onPageStarted
     * reports a different URL.
     */
    private String pendingGetNavigationUrl = null;

    /**
     * Captured by the timeout and consumed once by retryLoad; any new navigation clears it.
     */
    private String timeoutRetryUrl = null;

    /**
     * Copies the pending GET URL before stopping the load so a retry can load the URL that timed
     * out instead of the page still shown.
     */
    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            isLoadTimeoutPending = false;
            if (mWebview != null) {
                LogUtils.dev("WebView load timeout, showing refresh layout");
                timeoutRetryUrl = pendingGetNavigationUrl;
                isLoadError = true;
                hideLoading();
                mWebview.stopLoading();
                showRefreshLayout();
            }
        }
    };

    /**
     * The context must be an Activity because initView casts it; loading starts inside the
     * constructor.
     */
    public UnionWebViewLayout(Context context, AgreementEntranceFragment agreementFragment, String url) {
        super(context);
        this.agreementFragment = agreementFragment;
        this.url = url;
        initView(context);
    }

    private void initView(Context context) {
        mActivity = (Activity) context;

        View view = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "pridevel_unionsdk_fragment_webview"), this);

        mWebview = view.findViewById(ResourceUtils.getResourceId(mActivity, "wb_webview"));
        ivBack = view.findViewById(ResourceUtils.getResourceId(mActivity, "iv_back"));
        ivForward = view.findViewById(ResourceUtils.getResourceId(mActivity, "iv_forward"));
        ivRefresh = view.findViewById(ResourceUtils.getResourceId(mActivity, "iv_refresh"));
        ivClose = view.findViewById(ResourceUtils.getResourceId(mActivity, "iv_close"));
        pbLoading = view.findViewById(ResourceUtils.getResourceId(mActivity, "pb_webview_loading"));
        llWebviewRefresh = view.findViewById(ResourceUtils.getResourceId(mActivity, "ll_webview_refresh"));

        TextView btnRetry = view.findViewById(ResourceUtils.getResourceId(mActivity, "btn_retry"));
        btnRetry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                retryLoad();
            }
        });

        // 40 dp puts the WebView and the refresh panel below the toolbar; applied only when the
        // layout params carry margins.
        final int defaultToolbarPx = ResourceUtils.dip2pixel(mActivity, 40f);
        if (mWebview.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) mWebview.getLayoutParams()).topMargin = defaultToolbarPx;
        }
        if (llWebviewRefresh.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) llWebviewRefresh.getLayoutParams()).topMargin = defaultToolbarPx;
        }

        doSetWebView();

        // With no network nothing is loaded and hasStartedLoad stays false, so the first retry
        // loads url.
        if (!isNetworkAvailable()) {
            LogUtils.dev("network unavailable on first load, show refresh layout directly");
            isLoadError = true;
            showRefreshLayout();
        } else {
            hasStartedLoad = true;
            showLoading();
            startLoadTimeout();
            // Set before loadUrl so onPageStarted for the same URL keeps it as the retry target.
            pendingGetNavigationUrl = url;
            mWebview.loadUrl(url);
        }

        ivBack.setOnClickListener(this);
        ivForward.setOnClickListener(this);
        ivRefresh.setOnClickListener(this);
        ivClose.setOnClickListener(this);

        // In the loading case the spinner is already visible, so back, forward and refresh start
        // disabled.
        updateNavButtons();
    }

    private void updateNavButtons() {
        if (mWebview == null) {
            return;
        }

        // While the spinner is visible every navigation button is disabled; alpha 0.3 marks a
        // disabled button.
        final boolean isLoading = pbLoading != null && pbLoading.getVisibility() == VISIBLE;
        final boolean canBack = !isLoading && canGoBack();
        final boolean canForward = !isLoading && mWebview.canGoForward();

        ivBack.setEnabled(canBack);
        ivBack.setAlpha(canBack ? 1.0f : 0.3f);

        ivForward.setEnabled(canForward);
        ivForward.setAlpha(canForward ? 1.0f : 0.3f);

        // refresh 按钮在加载中禁用，避免重复请求
        ivRefresh.setEnabled(!isLoading);
        ivRefresh.setAlpha(isLoading ? 0.3f : 1.0f);
    }

    private void showLoading() {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        // Returning when already visible means the rotate animation starts only on the change to
        // visible, not again on every redirect or page start.
        if (pbLoading != null && pbLoading.getVisibility() == VISIBLE) {
            return;
        }

        if (pbLoading != null) {
            pbLoading.setVisibility(VISIBLE);
            ProgressBar pb = pbLoading.findViewById(ResourceUtils.getResourceId(mActivity, "progress_bar"));
            if (pb != null) {
                Animation anim = AnimationUtils.loadAnimation(mActivity, ResourceUtils.getAnimId(mActivity, "pridevel_unionsdk_progress_rotate"));
                pb.startAnimation(anim);
            }
        }
        updateNavButtons();
    }

    /**
     * Unlike showLoading this does not check the Activity, because it also runs from
     * onDetachedFromWindow.
     */
    private void hideLoading() {
        if (pbLoading != null) {
            ProgressBar pb = pbLoading.findViewById(ResourceUtils.getResourceId(mActivity, "progress_bar"));
            if (pb != null) {
                pb.clearAnimation();
            }
            pbLoading.setVisibility(GONE);
        }
        updateNavButtons();
    }

    /**
     * The refresh panel and the WebView are shown one at a time; hideRefreshLayout reverses this.
     */
    private void showRefreshLayout() {
        if (llWebviewRefresh != null) {
            llWebviewRefresh.setVisibility(VISIBLE);
        }
        if (mWebview != null) {
            mWebview.setVisibility(GONE);
        }
    }

    private void hideRefreshLayout() {
        if (llWebviewRefresh != null) {
            llWebviewRefresh.setVisibility(GONE);
        }
        if (mWebview != null) {
            mWebview.setVisibility(VISIBLE);
        }
    }

    /**
     * A second call while pending does nothing, so the deadline stays fixed: a redirect at 10 s
     * leaves 5 s, not another 15 s.
     */
    private void startLoadTimeout() {
        if (mWebview == null) {
            return;
        }
        if (!isLoadTimeoutPending) {
            isLoadTimeoutPending = true;
            timeoutHandler.postDelayed(timeoutRunnable, LOAD_TIMEOUT_MS);
        }
    }

    private void cancelLoadTimeout() {
        timeoutHandler.removeCallbacks(timeoutRunnable);
        isLoadTimeoutPending = false;
    }

    @Override
    public void onNoDoubleClick(View view) {
        int id = view.getId();
        // Views are matched by id; back goes through goBack, which resets tracking the same way
        // the forward branch does.
        if (id == ivBack.getId()) {
            goBack();
        } else if (id == ivForward.getId()) {
            if (mWebview != null && mWebview.canGoForward()) {
                // 前进前重置导航跟踪状态
                pendingOriginalUrl = null;
                isPageLoading = false;
                pendingGetNavigationUrl = null;
                timeoutRetryUrl = null;

                // Cancelled so onPageStarted of the history page posts a fresh 15-second timeout.
                cancelLoadTimeout();
                mWebview.goForward();
            }
        } else if (id == ivRefresh.getId()) {
            retryLoad();
        } else if (id == ivClose.getId()) {
            close();
        }
    }

    private void close() {
        agreementFragment.back();
    }

    /**
     * Picks one of three loads: if a timeout saved URL B while the WebView still shows A, B is
     * loaded; otherwise the current page is reloaded, or url is loaded when nothing was started.
     */
    private void retryLoad() {
        if (mWebview == null) {
            return;
        }

        if (!isNetworkAvailable()) {
            LogUtils.dev("network unavailable on retry, stay on refresh layout");
            isLoadError = true;
            hideLoading();
            showRefreshLayout();
            return;
        }

        // Read and cleared together so a saved timeout URL is used only once.
        String retryUrl = timeoutRetryUrl;
        timeoutRetryUrl = null;

        hideRefreshLayout();

        isLoadError = false;
        showLoading();
        // Cancel before start gives a full new 15-second window, since startLoadTimeout alone
        // keeps a pending deadline.
        cancelLoadTimeout();
        startLoadTimeout();
        pendingOriginalUrl = null;
        isPageLoading = false;

        if (retryUrl != null && !retryUrl.equals(mWebview.getUrl())) {
            pendingGetNavigationUrl = retryUrl;
            mWebview.loadUrl(retryUrl);
        } else if (hasStartedLoad) {
            mWebview.reload();
        } else {
            hasStartedLoad = true;
            pendingGetNavigationUrl = url;
            mWebview.loadUrl(url);
        }
    }

    /**
     * A missing ConnectivityManager or an exception counts as available, so a load is still tried
     * and failures surface through onReceivedError or the timeout.
     */
    private boolean isNetworkAvailable() {
        try {
            ConnectivityManager cm = (ConnectivityManager) getContext().getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return true;
            }
            // API 23 and up check the active network for the INTERNET capability; older versions
            // use the deprecated NetworkInfo connection state.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Network activeNetwork = cm.getActiveNetwork();
                if (activeNetwork == null) {
                    return false;
                }
                NetworkCapabilities caps = cm.getNetworkCapabilities(activeNetwork);
                return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            } else {

                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                return activeNetwork != null && activeNetwork.isConnected();
            }
        } catch (Exception e) {
            LogUtils.dev("isNetworkAvailable Exception, msg=" + e.getMessage());

            return true;
        }
    }

    public boolean canGoBack() {
        return mWebview != null && mWebview.canGoBack();
    }

    public void goBack() {
        if (!canGoBack()) {
            return;
        }
        // The history copy is only used for the log line.
        WebBackForwardList backForwardList = mWebview.copyBackForwardList();
        LogUtils.dev("WebView goBack: currentIndex=" + backForwardList.getCurrentIndex() +
                ", historySize=" + backForwardList.getSize() +
                ", url=" + mWebview.getUrl());
        // Clearing tracking stops a late callback from the page being left from matching the old
        // URL.
        pendingOriginalUrl = null;
        isPageLoading = false;
        pendingGetNavigationUrl = null;
        timeoutRetryUrl = null;
        cancelLoadTimeout();
        mWebview.goBack();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Repeat count 0 means a held key steps back only once; with no history the event goes to
        // super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && canGoBack()) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelLoadTimeout();
        hideLoading();

        pendingOriginalUrl = null;
        isPageLoading = false;
        pendingGetNavigationUrl = null;
        timeoutRetryUrl = null;
        if (mWebview != null) {
            mWebview.stopLoading();
            mWebview.clearHistory();

            mWebview.loadUrl("about:blank");
            mWebview.onPause();
            mWebview.destroy();
            mWebview = null;
        }
    }

    /**
     * Enables JavaScript and DOM storage, blocks file access and zoom, and fits wide pages to the
     * view width.
     */
    private void doSetWebView() {
        WebSettings webSettings = mWebview.getSettings();

        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAllowFileAccess(false);
        webSettings.setJavaScriptEnabled(true);

        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);

        // 禁用 WebView 自带记忆内容
        webSettings.setSaveFormData(false);
        // 禁用地理定位
        webSettings.setGeolocationEnabled(false);
        // 禁止 JS window.open() 打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);

        mWebview.setBackgroundColor(Color.WHITE);
        mWebview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        // This client drives all the loading, timeout and error state above.
        mWebview.setWebViewClient(new CustomWebViewClient());
        mWebview.setWebChromeClient(new CustomWebChromeClient());
    }

    /**
     * Non-static inner class so its callbacks read and write the outer fields.
     */
    class CustomWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            if (!request.isForMainFrame()) {
                return false;
            }
            final String url = request.getUrl().toString();
            final String urlScheme = request.getUrl().getScheme();
            LogUtils.dev("url = " + url + ", scheme = " + urlScheme);

            if ("http".equalsIgnoreCase(urlScheme) || "https".equalsIgnoreCase(urlScheme)) {
                // isRedirect needs API 24; below that a request counts as not a redirect, and
                // redirect detection only logs.
                boolean isRedirectRequest = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                        && request.isRedirect();
                if (pendingOriginalUrl != null && !pendingOriginalUrl.equals(url)) {
                    if (isRedirectRequest || (!request.hasGesture())) {
                        LogUtils.dev("redirect detected: " + pendingOriginalUrl + " -> " + url);
                    }
                }
                // 记录待跟踪的 URL，用于 onPageStarted/onPageFinished 确认
                pendingGetNavigationUrl = "GET".equalsIgnoreCase(request.getMethod()) ? url : null;
                // A new navigation drops any URL saved by an earlier timeout.
                timeoutRetryUrl = null;
                pendingOriginalUrl = url;
                isPageLoading = true;

                showLoading();
                // Does nothing if a timeout is already pending, so a redirect chain shares one
                // deadline.
                startLoadTimeout();
                return false;
            } else {
                try {
                    // 非 http/https 链接交给系统处理
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // Starting only a resolved Activity avoids ActivityNotFoundException; the
                    // catch covers other failures and the URL is still blocked.
                    if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
                        mActivity.startActivity(intent);
                    } else {
                        LogUtils.dev("shouldOverrideUrlLoading: no Activity to handle scheme=" + urlScheme);
                    }
                } catch (Exception e) {
                    LogUtils.dev("shouldOverrideUrlLoading Exception, scheme=" + urlScheme + ", msg=" + e.getMessage());
                }
                return true;
            }
        }

        @Override
        public void onPageStarted(final WebView view, final String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            LogUtils.dev("onPageStarted, url = " + url);
            isLoadError = false;

            hideRefreshLayout();
            showLoading();
            startLoadTimeout();

            // If A was requested but B starts, the GET target is dropped, so a later timeout retry
            // falls back to reload.
            if (!url.equals(pendingGetNavigationUrl)) {
                pendingGetNavigationUrl = null;
            }
            timeoutRetryUrl = null;

            // 服务器端重定向仅记录日志，不取消超时
            if (isPageLoading && pendingOriginalUrl != null && !pendingOriginalUrl.equals(url)) {
                LogUtils.dev("server redirect detected: " + pendingOriginalUrl + " -> " + url);
            }
            pendingOriginalUrl = url;
            isPageLoading = true;
        }

        @Override
        public void onPageFinished(final WebView view, final String url) {
            super.onPageFinished(view, url);
            LogUtils.dev("onPageFinished, url = " + url);

            if (!url.equals(pendingOriginalUrl)) {
                if (isPageLoading || !url.equals(view.getUrl())) {
                    return;
                }
                pendingOriginalUrl = url;
            }

            // Only a matching finish cancels the timeout and marks loading done.
            cancelLoadTimeout();
            isPageLoading = false;
            updateNavButtons();

            // After an error the spinner is already hidden and the refresh panel must stay, so the
            // delayed hide is skipped.
            if (isLoadError) {
                return;
            }

            // The 500 ms delay keeps the spinner through quick page chains: if onPageStarted for B
            // arrives within it, isPageLoading is true again and the spinner stays.
            postDelayed(() -> {
                if (!isPageLoading && url.equals(pendingOriginalUrl)) {
                    hideLoading();
                }
            }, 500);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            updateNavButtons();
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !request.isForMainFrame()) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int errorCode = error.getErrorCode();
                LogUtils.dev("onReceivedError: code = " + errorCode + " desc = " + error.getDescription());
            }
            // timeoutRetryUrl is not set here, so a retry after an error reloads the current page
            // or loads url.
            isLoadError = true;

            cancelLoadTimeout();
            hideLoading();
            showRefreshLayout();

            LogUtils.dev("onReceivedError: failed url = " + request);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            final int primaryError = error.getPrimaryError();
            LogUtils.dev("onReceivedSslError: primaryError=" + primaryError + ", error=" + error.toString());
            // 证书校验失败时终止加载
            handler.cancel();
        }
    }

    /**
     * Static with no fields; the alert override keeps the default behaviour.
     */
    static class CustomWebChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }
    }
}
