/*
 * Builds the account-deletion verification step: it shows the session user's masked phone,
 * collects an SMS code, an ID card number and a real name, and on Next checks them and pushes a
 * DeleteConfirmLayout carrying all four values plus the phone. It works under one of two hosts, a
 * UserCenterDialog or a CharacterDeleteCenterFragment, and the dialog host is always checked
 * first. Whichever host is non-null decides which back and close controls respond, which analytics
 * event and SMS request type are used, and where the next view is pushed. Every clickable child is
 * routed to onDebouncedClick, which tells them apart by comparing resource ids looked up by name.
 */
package com.pridevel.gamesdk.user.widget;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.pridevel.gamesdk.protocol.bean.UserBean;

import gamesdk.AccountHelper;
import gamesdk.BaseDialogFragment;
import gamesdk.CharacterDeleteCenterFragment;
import gamesdk.CountdownHandler3;
import gamesdk.DebouncedClickListener;
import gamesdk.DeleteVerifyAttachListener;
import gamesdk.DeleteVerifyCallback;
import gamesdk.DeleteVerifyEditorListener;
import gamesdk.DeleteVerifyFocusListener;
import gamesdk.DeleteVerifyTextWatcher;
import gamesdk.DeleteVerifyTextWatcher2;
import gamesdk.DeleteVerifyTextWatcher3;
import gamesdk.InputFocusListener;
import gamesdk.InputFocusListener2;
import gamesdk.PhoneNumberValidator;
import gamesdk.ResourceUtils2;
import gamesdk.SessionHolder;
import gamesdk.SmsApiHelper;
import gamesdk.SmsCountdownTimer;
import gamesdk.TipDialogHelper;
import gamesdk.UserCenterDialog;
import gamesdk.VerifyCodeCallback;

import java.util.HashMap;

/**
 * @Describe 注销账号：填写验证码和身份信息
 */
public class DeleteVerifyLayout extends LinearLayout implements DebouncedClickListener {

    /**
     * Created on the main Looper and handed this layout, so whatever CountdownHandler3 does with
     * it runs on the UI thread.
     */
    public final CountdownHandler3 handler = new CountdownHandler3(this, Looper.getMainLooper());

    public final UserCenterDialog navigator;
    public final CharacterDeleteCenterFragment accountDeleteListener;
    public final String title;

    public Activity activity;
    public EditText verifyCodeInput;
    public TextView countdownText;

    public ImageView clearVerifyCodeButton;

    public FragmentManager fragmentManager;
    public EditText idCardNumberInput;
    public ImageView clearIdCardButton;
    public EditText idCardNameInput;
    public ImageView clearNameButton;

    public final UserBean user;

    /**
     * Hosts, title and user are assigned before initView runs, because initView reads all of them
     * to set texts and decide which controls get listeners.
     */
    public DeleteVerifyLayout(Activity context, UserCenterDialog navigator, CharacterDeleteCenterFragment accountDelete, String title, String phoneNumber) {
        super(context);
        this.navigator = navigator;
        this.accountDeleteListener = accountDelete;
        this.title = title;
        // The user is read once from SessionHolder.session here; later changes to the session are
        // not reflected in this layout.
        this.user = SessionHolder.session.getUser();

        initView(context);
    }

    public SmsCountdownTimer loadingHelper;

