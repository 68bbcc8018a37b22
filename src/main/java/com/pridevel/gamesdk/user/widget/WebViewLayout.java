/*
 * Builds an in-app browser panel. It inflates a layout by resource name, sets up a WebView with
 * JavaScript on and file access, geolocation and database storage off, and routes the back,
 * forward, refresh and close buttons through the debounced click callback. The spinner's
 * visibility is the loading state: showLoading and hideLoading toggle it, and updateNavButtons
 * combines it with the WebView history to enable or dim the buttons. A 15-second timeout runnable
 * on a main-thread handler guards a load, and the timeoutScheduled flag keeps repeated scheduling
 * from stacking callbacks. Back, forward, reload and detach reset the navigation fields together,
 * and detaching destroys the WebView and nulls it so the null checks end later navigation and
 * button updates.
 */
package com.pridevel.gamesdk.user.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.DisplayCutout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowMetrics;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import gamesdk.CharacterDeleteCenterFragment;
import gamesdk.DebouncedClickListener;
import gamesdk.DialogUtils;
import gamesdk.JsBridge;
import gamesdk.LoginFragment;
import gamesdk.DebugLog;
import gamesdk.OverlayDialogFragment;
import gamesdk.ResourceUtils2;
import gamesdk.UserCenterDialog;
import gamesdk.UserCenterDialogFragment;
import gamesdk.WebChromeEventListener;
import gamesdk.WebViewCloseListener;
import gamesdk.WebViewLayoutClient;
import gamesdk.WebViewLayoutListener;
import gamesdk.WebViewTimeoutTask;
import gamesdk.WebviewEntranceFragment;

import java.util.Stack;

/**
 * WebView 布局组件（后退/前进/刷新/关闭按钮 + 状态栏适配 + 加载指示器）
 */
public class WebViewLayout extends LinearLayout implements DebouncedClickListener {

    /**
     * Bound to the main looper so the timeout runnable runs on the UI thread and can touch views;
     * cancelTimeout removes callbacks from this same handler.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Created in the constructor before initViews, because initViews may call scheduleTimeout,
     * which posts this runnable.
     */
    public final WebViewTimeoutTask timeoutRunnable;
    /**
     * The close button checks the six holders from here to stackHost in declaration order and acts
     * only on the first non-null one.
     */
    public final LoginFragment pageStack;
    public final UserCenterDialog backController;
    public final CharacterDeleteCenterFragment popupStack;
    public final UserCenterDialogFragment dialogStack;
    public final OverlayDialogFragment panelStack;
    public final WebviewEntranceFragment stackHost;
    /**
     * Loaded on the first load, either in initViews when the network is up or in reloadPage when
     * no earlier load happened.
     */
    public final String startUrl;

    public Activity activity;
    public WebView webView;
    public ImageView backButton;
    public ImageView forwardButton;
    public ImageView refreshButton;
    public ImageView closeButton;
    public View loadingView;
    public View statusBarView;
    public View refreshLayout;

    /**
     * Set when the refresh layout replaces the WebView for lack of network; reloadPage clears it
     * when it shows the WebView again.
     */
    public boolean loadTimedOut = false;
    // 是否已进行过初始加载：首次加载 startUrl，之后用 reload
    public boolean initialLoadDone = false;
    // 防重复导航
    public String pendingUrl = null;
    /**
     * Cleared together with pendingUrl on back, forward, reload and detach.
     */
    public boolean navigating = false;
    public static final int NONE = 0;
    // 导航超时计时是否已启动
    public boolean timeoutScheduled = false;
    // 当前加载的 URL
    public String currentUrl = null;
    // 刷新时要恢复的 URL
    public String targetUrl = null;

