/*
 * Hosts the login pages in a dialog, where one RelativeLayout container plus loginBackStack decide
 * which view is shown. onCreateView picks the first page from the "entrance" argument and pushes
 * it. pushView replaces whatever the container shows, while showOverlay and showWebOverlay lay an
 * overlay over the current page without removing it. goBack rebuilds the previous page from the
 * stack and cancels login once nothing is left, removeTopOverlay only lifts the topmost view, and
 * the risk bridge callbacks route into these methods.
 */
package gamesdk;

import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.pridevel.gamesdk.user.widget.AccountLinkLayout;
import com.pridevel.gamesdk.user.widget.DeviceVerifyLayout;
import com.pridevel.gamesdk.user.widget.HistoryLoginLayout;
import com.pridevel.gamesdk.user.widget.OneKeyLayout;
import com.pridevel.gamesdk.user.widget.PWDLoginLayout;
import com.pridevel.gamesdk.user.widget.SMSLoginLayout;
import com.pridevel.gamesdk.user.widget.SMSVerifyLayout;
import com.pridevel.gamesdk.user.widget.WebViewLayout;
import com.pridevel.risk.bridge.OverlayInterface;
import com.pridevel.risk.helper.MJRiskHelper;

import java.util.Stack;

/**
 * 登录界面
 * 封装了一键登录、短信登录、手机账号登录、已登录历史账号界面处理
 */
public final class LoginFragment extends BaseDialogFragment implements OverlayInterface {
    public Activity activity;
    public FragmentManager fragmentManager;
    public RelativeLayout container;
    /**
     * Tip text from the arguments, shown in onResume; msgShown keeps it from reappearing on later
     * resumes of the same fragment.
     */
    public String msg;
    public boolean msgShown = false;
    /**
     * Every page and overlay added to container, oldest first; it is created in onCreateView, so
     * methods reading it must run after that.
     */
    public Stack<View> loginBackStack;
    public ActionCallback listener;

