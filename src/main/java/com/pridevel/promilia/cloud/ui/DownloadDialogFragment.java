/*
 * Shows a dialog offering local-client downloads: three platform buttons that open their URLs, a
 * dropdown toggled by another button, and two QR code images loaded from URLs. newInstance stores
 * a snapshot's five URLs in the arguments, and onCreateView reads them back through
 * DownloadInfoArguments, binds the buttons and starts both QR loads. Each QR panel moves between
 * loading, success, failure with tap-to-retry, and unavailable states, and image callbacks are
 * ignored once their panel is no longer current. Show and close events go to analytics once each,
 * and view teardown cancels pending image loads.
 */
package com.pridevel.promilia.cloud.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentManager;

import com.pridevel.cloud.game.sdk.constants.MJCloudSDKConst;
import com.pridevel.promilia.cloud.R;
import com.pridevel.promilia.cloud.analytics.CloudAnalyticsReporter;
import com.pridevel.promilia.cloud.base.BaseFragment;
import com.pridevel.promilia.cloud.utils.ClickGuard;
import com.pridevel.promilia.cloud.utils.DownloadLinkLauncher;
import com.pridevel.promilia.cloud.utils.DownloadUrlValidator;
import com.pridevel.promilia.cloud.utils.MJImageLoader;

/**
 * Dialog with local-client download links and QR codes.
 */
public class DownloadDialogFragment extends BaseFragment {

    private static final String TAG = "MJ_Download_Dialog";

    /**
     * Keys under which newInstance stores the five URLs; DownloadInfoArguments reads them back
     * under the same keys.
     */
    private static final String ARG_NATIVE_IOS_URL = "arg_native_ios_url";
    private static final String ARG_NATIVE_ANDROID_URL = "arg_native_android_url";
    private static final String ARG_NATIVE_LAUNCHER_URL = "arg_native_launcher_url";
    private static final String ARG_NATIVE_QR_CODE_URL = "arg_native_qr_code_url";
    private static final String ARG_CLOUD_QR_CODE_URL = "arg_cloud_qr_code_url";
    /**
     * The dropdown arrow turns from 0 degrees when collapsed to 180 when expanded, animated over
     * 200 ms either way.
     */
    private static final long ARROW_ROTATION_DURATION_MS = 200L;
    private static final float ARROW_ROTATION_COLLAPSED = 0f;
    private static final float ARROW_ROTATION_EXPANDED = 180f;

    private View contentView;
    /**
     * The current view's two QR panels; nulled in onDestroyView so late image callbacks can tell
     * that their panel is stale.
     */
    private QrCodeState mainQrCodeState;
    private QrCodeState cloudQrCodeState;
    /**
     * Keep the show and close analytics events to one each per instance, with close sent only
     * after show.
     */
    private boolean showReported;
    private boolean closeReported;

