/*
 * Builds the phone-number-and-password login page, wires its inputs, agreement text and buttons,
 * and runs the login attempt. initView inflates the layout by name, refills the account saved in
 * LoginManager and attaches listeners. Clicks arrive in onDebouncedClick, whose login branch calls
 * handleLoginClick to check the input and then show a tip, ask for agreement through a
 * PolicyDoubleCheckLayout overlay, or call loginWithPassword. saveLoginState writes the account
 * and checkbox state back to LoginManager before the page is left, so a later instance can refill
 * them. The agreement links have their own touch handling, which shares pressedSpan between touch
 * events.
 */
package com.pridevel.gamesdk.user.widget;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridevel.datasdk.helper.MJAnalytics;
import com.pridevel.gamesdk.helper.MJGSDKHelper;

import gamesdk.LoginManager;
import gamesdk.AgreeClickListener2;
import gamesdk.AnalyticsEventReporter;
import gamesdk.AnalyticsHelper;
import gamesdk.BaseDialogFragment;
import gamesdk.ColoredClickableSpan2;
import gamesdk.DebouncedClickListener;
import gamesdk.LoadingDialog2;
import gamesdk.LoginFragment;
import gamesdk.LoginRequester;
import gamesdk.NoOpMetricSpan;
import gamesdk.PasswordFocusListener;
import gamesdk.PasswordFocusListener2;
import gamesdk.PasswordInputWatcher;
import gamesdk.PasswordLoginRiskCallback2;
import gamesdk.PhoneNumberValidator;
import gamesdk.PwdLoginAttachListener;
import gamesdk.PwdLoginEditorListener;
import gamesdk.PwdLoginEditorListener2;
import gamesdk.PwdLoginPrivacyClickListener;
import gamesdk.PwdLoginTextWatcher;
import gamesdk.PwdLoginUserAgreementClickListener;
import gamesdk.PwdVisibilityListener;
import gamesdk.ResourceUtils2;
import gamesdk.TipDialogHelper;

import java.util.HashMap;

/**
 * 手机号密码登录布局
 */
public class PWDLoginLayout extends LinearLayout implements DebouncedClickListener {

    public static final int DEFAULT_STATE;

    public Activity activity;
    public LinearLayout phoneNumberLayout;
    public EditText phoneNumberInput;
    public View clearAccountView;
    public View clearPasswordView;
    public LinearLayout passwordLayout;
    public EditText passwordInput;
    public View eyeButton;
    public ImageView eyeIcon;
    public CheckBox agreeCheckBox;
    public FragmentManager fragmentManager;

    public final LoginFragment callback;
    public final boolean hideBackButton;

    public int attemptCount=0;
    /**
     * Start of the current analytics stage in epoch milliseconds. stage_time reports now minus
     * this value, so while it is still 0, stage_time equals the raw current time. The
     * forgot-password branch resets it.
     */
    public long stageStartTime = 0;

    static {
        DEFAULT_STATE = 0;
    }

    /**
     * The fields are assigned before initView runs because initView reads hideBackButton to choose
     * the back button's visibility.
     */
    public PWDLoginLayout(Activity activity, LoginFragment callback, boolean hideBackButton) {
        super(activity);
        this.callback = callback;
        this.hideBackButton = hideBackButton;
        initView(activity);
    }
    /**
     * Agreement link currently held down, or null. It is set on ACTION_DOWN and cleared when the
     * gesture ends, so handleAgreementTouch can follow one press across separate events.
     */
    public ColoredClickableSpan2 pressedSpan;