    /**
     * The type must match one of the layout names switched on in onCreateView, or the dialog opens
     * with an empty container.
     */
    public static LoginFragment newInstance(String type, String msg) {
        Bundle args = new Bundle();
        args.putString("entrance", type);
        args.putString("msg", msg);//提示信息
        LoginFragment fragment = new LoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Carries the account details needed by the verify and link pages; an accountType of 14 makes
     * SMSVerifyLayout confirm with the uid and token.
     */
    public static LoginFragment newAccountInstance(String type, String phoneNum, String uid, String token, int accountType) {
        Bundle args = new Bundle();
        args.putString("entrance", type);
        args.putString("msg", "");
        args.putString("phoneNum", phoneNum);
        args.putString("uid", uid);
        args.putString("token", token);
        args.putInt("accountType", accountType);
        LoginFragment fragment = new LoginFragment();
        fragment.setArguments(args);
        return fragment;
    }


    // 返回键点击事件
    public void goBack() {
        if (container == null) {
            return;
        }
        DebugLog.log("loginBackStack size =" + loginBackStack.size());
        // The top entry is the page now showing, so it is dropped, and the one beneath is popped
        // and pushed again, which re-adds it as the new top: [A, B] ends as [A] with A shown. When
        // only one page was left, the stack empties, the dialogs are cleared and login is
        // cancelled through LoginManager.
        if (loginBackStack.isEmpty()) {
            clearDialogStack(fragmentManager);
            LoginManager.getInstance().onLoginCancel(activity);
        } else {
            loginBackStack.pop();
        }
        if (loginBackStack.isEmpty()) {
            clearDialogStack(fragmentManager);
            LoginManager.getInstance().onLoginCancel(activity);
        } else {
            View backView = (View) loginBackStack.pop();
            pushView(backView);
        }
    }

    /**
     * After a password reset, back to the page the reset was opened from (the password page).
     */
    public void onResetSuccess() {
        // Works only through goBack, so whatever sits on top of loginBackStack is what gets
        // dropped.
        goBack();
    }

    public void removeTopOverlay() {
        if (container == null || loginBackStack.isEmpty()) {
            DebugLog.log("No more overlay to remove.");
            return;
        }
        // Only the popped view is removed, and views beneath stay in the container. This suits
        // overlays added by showOverlay, but not pages added by pushView, since pushView clears
        // the container.
        View backView = (View) loginBackStack.pop();
        container.removeView(backView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the base class is returned as is, skipping all setup below,
        // including the reset of LoginManager state.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) return view;
        LoginManager loginManager = LoginManager.getInstance();
        // Resetting here keeps an error or pending flag left by an earlier login dialog from
        // carrying into this one.
        loginManager.lastError = "";
        loginManager.loginPending = false;

        activity = getActivity();
        fragmentManager = activity.getFragmentManager();
        String type = getArguments().getString("entrance");
        msg = getArguments().getString("msg");
        loginBackStack = new Stack();
        view = inflater.inflate(ResourceUtils2.getLayoutId(activity, "dialog_fragment_container"), container, false);
        this.container = view.findViewById(ResourceUtils2.getViewId(activity, "fragment_container"));
        getDialog().setOnKeyListener(new LoginBackKeyListener(this, view));
        // Paired with clearFlags in onDestroyView, which removes this hardware acceleration flag
        // from the host window when the view goes away.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        switch (type) {
            case "OneKeyLayout":
                pushView(new OneKeyLayout(activity, this, true));
                break;
            case "SMSLoginLayout":
                pushView(new SMSLoginLayout(activity, this, true));
                break;
            case "DeviceVerifyLayout": {
                String maskedPhoneNum = getArguments().getString("phoneNum", "");
                int accountType = getArguments().getInt("accountType", 0);
                pushView(new DeviceVerifyLayout(activity, this, maskedPhoneNum, accountType));
                break;
            }
            case "SMSVerifyLayout": {
                String phoneNum = getArguments().getString("phoneNum", "");
                // 账号类型为 14 时校验需携带 uid 与 token
                if (getArguments().getInt("accountType", 0) == 14) {
                    String uid = getArguments().getString("uid", "");
                    String token = getArguments().getString("token", "");
                    pushView(new SMSVerifyLayout(activity, this, phoneNum, new ConfirmCallback(this, token, uid)));
                } else {
                    // Other account types verify with ShowUserCallback, which needs no uid or
                    // token.
                    pushView(new SMSVerifyLayout(activity, this, phoneNum, new ShowUserCallback(this)));
                }
                break;
            }
            case "PWDLoginLayout":
                pushView(new PWDLoginLayout(activity, this, true));
                break;
            case "HistoryLoginLayout":
                pushView(new HistoryLoginLayout(activity, this));
                break;
            case "AccountLinkLayout": {
                String phoneNum = getArguments().getString("phoneNum", "");
                String token = getArguments().getString("token", "");
                // Bundle.getInt without a default returns 0 when the key is absent, matching the
                // defaults used in the other cases.
                int accountType = getArguments().getInt("accountType");
                pushView(new AccountLinkLayout(activity, this, phoneNum, token, accountType));
                break;
            }
            // An unknown entrance pushes nothing, leaving an empty container and an empty back
            // stack.
            default:

                break;
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!msgShown) {
            if (!TextUtils.isEmpty(msg)) {
                TipDialogHelper.showTipDialog(activity, msg, null);
            }
            msgShown = true;
        }
    }

    /**
     * Shows view as the container's only child with layout animation turned off, and records it.
     * The stack keeps earlier pages so goBack can restore them, even though they are no longer in
     * the container.
     */
    public void pushView(View view) {
        if (container != null) {
            container.removeAllViews();
            container.setLayoutTransition(null);
            container.addView(view, new RelativeLayout.LayoutParams(-1, -1));
            loginBackStack.add(view);
            DebugLog.log("login stack size=" + loginBackStack.size());
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DebugLog.log("LoginFragment onActivityCreated");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        DebugLog.log("LoginFragment onDestroyView");
        // Releases what the risk helper holds for this fragment under the "geetest" key.
        MJRiskHelper.release("geetest", this);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                // Stretches the dialog window to the full width; the height keeps its existing
                // value.
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(layoutParams);
            }
        }
    }

    @Override
    public void showRickOverlay(View overlay) {
        // Bridge entry point from the risk module; it behaves exactly like showOverlay.
        showOverlay(overlay);
    }

    public void showOverlay(View overlay) {
        if (container == null) return;

        // A translucent black backdrop over the page underneath; the overlay is made clickable and
        // focusable so that taps land on it rather than on the page.
        overlay.setBackgroundColor(Color.parseColor("#99000000"));
        overlay.setClickable(true);
        overlay.setFocusable(true);
        overlay.setFocusableInTouchMode(true);
        overlay.setOnTouchListener(new ConsumeTouchListener3());
        container.addView(overlay, new RelativeLayout.LayoutParams(-1, -1));
        // Overlays join the same back stack as pages, so back handling and removeTopOverlay drop
        // them first.
        loginBackStack.add(overlay);
    }

    /**
     * Same as showOverlay, but with no backdrop colour and a different touch listener.
     */
    public void showWebOverlay(WebViewLayout overlay) {
        if (container == null) return;
        overlay.setClickable(true);
        overlay.setFocusable(true);
        overlay.setFocusableInTouchMode(true);
        overlay.setOnTouchListener(new ConsumeTouchListener());
        container.addView(overlay, new RelativeLayout.LayoutParams(-1, -1));
        loginBackStack.add(overlay);
    }

    @Override
    public void backFromRiskOverlay() {
        // Leaving a risk overlay only removes the top view; the page beneath is still in the
        // container and needs no re-push.
        removeTopOverlay();
    }
}
