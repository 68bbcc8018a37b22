/*
 * Shows a tip dialog with an optional title, a message, a confirm button and an optional cancel
 * button, all described by an arguments Bundle. The show and showSafely entry points check the
 * FragmentManager state and whether a dialog already holds the same tag. They then store the
 * caller's listener, write a fresh Bundle and call the inherited show(fm, tag). onCreateView later
 * reads that Bundle back to fill and lay out the views. Clicks pass through ClickGuard to the
 * stored MJCloudDialogListener, and the dismissing flag lets a replacement dialog with the same
 * tag appear while an old one is closing.
 */
package com.pridevel.promilia.cloud.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.pridevel.promilia.cloud.R;
import com.pridevel.promilia.cloud.base.BaseFragment;
import com.pridevel.promilia.cloud.callback.MJCloudDialogListener;
import com.pridevel.promilia.cloud.utils.ClickGuard;

public class TipsDialogFragment extends BaseFragment {
    private static final String TAG = "MJ_Tips_Dialog";
    private static final String ARG_TIPS = "arg_tips";
    private static final String ARG_TIPS_TEXT = "arg_tips_text";
    private static final String ARG_BTN_TEXT = "arg_btn_text";
    private static final String ARG_CANCEL_BTN_TEXT = "arg_cancel_btn_text";
    private static final String ARG_TITLE = "arg_title";
    private static final String ARG_PANEL_BG = "arg_panel_bg";
    private static final String ARG_MAINTENANCE = "arg_maintenance";

