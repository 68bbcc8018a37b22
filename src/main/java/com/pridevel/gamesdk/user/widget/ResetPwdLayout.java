/*
 * A password-reset form built as a LinearLayout. It collects a phone number, an SMS code and a new
 * password twice, checks them in a fixed order, and sends a reset request with a loading dialog
 * showing. It runs in one of two modes, and every branch checks sdkCallback first. When
 * sdkCallback is set the phone field is editable and analytics events are sent. Otherwise, with
 * fallbackCallback, the phone comes from SessionHolder.session, is shown masked and cannot be
 * edited. The constructor calls init, which inflates the layout and calls bindViews, and all
 * clicks are routed through onDebouncedClick.
 */
package com.pridevel.gamesdk.user.widget;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Looper;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.pridevel.gamesdk.protocol.bean.UserBean;

import gamesdk.FocusBackgroundListener;
import gamesdk.AccountHelper;
import gamesdk.LoginFragment;
import gamesdk.ResetPwdTextWatcher;
import gamesdk.ResetPwdEditorActionListener;
import gamesdk.ResetPwdFocusListener;
import gamesdk.ResetPwdEditorListener;
import gamesdk.ResetPwdTextWatcher2;
import gamesdk.CountdownHandler;
import gamesdk.PasswordVisibilityToggle;
import gamesdk.LoginManager;
import gamesdk.ResetPwdVisibilityListener;
import gamesdk.BaseDialogFragment;
import gamesdk.ResetPwdAttachListener;
import gamesdk.ResetPwdCallback;
import gamesdk.ResetCodeCallback;
import gamesdk.ResetPwdFocusListener2;
import gamesdk.PhoneInputEditorListener;
import gamesdk.ResetPwdTextWatcher3;
import gamesdk.AnalyticsHelper;
import gamesdk.DebouncedClickListener;
import gamesdk.LoadingDialog2;
import gamesdk.PhoneNumberValidator;
import gamesdk.ResourceUtils2;
import gamesdk.TipDialogHelper;
import gamesdk.SessionHolder;
import gamesdk.GameSessionData;
import gamesdk.ResetPasswordHelper;
import gamesdk.SmsApiHelper;
import gamesdk.UserCenterDialog;
import gamesdk.PasswordFocusListener3;
import android.os.CountDownTimer;
import gamesdk.ResetPwdTextWatcher4;
import gamesdk.VerifyCodeEditorActionListener;

import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * Handles its own clicks through onDebouncedClick and passes itself to the listener, watcher and
 * handler helpers, which read and write its public fields.
 */
public class ResetPwdLayout extends LinearLayout implements DebouncedClickListener {

    public EditText phoneNumberEdit;
    public EditText verifyCodeEdit;
    public TextView codeCountdownView;
    public EditText firstPasswordEdit;
    public EditText secondPasswordEdit;
    public View clearAccountButton;
    public View clearVerifyCodeButton;
    public View clearFirstPasswordButton;
    public View clearSecondPasswordButton;
    public ImageView firstEyeIcon;
    public ImageView secondEyeIcon;
    public View firstEyeView;
    public View secondEyeView;
    public Activity activity;
    /**
     * Chooses the mode: when non-null, the editable-phone flow with analytics is used, and
     * fallbackCallback is ignored.
     */
    public final LoginFragment sdkCallback;
    public final UserCenterDialog fallbackCallback;
    public CountDownTimer resetCallback;
    public int statusCounter = 0;
    public int clickCounter = 0;
    /**
     * Base for the stage_time value in the analytics events; while it is still 0, stage_time
     * equals the current epoch milliseconds.
     */
    public long stageStartTime = 0L;
    public boolean isCountingDown = false;
    public final String title;
    public FragmentManager fragmentManager;
    public boolean isResend = false;
    /**
     * Bound to the main looper, so whatever it handles runs on the UI thread whichever thread
     * posts to it.
     */
    public final CountdownHandler mainHandler = new CountdownHandler(this, Looper.getMainLooper());

    /**
     * The Activity is passed to init as a Context and cast back there, so init depends on this
     * constructor receiving an Activity.
     */
    public ResetPwdLayout(Activity activity, LoginFragment sdkCallback, UserCenterDialog listener, String str) {
        super(activity);
        this.sdkCallback = sdkCallback;
        this.fallbackCallback = listener;
        this.title = str;
        init(activity);
    }