    /**
     * Requires an Activity as the context, because both the cast and getFragmentManager depend on
     * it.
     */
    public final void initView(Context context) {
        this.activity = (Activity) context;

        fragmentManager = activity.getFragmentManager();

        LayoutInflater inflater = LayoutInflater.from(context);
        // getIdentifier looks the layout up by resource name at run time. Inflating into this
        // attaches the inflated views directly to this LinearLayout.
        int layoutId = context.getResources().getIdentifier("pridevel_gamesdk_fragment_login_pwd", "layout", context.getPackageName());
        View view = inflater.inflate(layoutId, this);

        LinearLayout back = view.findViewById(ResourceUtils2.getViewId(activity, "ll_pwd_back"));
        if(!hideBackButton) back.setVisibility(VISIBLE);
        else back.setVisibility(GONE);
        back.setOnClickListener(this);

        View close = view.findViewById(ResourceUtils2.getViewId(activity, "iv_close"));
        close.setOnClickListener(this);

        ResourceUtils2.getSourceHanSerifFont(activity);

        phoneNumberLayout = view.findViewById(ResourceUtils2.getViewId(activity, "ll_phone_number"));
        clearAccountView = view.findViewById(ResourceUtils2.getViewId(activity, "iv_clear_account"));
        clearAccountView.setOnClickListener(this);
        clearPasswordView = view.findViewById(ResourceUtils2.getViewId(activity, "iv_clear_password"));
        clearPasswordView.setOnClickListener(this);
        passwordLayout = view.findViewById(ResourceUtils2.getViewId(activity, "ll_password"));
        eyeButton = view.findViewById(ResourceUtils2.getViewId(activity, "iv_eye"));

        eyeIcon = view.findViewById(ResourceUtils2.getViewId(activity, "iv_eye_icon"));
        eyeButton.setOnClickListener(new PwdVisibilityListener(this));

        passwordInput = view.findViewById(ResourceUtils2.getViewId(activity, "et_password"));

        TextView forgetPassword = view.findViewById(ResourceUtils2.getViewId(activity, "tv_forgot_password"));
        forgetPassword.setOnClickListener(this);
        // Darkens the link text while it is pressed and restores the colour on release or cancel.
        // Returning false lets the TextView's own handling still deliver the click to
        // onDebouncedClick.
        forgetPassword.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    forgetPassword.setTextColor(Color.parseColor("#CB670F"));
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    forgetPassword.setTextColor(Color.parseColor("#EF903D"));
                    break;
            }
            return false;
        });

        agreeCheckBox = view.findViewById(ResourceUtils2.getViewId(activity, "check_box"));
        // CompoundButton toggles itself before calling this listener, so isChecked reports the new
        // state and the event is sent only when the box becomes checked. time is the number of
        // milliseconds since MJAnalytics key time 1.
        agreeCheckBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(agreeCheckBox.isChecked())
                {
                    HashMap<String,Object> param = new HashMap<>();
                    param.put("time", System.currentTimeMillis()-MJAnalytics.getKeyTime(1));
                    param.put("source", 3);
                    MJGSDKHelper.analytics("sdk_login_agree_click",param);
                }
            }
        });
        TextView checkTips = view.findViewById(ResourceUtils2.getViewId(activity, "tv_check_tip"));
        checkTips.setMovementMethod(LinkMovementMethod.getInstance());
        String agreement = ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_agreement_pwd_check");
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(agreement);
        // 找到关键词的起始位置
        String userPolicy = ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_user_agreement");
        // Each span starts one character before the match and ends one after it. The ps > 0 check
        // skips a missing keyword (-1) and a match at index 0, which would give a negative start.
        int ps = agreement.indexOf(userPolicy);
        if(ps>0) {
            // 设置关键词的颜色和点击事件
            builder.setSpan(new PwdLoginUserAgreementClickListener(this), ps-1, ps + userPolicy.length()+1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        String privacyPolicy = ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_privacy_policy");
        int ps1 = agreement.indexOf(privacyPolicy);
        if(ps1>0) {
            builder.setSpan(new PwdLoginPrivacyClickListener(this), ps1-1, ps1 + privacyPolicy.length()+1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        // 设置到TextView
        checkTips.setText(builder, TextView.BufferType.SPANNABLE);

        // setMovementMethod makes the TextView focusable, so focus is switched off afterwards. The
        // two calls must stay in this order.
        checkTips.setFocusable(false);
        checkTips.setFocusableInTouchMode(false);

        // Must run after setText, because it collects the clickable spans from the text already
        // set.
        setupAgreementLinkPressState( checkTips);

        LinearLayout logInButton = view.findViewById(ResourceUtils2.getViewId(activity, "btn_login"));
        TextView btnText=logInButton.findViewById(ResourceUtils2.getViewId(activity, "tv_name"));
        String btnStr = ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_button_text_login");
        btnText.setText( btnStr);
        logInButton.setOnClickListener(this);

        phoneNumberInput = view.findViewById(ResourceUtils2.getViewId(activity, "et_phone_number"));
        phoneNumberInput.setOnFocusChangeListener(new PasswordFocusListener2(this));
        phoneNumberInput.addTextChangedListener(new PwdLoginTextWatcher(this));
        phoneNumberInput.setOnEditorActionListener(new PwdLoginEditorListener(this));

        passwordInput.setTransformationMethod(new PasswordTransformationMethod());
        passwordInput.setOnFocusChangeListener(new PasswordFocusListener(this));
        passwordInput.addTextChangedListener(new PasswordInputWatcher(this));
        passwordInput.setOnEditorActionListener(new PwdLoginEditorListener2(this));

        // Refills the account stored by saveLoginState. The text watcher added above also receives
        // this change.
        String tmpAccount= LoginManager.getInstance().lastError;
        phoneNumberInput.setText(tmpAccount);

        this.addOnAttachStateChangeListener(new PwdLoginAttachListener(this));
    }

    /**
     * Called by handleLoginClick once all checks pass, with the phone number as oldPassword and
     * the password as newPassword. It reports the enter click with status 1 and the elapsed times,
     * shows a loading dialog, and reports the login button click with scene 1. It then starts the
     * risk-checked request, passing this layout, the dialog and both strings to
     * PasswordLoginRiskCallback2.
     */
    public final void loginWithPassword(String oldPassword, String newPassword) {
        HashMap<String,Object> param = new HashMap<>();
        long stopTime=System.currentTimeMillis();
        AnalyticsHelper.putElapsedTime(1,stopTime,param,"time");
        param.put("stage_time",stopTime-stageStartTime);
        param.put("status",1);
        MJGSDKHelper.analytics("sdk_password_login_enter_click",param);

        LoadingDialog2 loadingDialog = new LoadingDialog2(activity);
        loadingDialog.show();

        HashMap<String,Object> param2 = new HashMap<>();
        param2.put("time", System.currentTimeMillis()-MJAnalytics.getKeyTime(1));
        param2.put("scene", 1);
        MJGSDKHelper.analytics("sdk_login_button_click",param2);

        LoginRequester.loginRisk(0, oldPassword, newPassword, new PasswordLoginRiskCallback2(this, loadingDialog, oldPassword, newPassword));
    }

    /**
     * Stores the input only when PhoneNumberValidator accepts it, and an empty string otherwise,
     * so an account containing '@' that passed handleLoginClick is not kept. The checkbox state
     * goes into loginPending. The back and forgot-password branches call this before leaving the
     * page.
     */
    public final void saveLoginState() {
        final String account = PhoneNumberValidator.isValidPhoneNumber(phoneNumberInput.getText().toString()) ? phoneNumberInput.getText().toString() : "";
        LoginManager accountManager = LoginManager.getInstance();
        boolean checked = agreeCheckBox.isChecked();
        accountManager.lastError = account;
        accountManager.loginPending = checked;
    }

    @Override
    public final void onDebouncedClick(View v) {
        final int id = v.getId();

        // Reports the cancel to LoginManager, then clears the whole dialog stack from this page's
        // FragmentManager.
        if (id == ResourceUtils2.getViewId(activity, "iv_close")) {//关闭
            LoginManager.getInstance().onLoginCancel(activity);
            BaseDialogFragment.clearDialogStack(fragmentManager);

        } else if (id == ResourceUtils2.getViewId(activity, "ll_pwd_back")) {//返回
            HashMap<String,Object> param = new HashMap<>();
            MJGSDKHelper.analytics("sdk_password_login_back_click",param);
            // The state is saved before goBack so that a page built later can restore the account.
            saveLoginState();
            callback.goBack();

        } else if (id == ResourceUtils2.getViewId(activity, "iv_clear_account")) {//清空账号输入框
            phoneNumberInput.setText("");
            // INVISIBLE keeps the icon's space in the layout, so the input row does not shift.
            clearAccountView.setVisibility(INVISIBLE);
        } else if (id == ResourceUtils2.getViewId(activity, "iv_clear_password")) { //清空密码输入框
            passwordInput.setText("");
            clearPasswordView.setVisibility(INVISIBLE);
        } else if (id == ResourceUtils2.getViewId(activity, "tv_forgot_password")) {//重置密码
            saveLoginState();

            Activity targetActivity = this.activity;
            LoginFragment loginDialog =  callback;
            String targetSource =  ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_password_reset");
            ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_password_reset_en");

            // Builds the reset page with the localized reset title as its source and pushes it
            // onto the host. stageStartTime is reset just before the push, so stage_time in later
            // reports counts from this moment.
            ResetPwdLayout view = new ResetPwdLayout(targetActivity, loginDialog, null, targetSource);

            HashMap<String,Object> param = new HashMap<>();
            this.stageStartTime = System.currentTimeMillis();
            param.put("time", System.currentTimeMillis()-MJAnalytics.getKeyTime(1));
            MJGSDKHelper.analytics("sdk_reset_password_page",param);

            callback.pushView(view);
        } else if (id == ResourceUtils2.getViewId(activity, "btn_login")) {
            handleLoginClick(v);
        }
    }

    /**
     * Hides the keyboard, then checks the input in a fixed order. Each failure reports
     * sdk_password_login_enter_click through AnalyticsEventReporter with its own status and shows
     * a tip. An empty account gives status 1. An account without '@' that fails phone validation
     * gives 4, so any input containing '@' skips the phone check. An empty password gives 2. An
     * unchecked agreement gives 3 and opens the double-check overlay instead of a tip.
     */
    public final void handleLoginClick(View v) {
        final Context context = v.getContext();

        InputMethodManager imm = (InputMethodManager) context.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }

        String phoneNumber = phoneNumberInput.getText().toString();
        String password = passwordInput.getText().toString();

        HashMap<String,Object> param = new HashMap<>();
        long stopTime=System.currentTimeMillis();
        AnalyticsHelper.putElapsedTime(1,stopTime,param,"time");
        param.put("stage_time",stopTime-stageStartTime);
        if (TextUtils.isEmpty(phoneNumber)) {
            AnalyticsEventReporter.reportEvent(0,param,"status",1,"code","sdk_password_login_enter_click",param);

            TipDialogHelper.showTipDialog(activity, ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_toast_input_phone_number_empty"), null);
            return;
        } else if (!phoneNumber.contains("@") && !PhoneNumberValidator.isValidPhoneNumber(phoneNumber)) {
            AnalyticsEventReporter.reportEvent(0,param,"status",4,"code","sdk_password_login_enter_click",param);

            TipDialogHelper.showTipDialog(activity, ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_toast_input_phone_number"), null);
            return;
        } else if (TextUtils.isEmpty(password)) {
            AnalyticsEventReporter.reportEvent(0,param,"status",2,"code","sdk_password_login_enter_click",param);

            TipDialogHelper.showTipDialog(activity, ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_password_empty"), null);
            return;
        } else if (!agreeCheckBox.isChecked()) {
            AnalyticsEventReporter.reportEvent(0,param,"status",3,"code","sdk_password_login_enter_click",param);

            // Focus is cleared so the inputs do not keep it under the overlay. The overlay's
            // confirm button runs callback.listener, which is built here with these credentials.
            phoneNumberInput.clearFocus();
            passwordInput.clearFocus();

            callback.listener = new AgreeClickListener2(this, phoneNumber, password);

            PolicyDoubleCheckLayout view = new PolicyDoubleCheckLayout(activity, callback, "");
            callback.showOverlay(view);

            return;
        }
        loginWithPassword(phoneNumber, password);
    }

    /**
     * Maps a touch to the ColoredClickableSpan2 under it. Touches outside the view are rejected,
     * then the raw coordinates are moved into layout space by subtracting total padding and adding
     * scroll; for example, x 50 with left padding 20 and no scroll gives 30. A touch below the
     * text, or left or right of the text on its line, returns null, so empty space beside a short
     * line does not hit the span at the line's end. getSpans(offset, offset) returns the spans
     * covering that character, and when spans overlap only the first is used.
     */
    public static ColoredClickableSpan2 findSpanAt(TextView textView, MotionEvent event) {
        Layout layout = textView.getLayout();
        if (layout == null) return null;

        if (event.getX() < 0 || event.getX() >= textView.getWidth() ||
                event.getY() < 0 || event.getY() >= textView.getHeight()) {
            return null;
        }

        int x = (int) event.getX() - textView.getTotalPaddingLeft() + textView.getScrollX();
        int y = (int) event.getY() - textView.getTotalPaddingTop() + textView.getScrollY();

        if (y < 0 || y >= layout.getHeight()) return null;

        int line = layout.getLineForVertical(y);
        if (x < layout.getLineLeft(line)  || x > layout.getLineRight(line)) return null;

        int offset = layout.getOffsetForHorizontal(line, x);
        ColoredClickableSpan2[] spans = ((Spanned) textView.getText())
                .getSpans(offset, offset, ColoredClickableSpan2.class);

        return spans.length != 0 ? spans[0] : null; // 只取第一个
    }

    /**
     * For Spanned text the touch listener installed here returns true, so the TextView's
     * onTouchEvent and its LinkMovementMethod never see those events. Link clicks therefore come
     * only from handleAgreementTouch. The spans are collected once, so spans added to the text
     * later get no NoOpMetricSpan.
     */
    private void setupAgreementLinkPressState(TextView textView) {
        Spannable spannable = (Spannable) textView.getText();
        ColoredClickableSpan2[] spans = spannable.getSpans(0, spannable.length(), ColoredClickableSpan2.class);

        for (ColoredClickableSpan2 span : spans) {
            int start = spannable.getSpanStart(span);
            int end = spannable.getSpanEnd(span);

            // 在同一范围叠加无效果 Span
            NoOpMetricSpan noOpMetricSpan = new NoOpMetricSpan();
            spannable.setSpan(noOpMetricSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        textView.setOnTouchListener((v, event) -> {
            return handleAgreementTouch(textView, v, event);
        });
    }

    /**
     * Follows one pressed link through a gesture. DOWN highlights the span under the finger, or
     * none. MOVE keeps the highlight only while the finger stays over that same span, so sliding
     * off and back toggles it. UP, CANCEL or a second finger (POINTER_DOWN) ends the press, and
     * only an UP over the original span calls onClick. invalidate redraws after each change. Every
     * event is consumed, including a DOWN on plain text.
     */
    private boolean handleAgreementTouch(TextView textView, View v, MotionEvent event) {
        if (!(textView.getText() instanceof Spanned)) return false;

        int action = event.getActionMasked();

        if (action == MotionEvent.ACTION_DOWN) {
            if (pressedSpan != null) pressedSpan.highlighted = false;

            pressedSpan = findSpanAt(textView, event);
            if (pressedSpan != null) {
                pressedSpan.highlighted = true;
            }
            textView.invalidate();
            return true;

        } else if (action == MotionEvent.ACTION_MOVE) {
            if (pressedSpan != null) {
                ColoredClickableSpan2 current = findSpanAt(textView, event);
                boolean newState = (current == pressedSpan);
                pressedSpan.highlighted = newState;
                textView.invalidate();
            }
            return true;

        } else if (action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_CANCEL
                || action == MotionEvent.ACTION_POINTER_DOWN) {

            if (pressedSpan != null) {
                boolean shouldClick = (action == MotionEvent.ACTION_UP)
                        && (findSpanAt(textView, event) == pressedSpan);
                pressedSpan.highlighted = false;
                // The span is taken out of pressedSpan before onClick runs, so the click handler
                // starts from a cleared state.
                ColoredClickableSpan2 click = pressedSpan;
                pressedSpan = null;
                textView.invalidate();

                if (shouldClick) {
                    click.onClick(textView);
                }
            }

            return true;

        }

        return true;
    }

}