    private TextView tvTips;
    private Button btnOk;
    private Button btnCancel;
    /**
     * Replaced by every show and showSafely call and chained by appendDialogListener, so listeners
     * must be appended after show; otherwise the show call overwrites them.
     */
    private MJCloudDialogListener mDialogListener;
    private Runnable onShownListener;
    /**
     * Set in onStart and never cleared, so onShownListener runs at most once per instance even if
     * onStart fires again.
     */
    private boolean shownListenerInvoked;
    /**
     * Read by isDuplicateShowing on whatever TipsDialogFragment it finds under the tag, so a
     * dialog that is closing itself does not block a new one.
     */
    private boolean dismissing;

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mj_cloud_tips_dialog, null);
        tvTips = view.findViewById(R.id.mj_cloud_tips);
        View scrollView = view.findViewById(R.id.mj_cloud_tips_scroll);
        TextView tvTitle = view.findViewById(R.id.mj_cloud_tips_title);
        btnOk = view.findViewById(R.id.mj_cloud_tips_btn_ok);
        btnCancel = view.findViewById(R.id.mj_cloud_tips_btn_cancel);
        LinearLayout llLine = view.findViewById(R.id.mj_cloud_line);

        Bundle bundle = getArguments();
        // A nonzero value switches to two-button mode. It is read outside the bundle block because
        // the OK click handler also needs it.
        final int cancelBtnText = bundle != null ? bundle.getInt(ARG_CANCEL_BTN_TEXT, 0) : 0;
        final String title = bundle != null ? bundle.getString(ARG_TITLE) : null;
        final boolean hasTitle = !TextUtils.isEmpty(title);
        btnOk.setOnClickListener(ClickGuard.wrap(v -> {
            // In one-button mode OK closes the dialog itself. In two-button mode it only reports
            // onConfirm and leaves closing to the listener.
            if (cancelBtnText == 0) {
                // The flag and the dismiss come before the listener call, so a listener that shows
                // another tip under the same tag is not rejected as a duplicate.
                dismissing = true;
                dismissAllowingStateLoss();
            }
            if (mDialogListener != null) mDialogListener.onConfirm();
        }));
        // Cancel always closes the dialog first and then reports onCancel.
        btnCancel.setOnClickListener(ClickGuard.wrap(v -> {
            dismissing = true;
            dismissAllowingStateLoss();
            if (mDialogListener != null) mDialogListener.onCancel();
        }));
        //初始化控件的显示数据
        if (bundle != null) {
            // Zero means no resource id was given, so the layout's own text stays for that view.
            final int tips = bundle.getInt(ARG_TIPS, 0);
            final int btnText = bundle.getInt(ARG_BTN_TEXT, 0);
            final String tipsText = bundle.getString(ARG_TIPS_TEXT);
            int panelBg = bundle.getInt(ARG_PANEL_BG, 0);

            View contentView = view.findViewById(R.id.mj_cloud_tips_content);
            // A title without an explicit panelBg gets the default tips background. With neither a
            // title nor a panelBg, the layout's background is kept.
            if (panelBg == 0 && hasTitle) {
                panelBg = R.drawable.mj_cloud_tips_dialog_bg;
            }
            if (panelBg != 0 && contentView != null) {
                contentView.setBackgroundResource(panelBg);
            }

            if (hasTitle && tvTitle != null) {
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(title);
                if (llLine != null) llLine.setVisibility(View.VISIBLE);
            }

            // A non-empty tipsText wins over the tips resource id. show(fm, tips, ...) writes only
            // the id, while the showSafely paths write only the string and leave ARG_TIPS at 0.
            if (!TextUtils.isEmpty(tipsText) && tvTips != null) {
                tvTips.setText(tipsText);
            } else if (tips != 0 && tvTips != null){
                tvTips.setText(tips);
            }
            if (btnText != 0 && btnOk != null) {
                btnOk.setText(btnText);
            }
            // 取消按钮
            if (cancelBtnText != 0 && btnCancel != null && btnOk != null) {
                // 按钮容器与 btn_cancel 等高
                View llButtons = view.findViewById(R.id.mj_cloud_tips_actions);
                ViewGroup.LayoutParams llParams = llButtons.getLayoutParams();
                llParams.height = btnCancel.getLayoutParams().height;
                llButtons.setLayoutParams(llParams);

                // btn_ok 改为固定尺寸，和 btn_cancel 一样，靠父容器分左右
                btnCancel.setText(cancelBtnText);
                btnCancel.setVisibility(View.VISIBLE);
                btnOk.setIncludeFontPadding(false);
                btnOk.setAllCaps(false);
                RelativeLayout.LayoutParams okParams = (RelativeLayout.LayoutParams) btnOk.getLayoutParams();
                okParams.width = btnCancel.getLayoutParams().width;
                okParams.height = btnCancel.getLayoutParams().height;
                okParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0); // 取消父容器居中
                okParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                btnOk.setLayoutParams(okParams);
            }
        }
        // Runs even without arguments, in which case hasTitle is false. With a title the scroll
        // area is 60 dp tall at a 52 dp top margin; without one it is 100 dp at 12 dp. For
        // example, at density 2.0 and no title, this gives 200 px height and 24 px margin.
        if (scrollView != null) {
            float density = scrollView.getResources().getDisplayMetrics().density;
            RelativeLayout.LayoutParams scrollParams = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
            int scrollHeightDp = hasTitle ? 60 : 100;
            int scrollTopMarginDp = hasTitle ? 52 : 12;
            scrollParams.height = Math.round(scrollHeightDp * density);
            scrollParams.topMargin = Math.round(scrollTopMarginDp * density);
            scrollView.setLayoutParams(scrollParams);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (shownListenerInvoked || onShownListener == null) return;
        shownListenerInvoked = true;
        // A throwing listener is printed and ignored, so it cannot break onStart.
        try {
            onShownListener.run();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        // Drops the view references so the fragment does not keep the destroyed hierarchy alive.
        tvTips = null;
        btnOk = null;
        btnCancel = null;
        super.onDestroyView();
    }

    public static TipsDialogFragment newInstance() {
        return new TipsDialogFragment();
    }

    /**
     * Takes effect only if set before this instance's first onStart has run the check below.
     */
    public void setOnShownListener(Runnable onShownListener) {
        this.onShownListener = onShownListener;
    }

    /**
     * 追加新的回调，而不是覆盖原有的回调
     */
    public void appendDialogListener(final MJCloudDialogListener dialogListener) {
        // A null argument is ignored, and the first listener is stored as is. Each later one wraps
        // the current listener so both get every event, older first. For example, after appending
        // A then B, a confirm calls A.onConfirm and then B.onConfirm; if A throws, B is not
        // reached.
        if (dialogListener == null) {
            return;
        }

        if (mDialogListener == null) {
            mDialogListener = dialogListener;
            return;
        }

        final MJCloudDialogListener previousListener = mDialogListener;
        mDialogListener = new MJCloudDialogListener() {
            @Override
            public void onConfirm() {
                previousListener.onConfirm();
                dialogListener.onConfirm();
            }

            @Override
            public void onCancel() {
                previousListener.onCancel();
                dialogListener.onCancel();
            }
        };
    }

    /**
     * True only for dialogs shown through showMaintenanceSafely. The other showSafely paths write
     * false, and show(fm, tips, ...) writes no flag.
     */
    public boolean isMaintenanceDialog() {
        Bundle bundle = getArguments();
        return bundle != null && bundle.getBoolean(ARG_MAINTENANCE, false);
    }

    /**
     * Returns nothing and does not wrap show(fm, TAG) in a try block. It writes no title, so the
     * view uses the no-title scroll size and background rule.
     */
    public void show(FragmentManager fm, int tips, int btnText, MJCloudDialogListener dlgListener) {
        if (fm.isStateSaved() || fm.isDestroyed() || isDuplicateShowing(fm, TAG)) return;
        mDialogListener = dlgListener;
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_TIPS, tips);
        bundle.putInt(ARG_BTN_TEXT, btnText);
        setArguments(bundle);
        show(fm, TAG);
    }

    /**
     * 防崩溃版 show dialog，带 title 和自定义文本。
     */
    public void show(FragmentManager fm, String title, String tipsText, int btnText, MJCloudDialogListener dlgListener) {
        // Single-button variant: passes cancelBtnText 0.
        showSafely(fm, title, tipsText, btnText, 0, dlgListener);
    }

    /**
     * 防崩溃版 show dialog，带 title、自定义文本和取消按钮。
     */
    public void show(FragmentManager fm, String title, String tipsText, int btnText, int cancelBtnText, MJCloudDialogListener dlgListener) {
        showSafely(fm, title, tipsText, btnText, cancelBtnText, dlgListener);
    }

    /**
     * 安全地显示对话框。
     * 返回 true 表示成功执行了 show，false 表示被阻止（状态不允许或发生异常）。
     */
    public boolean showSafely(FragmentManager fm, String title, String tipsText, int btnText, int cancelBtnText, MJCloudDialogListener dlgListener) {
        return showSafely(fm, title, tipsText, btnText, cancelBtnText, 0, dlgListener);
    }

    /**
     * A panelBg of 0 keeps the layout background unless a title is present, in which case the
     * default tips background applies.
     */
    public boolean showSafely(FragmentManager fm, String title, String tipsText, int btnText, int cancelBtnText, int panelBg, MJCloudDialogListener dlgListener) {
        return showSafelyInternal(fm, TAG, title, tipsText, btnText, cancelBtnText, panelBg, false, dlgListener);
    }

    /**
     * 安全地显示带指定 tag 的对话框。
     */
    public boolean showSafely(FragmentManager fm, String tag, String title, String tipsText, int btnText, int cancelBtnText, MJCloudDialogListener dlgListener) {
        // Only this tagged path runs pending transactions first, so the duplicate check by tag
        // sees fragments from earlier commits. If that run throws, nothing is shown and false is
        // returned.
        if (fm.isStateSaved() || fm.isDestroyed()) return false;
        try {
            fm.executePendingTransactions();
        } catch (Exception e) {
            return false;
        }
        return showSafelyInternal(fm, tag, title, tipsText, btnText, cancelBtnText, 0, false, dlgListener);
    }

    /**
     * 安全地显示维护公告对话框。
     */
    public boolean showMaintenanceSafely(FragmentManager fm, String title, String tipsText, int btnText, int cancelBtnText, int panelBg, MJCloudDialogListener dlgListener) {
        return showSafelyInternal(fm, TAG, title, tipsText, btnText, cancelBtnText, panelBg, true, dlgListener);
    }

    private boolean showSafelyInternal(FragmentManager fm, String tag, String title, String tipsText, int btnText, int cancelBtnText, int panelBg, boolean maintenance, MJCloudDialogListener dlgListener) {
        // The listener is stored only after these checks, so a rejected call leaves the previous
        // listener in place.
        if (fm.isStateSaved() || fm.isDestroyed() || isDuplicateShowing(fm, tag)) return false;
        mDialogListener = dlgListener;
        // A new Bundle replaces any earlier arguments, so reusing an instance drops fields from a
        // previous show.
        Bundle bundle = new Bundle();
        bundle.putString(ARG_TITLE, title);
        bundle.putString(ARG_TIPS_TEXT, tipsText);
        bundle.putInt(ARG_BTN_TEXT, btnText);
        bundle.putInt(ARG_CANCEL_BTN_TEXT, cancelBtnText);
        bundle.putInt(ARG_PANEL_BG, panelBg);
        bundle.putBoolean(ARG_MAINTENANCE, maintenance);
        setArguments(bundle);
        // An exception from show becomes false, but the listener and arguments set above stay in
        // place.
        try {
            show(fm, tag);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A tag is free when no fragment holds it or that fragment is being removed. Any other
     * fragment type under the tag blocks the show, and a TipsDialogFragment blocks unless its
     * dismissing flag is set.
     */
    private static boolean isDuplicateShowing(FragmentManager fm, String tag) {
        Fragment existing = fm.findFragmentByTag(tag);
        if (existing == null || existing.isRemoving()) return false;
        // 正在 dismissing 的 TipsDialogFragment 不视为重复
        return !(existing instanceof TipsDialogFragment) || !((TipsDialogFragment) existing).dismissing;
    }

}
