/*
 * Builds the SMS verification screen: it inflates a layout looked up by name, shows a prompt with
 * the masked phone number, and sends the close, clear, resend and confirm controls to one click
 * handler. The constructor stores the phone number, navigator and success callback before
 * inflating, because initView reads the phone number. Confirm reads the typed code, logs an
 * analytics event and passes the code to MJRiskHelper.riskPhoneCheck with a
 * RiskPhoneCheckListener. Resend calls MJRiskHelper.sendRiskMsg with an SmsSendCallback. Those
 * objects, and the focus, editor-action, text and attach listeners, are all given this layout, so
 * they can reach its public fields.
 */
package com.pridevel.gamesdk.user.widget;

import android.app.Activity;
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

import com.pridevel.datasdk.helper.MJAnalytics;
import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.pridevel.risk.helper.MJRiskHelper;

import gamesdk.AccountHelper;
import gamesdk.DebouncedClickListener;
import gamesdk.LoginFragment;
import gamesdk.OnSuccessCallback;
import gamesdk.ResourceUtils2;
import gamesdk.RiskPhoneCheckListener;
import gamesdk.SMSVerifyEditorActionListener;
import gamesdk.SMSVerifyTextWatcher;
import gamesdk.SmsCountdownHandler;
import gamesdk.SmsCountdownTimer;
import gamesdk.SmsSendCallback;
import gamesdk.SmsVerifyAttachListener;
import gamesdk.SmsVerifyFocusListener;
import gamesdk.TipDialogHelper;

import java.util.HashMap;

public class SMSVerifyLayout extends LinearLayout implements DebouncedClickListener {

    public Activity activity;
    public final LoginFragment navigator;
    public final String phoneNumber;

    public final OnSuccessCallback listener;

    public TextView countdownView;

    public EditText verifyCodeInput;

    public ImageView clearButton;

    public LinearLayout verifyCodeContainer;

    public SmsCountdownTimer verifyState;

    /**
     * Built from this layout and the main looper as a field initializer, so it already exists when
     * the constructor body calls initView.
     */
    public final SmsCountdownHandler handler = new SmsCountdownHandler(this, Looper.getMainLooper());

    /**
     * Epoch milliseconds of the last confirm that submitVerify accepted. Starting at 0 means the
     * first confirm always passes the 400 ms check.
     */
    public long lastClickTime = 0;