    /**
     * Copies the snapshot's URLs into the arguments so they are restored along with the fragment.
     */
    public static DownloadDialogFragment newInstance(MJCloudSDKConst.DownloadInfo.Snapshot downloadInfo) {
        DownloadDialogFragment fragment = new DownloadDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_NATIVE_IOS_URL, downloadInfo.nativeIosDownloadUrl);
        args.putString(ARG_NATIVE_ANDROID_URL, downloadInfo.nativeAndroidDownloadUrl);
        args.putString(ARG_NATIVE_LAUNCHER_URL, downloadInfo.nativeLauncherDownloadUrl);
        args.putString(ARG_NATIVE_QR_CODE_URL, downloadInfo.nativeQrCodeUrl);
        args.putString(ARG_CLOUD_QR_CODE_URL, downloadInfo.cloudGameQrCodeUrl);
        fragment.setArguments(args);
        return fragment;
    }

    public static boolean isShowing(FragmentManager fm) {
        return fm.findFragmentByTag(TAG) != null;
    }

    /**
     * Adds the fragment synchronously; the tag check prevents a second copy, and a manager with
     * saved state is skipped.
     */
    public void show(FragmentManager fm) {
        if (fm.findFragmentByTag(TAG) != null || fm.isStateSaved()) {
            return;
        }
        fm.beginTransaction().add(this, TAG).commitNowAllowingStateLoss();
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        // A throwaway FrameLayout parent with attachToRoot false lets the inflater resolve the
        // root's layout parameters without attaching it anywhere.
        contentView = inflater.inflate(R.layout.mj_cloud_dialog_download,
                new FrameLayout(getUiContext()), false);
        setupCloseButton();
        setupDropdown();
        mainQrCodeState = new QrCodeState(contentView,
                R.id.cl_main_qrcode_state,
                R.id.iv_main_qrcode,
                R.id.pb_main_qrcode,
                R.id.tv_main_qrcode_state,
                R.string.mj_cloud_download_main_qrcode_desc,
                R.string.mj_cloud_download_main_qrcode_retry_desc);
        cloudQrCodeState = new QrCodeState(contentView,
                R.id.cl_cloud_qrcode_state,
                R.id.iv_cloud_qrcode,
                R.id.pb_cloud_qrcode,
                R.id.tv_cloud_qrcode_state,
                R.string.mj_cloud_download_cloud_qrcode_desc,
                R.string.mj_cloud_download_cloud_qrcode_retry_desc);
        // requireArguments throws when no arguments were set, so instances are expected to come
        // from newInstance.
        DownloadInfoArguments downloadInfo = DownloadInfoArguments.from(requireArguments());
        bindDownloadActions(downloadInfo);
        // The two panels load independently; a failure in one leaves the other untouched.
        loadQrCode(mainQrCodeState, downloadInfo.nativeQrCodeUrl);
        loadQrCode(cloudQrCodeState, downloadInfo.cloudQrCodeUrl);
        return contentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs on every return to the started state; the flag limits the show event to the
        // first time.
        if (showReported) {
            return;
        }
        showReported = true;
        CloudAnalyticsReporter.downloadShow();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Close is reported once, and only if show was reported, so a dismissal before onStart
        // sends nothing.
        if (!showReported || closeReported) {
            return;
        }
        closeReported = true;
        CloudAnalyticsReporter.downloadClose();
    }

    private void setupCloseButton() {
        contentView.findViewById(R.id.btn_download_close).setOnClickListener(ClickGuard.wrap(view ->
                dismissAllowingStateLoss()));
    }

    private void setupDropdown() {
        View btnMainOther = contentView.findViewById(R.id.btn_main_other);
        View llMainDropdown = contentView.findViewById(R.id.ll_main_dropdown);
        ImageView ivMainArrow = contentView.findViewById(R.id.iv_main_other_arrow);

        // The button toggles: a tap while expanded only collapses, and only expanding reports the
        // click to analytics.
        btnMainOther.setOnClickListener(v -> {
            if (closeDropdownIfExpanded()) {
                return;
            }

            CloudAnalyticsReporter.downloadExpandClick();
            llMainDropdown.setVisibility(View.VISIBLE);
            ivMainArrow.animate().rotation(ARROW_ROTATION_EXPANDED).setDuration(ARROW_ROTATION_DURATION_MS).start();
        });
    }

    /**
     * Returns true when it collapsed the dropdown, and false when there is no view or the dropdown
     * is not visible.
     */
    private boolean closeDropdownIfExpanded() {
        if (contentView == null) {
            return false;
        }

        View llMainDropdown = contentView.findViewById(R.id.ll_main_dropdown);
        if (llMainDropdown == null || llMainDropdown.getVisibility() != View.VISIBLE) {
            return false;
        }

        llMainDropdown.setVisibility(View.GONE);
        ImageView ivMainArrow = contentView.findViewById(R.id.iv_main_other_arrow);
        if (ivMainArrow != null) {
            ivMainArrow.animate().rotation(ARROW_ROTATION_COLLAPSED).setDuration(ARROW_ROTATION_DURATION_MS).start();
        }
        return true;
    }

    private void bindDownloadActions(DownloadInfoArguments info) {
        if (contentView == null) {
            return;
        }
        // Each button reports its own type number to analytics before opening its URL: iOS 1,
        // Android 2, PC launcher 3.
        bindDownloadLink(contentView, R.id.btn_main_ios, info.nativeIosDownloadUrl, 1);
        bindDownloadLink(contentView, R.id.btn_main_pc, info.nativeLauncherDownloadUrl, 3);
        bindDownloadLink(contentView, R.id.btn_main_android, info.nativeAndroidDownloadUrl, 2);
    }

    /**
     * An invalid URL shows the unavailable state with no retry; a valid one shows a spinner and
     * loads asynchronously, and a failure installs a tap-to-retry that calls this method again
     * with the same URL.
     */
    private void loadQrCode(QrCodeState state, String imageUrl) {
        final QrCodeState targetState = state;
        if (targetState == null) {
            return;
        }
        if (!DownloadUrlValidator.isValid(imageUrl)) {
            showQrUnavailable(targetState);
            return;
        }

        showQrLoading(targetState);
        MJImageLoader.load(this, imageUrl, new MJImageLoader.Callback() {
            @Override
            public void onSuccess() {
                // The result can arrive after the view is destroyed or rebuilt; comparing against
                // the current panel fields drops results for panels that no longer exist.
                if (isQrStateActive(targetState)) {
                    showQrSuccess(targetState);
                }
            }

            @Override
            public void onFailure() {
                if (isQrStateActive(targetState)) {
                    showQrFailure(targetState, () -> loadQrCode(targetState, imageUrl));
                }
            }
        }, targetState.imageView);
    }

    private void showQrLoading(QrCodeState state) {
        if (state == null) {
            return;
        }
        // Cancels any earlier request on this image view so an older load cannot land on top of
        // the new one, and clears the previous image.
        MJImageLoader.cancel(this, state.imageView);
        state.imageView.setImageDrawable(null);
        state.imageView.setBackgroundResource(R.drawable.mj_cloud_download_qrcode_loading_bg);
        state.imageView.setVisibility(View.VISIBLE);
        state.progressBar.setVisibility(View.VISIBLE);
        state.statusView.setVisibility(View.GONE);
        state.container.setOnClickListener(null);
        state.container.setClickable(false);
        state.container.setFocusable(false);
        state.container.setContentDescription(getString(state.descriptionRes));
    }

    /**
     * No null check here: both callers pass isQrStateActive first, which rules out a null panel.
     */
    private void showQrSuccess(QrCodeState state) {
        state.progressBar.setVisibility(View.GONE);
        state.statusView.setVisibility(View.GONE);
        state.imageView.setBackground(null);
        state.imageView.setVisibility(View.VISIBLE);
        state.container.setOnClickListener(null);
        state.container.setClickable(false);
        state.container.setFocusable(false);
        state.container.setContentDescription(getString(state.descriptionRes));
    }

    private void showQrFailure(QrCodeState state, Runnable retryAction) {
        if (state == null) {
            return;
        }
        MJImageLoader.cancel(this, state.imageView);
        state.imageView.setImageDrawable(null);
        state.imageView.setVisibility(View.GONE);
        state.progressBar.setVisibility(View.GONE);
        state.statusView.setText(R.string.mj_cloud_download_qrcode_failed);
        state.statusView.setVisibility(View.VISIBLE);
        state.container.setContentDescription(getString(state.retryDescriptionRes));
        // Setting a listener also makes the container clickable, so the failed panel itself
        // becomes the retry target.
        state.container.setOnClickListener(ClickGuard.wrap(v -> retryAction.run()));
        state.container.setFocusable(true);
    }

    /**
     * Called only from loadQrCode after its null check; unlike the failure state it offers no
     * retry.
     */
    private void showQrUnavailable(QrCodeState state) {
        MJImageLoader.cancel(this, state.imageView);
        state.imageView.setImageDrawable(null);
        state.imageView.setVisibility(View.GONE);
        state.progressBar.setVisibility(View.GONE);
        state.statusView.setText(R.string.mj_cloud_download_qrcode_unavailable);
        state.statusView.setVisibility(View.VISIBLE);
        state.container.setOnClickListener(null);
        state.container.setClickable(false);
        state.container.setFocusable(false);
        state.container.setContentDescription(getString(state.descriptionRes));
    }

    /**
     * The URL is captured as given and handed unchanged to the launcher on each click.
     */
    private void bindDownloadLink(View parent, @IdRes int viewId, String url, int downloadType) {
        parent.findViewById(viewId).setOnClickListener(ClickGuard.wrap(v -> {
            CloudAnalyticsReporter.downloadGameClick(downloadType);
            DownloadLinkLauncher.open(getContext(), url);
        }));
    }

    /**
     * Active means the view still exists and the fragment is not being removed.
     */
    private boolean isContentActive() {
        return contentView != null && !isRemoving();
    }

    private boolean isQrStateActive(QrCodeState state) {
        return isContentActive() && (state == mainQrCodeState || state == cloudQrCodeState);
    }

    @Override
    public void onDestroyView() {
        if (mainQrCodeState != null) {
            MJImageLoader.cancel(this, mainQrCodeState.imageView);
        }
        if (cloudQrCodeState != null) {
            MJImageLoader.cancel(this, cloudQrCodeState.imageView);
        }
        mainQrCodeState = null;
        cloudQrCodeState = null;
        contentView = null;
        super.onDestroyView();
    }

    /**
     * Groups one QR panel's views and its two content descriptions, normal and retry, looked up
     * once from the inflated root.
     */
    private static final class QrCodeState {
        private final View container;
        private final ImageView imageView;
        private final ProgressBar progressBar;
        private final TextView statusView;
        @StringRes
        private final int descriptionRes;
        @StringRes
        private final int retryDescriptionRes;

        private QrCodeState(View root,
                            @IdRes int containerViewId,
                            @IdRes int qrCodeViewId,
                            @IdRes int progressBarViewId,
                            @IdRes int statusViewId,
                            @StringRes int descriptionRes,
                            @StringRes int retryDescriptionRes) {
            this.container = root.findViewById(containerViewId);
            this.imageView = root.findViewById(qrCodeViewId);
            this.progressBar = root.findViewById(progressBarViewId);
            this.statusView = root.findViewById(statusViewId);
            this.descriptionRes = descriptionRes;
            this.retryDescriptionRes = retryDescriptionRes;
        }
    }

    private static final class DownloadInfoArguments {
        private final String nativeIosDownloadUrl;
        private final String nativeAndroidDownloadUrl;
        private final String nativeLauncherDownloadUrl;
        private final String nativeQrCodeUrl;
        private final String cloudQrCodeUrl;

        private DownloadInfoArguments(Bundle args) {
            // Missing or null arguments become empty strings, so later code never receives a null
            // URL.
            this.nativeIosDownloadUrl = args.getString(ARG_NATIVE_IOS_URL, "");
            this.nativeAndroidDownloadUrl = args.getString(ARG_NATIVE_ANDROID_URL, "");
            this.nativeLauncherDownloadUrl = args.getString(ARG_NATIVE_LAUNCHER_URL, "");
            this.nativeQrCodeUrl = args.getString(ARG_NATIVE_QR_CODE_URL, "");
            this.cloudQrCodeUrl = args.getString(ARG_CLOUD_QR_CODE_URL, "");
        }

        private static DownloadInfoArguments from(Bundle args) {
            return new DownloadInfoArguments(args);
        }
    }
}