    /**
     * Sends the confirm-click event only in sdkCallback mode. outcome 1 means the request was sent
     * and adds no code. outcome 0 adds errIdx as "code": 1 empty phone, 4 invalid phone, 2 empty
     * code, 3 empty password, 5 disallowed characters or wrong format, 6 mismatch.
     */
    public final void reportConfirmClick(int outcome, int errIdx) {
        if (sdkCallback == null) return;

        HashMap<String, Object> props = new HashMap<>();
        long now = System.currentTimeMillis();
        AnalyticsHelper.putElapsedTime(1, now, props, "time");
        props.put("stage_time", now - stageStartTime);
        props.put("status", outcome);
        if (outcome == 0) {
            props.put("code", errIdx);
        }
        MJGSDKHelper.analytics("sdk_reset_password_confirm_click", props);
    }

    /**
     * Hides the keyboard, then runs the checks in order; the first failure shows a tip and reports
     * its code, and nothing is sent.
     */
    public final void submitReset(final View source) {
        String phoneNum = "";
        InputMethodManager imm = (InputMethodManager) source.getContext()
                .getSystemService("input_method");
        if (imm != null) {
            imm.hideSoftInputFromWindow(source.getWindowToken(), 0);
        }

        // In fallback mode the editor holds only the masked number, so the full phone is read from
        // the session user. With neither callback set, phone stays empty and the empty-phone tip
        // is shown.
        if (sdkCallback != null) {
            phoneNum = phoneNumberEdit.getText().toString();
        } else if (fallbackCallback != null) {
            GameSessionData session = SessionHolder.session;
            if (session.user != null && session.user.getPhone() != null) {
                phoneNum = session.user.getPhone();
            }
        }

        final String phone = phoneNum;
        String verifyCode = verifyCodeEdit.getText().toString();
        String pw1 = firstPasswordEdit.getText().toString();
        String pw2 = secondPasswordEdit.getText().toString();

        // Each check is reached only if every earlier one passed, so pw2 is compared only after
        // pw1 has passed both patterns.
        if (TextUtils.isEmpty(phone)) {
            TipDialogHelper.showTipDialog(activity, ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_toast_input_phone_number_empty"), null);
            reportConfirmClick(0, 1);
        } else if (!PhoneNumberValidator.isValid(phone)) {
            TipDialogHelper.showTipDialog(activity, ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_toast_input_phone_number"), null);
            reportConfirmClick(0, 4);
        } else if (TextUtils.isEmpty(verifyCode)) {
            TipDialogHelper.showTipDialog(activity, ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_toast_input_verify_code"), null);
            reportConfirmClick(0, 2);
        } else if (TextUtils.isEmpty(pw1)) {
            TipDialogHelper.showTipDialog(activity, ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_password_empty"), null);
            reportConfirmClick(0, 3);
        } else if (!Pattern.compile(
                        "^[0-9a-zA-Z`~!@#$%^&*()_+\\-=\\[\\]\\\\;',./{}|:\"<>?]+$")
                .matcher(pw1).matches()) {
            TipDialogHelper.showTipDialog(activity, ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_password_invalid_first"), null);
            reportConfirmClick(0, 5);
        } else if (!Pattern.compile(
                        "^(?=.*[A-Za-z])(?=.*\\d)[A-Za-z\\d`~!@#$%^&*()_+\\-=\\[\\]\\\\;',./{}|:\"<>?]{8,16}$")
                .matcher(pw1).matches()) {
            TipDialogHelper.showTipDialog(activity, ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_password_invalid_second"), null);
            reportConfirmClick(0, 5);
        } else if (!pw1.equals(pw2)) {
            TipDialogHelper.showTipDialog(activity, ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_password_inconsistent"), null);
            reportConfirmClick(0, 6);
        } else {
            // The dialog is shown before the request starts and handed to ResetPwdCallback, which
            // gets both it and this layout once the request completes.
            LoadingDialog2 dialog = new LoadingDialog2(activity);
            dialog.show();
            reportConfirmClick(1, 0);
            ResetPasswordHelper.requestReset(0, phone, verifyCode, pw1,
                    new ResetPwdCallback(this, dialog));
        }
    }

    /**
     * Needs init to have assigned codeCountdownView, clearAccountButton, firstPasswordEdit and
     * secondPasswordEdit first, since they are used here without being looked up.
     */
    public final void bindViews(View rootView) {
        LinearLayout groupPhone = rootView.findViewById(ResourceUtils2.getViewId(activity, "ll_phone_number"));
        phoneNumberEdit = rootView.findViewById(ResourceUtils2.getViewId(activity, "et_phone_number"));
        // Fallback mode shows the session phone masked, hides its clear button and makes it
        // unfocusable. It attaches no phone listeners, so this field cannot be typed into.
        if (fallbackCallback != null) {
            groupPhone.setBackgroundResource(ResourceUtils2.getDrawableId(activity, "pridevel_gamesdk_info_bg"));
            GameSessionData session = SessionHolder.session;
            if (session.user != null && session.user.getPhone() != null) {
                phoneNumberEdit.setText(AccountHelper.maskPhone(session.user.getPhone()));
            }
            clearAccountButton.setVisibility(View.GONE);
            phoneNumberEdit.setTextColor(Color.parseColor("#9499A0"));
            phoneNumberEdit.setFocusable(false);
            phoneNumberEdit.setFocusableInTouchMode(false);
            codeCountdownView.setTextColor(Color.parseColor("#EF903D"));
        } else {
            phoneNumberEdit.setOnFocusChangeListener(new ResetPwdFocusListener2(this, groupPhone));
            phoneNumberEdit.setOnEditorActionListener(new PhoneInputEditorListener(this));
            phoneNumberEdit.addTextChangedListener(new ResetPwdTextWatcher3(this));
        }

        LinearLayout groupVerify = rootView.findViewById(ResourceUtils2.getViewId(activity, "ll_verify_code"));
        verifyCodeEdit = rootView.findViewById(ResourceUtils2.getViewId(activity, "et_verify_code"));
        verifyCodeEdit.setOnFocusChangeListener(new PasswordFocusListener3(this, groupVerify));
        verifyCodeEdit.addTextChangedListener(new ResetPwdTextWatcher4(this));
        verifyCodeEdit.setOnEditorActionListener(new VerifyCodeEditorActionListener(this));

        LinearLayout groupPw1 = rootView.findViewById(ResourceUtils2.getViewId(activity, "ll_password_first"));
        firstPasswordEdit.setTransformationMethod(new PasswordTransformationMethod());
        firstPasswordEdit.setOnFocusChangeListener(new FocusBackgroundListener(this, groupPw1));
        firstPasswordEdit.addTextChangedListener(new ResetPwdTextWatcher(this));
        firstPasswordEdit.setOnEditorActionListener(new ResetPwdEditorActionListener(this));

        LinearLayout groupPw2 = rootView.findViewById(ResourceUtils2.getViewId(activity, "ll_password_second"));
        secondPasswordEdit.setTransformationMethod(new PasswordTransformationMethod());
        secondPasswordEdit.setOnFocusChangeListener(new ResetPwdFocusListener(this, groupPw2));
        secondPasswordEdit.setOnEditorActionListener(new ResetPwdEditorListener(this));
        secondPasswordEdit.addTextChangedListener(new ResetPwdTextWatcher2(this));

        // Darkens the code button on ACTION_DOWN (0) and restores it on ACTION_UP (1) or
        // ACTION_CANCEL (3), only while it is clickable. Returning false lets the normal click
        // still reach onDebouncedClick.
        codeCountdownView.setOnTouchListener((v, event) -> {
            if (codeCountdownView.isClickable()) {
                switch (event.getAction()) {
                    case 0:
                        codeCountdownView.setTextColor(Color.parseColor("#CB670F"));
                        break;
                    case 1:
                    case 3:
                        codeCountdownView.setTextColor(Color.parseColor("#EF903D"));
                        break;
                }
            }
            return false;
        });
    }

    /**
     * Hides the keyboard and asks SmsApiHelper to send the code, with ResetCodeCallback(this)
     * receiving the result. The dialog fragment passed on is sdkCallback, else fallbackCallback,
     * and can be null when neither is set.
     */
    public final void requestVerifyCode(final String phone, final View source) {
        InputMethodManager imm = (InputMethodManager) source.getContext()
                .getSystemService("input_method");
        if (imm != null) {
            imm.hideSoftInputFromWindow(source.getWindowToken(), 0);
        }

        // The getcode analytics event is only sent in the sdkCallback mode, with type 2 when
        // isResend is set and 1 otherwise.
        final BaseDialogFragment callback;
        if (sdkCallback != null) {
            HashMap<String, Object> props = new HashMap<>();
            long now = System.currentTimeMillis();
            AnalyticsHelper.putElapsedTime(1, now, props, "time");
            props.put("stage_time", now - stageStartTime);
            props.put("type", isResend ? 2 : 1);
            MJGSDKHelper.analytics("sdk_reset_password_getcode_click", props);
            callback = sdkCallback;
        } else {
            callback = fallbackCallback != null ? fallbackCallback : null;
        }

        // LoginFragment and UserCenterDialog are both assigned to a BaseDialogFragment here, so
        // both must be subtypes of it.
        SmsApiHelper.sendSmsCodeWithDialog(activity, 3, phone, callback, new ResetCodeCallback(this));
    }

    /**
     * Builds the view tree and collects the shared views, and it must finish before bindViews
     * runs.
     */
    public final void init(Context context) {
        activity = (Activity) context;
        fragmentManager = activity.getFragmentManager();
        // The layout id is looked up by name at runtime. Because this layout is given as the root,
        // the inflated views are attached to it, and the returned view is this layout itself.
        View layout = LayoutInflater.from(context)
                .inflate(context.getResources().getIdentifier(
                        "pridevel_gamesdk_fragment_reset_pwd",
                        "layout",
                        context.getPackageName()),
                        this);
        ((LinearLayout) layout.findViewById(ResourceUtils2.getViewId(activity, "ll_reset_back")))
                .setOnClickListener(this);
        layout.findViewById(ResourceUtils2.getViewId(activity, "iv_close"))
                .setOnClickListener(this);
        clearAccountButton = layout.findViewById(ResourceUtils2.getViewId(activity, "iv_clear_account"));
        clearAccountButton.setOnClickListener(this);
        clearVerifyCodeButton = layout.findViewById(ResourceUtils2.getViewId(activity, "iv_clear_verifyCode"));
        clearVerifyCodeButton.setOnClickListener(this);
        clearFirstPasswordButton = layout.findViewById(ResourceUtils2.getViewId(activity, "iv_clear_first_password"));
        clearFirstPasswordButton.setOnClickListener(this);
        clearSecondPasswordButton = layout.findViewById(ResourceUtils2.getViewId(activity, "iv_clear_second_password"));
        clearSecondPasswordButton.setOnClickListener(this);
        codeCountdownView = layout.findViewById(ResourceUtils2.getViewId(activity, "tv_code_countdown"));
        codeCountdownView.setOnClickListener(this);
        firstPasswordEdit = layout.findViewById(ResourceUtils2.getViewId(activity, "et_password_first"));
        firstEyeView = layout.findViewById(ResourceUtils2.getViewId(activity, "iv_eye_first"));
        firstEyeIcon = layout.findViewById(ResourceUtils2.getViewId(activity, "iv_eye_first_icon"));
        firstEyeView.setOnClickListener(new PasswordVisibilityToggle(this));
        secondPasswordEdit = layout.findViewById(ResourceUtils2.getViewId(activity, "et_password_second"));
        secondEyeView = layout.findViewById(ResourceUtils2.getViewId(activity, "iv_eye_second"));
        secondEyeIcon = layout.findViewById(ResourceUtils2.getViewId(activity, "iv_eye_second_icon"));
        secondEyeView.setOnClickListener(new ResetPwdVisibilityListener(this));
        TextView titleView = layout.findViewById(ResourceUtils2.getViewId(activity, "tv_title"));
        // The title text is always set, but the custom font only when the lookup returns one;
        // otherwise the layout's own typeface stays.
        Typeface typeface = ResourceUtils2.getSourceHanSerifFont(activity);
        titleView.setText(title);
        LinearLayout btnConfirm = layout.findViewById(ResourceUtils2.getViewId(activity, "btn_reset"));
        ((TextView) btnConfirm.findViewById(ResourceUtils2.getViewId(activity, "tv_name")))
                .setText(ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_button_text_confirm"));
        if (typeface != null) {
            titleView.setTypeface(typeface);
        }
        btnConfirm.setOnClickListener(this);
        bindViews(layout);
        // Any later changes to this layout go through ResetPwdAttachListener, which receives a
        // reference to it.
        addOnAttachStateChangeListener(new ResetPwdAttachListener(this));
        // The code button stays disabled until a full 11-digit number is present
        if (phoneNumberEdit.getText().toString().length() != 11) {
            codeCountdownView.setClickable(false);
        }
    }

    /**
     * Dispatches by comparing the view id with ids looked up by name, and resolves each name again
     * on every click.
     */
    @Override
    public final void onDebouncedClick(View view) {
        int viewId = view.getId();
        if (viewId == ResourceUtils2.getViewId(activity, "iv_close")) {
            // In sdkCallback mode, closing first reports a login cancel and then clears the dialog
            // stack; fallback mode only clears the stack.
            if (sdkCallback != null) {
                LoginManager.getInstance().onLoginCancel(activity);
                BaseDialogFragment.clearDialogStack(fragmentManager);
            } else if (fallbackCallback != null) {
                BaseDialogFragment.clearDialogStack(fragmentManager);
            }
        } else if (viewId == ResourceUtils2.getViewId(activity, "ll_reset_back")) {
            // The back analytics event is sent only in sdkCallback mode, before goBack.
            if (sdkCallback != null) {
                MJGSDKHelper.analytics("sdk_reset_password_back_click", new HashMap<>());
                sdkCallback.goBack();
            } else if (fallbackCallback != null) {
                fallbackCallback.goBack();
            }
        } else if (viewId == ResourceUtils2.getViewId(activity, "iv_clear_account")) {
            phoneNumberEdit.setText("");
        } else if (viewId == ResourceUtils2.getViewId(activity, "iv_clear_verifyCode")) {
            verifyCodeEdit.setText("");
        } else if (viewId == ResourceUtils2.getViewId(activity, "iv_clear_first_password")) {
            // The password clear buttons are hidden here directly; the phone and code clear
            // branches leave their buttons' visibility unchanged.
            firstPasswordEdit.setText("");
            clearFirstPasswordButton.setVisibility(View.INVISIBLE);
        } else if (viewId == ResourceUtils2.getViewId(activity, "iv_clear_second_password")) {
            secondPasswordEdit.setText("");
            clearSecondPasswordButton.setVisibility(View.INVISIBLE);
        } else if (viewId == ResourceUtils2.getViewId(activity, "tv_code_countdown")) {
            String phoneNum = "";
            // In sdkCallback mode, any number whose length is not exactly 11, including an empty
            // one, is ignored with no tip. An 11-character number that PhoneNumberValidator
            // rejects shows the invalid-number tip and stops.
            if (sdkCallback != null) {
                phoneNum = phoneNumberEdit.getText().toString();
                if (phoneNum.length() != 11) return;
                if (TextUtils.isEmpty(phoneNum)) {
                    TipDialogHelper.showTipDialog(activity, ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_toast_input_phone_number_empty"), null);
                    return;
                } else if (!PhoneNumberValidator.isValid(phoneNum)) {
                    TipDialogHelper.showTipDialog(activity, ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_toast_input_phone_number"), null);
                    return;
                }
            } else if (fallbackCallback != null) {
                // Fallback mode uses the unmasked session phone and does no validation; with no
                // user or phone it sends an empty string.
                GameSessionData session = SessionHolder.session;
                if (session.user != null && session.user.getPhone() != null) {
                    phoneNum = session.user.getPhone();
                }
            }
            requestVerifyCode(phoneNum, view);
        } else if (viewId == ResourceUtils2.getViewId(activity, "btn_reset")) {
            // The confirm button hands the clicked view to submitReset, which uses its window
            // token to hide the keyboard.
            submitReset(view);
        }
    }
}