    /**
     * The context is cast to Activity, so this view must be created from an Activity, and every
     * later resource lookup uses that activity. Inflating with this as the parent makes the
     * layout's views children of this LinearLayout.
     */
    public final void initView(Context context) {
        activity = (Activity) context;
        LayoutInflater inflater = LayoutInflater.from(context);
        int resourceId = context.getResources()
                .getIdentifier("pridevel_gamesdk_fragment_sms_verify", "layout", context.getPackageName());
        View view = inflater.inflate(resourceId, this);

        TextView titleView = view.findViewById(ResourceUtils2.getViewId(activity, "tv_title"));
        Typeface font = ResourceUtils2.getSourceHanSerifFont(activity);
        TextView phoneView = view.findViewById(ResourceUtils2.getViewId(activity, "tv_phone_number"));
        StringBuilder phoneText = new StringBuilder();
        phoneText.append(ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_security_send_msg"));
        String phoneNumberText = AccountHelper.maskPhone(phoneNumber);
        // The prompt string and the masked number are joined with no separator between them.
        phoneText.append(phoneNumberText);
        phoneView.setText(phoneText);

        View closeButton = view.findViewById(ResourceUtils2.getViewId(activity, "iv_close"));
        closeButton.setOnClickListener(this);

        clearButton = view.findViewById(ResourceUtils2.getViewId(activity, "iv_clear_verifyCode"));
        clearButton.setOnClickListener(this);

        verifyCodeContainer = view.findViewById(ResourceUtils2.getViewId(activity, "ll_verify_code"));
        countdownView = view.findViewById(ResourceUtils2.getViewId(activity, "tv_code_countdown"));
        countdownView.setOnClickListener(this);
        // Resting color for the resend text. The touch listener in bindListeners sets this same
        // value again on release or cancel.
        countdownView.setTextColor(Color.parseColor("#EF903D"));

        LinearLayout confirmButton = view.findViewById(ResourceUtils2.getViewId(activity, "btn_verify"));
        TextView confirmButtonText = confirmButton.findViewById(ResourceUtils2.getViewId(activity, "tv_name"));
        String confirmButtonText2 = ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_button_text_confirm");
        confirmButtonText.setText(confirmButtonText2);
        if (font != null){
            titleView.setTypeface(font);
        }
        confirmButton.setOnClickListener(this);

        // Must run after countdownView is assigned above, because bindListeners puts a touch
        // listener on it.
        bindListeners(view);
        addOnAttachStateChangeListener(new SmsVerifyAttachListener(this));
    }

    /**
     * Looks up the code input and gives it focus, editor-action and text-change listeners, each
     * built with this layout. verifyCodeInput stays null until this method runs.
     */
    public final void bindListeners(View view) {
        verifyCodeInput = view.findViewById(ResourceUtils2.getViewId(activity, "et_verify_code"));
        verifyCodeInput.setOnFocusChangeListener(new SmsVerifyFocusListener(this));
        verifyCodeInput.setOnEditorActionListener(new SMSVerifyEditorActionListener(this));
        verifyCodeInput.addTextChangedListener(new SMSVerifyTextWatcher(this));
        countdownView.setOnTouchListener(
                (view1, event) -> {
                    // The color feedback applies only while the resend view is clickable.
                    // Returning false leaves the event unconsumed, so the normal click listener
                    // still fires on release.
                    if (countdownView.isClickable()) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                countdownView.setTextColor(Color.parseColor("#CB670F"));
                                break;
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                                countdownView.setTextColor(Color.parseColor("#EF903D"));
                                break;
                        }
                    }
                    return false;
                });
    }

    /**
     * Ignores a confirm that comes within 400 ms of the last accepted one. For example, taps at
     * 1000 and 1300 ms keep only the first, while a tap at 1450 ms passes. lastClickTime is
     * updated before the empty-code check, so an empty submit also starts the window.
     */
    public final void submitVerify(View v) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < 400) {
            return;
        }
        lastClickTime = now;
        Context context = v.getContext();
        // Hides the keyboard through the clicked view's window token before any tip dialog or
        // check result appears.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }

        String verifyCode = verifyCodeInput.getText().toString();

        // An empty code shows a tip dialog and returns, so no analytics event is sent and no risk
        // check runs.
        if (TextUtils.isEmpty(verifyCode)) {
            String message = ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_toast_input_verify_code");
            TipDialogHelper.showTipDialog(activity, message, null);
            return;
        }

        HashMap<String, Object> params = new HashMap<>();
        // Both values are the milliseconds from the times MJAnalytics holds under keys 1 and 4 up
        // to this click.
        params.put("time", now - MJAnalytics.getKeyTime(1));
        params.put("stage_time", now - MJAnalytics.getKeyTime(4));
        MJGSDKHelper.analytics("sdk_risk_verify_confirm_click", params);

        // The result is not returned here; it goes to RiskPhoneCheckListener, which is built with
        // this layout.
        MJRiskHelper.riskPhoneCheck(activity, phoneNumber, verifyCode, new RiskPhoneCheckListener(this));
    }


    /**
     * Matches the view id against ids resolved by name at click time. Close drops focus from the
     * code field and opens VerifyDoubleCheckLayout as an overlay through the same navigator,
     * leaving this screen underneath it.
     */
    @Override
    public final void onDebouncedClick(View v) {
        int id = v.getId();
        if (id == ResourceUtils2.getViewId(activity, "iv_close")) {
            verifyCodeInput.clearFocus();
            VerifyDoubleCheckLayout doubleCheckLayout
                    = new VerifyDoubleCheckLayout(activity, navigator);
            navigator.showOverlay(doubleCheckLayout);
        } else if (id == ResourceUtils2.getViewId(activity, "iv_clear_verifyCode")) {
            verifyCodeInput.setText("");
        } else if (id == ResourceUtils2.getViewId(activity, "tv_code_countdown")) {
            // Resend hides the keyboard and clears focus from the code field, then requests a new
            // SMS for the same stored phone number.
            Context context = v.getContext();
            InputMethodManager imm
                    = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
            verifyCodeInput.clearFocus();

            MJRiskHelper.sendRiskMsg(activity ,phoneNumber, new SmsSendCallback(this));
        } else if (id == ResourceUtils2.getViewId(activity, "btn_verify")) {
            submitVerify(v);
        }
    }

    public SMSVerifyLayout(Activity context,
                           LoginFragment navigator,
                           String phoneNumber,
                           OnSuccessCallback listener) {
        super(context);
        // All fields are assigned before initView, because inflation reads phoneNumber to build
        // the masked display.
        this.navigator = navigator;
        this.phoneNumber = phoneNumber;
        this.listener = listener;

        initView(context);
    }

}