    /** 构造器 */
    public WebViewLayout(Activity activity, LoginFragment pageStack, UserCenterDialog backController,
                         CharacterDeleteCenterFragment popupStack, UserCenterDialogFragment dialogStack,
                         OverlayDialogFragment panelStack, WebviewEntranceFragment stackHost, String startUrl) {
        super(activity);
        this.timeoutRunnable = new WebViewTimeoutTask(this);
        this.pageStack = pageStack;
        this.backController = backController;
        this.popupStack = popupStack;
        this.dialogStack = dialogStack;
        this.panelStack = panelStack;
        this.stackHost = stackHost;
        this.startUrl = startUrl;
        // Runs after every final field is assigned, so anything started during initViews already
        // sees the collaborators and the timeout runnable.
        initViews(activity);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void initViews(Context context) {
        this.activity = (Activity) context;
        // The layout id is looked up by name at runtime, and the last argument attaches the
        // inflated views under this LinearLayout, so the findViewById calls below search them.
        LayoutInflater.from(context).inflate(
                context.getResources().getIdentifier("pridevel_gamesdk_fragment_webview", "layout", context.getPackageName()), this);

        webView = findViewById(ResourceUtils2.getViewId(activity, "wb_webview"));
        backButton = findViewById(ResourceUtils2.getViewId(activity, "iv_back"));
        forwardButton = findViewById(ResourceUtils2.getViewId(activity, "iv_forward"));
        refreshButton = findViewById(ResourceUtils2.getViewId(activity, "iv_refresh"));
        closeButton = findViewById(ResourceUtils2.getViewId(activity, "iv_close"));
        loadingView = findViewById(ResourceUtils2.getViewId(activity, "pb_webview_loading"));
        statusBarView = findViewById(ResourceUtils2.getViewId(activity, "v_status_bar"));
        refreshLayout = findViewById(ResourceUtils2.getViewId(activity, "ll_webview_refresh"));

        // 重试按钮
        View retryButton = findViewById(ResourceUtils2.getViewId(activity, "btn_retry"));
        TextView retryText = retryButton.findViewById(ResourceUtils2.getViewId(activity, "tv_name"));
        retryButton.setOnClickListener(new WebViewCloseListener(this));

        // WebView 与刷新布局顶部留出 40dp
        int dpOffset = ResourceUtils2.dpToPx(activity, 40.0F);
        if (webView.getLayoutParams() instanceof MarginLayoutParams) {
            ((MarginLayoutParams) webView.getLayoutParams()).topMargin = dpOffset;
        }
        if (refreshLayout.getLayoutParams() instanceof MarginLayoutParams) {
            ((MarginLayoutParams) refreshLayout.getLayoutParams()).topMargin = dpOffset;
        }

        // Deferred with post so it runs once the view is attached and window insets may be
        // available; fitStatusBar then replaces the 40dp margin with 40dp plus the status bar
        // height.
        post(this::fitStatusBar);

        // A wide viewport with overview mode fits pages to the screen width, DOM storage is on for
        // web apps, and zoom is fully turned off.
        WebSettings settings = webView.getSettings();
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAllowFileAccess(false);
        settings.setSaveFormData(false);

        // 防护：禁用地理位置、禁止 JS 自动打开窗口、禁用数据库
        settings.setGeolocationEnabled(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setDatabaseEnabled(false);

        webView.setBackgroundColor(Color.WHITE);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setWebViewClient(new WebViewLayoutClient(this));
        webView.setWebChromeClient(new WebChromeEventListener(this));
        // Exposes the bridge to page JavaScript as window.mjjsapi; with JavaScript enabled above,
        // any page loaded here can call its exposed methods.
        webView.addJavascriptInterface(new JsBridge(activity), "mjjsapi");

        // 初始化时检查网络，无网络时直接显示刷新布局
        if (!isNetworkAvailable()) {
            DebugLog.log("WebView load timeout, showing refresh layout");
            loadTimedOut = true;
            if (refreshLayout != null) refreshLayout.setVisibility(View.VISIBLE);
            if (webView != null) webView.setVisibility(View.GONE);
        } else {
            // 启动时显示加载指示器
            initialLoadDone = true;
            // Spinner, then timeout, then load, so the 15-second window covers the whole request.
            showLoading();
            scheduleTimeout();
            currentUrl = startUrl;
            webView.loadUrl(startUrl);
        }

        backButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // Runs last so the buttons match the spinner shown above; while it is visible, back,
        // forward and refresh are all dimmed.
        updateNavButtons();
    }

    /** 竖屏 PortraitWebviewActivity 中为状态栏留出空间 */
    public final void fitStatusBar() {
        // Only a portrait PortraitWebviewActivity gets the extra offset; in landscape or any other
        // host the 40dp margins from initViews stay.
        if (!(activity instanceof PortraitWebviewActivity) ||
                activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            DebugLog.log("Not PortraitWebviewActivity portrait, skip fitStatusBar");
            return;
        }
        int statusBarHeight = getStatusBarHeight();
        if (statusBarHeight == 0) {
            // Insets 还未就绪，等下个 layout pass 再试
            getViewTreeObserver().addOnGlobalLayoutListener(new WebViewLayoutListener(this));
            return;
        }
        DebugLog.log("PortraitWebviewActivity statusBarHeight = " + statusBarHeight);
        // Checked after the height lookup, so a detached layout whose webView was nulled stops
        // here without touching layout params.
        if (webView == null || statusBarView == null || refreshLayout == null) return;

        statusBarView.getLayoutParams().height = statusBarHeight;
        int backgroundColor = 0xFF2D2D2D;
        statusBarView.setBackgroundColor(backgroundColor);
        statusBarView.requestLayout();

        // If 40dp converts to 120 px and the status bar is 72 px, both views get topMargin 192,
        // leaving room for the status bar strip plus the 40dp button row.
        int offset = ResourceUtils2.dpToPx(activity, 40.0F) + statusBarHeight;
        if (webView.getLayoutParams() instanceof MarginLayoutParams) {
            MarginLayoutParams p = (MarginLayoutParams) webView.getLayoutParams();
            p.topMargin = offset;
            // setLayoutParams is called here because this runs after the view may already have
            // been laid out.
            webView.setLayoutParams(p);
        }
        if (refreshLayout.getLayoutParams() instanceof MarginLayoutParams) {
            MarginLayoutParams p = (MarginLayoutParams) refreshLayout.getLayoutParams();
            p.topMargin = offset;
            refreshLayout.setLayoutParams(p);
        }
    }

    /**
     * 获取状态栏高度
     * 优先级：insetsIgnoringVisibility → visibleDisplayFrame → DisplayCutout safeInset → 0
     */
    private int getStatusBarHeight() {
        // 1. API 30+：忽略可见性的状态栏 insets
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics metrics = activity.getWindowManager().getCurrentWindowMetrics();
            WindowInsets insets = metrics.getWindowInsets();
            // Ignoring visibility reports the bar's height even while the status bar is hidden.
            int top = insets.getInsetsIgnoringVisibility(WindowInsets.Type.statusBars()).top;
            if (top > 0) {
                DebugLog.log("statusBarHeight from insetsIgnoringVisibility = " + top);
                return top;
            }
        }
        // 2. 可见显示区域的顶部偏移
        Rect frame = new Rect();
        // The visible frame's top is 0 when content draws under the bar or the bar is hidden,
        // which is why the cutout fallback follows.
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        if (frame.top > 0) {
            DebugLog.log("statusBarHeight from visibleDisplayFrame = " + frame.top);
            return frame.top;
        }
        // 3. API 28+：刘海屏安全区顶部
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            DisplayCutout cutout = activity.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
            if (cutout != null) {
                // On devices with a display cutout, the safe inset top keeps content clear of the
                // cutout.
                int safeTop = cutout.getSafeInsetTop();
                if (safeTop > 0) {
                    DebugLog.log("statusBarHeight from DisplayCutout = " + safeTop);
                    return safeTop;
                }
            }
        }
        DebugLog.log("statusBarHeight = 0, will retry after layout");
        // A 0 result makes fitStatusBar wait for a later layout pass instead of applying a
        // zero-height strip.
        return 0;
    }

