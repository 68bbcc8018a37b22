/*
 * Shows an SMS verification-code login screen, built from one of two layouts depending on whether
 * any extra login labels (TapTap, password) are enabled in the session config. Taps reach
 * onDebouncedClick, which checks the phone number, code and agreement checkbox in turn. If the box
 * is unchecked, a pending action is stored on the LoginFragment and a policy confirmation overlay
 * is shown. Otherwise the code is requested through SmsApiHelper, or a JSON login request is sent
 * through ApiFactory. The phone number and checkbox state are kept in the LoginManager singleton
 * so they survive navigation. The agreement line uses its own touch handling to highlight and
 * click its link spans.
 */
package com.pridevel.gamesdk.user.widget;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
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
import com.pridevel.unionsdk.base.BaseInfo;
import com.pridevel.unionsdk.utils.DomainUtils;

import gamesdk.SecondaryLinkSpan;
import gamesdk.LoginFragment;
import gamesdk.SmsLoginCallback;
import gamesdk.PhoneLoginApi;
import gamesdk.SmsLoginFocusListener;
import gamesdk.AnalyticsEventReporter;
import gamesdk.OneKeyLoginManager2;
import gamesdk.PhoneLoginEditorListener;
import gamesdk.LoginManager;
import gamesdk.SmsPhoneInputWatcher;
import gamesdk.BaseDialogFragment;
import gamesdk.SMSLoginFocusListener;
import gamesdk.SMSLoginEditorActionListener;
import gamesdk.SmsInputWatcher;
import gamesdk.TaptapLoginTask;
import gamesdk.HttpFailureHelper;
import gamesdk.SmsToPasswordLoginTask;
import gamesdk.AnalyticsHelper;
import gamesdk.ThrottledClickListener;
import gamesdk.SmsCountdownHandler2;
import gamesdk.DebouncedClickListener;
import gamesdk.SmsLoginAttachListener;
import gamesdk.LoadingDialog2;
import gamesdk.DebugLog;
import gamesdk.PhoneNumberValidator;
import gamesdk.ResourceUtils2;
import gamesdk.SmsAgreeListener;
import gamesdk.SmsLoginCallback2;
import gamesdk.TipDialogHelper;
import gamesdk.SessionHolder;
import gamesdk.SmsAgreeAction;
import gamesdk.ApiFactory;
import gamesdk.GameSessionData;
import gamesdk.SmsLoginRiskCallback;
import gamesdk.SmsApiHelper;
import gamesdk.SmsProtocolClickListener;
import gamesdk.SmsCountdownTimer;
import gamesdk.SmsProtocolClickListener2;
import gamesdk.NoOpMetricSpan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * Every listener registered in initView that passes this ends in onDebouncedClick, which picks the
 * action by comparing the tapped view's id with ids looked up by name.
 */
public class SMSLoginLayout extends LinearLayout implements DebouncedClickListener  {
    public static final int DEFAULT_MODE = 0;
    public final LoginFragment layoutController;
    public final boolean hideBack;
    public EditText phoneInput;
    public EditText verifyCodeInput;
    public LinearLayout phoneNumberLayout;
    public LinearLayout verifyCodeLayout;
    public boolean isCountingDown = false;
    public TextView countdownText;
    /**
     * Created with the main Looper and given this layout, so whatever it posts runs on the UI
     * thread.
     */
    public final SmsCountdownHandler2 mainHandler = new SmsCountdownHandler2(this, Looper.getMainLooper());
    public CheckBox agreementCheckBox;

    public ImageView clearPhoneButton;
    public ImageView clearCodeButton;
    public Activity activity;
    public FragmentManager fragmentManager;
    /**
     * Filled by initView with label views in a fixed order, TapTap first and then password;
     * whether it is empty decides which layout is inflated.
     */
    public ArrayList labelViews;
    public LinearLayout labelContainer;
    /**
     * Chooses the "type" sent by reportGetCodeClick: 2 when set, 1 otherwise.
     */
    public boolean isResend = false;
    public long startTime = 0;
    /**
     * The link span under the finger in the agreement text during a gesture; it is null between
     * gestures and is reset on up, cancel or a second pointer.
     */
    public SecondaryLinkSpan pressedSpan;
    public SmsCountdownTimer countdownTimer;

