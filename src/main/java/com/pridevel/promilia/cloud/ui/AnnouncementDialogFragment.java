/*
 * Shows a dialog that lists announcements and loads the selected one's content URL into a WebView.
 * Ids and titles travel through fragment arguments and are rebuilt in onCreate. Each selection
 * bumps selectionVersion and fetches the detail. Once a validated URL is loaded, navigationVersion
 * is set to match. WebView callbacks and async results act only while both versions match and the
 * URL matches pendingUrl or displayedUrl. Content is revealed only after FIX_WIDTH_JS has run.
 * Layout listeners scale the panel into the safe area and size the close button's hit area.
 */
package com.pridevel.promilia.cloud.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pridevel.cloud.game.sdk.entity.AnnouncementDetail;
import com.pridevel.cloud.game.sdk.entity.AnnouncementInfo;
import com.pridevel.cloud.game.sdk.http.HttpCallback;
import com.pridevel.promilia.cloud.R;
import com.pridevel.promilia.cloud.adapter.AnnouncementListAdapter;
import com.pridevel.promilia.cloud.analytics.CloudAnalyticsReporter;
import com.pridevel.promilia.cloud.base.BaseFragment;
import com.pridevel.promilia.cloud.manager.AnnouncementManager;
import com.pridevel.promilia.cloud.utils.AnnouncementUrlValidator;
import com.pridevel.promilia.cloud.utils.ClickGuard;
import com.pridevel.promilia.cloud.widget.MJToast;
import com.pridevel.unionsdk.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 公告主弹窗 Fragment。
 * <p>
 * 通过 JS 注入修改 viewport meta，
 * 强制 WebView 使用设备宽度排版，同时用 {@code <style>} 覆盖锁死 html/body/常用块级子元素。
 * <p>
 * 注入代码以 IIFE 包裹，避免重复注入污染作用域；
 * 用 {@code getElementById} 幂等防重，复用同一个 {@code <style id>} 元素，避免每次切公告都额外插入新节点；
 * 同时覆写 html/body 而非仅 *，且对未折行的超长单词启用 {@code word-break: break-word}。
 */
public class AnnouncementDialogFragment extends BaseFragment {

    /**
     * Serves as the fragment tag that show and isShowing look up, and as the log prefix.
     */
    private static final String TAG = "MJ_Announcement_Dialog";
    /**
     * The id and title lists are parallel: index i of each describes the same announcement.
     */
    private static final String ARG_ANNOUNCEMENT_IDS = "announcement_ids";
    private static final String ARG_ANNOUNCEMENT_TITLES = "announcement_titles";
    /**
     * Gap in dp kept between the scaled panel and the edges of the safe area.
     */
    private static final int PANEL_SAFE_MARGIN_DP = 8;
    /**
     * Smallest width and height, in dp, that the close button's touch area is expanded to.
     */
    private static final int MIN_TOUCH_TARGET_DP = 48;

    /** JS 注入：覆写 viewport，强制 WebView 按设备宽度排版，消除排版溢出 */
    private static final String FIX_WIDTH_JS =
            "javascript:(function(){"
            // 动态插入 viewport meta，强制 WebView 按设备宽度排版
            + "var h=document.head||document.documentElement;"
            + "if(h){"
            + "var v=document.querySelector('meta[name=\\\"viewport\\\"]');"
            + "if(!v){v=document.createElement('meta');v.name='viewport';h.appendChild(v);}"
            + "v.setAttribute('content','width=device-width,initial-scale=1.0');"
            + "}"
            // 单一 style 元素：幂等识别，onPageCommitVisible 与 onPageFinished 重复注入只改 innerHTML
            // 锁死 html/body 而非仅 *，同时覆盖页面对 html/body 的宽度设置
            + "var id='mj_cloud_fix_width';"
            + "var s=document.getElementById(id);"
            + "if(!s){s=document.createElement('style');s.id=id;(document.head||document.documentElement).appendChild(s);}"
            + "s.innerHTML='html,body{width:100%!important;max-width:100%!important;min-width:0!important;margin:0!important;overflow-x:hidden!important;}"
            + "body{padding-right:12px!important;}"
            + "img,video,table,pre,iframe{max-width:100%!important;height:auto!important;}"
            + "*{box-sizing:border-box!important;word-break:break-word!important;}';"
            + "})()";