    public final void initView(Context context) {
        activity = (Activity) context;
        fragmentManager = activity.getFragmentManager();

        // The layout is resolved by name at runtime and inflated with this as parent, so its views
        // become children of this LinearLayout and view is this layout itself.
        View view = LayoutInflater.from(context).inflate(context.getResources().getIdentifier("pridevel_gamesdk_fragment_delete_verify", "layout", context.getPackageName()), this);

        // 设置手机号（脱敏显示）
        TextView mobileText = view.findViewById(ResourceUtils2.getViewId(activity, "tv_phone_number"));
        // The phone shown here and the one sent in requests both come from the user, masked only
        // for display.
        mobileText.setText(AccountHelper.maskPhone(user.getPhone()));

        // 验证码输入框清空按钮
        clearVerifyCodeButton = view.findViewById(ResourceUtils2.getViewId(activity, "iv_clear_verifyCode"));
        clearVerifyCodeButton.setOnClickListener(this);

        // 发送验证码倒计时
        countdownText = view.findViewById(ResourceUtils2.getViewId(activity, "tv_code_countdown"));
        countdownText.setOnClickListener(this);

        // 身份证号输入框
        idCardNumberInput = view.findViewById(ResourceUtils2.getViewId(activity, "et_idcard_number"));
        clearIdCardButton = view.findViewById(ResourceUtils2.getViewId(activity, "iv_clear_id"));
        clearIdCardButton.setOnClickListener(this);

        // 真实姓名用于身份证验证
        idCardNameInput = view.findViewById(ResourceUtils2.getViewId(activity, "et_idcard_name"));
        clearNameButton = view.findViewById(ResourceUtils2.getViewId(activity, "iv_clear_name"));
        clearNameButton.setOnClickListener(this);

        // 标题文案
        TextView tvTitle = view.findViewById(ResourceUtils2.getViewId(activity, "tv_title"));
        tvTitle.setText(title);
        // The font may be null, in which case the title keeps its default typeface (see the check
        // below).
        Typeface typeface = ResourceUtils2.getSourceHanSerifFont(activity);

        // 下一步按钮文案
        LinearLayout btnConfirm = view.findViewById(ResourceUtils2.getViewId(activity, "btn_confirm"));
        ((TextView) btnConfirm.findViewById(ResourceUtils2.getViewId(activity, "tv_name"))).setText(ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_button_text_next"));
        // Both buttons contain a child with the same id "tv_name", so each label is found by
        // searching inside its own button rather than from the root view.
        btnConfirm.setOnClickListener(this);

        // 取消按钮
        LinearLayout btnCancel = view.findViewById(ResourceUtils2.getViewId(activity, "btn_cancel"));
        ((TextView) btnCancel.findViewById(ResourceUtils2.getViewId(activity, "tv_name"))).setText(ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_button_text_cancel"));
        if (typeface != null) {
            tvTitle.setTypeface(typeface);
        }
        btnCancel.setOnClickListener(this);

        LinearLayout backLayout = view.findViewById(ResourceUtils2.getViewId(activity, "ll_back"));
        View closeLayout = view.findViewById(ResourceUtils2.getViewId(activity, "iv_close"));

        // With the dialog host, back and close both respond; with only the fragment host, back is
        // hidden and only close responds; with neither host, neither gets a listener.
        if (navigator != null) {
            backLayout.setOnClickListener(this);
            closeLayout.setOnClickListener(this);
        } else if (accountDeleteListener != null) {
            backLayout.setVisibility(GONE);
            closeLayout.setOnClickListener(this);
        }

        // Registered before the layout is attached to a window, so the listener sees the first
        // attach event.
        addOnAttachStateChangeListener(new DeleteVerifyAttachListener(this));
        // Must run after the lookups above: bindListeners uses idCardNumberInput, idCardNameInput
        // and countdownText, which would still be null if it ran earlier.
        bindListeners(view);
    }

    public final void bindListeners(View rootView) {
        // 验证码输入框焦点变化
        LinearLayout llVerifyCode = rootView.findViewById(ResourceUtils2.getViewId(activity, "ll_verify_code"));
        verifyCodeInput = rootView.findViewById(ResourceUtils2.getViewId(activity, "et_verify_code"));
        // The focus listener gets the surrounding container so it can work on the row, not just
        // the EditText.
        verifyCodeInput.setOnFocusChangeListener(new InputFocusListener(this, llVerifyCode));

        // 验证码输入框文本变化监听
        verifyCodeInput.addTextChangedListener(new DeleteVerifyTextWatcher(this));

        // 身份证输入框焦点变化监听
        LinearLayout llIdcard = rootView.findViewById(ResourceUtils2.getViewId(activity, "ll_idcard_number"));
        // The ID number row gets its own focus listener, text watcher and editor-action listener,
        // while the name row below only gets focus and text listeners.
        idCardNumberInput.setOnFocusChangeListener(new DeleteVerifyFocusListener(this, llIdcard));

        // 身份证输入框文本变化监听
        idCardNumberInput.addTextChangedListener(new DeleteVerifyTextWatcher2(this));

        idCardNumberInput.setOnEditorActionListener(new DeleteVerifyEditorListener(this));

        // 真实姓名框焦点变化监听
        LinearLayout llName = rootView.findViewById(ResourceUtils2.getViewId(activity, "ll_idcard_name"));
        idCardNameInput.setOnFocusChangeListener(new InputFocusListener2(this, llName));

        // 真实姓名框文本变化监听
        idCardNameInput.addTextChangedListener(new DeleteVerifyTextWatcher3(this));

        // 验证码按钮按下高亮
        countdownText.setOnTouchListener((v, event) -> {
            // Press colouring is applied only while the countdown text is clickable, so taps while
            // it is disabled leave its colour unchanged.
            if (countdownText.isClickable()) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Pressed colour on touch down; the resting colour is restored on up or
                        // cancel.
                        countdownText.setTextColor(Color.parseColor("#CB670F"));
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        countdownText.setTextColor(Color.parseColor("#EF903D"));
                        break;
                }
            }
            // Returning false leaves the touch unconsumed, so the normal click listener still
            // fires and reaches onDebouncedClick.
            return false;
        });
    }

    /**
     * Called for the Next button; validates the fields in a fixed order, shows one tip dialog for
     * the first failure and returns, and only builds and pushes the confirm step when every check
     * passes.
     */
    public final void submitDeleteVerify(View rootView) {
        // 关闭虚拟键盘
        InputMethodManager imm = (InputMethodManager) rootView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Hides the keyboard using the clicked view's window token before any tip dialog
            // appears.
            imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        }
        String mobile = user.getPhone();
        String code = verifyCodeInput.getText().toString();
        // Upper-cased so that a lowercase letter in the number, such as x, is passed on as X.
        String idCardNumber = idCardNumberInput.getText().toString().toUpperCase();
        // Only the name is trimmed; the code and ID number keep any surrounding spaces as typed.
        String idCardName = idCardNameInput.getText().toString().trim();