    /**
     * layoutController and hideBack are assigned before initView runs, because initView reads
     * hideBack; every view field is bound by the time the constructor returns.
     */
    public SMSLoginLayout(Activity context, LoginFragment controller, boolean hideBack) {
        super(context);
        this.layoutController = controller;
        this.hideBack = hideBack;
        initView(context);
    }
    /**
     * stage_time is the time in milliseconds since startTime. The type is 2 when isResend
     * is set and 1 otherwise.
     */
    public final void reportGetCodeClick() {
        HashMap<String, Object> eventParams = new HashMap<>();
        long endTime = System.currentTimeMillis();
        AnalyticsHelper.putElapsedTime(1, endTime, eventParams, "time");
        eventParams.put("stage_time", endTime - startTime);
        eventParams.put("type", this.isResend ? 2 : 1);
        MJGSDKHelper.analytics("sdk_sms_login_getcode_click", eventParams);
    }
    /**
     * Checks run in a fixed order and stop at the first failure, each showing its own tip. Each
     * early exit reports "sdk_sms_login_enter_click" with its own status number: 1 for an empty
     * phone, 4 for an invalid phone, 2 for an empty code, 3 for an unchecked agreement.
     */
    public final void submitLogin() {
        String phone = phoneInput.getText().toString();
        String code = verifyCodeInput.getText().toString();
        HashMap<String, Object> eventParams = new HashMap<>();
        long endTime = System.currentTimeMillis();
        AnalyticsHelper.putElapsedTime(1, endTime, eventParams, "time");
        eventParams.put("stage_time", endTime - startTime);
        if (TextUtils.isEmpty(phone)) {
            AnalyticsEventReporter.reportEvent(0, eventParams, "status", 1, "code", "sdk_sms_login_enter_click", eventParams);
            TipDialogHelper.showTipDialog(activity, ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_toast_input_phone_number_empty"), null);
            return;
        }
        if (!PhoneNumberValidator.isValid(phone)) {
            AnalyticsEventReporter.reportEvent(0, eventParams, "status", 4, "code", "sdk_sms_login_enter_click", eventParams);
            TipDialogHelper.showTipDialog(activity, ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_toast_input_phone_number"), null);
            return;
        }

        if (TextUtils.isEmpty(code)) {
            AnalyticsEventReporter.reportEvent(0, eventParams, "status", 2, "code", "sdk_sms_login_enter_click", eventParams);
            TipDialogHelper.showTipDialog(activity, ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_toast_input_verify_code"), null);
            return;
        }

        // With the box unchecked, focus is cleared from both inputs. The controller's listener
        // becomes an SmsAgreeAction that holds the phone and code entered so far, and it is set
        // before the PolicyDoubleCheckLayout overlay appears. A checked box goes straight to
        // loginWithCode.
        if (!agreementCheckBox.isChecked()) {
            AnalyticsEventReporter.reportEvent(0, eventParams, "status", 3, "code", "sdk_sms_login_enter_click", eventParams);
            this.phoneInput.clearFocus();
            this.verifyCodeInput.clearFocus();
            this.layoutController.listener = new SmsAgreeAction(this,phone,code);
            PolicyDoubleCheckLayout policyLayout = new PolicyDoubleCheckLayout(this.activity,this.layoutController,"");
            this.layoutController.showOverlay(policyLayout);
        }else {
            loginWithCode(phone, code);
        }
    }

    /**
     * Writes the phone text into LoginManager.lastError only when it passes PhoneNumberValidator,
     * and an empty string otherwise. The checkbox state goes into loginPending either way.
     * initView reads lastError back into the phone field, so a valid number reappears when this
     * screen is rebuilt.
     */
    public final void saveInputState() {
        // 保存当前输入状态
        LoginManager loginManager = LoginManager.getInstance();
        if (!PhoneNumberValidator.isValid(this.phoneInput.getText().toString())) {
            loginManager.lastError = "";
            loginManager.loginPending = this.agreementCheckBox.isChecked();
        } else {
            loginManager.lastError = this.phoneInput.getText().toString();
            loginManager.loginPending = this.agreementCheckBox.isChecked();
        }
    }

    @Override
    public final void onDebouncedClick(View v) {
        if (v.getId() == ResourceUtils2.getViewId(this.activity, "iv_close")) {
            LoginManager.getInstance().onLoginCancel(this.activity);
            // Closing reports a cancelled login to LoginManager and then clears the whole dialog
            // stack, not only this view.
            BaseDialogFragment.clearDialogStack(this.fragmentManager);
        } else if (v.getId() == ResourceUtils2.getViewId(this.activity, "ll_sms_back")) {
            HashMap<String, Object> eventData = new HashMap<>();
            MJGSDKHelper.analytics("sdk_sms_login_back_click", eventData);
            // The input state is saved before goBack, so the screen being left can still hand its
            // values to a later rebuild.
            saveInputState();
            layoutController.goBack();

        } else if (v.getId() == ResourceUtils2.getViewId(this.activity, "iv_clear_phone")) {
            this.phoneInput.setText("");
        } else if (v.getId() == ResourceUtils2.getViewId(this.activity, "iv_clear_verifyCode")) {
            this.verifyCodeInput.setText("");
        } else if (v.getId() == ResourceUtils2.getViewId(this.activity, "tv_code_countdown")) {
            String mobilePhone = this.phoneInput.getText().toString();
            // A get-code tap does nothing unless the phone field holds exactly 11 characters; only
            // then do the empty and validity checks below run.
            if (mobilePhone.length() != 11) {
                return;
            }
            if (TextUtils.isEmpty(mobilePhone)) {
                TipDialogHelper.showTipDialog(activity, ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_toast_input_phone_number_empty"), null);
                return;
            }
            if (!PhoneNumberValidator.isValid(mobilePhone)) {
                TipDialogHelper.showTipDialog(activity, ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_toast_input_phone_number"), null);
                return;
            }
            // The keyboard is hidden before either the policy overlay or the send dialog appears.
            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
            // Mirrors submitLogin: with the box unchecked, an SmsAgreeListener holding the phone
            // number is put on the controller before the overlay is shown. With the box checked,
            // the click is reported and the code request starts with an SmsLoginCallback2 bound to
            // this layout.
            if (!agreementCheckBox.isChecked()) {
                this.phoneInput.clearFocus();
                this.verifyCodeInput.clearFocus();
                this.layoutController.listener = new SmsAgreeListener(this,mobilePhone);
                PolicyDoubleCheckLayout policyLayout = new PolicyDoubleCheckLayout(this.activity,this.layoutController,"");
                this.layoutController.showOverlay(policyLayout);
            }else {
                reportGetCodeClick();
                SmsApiHelper.sendSmsCodeWithDialog(this.activity, 2, mobilePhone, this.layoutController, new SmsLoginCallback2(this));
            }
        } else if (v.getId() == ResourceUtils2.getViewId(this.activity, "btn_login")) {
            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
            submitLogin();
        } else if (v.getId() == ResourceUtils2.getViewId(this.activity, "tv_onekey_login")) {
            HashMap<String, Object> eventParams = new HashMap<>();
            eventParams.put("time", System.currentTimeMillis() - MJAnalytics.getKeyTime(1));
            MJGSDKHelper.analytics("sdk_sms_login_own_number_click", eventParams);
            // 保存当前输入状态
            saveInputState();
            // When the view two below the top of the back stack is a OneKeyLayout, the code
            // returns to it with goBack instead of pushing a new one, so the stack doesn't gain a
            // second one-key screen. The size check guards the index size - 2.
            if (layoutController.loginBackStack.size() >= 2) {
                View lastView = (View) layoutController.loginBackStack.get(layoutController.loginBackStack.size() - 2);
                if (lastView.getClass().getSimpleName().equals("OneKeyLayout")) {
                    layoutController.goBack();
                    return;
                }
            }
            OneKeyLayout oneKeyLayout = new OneKeyLayout(this.activity, this.layoutController, false);
            layoutController.pushView(oneKeyLayout);
        }
    }

    // 使用验证码登录
    public final void loginWithCode(String mobilePhone, String verifyCode) {
        // 验证通过，可以提交登录请求
        HashMap<String, Object> eventParams = new HashMap<>();
        long endTime = System.currentTimeMillis();
        AnalyticsHelper.putElapsedTime(1, endTime, eventParams, "time");
        eventParams.put("stage_time", endTime - startTime);
        eventParams.put("status", 1);
        MJGSDKHelper.analytics("sdk_sms_login_enter_click", eventParams);
        LoadingDialog2 loadingDialog = new LoadingDialog2(this.activity);
        loadingDialog.show();

        HashMap<String, Object> loginParam = new HashMap<>();
        loginParam.put("time", System.currentTimeMillis() - MJAnalytics.getKeyTime(1));
        loginParam.put("scene", 2);
        MJGSDKHelper.analytics("sdk_login_button_click", loginParam);

        SmsLoginRiskCallback callback = new SmsLoginRiskCallback(this, loadingDialog, mobilePhone, verifyCode);

        // The target host is the user domain at DomainUtils' current index in its domain list.
        String url = (String) DomainUtils.getInstance().getUserDomainList().get(DomainUtils.getInstance().getUserDomainIndex());
        JSONObject body = new JSONObject();
        String json = null;
        try {
            body.put("phone", mobilePhone);
            body.put("code", verifyCode);
            body.put("accountType", 0);
            // 先转成String，然后再通过okhttp3转成接口需要的json格式
            json = body.toString();
        } catch (Exception e) {
            e.printStackTrace();
            HttpFailureHelper.notifyInterfaceFailure(callback, "短信验证码登录");
            return;
        }
        // The body is sent as okhttp3 JSON text built from the JSONObject string: phone, code and
        // accountType 0.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), json);

        ApiFactory.createApi(json, url, PhoneLoginApi.class)
                .phoneLogin(requestBody)
                .enqueue(new SmsLoginCallback(callback));
    }
    /**
     * Inflates a fresh label view and fills its icon, text and click task for "taptap" or "pwd".
     * Any other text returns the bare inflated view with no icon, text or listener set.
     */
    public final View createLoginLabel(String text) {
        View label = LayoutInflater.from(this.activity).inflate(ResourceUtils2.getLayoutId(this.activity, "pridevel_gamesdk_button_label_login"), null);
        ImageView labelIcon = label.findViewById(ResourceUtils2.getViewId(this.activity, "iv_login_icon"));
        TextView labelName = label.findViewById(ResourceUtils2.getViewId(this.activity, "tv_login_name"));
        ThrottledClickListener listener;
        switch (text) {
            case "taptap":
                labelIcon.setBackgroundResource(ResourceUtils2.getDrawableId(this.activity, "pridevel_gamesdk_icon_tap_label"));
                labelName.setText(ResourceUtils2.getStringByName(this.activity, "pridevel_gamesdk_login_taptap"));
                listener = new TaptapLoginTask(this);
                break;
            case "pwd":
                labelIcon.setBackgroundResource(ResourceUtils2.getDrawableId(this.activity, "pridevel_gamesdk_icon_pwd_label"));
                labelName.setText(ResourceUtils2.getStringByName(this.activity, "pridevel_gamesdk_login_pwd"));
                listener = new SmsToPasswordLoginTask(this);
                break;
            default:
                return label;
        }
        label.setOnClickListener(listener);
        return label;
    }

    public final void initView(Context context) {
        this.activity = (Activity) context;

        this.fragmentManager = this.activity.getFragmentManager();
        this.labelViews = new ArrayList();
        GameSessionData session = SessionHolder.session;
        // Both the category bean and its login-way list must be non-null; otherwise no labels are
        // added and the empty layout is used.
        if (session.config.getUserCategoryBean() != null && session.config.getUserCategoryBean().getLoginWay() != null) {
            List<String> loginWays = session.config.getUserCategoryBean().getLoginWay();

            boolean tapAvailable;
            if (loginWays.contains("taptap")) {
                DebugLog.log("tapmode:" + String.valueOf(BaseInfo.isTapMode()));
                // The TapTap label needs tap mode on, plus a client id and token that are non-null
                // and differ from the fixed strings shown. The same test runs when "taptap" isn't
                // among the login ways but the sub-channel code starts with "SC011".
                tapAvailable = BaseInfo.isTapMode()
                        && BaseInfo.getTapClientId() != null
                        && !TextUtils.equals(BaseInfo.getTapClientId(), "PRIDEVEL_TAPCLIENTID")
                        && BaseInfo.getTapClientToken() != null
                        && !TextUtils.equals(BaseInfo.getTapClientToken(), "PRIDEVEL_TAPCLIENTTOKEN");
                if (tapAvailable) {
                    this.labelViews.add(this.createLoginLabel("taptap"));
                }
            } else if (BaseInfo.getSubChannelCode().startsWith("SC011")) {
                tapAvailable = BaseInfo.isTapMode() && BaseInfo.getTapClientId() != null
                        && !TextUtils.equals(BaseInfo.getTapClientId(), "PRIDEVEL_TAPCLIENTID") && BaseInfo.getTapClientToken() != null
                        && !TextUtils.equals(BaseInfo.getTapClientToken(), "PRIDEVEL_TAPCLIENTTOKEN");
                if (tapAvailable) {
                    this.labelViews.add(this.createLoginLabel("taptap"));
                }
            }

            if (loginWays.contains("pwd")) {
                this.labelViews.add(this.createLoginLabel("pwd"));
            }
        }
        View root;
        if (!this.labelViews.isEmpty()) {
            // Layouts are found by name with getIdentifier. Inflating with this as the parent
            // attaches the content to this LinearLayout and returns this, so root is the layout
            // itself.
            int layoutId = context.getResources().
                    getIdentifier("pridevel_gamesdk_fragment_login_sms", "layout", context.getPackageName());
            root = LayoutInflater.from(context).inflate(layoutId, this);
            this.labelContainer = root.findViewById(ResourceUtils2.getViewId(this.activity, "ll_label"));
            // Clears whatever the inflated layout placed in the label row before the configured
            // labels are added.
            this.labelContainer.removeAllViews();

            for (int i = 0; i < this.labelViews.size(); i++) {
                View label = (View) this.labelViews.get(i);
                // Each label is wrap-content wide and match-parent high. Only the first of two or
                // more gets a 20dp right margin; with TapTap and password both present, TapTap
                // carries the gap.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -1);
                if (i == 0 && this.labelViews.size() > 1) {
                    params.setMargins(0, 0, ResourceUtils2.dpToPx(this.activity, 20.0F), 0);
                }
                this.labelContainer.addView(label, params);
            }
        } else {
            int layoutId = context.getResources().
                    getIdentifier("pridevel_gamesdk_fragment_login_sms_empty", "layout", context.getPackageName());
            root = LayoutInflater.from(context).inflate(layoutId, this);
        }
        LinearLayout backButton = root.findViewById(ResourceUtils2.getViewId(this.activity, "ll_sms_back"));

        if (!this.hideBack) {
            backButton.setVisibility(View.VISIBLE);
        } else {
            backButton.setVisibility(View.GONE);
        }
        ResourceUtils2.getSourceHanSerifFont(this.activity);
        backButton.setOnClickListener(this);

        root.findViewById(ResourceUtils2.getViewId(this.activity, "iv_close")).setOnClickListener(this);
        phoneNumberLayout = root.findViewById(ResourceUtils2.getViewId(this.activity, "ll_phone_number"));
        clearPhoneButton = root.findViewById(ResourceUtils2.getViewId(this.activity, "iv_clear_phone"));
        clearPhoneButton.setOnClickListener(this);

        clearCodeButton = root.findViewById(ResourceUtils2.getViewId(this.activity, "iv_clear_verifyCode"));
        clearCodeButton.setOnClickListener(this);

        verifyCodeLayout = root.findViewById(ResourceUtils2.getViewId(this.activity, "ll_verify_code"));
        // countdownText must be bound here, before bindInputListeners runs below, because that
        // method attaches a touch listener to it.
        countdownText = root.findViewById(ResourceUtils2.getViewId(this.activity, "tv_code_countdown"));
        countdownText.setOnClickListener(this);

        agreementCheckBox = root.findViewById(ResourceUtils2.getViewId(this.activity, "check_box"));
        // Analytics fire only when a tap leaves the box checked; unchecking sends nothing.
        agreementCheckBox.setOnClickListener(view -> {
            if (agreementCheckBox.isChecked()) {
                HashMap<String, Object> eventData = new HashMap<>();
                eventData.put("time", System.currentTimeMillis() - MJAnalytics.getKeyTime(1));
                eventData.put("source", 1);
                MJGSDKHelper.analytics("sdk_login_agree_click", eventData);
            }

        });
        // 获取热点协议文本视图
        TextView agreementTextView = root.findViewById(ResourceUtils2.getViewId(this.activity, "tv_check_tip"));
        // Set before the text so the spans can react. setMovementMethod also makes the view
        // focusable, which the two setFocusable calls further down undo.
        agreementTextView.setMovementMethod(LinkMovementMethod.getInstance());

        // 获取协议文本内容
        String agreementText = ResourceUtils2.getStringByName(this.activity, "pridevel_gamesdk_agreement_sms_check");
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append(agreementText);
        // 设置用户协议部分的点击事件
        SmsProtocolClickListener userAgreementListener = new SmsProtocolClickListener(this);

        String featuredString1 = ResourceUtils2.getStringByName(this.activity, "pridevel_gamesdk_user_agreement");
        int startIndex = agreementText.indexOf(featuredString1);
        // A term is linked only when it is found after the first character. The span is widened by
        // one character on each side. For example, a term of length 4 at index 10 gets a span from
        // 9 to 15, inclusive at both ends.
        if (startIndex > 0) {
            spannableString.setSpan(userAgreementListener, startIndex - 1, startIndex + featuredString1.length() + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }

        // 设置隐私政策部分的点击事件
        SmsProtocolClickListener2 privacyPolicyListener = new SmsProtocolClickListener2(this);
        String featuredString2 = ResourceUtils2.getStringByName(this.activity, "pridevel_gamesdk_privacy_policy");
        int startIndex2 = agreementText.indexOf(featuredString2);
        if (startIndex2 > 0) {
            spannableString.setSpan(privacyPolicyListener, startIndex2 - 1, startIndex2 + featuredString2.length() + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }

        // 将 SpannableStringBuilder 赋值给 TextView
        agreementTextView.setText(spannableString, TextView.BufferType.SPANNABLE);
        agreementTextView.setFocusable(false);
        agreementTextView.setFocusableInTouchMode(false);

        // Must follow setText with BufferType.SPANNABLE, which stores the spans that this call
        // reads back.
        setupAgreementLinkPressState(agreementTextView);
        LinearLayout loginButton = root.findViewById(ResourceUtils2.getViewId(this.activity, "btn_login"));
        TextView loginText = loginButton.findViewById(ResourceUtils2.getViewId(this.activity, "tv_name"));
        loginText.setText(ResourceUtils2.getStringByName(this.activity, "pridevel_gamesdk_button_text_login"));
        loginButton.setOnClickListener(this);
        // Binds phoneInput, which the one-key block and the restore step below use, so it has to
        // stay ahead of them.
        this.bindInputListeners(root);

        if (OneKeyLoginManager2.getInstance().isOneKeyLoginAvailable()) {
            ImageView oneKeyLoginLine = root.findViewById(ResourceUtils2.getViewId(this.activity, "iv_onekey_login_line"));
            TextView oneKeyLoginText = root.findViewById(ResourceUtils2.getViewId(this.activity, "tv_onekey_login"));
            oneKeyLoginText.setOnClickListener(this);
            // Switches to the pressed color on down and back to the rest color on up or cancel.
            // Returning false leaves the event to the click listener set just above.
            oneKeyLoginText.setOnTouchListener((v, event) -> {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        oneKeyLoginText.setTextColor(Color.parseColor("#CB670F"));
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        oneKeyLoginText.setTextColor(Color.parseColor("#EF903D"));
                        break;
                }
                return false;
            });
            oneKeyLoginLine.setVisibility(View.VISIBLE);
            oneKeyLoginText.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams phoneInputLayoutParams = (LinearLayout.LayoutParams) phoneInput.getLayoutParams();
            // With the one-key link visible, the phone input is narrowed to 164.5dp to make room
            // beside it.
            phoneInputLayoutParams.width = ResourceUtils2.dpToPx(this.activity, 164.5F);
            phoneInput.setLayoutParams(phoneInputLayoutParams);
        }
        this.addOnAttachStateChangeListener(new SmsLoginAttachListener(this));
        // Restores the phone saved by saveInputState. When it isn't 11 characters, the get-code
        // text is made unclickable, which also turns off its touch coloring below.
        phoneInput.setText(LoginManager.getInstance().lastError);
        if (phoneInput.getText().toString().length() != 11) {
            countdownText.setClickable(false);
        }
    }

    /**
     * Each input gets its own focus, editor-action and text-change classes, all bound to this
     * layout. countdownText must already be assigned.
     */
    public final void bindInputListeners(View rootView) {
        this.phoneInput = rootView.findViewById(ResourceUtils2.getViewId(this.activity, "et_phone_number"));
        this.phoneInput.setOnFocusChangeListener(new SmsLoginFocusListener(this));
        this.phoneInput.setOnEditorActionListener(new PhoneLoginEditorListener(this));
        this.phoneInput.addTextChangedListener(new SmsPhoneInputWatcher(this));

        this.verifyCodeInput = rootView.findViewById(ResourceUtils2.getViewId(this.activity, "et_verify_code"));
        this.verifyCodeInput.setOnFocusChangeListener(new SMSLoginFocusListener(this));
        this.verifyCodeInput.setOnEditorActionListener(new SMSLoginEditorActionListener(this));
        this.verifyCodeInput.addTextChangedListener(new SmsInputWatcher(this));
        this.countdownText.setOnTouchListener((v, event) -> {
            // While the countdown text is unclickable, presses leave its color alone. Returning
            // false in every case still lets the click listener run.
            if (!countdownText.isClickable()) return false;
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    countdownText.setTextColor(Color.parseColor("#CB670F"));
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    countdownText.setTextColor(Color.parseColor("#EF903D"));
                    break;
            }
            return false;
        });
    }


    /**
     * Must run after setText with BufferType.SPANNABLE, because it reads the spans back from the
     * view and casts its text to Spannable. Every SecondaryLinkSpan found gets a NoOpMetricSpan
     * over the same range.
     */
    private void setupAgreementLinkPressState(final TextView agreementTextView) {

        Spannable spannable = (Spannable) agreementTextView.getText();
        SecondaryLinkSpan[] spans = spannable.getSpans(0, spannable.length(), SecondaryLinkSpan.class);
        for (SecondaryLinkSpan span : spans) {
            spannable.setSpan(new NoOpMetricSpan(),
                    spannable.getSpanStart(span), spannable.getSpanEnd(span),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }


        // The listener returns true whenever the text is Spanned, so the TextView's own touch
        // handling, including the LinkMovementMethod, doesn't receive those events. Link clicks
        // come only from handleSpanTouch.
        agreementTextView.setOnTouchListener((v, event) -> {

            return handleSpanTouch(agreementTextView, v, event);

        });

    }

    /**
     * Maps a touch to the link span under it, returning null if the text has no layout yet or the
     * touch falls outside the view. It also returns null above or below the laid-out text, or left
     * or right of the touched line's text, so blank space after a short line hits nothing.
     */
    public static SecondaryLinkSpan findClickedSpan(TextView textView, MotionEvent ev) {
        Layout layout = textView.getLayout();
        if (layout == null) {
            return null;
        }
        if (ev.getX() < 0 || ev.getX() >= textView.getWidth() || ev.getY() < 0 || ev.getY() >= textView.getHeight()) {
            return null;
        }
        // Converts view coordinates to layout coordinates by removing padding and adding scroll.
        // For example, a touch at x 50 with 10 px total left padding and no scroll gives layout x
        // 40.
        int x = (int) ev.getX() - textView.getTotalPaddingLeft() + textView.getScrollX();
        int y = (int) ev.getY() - textView.getTotalPaddingTop() + textView.getScrollY();
        if (y < 0 || y >= layout.getHeight()) {
            return null;
        }
        int line = layout.getLineForVertical(y);
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
            return null;
        }
        int off = layout.getOffsetForHorizontal(line, x);
        // getSpans with the same start and end returns the spans covering that character offset;
        // if several overlap, the first one is used.
        SecondaryLinkSpan[] links = ((Spanned) textView.getText()).getSpans(off, off, SecondaryLinkSpan.class);
        return links.length != 0 ? links[0] : null;
    }

    private boolean handleSpanTouch(final TextView agreementTextView, View v, MotionEvent event) {
        // Text that isn't Spanned returns false, so the TextView handles the event itself.
        if (!(agreementTextView.getText() instanceof Spanned)) return false;
        int action = event.getActionMasked();

        switch(action){
            case MotionEvent.ACTION_DOWN:
                // A new press first clears any highlight left from an earlier gesture, then
                // highlights the span under the finger, which may be none. invalidate redraws the
                // text so the highlight change shows.
                if (pressedSpan != null){
                    pressedSpan.highlighted = false;
                }
                pressedSpan = findClickedSpan(agreementTextView, event);
                if (pressedSpan != null) {
                    pressedSpan.highlighted = true;
                }
                agreementTextView.invalidate();
                break;

            case MotionEvent.ACTION_MOVE:
                if (pressedSpan != null) {
                    // The highlight follows whether the finger is still over the span first
                    // pressed. Moving onto a different span never highlights that one.
                    boolean stillHovering = (findClickedSpan(agreementTextView,event) == pressedSpan);
                    pressedSpan.highlighted = stillHovering;
                    agreementTextView.invalidate();
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            // A second finger ends the press like a cancel: the highlight is cleared and nothing
            // is triggered. Only an up over the same span that was pressed counts as a click.
            case MotionEvent.ACTION_POINTER_DOWN: {
                if (pressedSpan == null) return true;
                boolean shouldTrigger =
                        (action == MotionEvent.ACTION_UP)
                                && (findClickedSpan(agreementTextView,event) == pressedSpan);

                // The pressed state is cleared and redrawn before onClick runs, so whatever the
                // click opens starts with no span marked as pressed.
                pressedSpan.highlighted = false;
                SecondaryLinkSpan spanToTrigger = pressedSpan;
                pressedSpan = null;

                agreementTextView.invalidate();
                if (shouldTrigger) {
                    spanToTrigger.onClick(agreementTextView);
                }
                break;
            }
        }
        return true;
    }

}