    /**
     * Filled only by restoreAnnouncements; the adapter is built on this same list instance.
     */
    private final List<AnnouncementInfo> announcements = new ArrayList<>();
    private String currentSelectedId;
    /**
     * A value of -1 means nothing is selected; the retry button reselects this position, which
     * selectAnnouncement ignores when it is -1.
     */
    private int currentSelectedPosition = -1;

    private TextView tvDetailTitle;
    private WebView wvDetail;
    private View detailLoading;
    private View detailError;

    private AnnouncementListAdapter adapter;
    /**
     * URL the WebView is expected to reach next; it is promoted to displayedUrl once content is
     * shown.
     */
    private String pendingUrl;
    /**
     * URL whose content is on screen; it is the expected URL whenever pendingUrl is empty.
     */
    private String displayedUrl;
    /**
     * Detail URL of the current selection; AnnouncementUrlValidator judges later main-frame
     * navigations against it.
     */
    private String contentRootUrl;
    /**
     * Bumped by every selection, clearDetail and onDestroyView. Callbacks carrying an older value
     * are dropped.
     */
    private long selectionVersion;
    /**
     * Equals selectionVersion only after a detail URL has been loaded for the current selection;
     * -1 blocks all WebView handling. Example: clearDetail takes selectionVersion from 0 to 1, and
     * selecting item 0 takes it to 2. A successful detail sets this to 2. Picking item 1 moves
     * selectionVersion to 3 and resets this to -1, so the old page is ignored.
     */
    private long navigationVersion = -1;
    /**
     * Set in onStart and not cleared in this class; it keeps a close report from being sent for a
     * dialog that never started.
     */
    private boolean pageVisible;
    private boolean showReported;
    private boolean closeReported;

    /**
     * Only ids and titles are copied into the arguments, so AnnouncementInfo fields beyond these
     * two are not carried over.
     */
    public static AnnouncementDialogFragment newInstance(List<AnnouncementInfo> announcements) {
        ArrayList<String> ids = new ArrayList<>(announcements.size());
        ArrayList<String> titles = new ArrayList<>(announcements.size());
        for (AnnouncementInfo info : announcements) {
            ids.add(info.getId());
            titles.add(info.getTitle());
        }
        Bundle args = new Bundle();
        args.putStringArrayList(ARG_ANNOUNCEMENT_IDS, ids);
        args.putStringArrayList(ARG_ANNOUNCEMENT_TITLES, titles);
        AnnouncementDialogFragment fragment = new AnnouncementDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rebuilds the list before onCreateView constructs the adapter on it.
        restoreAnnouncements();
    }

    /**
     * 检查当前是否已有公告弹窗显示。
     */
    public static boolean isShowing(FragmentManager fragmentManager) {
        // Finds any fragment registered under TAG, not only this instance.
        return fragmentManager.findFragmentByTag(TAG) != null;
    }

    /**
     * 显示公告弹窗。
     */
    public void show(FragmentManager fragmentManager) {
        // Skipped after state is saved, when the manager is destroyed, or when one is already
        // present under TAG, so at most one dialog is added through this method.
        if (!fragmentManager.isStateSaved() && !fragmentManager.isDestroyed()
                && fragmentManager.findFragmentByTag(TAG) == null) {
            // Uses TAG as the tag so isShowing can find this dialog.
            show(fragmentManager, TAG);
        }
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.mj_cloud_dialog_announcement, null);
        tvDetailTitle = root.findViewById(R.id.tv_announcement_detail_title);
        wvDetail = root.findViewById(R.id.wv_announcement_detail);
        detailLoading = root.findViewById(R.id.loading_announcement_detail);
        detailError = root.findViewById(R.id.ll_announcement_detail_error);
        RecyclerView rvList = root.findViewById(R.id.rv_announcement_list);
        // ClickGuard wraps the handler; the retry refetches the detail of the current position.
        root.findViewById(R.id.tv_announcement_detail_retry)
                .setOnClickListener(ClickGuard.wrap(v -> selectAnnouncement(currentSelectedPosition)));
        setupResponsiveLayout(root);
        // Must run before any selection, because selectAnnouncement loads into wvDetail and relies
        // on its client callbacks.
        setupWebView();