    public final void scheduleTimeout() {
        // The flag keeps a second 15000 ms callback from being queued while one is pending; a null
        // webView means the layout is already detached.
        if (webView == null || timeoutScheduled) return;
        timeoutScheduled = true;
        handler.postDelayed(timeoutRunnable, 15000L);
    }

    public final void cancelTimeout() {
        // Clearing the flag lets the next scheduleTimeout post again; reloadPage calls this first
        // for that reason.
        handler.removeCallbacks(timeoutRunnable);
        timeoutScheduled = false;
    }

    /** 检查当前网络是否可访问互联网，无法判断时视为可用 */
    public final boolean isNetworkAvailable() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing service counts as available, matching the rule in the doc comment.
            if (connectivityManager == null) return true;
            Network activeNetwork = connectivityManager.getActiveNetwork();
            // No active network is reported offline, as is an active network without the internet
            // capability below.
            if (activeNetwork == null) return false;
            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
            return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        } catch (Exception e) {
            DebugLog.log("WebView load timeout, showing refresh layout");
            // Any failure while checking counts as available, so the WebView still attempts the
            // load.
            return true;
        }
    }

    public final void reloadPage() {
        if (webView == null) return;
        // 检查网络，无网络时显示刷新布局
        if (!isNetworkAvailable()) {
            DebugLog.log("WebView load timeout, showing refresh layout");
            loadTimedOut = true;
            hideLoading();
            if (refreshLayout != null) refreshLayout.setVisibility(View.VISIBLE);
            if (webView != null) webView.setVisibility(View.GONE);
            return;
        }
        // 恢复 WebView 显示，隐藏超时布局
        final String saved = targetUrl;
        // The field is cleared before use, so a saved URL is restored only once and the next
        // refresh falls back to reload.
        targetUrl = null;
        if (refreshLayout != null) refreshLayout.setVisibility(View.GONE);
        if (webView != null) webView.setVisibility(View.VISIBLE);
        // 恢复加载指示器
        loadTimedOut = false;
        showLoading();
        // 导航超时：先取消旧的计时，再启动新的
        cancelTimeout();
        // Cancelling first is required because scheduleTimeout does nothing while timeoutScheduled
        // is true; together they give a fresh 15 seconds.
        scheduleTimeout();
        // 清除防重导航状态（用户重试后允许重新导航同一 URL）
        pendingUrl = null;
        navigating = false;
        // 场景：刷新超时布局，恢复点击前停留的 URL
        String targetUrl = saved;
        if (targetUrl == null || targetUrl.equals(webView.getUrl())) {
            // 无待恢复 URL 或已停在该页：首次加载 startUrl，之后用 reload
            if (initialLoadDone) {
                // Returning here skips the currentUrl assignment, so currentUrl keeps its previous
                // value on a plain reload.
                webView.reload();
                return;
            } else {
                initialLoadDone = true;
                targetUrl = startUrl;
            }
        }
        currentUrl = targetUrl;
        webView.loadUrl(targetUrl);
    }

    public final void goBack() {
        // Also covers the detached case, since hasBackHistory is false once webView is null.
        if (!hasBackHistory()) return;
        // 输出当前导航状态
        WebBackForwardList history = webView.copyBackForwardList();
        DebugLog.log("WebView goBack: currentIndex=" + history.getCurrentIndex()
                + ", historySize=" + history.getSize() + ", url=" + webView.getUrl());
        pendingUrl = null;
        navigating = false;
        currentUrl = null;
        targetUrl = null;
        // The timeout is cancelled but not rescheduled, so history navigation runs without the
        // 15-second guard.
        cancelTimeout();
        webView.goBack();
    }

    public final boolean hasBackHistory() { return webView != null && webView.canGoBack();
    }

    public final void showLoading() {
        // Returning early while the spinner is already visible keeps its rotation from restarting,
        // and in that case updateNavButtons is skipped too.
        if (activity == null || activity.isFinishing() ||
                (loadingView != null && loadingView.getVisibility() == View.VISIBLE)) return;
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            ProgressBar pb = loadingView.findViewById(ResourceUtils2.getViewId(activity, "progress_bar"));
            if (pb != null) {
                // The rotation animation is looked up by name, like the layout.
                Animation rotation = AnimationUtils.loadAnimation(activity, activity.getResources().getIdentifier(
                                "pridevel_gamesdk_progress_rotate", "anim", activity.getPackageName()));
                pb.startAnimation(rotation);
            }
        }
        updateNavButtons();
    }

    public final void hideLoading() {
        if (loadingView != null) {
            ProgressBar pb = loadingView.findViewById(ResourceUtils2.getViewId(activity, "progress_bar"));
            if (pb != null) pb.clearAnimation();
            loadingView.setVisibility(View.GONE);
        }
        // Called after hiding so isLoading reads false and the buttons can re-enable.
        updateNavButtons();
    }

    /** 根据加载状态和历史栈状态更新按钮 */
    public final void updateNavButtons() {
        if (webView == null) return;
        // Loading is read from view visibility rather than a flag, so showLoading and hideLoading
        // must change visibility before calling this method.
        boolean isLoading = loadingView != null && loadingView.getVisibility() == View.VISIBLE;
        boolean enableBack = !isLoading && hasBackHistory();
        boolean enableForward = !isLoading && webView.canGoForward();
        backButton.setEnabled(enableBack);
        // Alpha 0.3 marks a disabled button, 1.0 an enabled one.
        backButton.setAlpha(enableBack ? 1.0f : 0.3f);
        forwardButton.setEnabled(enableForward);
        forwardButton.setAlpha(enableForward ? 1.0f : 0.3f);
        // 刷新按钮：加载中禁用，加载完成启用
        refreshButton.setEnabled(!isLoading);
        refreshButton.setAlpha(isLoading ? 0.3f : 1.0f);
    }

    @Override
    public final void onDebouncedClick(View v) {
        int id = v.getId();
        if (id == backButton.getId()) goBack();
        else if (id == forwardButton.getId()) {
            // Same state reset as goBack, for the forward direction; nothing happens without
            // forward history.
            if (webView != null && webView.canGoForward()) {
                pendingUrl = null;
                navigating = false;
                currentUrl = null;
                targetUrl = null;
                cancelTimeout();
                webView.goForward();
            }
        } else if (id == refreshButton.getId()) {
            reloadPage();
        } else if (id == closeButton.getId()) {
            // 关闭按钮语义：关闭弹出层，不是退出 WebView
            // 若下层页面是 PolicyDoubleCheckLayout，只移除顶层页面
            if (pageStack != null) {
                // With two or more entries, the entry just below the top is checked by simple
                // class name: for a PolicyDoubleCheckLayout only the top overlay is removed,
                // otherwise pageStack.goBack runs.
                if (pageStack.loginBackStack.size() >= 2) {
                Stack stack = pageStack.loginBackStack;
                Object underlying = stack.get(stack.size() - 2);
                if (underlying.getClass().getSimpleName().equals("PolicyDoubleCheckLayout")) {
                    pageStack.removeTopOverlay();
                    return;
                }
                }
                pageStack.goBack();
            } else if (backController != null) {
                backController.goBack();
            } else if (popupStack != null) {
                // 弹出当前页并显示上一页，栈空时关闭弹窗
                if (popupStack.container != null) {
                    // For a stack holding A then B, the first pop removes B and the second pop
                    // removes A and shows it with pushView. With only A, the first pop empties the
                    // stack and the dialog is dismissed.
                    if (popupStack.backStack.isEmpty()) {
                        DialogUtils.dismiss(popupStack.getDialog());
                    } else {
                        popupStack.backStack.pop();
                    }
                    if (popupStack.backStack.isEmpty()) {
                        DialogUtils.dismiss(popupStack.getDialog());
                    } else {
                        popupStack.pushView((View) popupStack.backStack.pop());
                    }
                }
            } else if (dialogStack != null) {
                // Same two-step pop as the branch above, applied to viewStack and pushView.
                if (dialogStack.containerLayout != null) {
                    if (dialogStack.viewStack.isEmpty()) {
                        DialogUtils.dismiss(dialogStack.getDialog());
                    } else {
                        dialogStack.viewStack.pop();
                    }
                    if (dialogStack.viewStack.isEmpty()) {
                        DialogUtils.dismiss(dialogStack.getDialog());
                    } else {
                        dialogStack.pushView((View) dialogStack.viewStack.pop());
                    }
                }
            } else if (panelStack != null) {
                // Same two-step pop again, with overlayStack and showContentView.
                if (panelStack.overlayContainer != null) {
                    if (panelStack.overlayStack.isEmpty()) {
                        DialogUtils.dismiss(panelStack.getDialog());
                    } else {
                        panelStack.overlayStack.pop();
                    }
                    if (panelStack.overlayStack.isEmpty()) {
                        DialogUtils.dismiss(panelStack.getDialog());
                    } else {
                        panelStack.showContentView((View) panelStack.overlayStack.pop());
                    }
                }
            } else if (stackHost != null && stackHost.container != null) {
                // Same two-step pop, except that an empty stack calls closeAndFinish instead of
                // dismissing a dialog.
                if (stackHost.viewStack.isEmpty()) {
                    stackHost.closeAndFinish();
                } else {
                    stackHost.viewStack.pop();
                }
                if (stackHost.viewStack.isEmpty()) {
                    stackHost.closeAndFinish();
                } else {
                    stackHost.pushView((View) stackHost.viewStack.pop());
                }
            }
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 ignores auto-repeat from a held key, so one press goes back one
        // page; without history the key falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (hasBackHistory()) { goBack(); return true; }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 清理 Handler 回调并重置导航状态
        cancelTimeout();
        // hideLoading runs while webView is still set, so updateNavButtons applies one last time
        // before the WebView is destroyed.
        hideLoading();
        pendingUrl = null;
        navigating = false;
        currentUrl = null;
        targetUrl = null;
        // 销毁 WebView：停止加载 → 清空历史 → 加载空白页 → 暂停 → 销毁
        if (webView != null) {
            // 立即停止加载
            webView.stopLoading();
            webView.clearHistory();
            webView.loadUrl("about:blank");
            webView.onPause();
            webView.destroy();
            // Nulling the field makes later calls return early through their webView null checks.
            webView = null;
        }
    }
}
