/*
 * Base for full-screen dialog fragments. onCreate makes the dialog non-cancelable with a
 * translucent fullscreen style. onCreateDialog inflates the subclass's view through the abstract
 * two-argument onCreateView, using an inflater bound to the UI context, and onStart stretches the
 * window and keeps it immersive. The UI context is the host BaseActivity's design-width context
 * when there is one, and it is cached until the view is destroyed. No instance state is saved.
 */
package com.pridevel.promilia.cloud.base;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.pridevel.promilia.cloud.ui.BaseDialog;

/**
 * BaseFragment:
 * 统一管理 Fragment 的创建、展示和布局 inflate。
 * 主要提供一个带设计宽度的 UI Context，子类可以用 getUiResources() 拿到
 * 按设计宽度解析的尺寸资源。
 */
public abstract class BaseFragment extends DialogFragment {

    /** 当前 Fragment 使用的 UI 上下文，惰性初始化 */
    private Context uiContext;

    /**
     * 获取专用于 Fragment UI 的 Context：优先使用 BaseActivity 的设计稿 context，否则用 requireContext()。
     *
     * @return 供当前 Fragment 使用的 Context，始终非空
     */
    protected Context getUiContext() {
        // Resolved once and cached; onDestroyView clears it, so the next view creation resolves it
        // again.
        if (uiContext != null) {
            return uiContext;
        }
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            uiContext = ((BaseActivity) activity).getDesignUiContext();
        }
        // Fallback when the host is not a BaseActivity; requireContext throws
        // IllegalStateException if the fragment is not attached.
        if (uiContext == null) {
            uiContext = requireContext();
        }
        return uiContext;
    }

    /**
     * 方便子类使用的 Resources 入口。
     */
    protected Resources getUiResources() {
        return getUiContext().getResources();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 默认不可返回关闭
        setCancelable(false);
        // 使用全屏半透明主题
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null || dialog.getWindow() == null) return;

        Window window = dialog.getWindow();
        // 铺满全屏
        window.setLayout(-1, -1);
        window.setGravity(Gravity.CENTER);
        // 应用沉浸式标志位（与 BaseDialog 一致）
        BaseDialog.applyImmersiveFlags(window);
        // 监听 DecorView 上的 insets 变化：导航条出现时重新隐藏
        ViewCompat.setOnApplyWindowInsetsListener(window.getDecorView(), (v, insets) -> {
            // Reapplies the immersive flags and asks for a new insets pass whenever the navigation
            // bar reports as visible; the insets are returned unchanged.
            if (insets.isVisible(WindowInsetsCompat.Type.navigationBars())) {
                BaseDialog.applyImmersiveFlags(window);
                ViewCompat.requestApplyInsets(v);
            }
            return insets;
        });
        // 先加后清 FLAG_NOT_FOCUSABLE
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        // The window ends with FLAG_NOT_FOCUSABLE cleared, so it can take focus.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // 不因外部点击关闭 Dialog
        dialog.setCanceledOnTouchOutside(false);

        // 用 UI Context 的 inflater 创建子类布局，作为 Dialog 的内容
        LayoutInflater inflater = getLayoutInflater().cloneInContext(getUiContext());
        // This two-argument overload is the class's own abstract method, not Fragment's
        // three-argument onCreateView; a null result leaves the dialog without a content view.
        View view = onCreateView(inflater, savedInstanceState);
        if (view != null) {
            dialog.setContentView(view);
        }
        return dialog;
    }

    /**
     * view 销毁时释放缓存的 UI Context。
     */
    @Override
    public void onDestroyView() {
        uiContext = null;
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // 不保存状态
    }

    /**
     * 子类实现自己的 inflate 逻辑，推荐在这里 inflate 布局并完成简单初始化。
     */
    protected abstract View onCreateView(LayoutInflater inflater, Bundle savedInstanceState);
}