        adapter = new AnnouncementListAdapter(announcements, getUiContext());
        adapter.setOnItemSelectedListener(pos -> {
            // The tab click is reported only for an in-range position; selectAnnouncement repeats
            // the range check itself.
            if (pos >= 0 && pos < announcements.size()) {
                CloudAnalyticsReporter.announcementTabClick(announcements.get(pos).getId());
            }
            selectAnnouncement(pos);
        });
        rvList.setLayoutManager(new LinearLayoutManager(getUiContext()));
        rvList.setAdapter(adapter);

        // Bumps selectionVersion and blanks the detail, so callbacks tied to an earlier selection
        // fail their version checks.
        clearDetail();
        adapter.resetAndRefresh();

        // 默认选中第一条
        if (!announcements.isEmpty()) {
            // With an empty list nothing is selected and the detail stays blank.
            selectAnnouncement(0);
        }

        View btnClose = root.findViewById(R.id.btn_announcement_close);
        if (btnClose != null) {
            // 使用 dismissAllowingStateLoss，避免状态已保存时 dismiss() 抛出 IllegalStateException。
            btnClose.setOnClickListener(ClickGuard.wrap(v -> dismissAllowingStateLoss()));
        }
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        pageVisible = true;
        // Reported at most once per instance, and only once a selection exists; with announcements
        // present, onCreateView has already selected item 0.
        if (!showReported && !TextUtils.isEmpty(currentSelectedId)) {
            showReported = true;
            CloudAnalyticsReporter.announcementShow(currentSelectedId);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (pageVisible && !closeReported) {
            // 仅在页面可见后上报关闭，且只上报一次。
            closeReported = true;
            CloudAnalyticsReporter.announcementClose();
        }
    }

    // ==================== 详情 ====================