        // Check order is phone empty, phone format, code, name, then ID number, so with both name
        // and number blank the user is told about the name first.
        if (TextUtils.isEmpty(mobile)) {
            TipDialogHelper.showTipDialog(activity, ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_toast_input_phone_number_empty"), null);
            return;
        }

        if (!PhoneNumberValidator.isValid(mobile)) {
            TipDialogHelper.showTipDialog(activity, ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_toast_input_phone_number"), null);
            return;
        }

        if (TextUtils.isEmpty(code)) {
            TipDialogHelper.showTipDialog(activity, ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_toast_input_verify_code"), null);
            return;
        }

        if (TextUtils.isEmpty(idCardName)) {
            TipDialogHelper.showTipDialog(activity, ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_toast_input_idcard_name"), null);
            return;
        }

        if (TextUtils.isEmpty(idCardNumber)) {
            TipDialogHelper.showTipDialog(activity, ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_toast_input_idcard_number_empty"), null);
            return;
        }

        // Built before the host check; when neither host is set it is created but never shown.
        DeleteConfirmLayout isTimeSettingLayout = new DeleteConfirmLayout(activity, navigator, accountDeleteListener, title, mobile, code, idCardNumber, idCardName);

        if (navigator != null) {
            // 上报事件
            HashMap<String, Object> hashMap = new HashMap<>();
            // The event is sent with an empty map; the dialog host and the fragment host use
            // different event names.
            MJGSDKHelper.analytics("sdk_account_delete_verify_click", hashMap);

            // The confirm step is pushed onto the same host that shows this layout.
            navigator.pushView(isTimeSettingLayout);
        } else if (accountDeleteListener != null) {
            // 上报事件
            HashMap<String, Object> hashMap = new HashMap<>();
            MJGSDKHelper.analytics("sdk_game_account_delete_verify_click", hashMap);

            accountDeleteListener.pushView(isTimeSettingLayout);
        }
    }

    @Override
    public final void onDebouncedClick(View v) {
        // Each branch resolves the id by name again and compares it with the clicked view's id;
        // only the first match runs.
        if (v.getId() == ResourceUtils2.getViewId(activity, "iv_clear_id")) {
            idCardNumberInput.setText("");
            clearIdCardButton.setVisibility(View.INVISIBLE);
        } else if (v.getId() == ResourceUtils2.getViewId(activity, "iv_clear_name")) {
            idCardNameInput.setText("");
            clearNameButton.setVisibility(View.INVISIBLE);
        } else if (v.getId() == ResourceUtils2.getViewId(activity, "iv_clear_verifyCode")) {
            // Only the text is cleared here; unlike the ID and name clear buttons, this branch
            // does not change the button's visibility.
            verifyCodeInput.setText("");
        } else if (v.getId() == ResourceUtils2.getViewId(activity, "tv_code_countdown")) {
            // 关闭虚拟键盘
            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }

            // The SMS request uses type 4 with the dialog host and type 7 with the fragment host,
            // each with its own callback that receives this layout; with no host, no request is
            // sent.
            if (navigator != null) {
                // 发送短信验证码请求
                SmsApiHelper.sendSmsCodeWithDialog(activity, 4, user.getPhone(), navigator, new DeleteVerifyCallback(this));
            } else if (accountDeleteListener != null) {
                // 发送短信验证码请求
                SmsApiHelper.sendSmsCodeWithDialog(activity, 7, user.getPhone(), accountDeleteListener, new VerifyCodeCallback(this));
            }
        } else if (v.getId() == ResourceUtils2.getViewId(activity, "btn_confirm")) {
            // Passes the clicked button, whose window token is used to hide the keyboard.
            submitDeleteVerify(v);
        } else if (v.getId() == ResourceUtils2.getViewId(activity, "btn_cancel")) {
            // Cancel returns the dialog host to the user centre, while the fragment host clears
            // the whole dialog stack.
            if (navigator != null) {
                navigator.showUserCenter(activity);
            } else if (accountDeleteListener != null) {
                BaseDialogFragment.clearDialogStack(fragmentManager);
            }
        } else if (v.getId() == ResourceUtils2.getViewId(activity, "ll_back")) {
            // Back only acts for the dialog host; with the fragment host the back row is hidden in
            // initView.
            if (navigator != null) {
                navigator.showUserCenter(activity);
            }
        } else if (v.getId() == ResourceUtils2.getViewId(activity, "iv_close")) {
            // Close clears the dialog stack for either host, so it leaves the whole flow rather
            // than going back one step.
            if (navigator != null || accountDeleteListener != null) {
                BaseDialogFragment.clearDialogStack(fragmentManager);
            }
        }
    }
}