    /**
     * 配置详情 WebView 的设置和客户端。
     * setUseWideViewPort + onPageCommitVisible 注入，解决公告详情排版溢出。
     */
    private void setupWebView() {
        if (wvDetail == null) {
            return;
        }
        // JavaScript must stay enabled for FIX_WIDTH_JS, which evaluateJavascript injects.
        WebSettings settings = wvDetail.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Local file and content URIs are refused, and HTTP subresources are blocked on HTTPS
        // pages.
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        settings.setLoadWithOverviewMode(true);
        // The wide viewport honours the injected viewport meta, whose device-width value then sets
        // the layout width.
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        // Transparent so the dialog's own background shows while the WebView is hidden or the page
        // is loading.
        wvDetail.setBackgroundColor(Color.TRANSPARENT);
        wvDetail.setHorizontalScrollBarEnabled(false);
        wvDetail.setHorizontalFadingEdgeEnabled(false);
        wvDetail.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Subframe loads always proceed; only main-frame navigations are checked.
                if (!request.isForMainFrame()) {
                    return false;
                }
                // 仅有用户手势且非重定向的导航视为点击；重定向按程序跳转处理，不自动打开外链。
                boolean userClick = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                        && request.hasGesture()
                        && !request.isRedirect();
                return handleMainFrameNavigation(request.getUrl().toString(), userClick);
            }

            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // This legacy overload reads the last touch's hit test; any known hit type counts
                // as a user click.
                WebView.HitTestResult hit = view.getHitTestResult();
                boolean userClick = hit != null && hit.getType() != WebView.HitTestResult.UNKNOWN_TYPE;
                return handleMainFrameNavigation(url, userClick);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // A page start for the current selection outside the allowed scope switches to the
                // error view, which also stops loading.
                if (navigationVersion == selectionVersion
                        && !AnnouncementUrlValidator.isAllowedMainFrameNavigation(contentRootUrl, url)) {
                    showDetailError();
                    return;
                }
                // When the WebView starts loading its own current URL and that URL is not
                // pendingUrl, it is adopted as pending. The later callbacks for that URL then
                // match.
                if (navigationVersion == selectionVersion
                        && TextUtils.equals(url, view.getUrl())
                        && !TextUtils.equals(url, pendingUrl)) {
                    pendingUrl = url;
                    displayedUrl = null;
                }
                // Stale or unexpected page starts leave the current display alone.
                if (isExpectedNavigation(view, url)) {
                    showDetailLoading();
                }
            }

            @Override
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);
                // Injecting here fixes the width as soon as the page can paint. The repeat in
                // onPageFinished overwrites the same style element.
                applyResponsiveWidth(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Pages from an older selection or an unexpected URL get no injection.
                if (!isExpectedNavigation(view, url)) {
                    return;
                }
                applyResponsiveWidth(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Subresource failures are ignored; only a main-frame failure of the expected page
                // shows the error.
                if (request.isForMainFrame() && isExpectedNavigation(view, request.getUrl().toString())) {
                    showDetailError();
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request,
                                            WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // An HTTP error status on the main frame is handled the same as a network error.
                if (request.isForMainFrame() && isExpectedNavigation(view, request.getUrl().toString())) {
                    showDetailError();
                }
            }
        });
    }

    /**
     * 注入宽度修复 JS 到 WebView 当前页面。
     *
     * @param url 当前页面 URL
     */
    private void applyResponsiveWidth(WebView view, String url) {
        // Content is revealed from the script callback, so the page is shown only after the width
        // fix has run.
        if (!isExpectedNavigation(view, url)) {
            return;
        }
        view.evaluateJavascript(FIX_WIDTH_JS, value -> showContentIfCurrent(view, url));
    }

    private void restoreAnnouncements() {
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        ArrayList<String> ids = args.getStringArrayList(ARG_ANNOUNCEMENT_IDS);
        ArrayList<String> titles = args.getStringArrayList(ARG_ANNOUNCEMENT_TITLES);
        // Missing lists or mismatched sizes leave the list empty.
        if (ids == null || titles == null || ids.size() != titles.size()) {
            return;
        }
        List<AnnouncementInfo> restored = new ArrayList<>(ids.size());
        Set<String> uniqueIds = new HashSet<>();
        for (int i = 0; i < ids.size(); i++) {
            String id = ids.get(i);
            String title = titles.get(i);
            // Any empty id or title, or any repeated id, aborts the whole restore. Items are
            // collected apart and added only at the end. Example: ids [a, b, a] fail on the third
            // entry, so nothing is added.
            if (TextUtils.isEmpty(id) || TextUtils.isEmpty(title) || !uniqueIds.add(id)) {
                return;
            }
            AnnouncementInfo info = new AnnouncementInfo();
            info.setId(id);
            info.setTitle(title);
            restored.add(info);
        }
        announcements.addAll(restored);
    }

    /**
     * 选中指定条目并加载详情。
     */
    private void selectAnnouncement(int position) {
        // Out-of-range positions, including -1, are ignored.
        if (position < 0 || position >= announcements.size()) {
            return;
        }
        AnnouncementInfo info = announcements.get(position);
        currentSelectedPosition = position;
        currentSelectedId = info.getId();
        // Captured so the callback can tell whether this request is still the latest selection.
        long version = ++selectionVersion;

        // 设置标题
        tvDetailTitle.setText(info.getTitle());
        // Clears navigation state before the request, so callbacks from the previous page fail
        // isExpectedNavigation.
        beginDetailLoading();

        final String id = info.getId();
        AnnouncementManager.getDetail(id, new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                // The response may arrive after another selection or after the view is destroyed;
                // either case drops it.
                if (!isCurrentSelection(id, version)) {
                    return;
                }
                // A result that is not a detail, an empty URL, or a URL failing isValidContentUrl
                // each lead to the error view.
                if (!(data instanceof AnnouncementDetail)) {
                    showDetailError();
                    return;
                }
                String url = ((AnnouncementDetail) data).getContentUrl();
                if (TextUtils.isEmpty(url)) {
                    showDetailError();
                    return;
                }
                if (!AnnouncementUrlValidator.isValidContentUrl(url)) {
                    showDetailError();
                    return;
                }
                // These fields are set before loadUrl so the navigation it starts is recognised by
                // isExpectedNavigation and handleMainFrameNavigation.
                contentRootUrl = url;
                pendingUrl = url;
                navigationVersion = version;
                wvDetail.loadUrl(url);
            }

            @Override
            public void onFailure(int code, String msg) {
                if (!isCurrentSelection(id, version)) {
                    return;
                }
                // Logged for developers only; the user sees the error view with its retry button.
                LogUtils.dev(TAG + " getDetail onFailure id=" + id
                        + ",code=" + code + ",msg=" + msg);
                showDetailError();
            }
        });
    }

    /**
     * Does not bump selectionVersion; the caller has already done so.
     */
    private void beginDetailLoading() {
        pendingUrl = null;
        displayedUrl = null;
        contentRootUrl = null;
        navigationVersion = -1;
        if (wvDetail != null) {
            // Stops the previous page, so its callbacks no longer drive the display.
            wvDetail.stopLoading();
            wvDetail.scrollTo(0, 0);
        }
        showDetailLoading();
    }

    private boolean isCurrentSelection(String id, long version) {
        // The view must be active, and both the version and the id must match the current
        // selection.
        return isViewActive() && version == selectionVersion
                && TextUtils.equals(id, currentSelectedId);
    }

    /**
     * The expected URL is pendingUrl when set, otherwise displayedUrl. Example: the root U loads
     * and finishes as U, which is accepted. If the WebView ends up on V instead, V is accepted
     * only when view.getUrl() is V and the validator allows V under contentRootUrl.
     */
    private boolean isExpectedNavigation(WebView view, String url) {
        if (!isViewActive() || navigationVersion != selectionVersion) {
            return false;
        }
        String expectedUrl = !TextUtils.isEmpty(pendingUrl) ? pendingUrl : displayedUrl;
        if (TextUtils.isEmpty(expectedUrl)) {
            return false;
        }
        if (TextUtils.equals(expectedUrl, url)) {
            return true;
        }
        // URL 不一致时，仅接受与 WebView 当前 URL 相同且在允许范围内的导航。
        return TextUtils.equals(url, view.getUrl())
                && AnnouncementUrlValidator.isAllowedMainFrameNavigation(contentRootUrl, url);
    }

    /**
     * Returns true to keep the WebView from navigating. Stale or inactive states block every
     * main-frame navigation.
     */
    private boolean handleMainFrameNavigation(String url, boolean userClick) {
        if (!isViewActive() || navigationVersion != selectionVersion) {
            return true;
        }
        // User clicks always leave the WebView, even to allowed URLs: each is reported and handed
        // to an external app.
        if (userClick) {
            CloudAnalyticsReporter.announcementJumpClick(currentSelectedId, url);
            openExternalLink(url);
            return true;
        }
        // An allowed programmatic navigation continues in place, with pendingUrl pointing at its
        // target.
        if (AnnouncementUrlValidator.isAllowedMainFrameNavigation(contentRootUrl, url)) {
            pendingUrl = url;
            displayedUrl = null;
            showDetailLoading();
            return false;
        }
        showDetailError();
        return true;
    }

    /**
     * The URL is checked again with isValidContentUrl. A browsable ACTION_VIEW intent is used, and
     * a toast is shown when no activity resolves it or starting it throws. Only the exception
     * class name is logged.
     */
    private void openExternalLink(String url) {
        if (!AnnouncementUrlValidator.isValidContentUrl(url)) {
            LogUtils.dev(TAG + " open external link aborted: invalid url");
            return;
        }
        Context ctx = getContext();
        if (ctx == null) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            ComponentName component = intent.resolveActivity(ctx.getPackageManager());
            if (component == null) {
                MJToast.show(ctx, R.string.mj_cloud_announcement_link_open_failed);
                return;
            }
            ctx.startActivity(intent);
        } catch (Exception e) {
            LogUtils.dev(TAG + " open external link failed: " + e.getClass().getSimpleName());
            MJToast.show(ctx, R.string.mj_cloud_announcement_link_open_failed);
        }
    }

    private void showContentIfCurrent(WebView view, String url) {
        if (!isExpectedNavigation(view, url)) {
            return;
        }
        // Moving pendingUrl into displayedUrl keeps a second call for the same URL matching. This
        // happens when both onPageCommitVisible and onPageFinished inject the script.
        displayedUrl = !TextUtils.isEmpty(pendingUrl) ? pendingUrl : displayedUrl;
        pendingUrl = null;
        view.scrollTo(0, 0);
        view.requestLayout();
        // 在下一帧切换显示，滚动条在显示前保持关闭。
        view.postOnAnimation(() -> {
            if (!isExpectedNavigation(view, url)) {
                return;
            }
            view.setVerticalScrollBarEnabled(true);
            view.invalidate();
            if (detailLoading != null) {
                detailLoading.setVisibility(View.GONE);
            }
            if (detailError != null) {
                detailError.setVisibility(View.GONE);
            }
            view.setVisibility(View.VISIBLE);
        });
    }

    /**
     * Changes visibility only; navigation state is left intact so the loading page can still
     * complete.
     */
    private void showDetailLoading() {
        if (wvDetail != null) {
            wvDetail.setVerticalScrollBarEnabled(false);
            // 加载期间用 INVISIBLE 而非 GONE，保留 WebView 的渲染区域。
            wvDetail.setVisibility(View.INVISIBLE);
        }
        if (detailError != null) {
            detailError.setVisibility(View.GONE);
        }
        if (detailLoading != null) {
            detailLoading.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears navigation state so further callbacks from the failed page are ignored; retry starts
     * a fresh selection.
     */
    private void showDetailError() {
        pendingUrl = null;
        displayedUrl = null;
        contentRootUrl = null;
        navigationVersion = -1;
        if (wvDetail != null) {
            wvDetail.stopLoading();
            wvDetail.setVerticalScrollBarEnabled(false);
            wvDetail.setVisibility(View.INVISIBLE);
        }
        if (detailLoading != null) {
            detailLoading.setVisibility(View.GONE);
        }
        if (detailError != null) {
            detailError.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Leaves a blank panel, with neither loading nor error visible, and invalidates any in-flight
     * selection.
     */
    private void clearDetail() {
        selectionVersion++;
        currentSelectedId = null;
        currentSelectedPosition = -1;
        pendingUrl = null;
        displayedUrl = null;
        contentRootUrl = null;
        navigationVersion = -1;
        if (tvDetailTitle != null) {
            tvDetailTitle.setText("");
        }
        if (wvDetail != null) {
            wvDetail.stopLoading();
            wvDetail.setVerticalScrollBarEnabled(false);
            wvDetail.setVisibility(View.INVISIBLE);
        }
        if (detailLoading != null) {
            detailLoading.setVisibility(View.GONE);
        }
        if (detailError != null) {
            detailError.setVisibility(View.GONE);
        }
    }

    /**
     * wvDetail is nulled in onDestroyView, so this is false once the view is torn down.
     */
    private boolean isViewActive() {
        return isAdded() && wvDetail != null;
    }

    /**
     * Scaling is recomputed after inset changes, on every layout change, and once after the first
     * layout. Nothing is set up if the container or close button is missing.
     */
    private void setupResponsiveLayout(View root) {
        View container = root.findViewById(R.id.cl_announcement_container);
        View close = root.findViewById(R.id.btn_announcement_close);
        if (container == null || close == null) {
            return;
        }
        ViewCompat.setOnApplyWindowInsetsListener(root, (view, insets) -> {
            view.post(() -> updateResponsiveLayout(view, container, close));
            // The insets are returned unconsumed, so children still receive them.
            return insets;
        });
        root.addOnLayoutChangeListener((view, left, top, right, bottom,
                                        oldLeft, oldTop, oldRight, oldBottom) ->
                updateResponsiveLayout(view, container, close));
        root.post(() -> {
            ViewCompat.requestApplyInsets(root);
            updateResponsiveLayout(root, container, close);
        });
    }

    private void updateResponsiveLayout(View root, View container, View close) {
        // Before measurement the sizes are zero and the pivot divisions would be meaningless, so
        // the update waits.
        if (root.getWidth() <= 0 || root.getHeight() <= 0
                || container.getWidth() <= 0 || container.getHeight() <= 0
                || close.getWidth() <= 0 || close.getHeight() <= 0) {
            return;
        }
        WindowInsetsCompat windowInsets = ViewCompat.getRootWindowInsets(root);
        // The safe area covers system bars and display cutouts; none is assumed when the root has
        // no window insets.
        Insets safeInsets = windowInsets == null
                ? Insets.NONE
                : windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()
                | WindowInsetsCompat.Type.displayCutout());
        float margin = dpToPx(root, PANEL_SAFE_MARGIN_DP);
        float safeLeft = Math.max(root.getPaddingLeft(), safeInsets.left) + margin;
        float safeTop = Math.max(root.getPaddingTop(), safeInsets.top) + margin;
        // Each safe edge takes the larger of root padding and inset, plus the margin.
        float safeRight = root.getWidth() - Math.max(root.getPaddingRight(), safeInsets.right) - margin;
        float safeBottom = root.getHeight() - Math.max(root.getPaddingBottom(), safeInsets.bottom) - margin;
        float width = container.getWidth();
        float height = container.getHeight();
        float pivotX = width / 2f;
        float pivotY = height / 2f;
        float targetCenterX = container.getX() + pivotX;
        float targetCenterY = container.getY() + pivotY;
        // Each scale is the factor at which the panel's half-size, centered where it is, reaches
        // the nearest safe edge. getX and getWidth ignore the scale, so repeated calls give the
        // same result.
        float horizontalScale = Math.min((targetCenterX - safeLeft) / pivotX,
                (safeRight - targetCenterX) / pivotX);
        float verticalScale = Math.min((targetCenterY - safeTop) / pivotY,
                (safeBottom - targetCenterY) / pivotY);
        // The panel is never enlarged above 1, and the scale never drops below 0. Example: root
        // 1080x600 at density 2.75 gives a margin of 22. A 1000x640 container centered at
        // (540,300) gets 1.036 across and 278/320 = 0.869 down, so the scale is 0.869.
        float scale = Math.max(0f, Math.min(Math.min(1f, horizontalScale), verticalScale));
        // 以中心为轴等比例缩放面板，使其完整落在安全区内。
        container.setPivotX(pivotX);
        container.setPivotY(pivotY);
        container.setScaleX(scale);
        container.setScaleY(scale);
        updateCloseTouchDelegate(root, container, close, scale);
    }

    /**
     * Uses close.getX as a position inside the container. It maps the button's center through the
     * scale around the container's center to root coordinates.
     */
    private void updateCloseTouchDelegate(View root, View container, View close, float scale) {
        float pivotX = container.getWidth() / 2f;
        float pivotY = container.getHeight() / 2f;
        float visibleWidth = close.getWidth() * scale;
        float visibleHeight = close.getHeight() * scale;
        float touchWidth = Math.max(visibleWidth, dpToPx(root, MIN_TOUCH_TARGET_DP));
        float touchHeight = Math.max(visibleHeight, dpToPx(root, MIN_TOUCH_TARGET_DP));
        // Example: the container sits at x 40 and is 1000 wide, and an 80-wide button starts at x
        // 900. With scale 0.869 the center is 540 + (940 - 500) * 0.869, about 922. The width is
        // max(69.5, 132) = 132, so the hit area runs from 856 to 988.
        float visibleCenterX = container.getX() + pivotX
                + (close.getX() + close.getWidth() / 2f - pivotX) * scale;
        float visibleCenterY = container.getY() + pivotY
                + (close.getY() + close.getHeight() / 2f - pivotY) * scale;
        int minLeft = root.getPaddingLeft();
        int minTop = root.getPaddingTop();
        int maxRight = root.getWidth() - root.getPaddingRight();
        int maxBottom = root.getHeight() - root.getPaddingBottom();
        Rect hitRect = new Rect(
                Math.max(minLeft, Math.round(visibleCenterX - touchWidth / 2f)),
                Math.max(minTop, Math.round(visibleCenterY - touchHeight / 2f)),
                Math.min(maxRight, Math.round(visibleCenterX + touchWidth / 2f)),
                Math.min(maxBottom, Math.round(visibleCenterY + touchHeight / 2f)));
        // 关闭按钮的点击区域至少为最小触控尺寸，并限制在根布局内容区内。
        root.setTouchDelegate(new TouchDelegate(hitRect, close));
    }

    private static float dpToPx(View view, int dp) {
        // Multiplies dp by the display density; the result is left unrounded.
        return dp * view.getResources().getDisplayMetrics().density;
    }

    @Override
    public void onDestroyView() {
        // Bumped first, so detail responses still in flight and posted frames fail their checks.
        selectionVersion++;
        if (wvDetail != null) {
            wvDetail.stopLoading();
            // The page is unloaded and its history cleared before destroy, and the field is then
            // nulled, which makes isViewActive false.
            wvDetail.loadUrl("about:blank");
            wvDetail.clearHistory();
            wvDetail.removeAllViews();
            wvDetail.destroy();
            wvDetail = null;
        }
        detailLoading = null;
        detailError = null;
        pendingUrl = null;
        displayedUrl = null;
        contentRootUrl = null;
        currentSelectedId = null;
        currentSelectedPosition = -1;
        navigationVersion = -1;
        tvDetailTitle = null;
        adapter = null;
        super.onDestroyView();
    }
}
