/*
 * Screen that binds a channel account to a phone number, in one of two modes. When a phone number
 * is passed in, the inputs are hidden and the bind button binds the channel account directly.
 * Otherwise the user types a phone number and an SMS code. Unless bindScene is 4, an unticked
 * agreement box makes each action open a policy overlay and leave a pending listener on
 * dialogManager that continues the action later. The agreement text handles its link taps through
 * its own touch logic. Analytics events are sent only for scenes 14 and 4; stage_time is measured
 * from startTime, and isRebind picks the type of the get-code report.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridevel.datasdk.helper.MJAnalytics;
import com.pridevel.gamesdk.helper.MJGSDKHelper;

import gamesdk.AccountBindRequest;
import gamesdk.AccountLinkAgreeAction;
import gamesdk.AccountLinkAgreeListener;
import gamesdk.AccountLinkAttachListener;
import gamesdk.AccountLinkCallback3;
import gamesdk.AccountLinkCallback4;
import gamesdk.AccountLinkCallback5;
import gamesdk.AccountLinkCountdownHandler;
import gamesdk.AccountLinkEditorActionListener;
import gamesdk.AccountLinkEditorListener;
import gamesdk.AccountLinkFocusListener;
import gamesdk.AccountLinkFocusListener2;
import gamesdk.AccountLinkLoginAction;
import gamesdk.AccountLinkTextWatcher;
import gamesdk.AccountProtocolClickListener;
import gamesdk.AnalyticsHelper;
import gamesdk.BindAccountRequester;
import gamesdk.DebouncedClickListener;
import gamesdk.LinkClickableSpan;
import gamesdk.LoadingDialog2;
import gamesdk.LoginFragment;
import gamesdk.NoMetricSpan;
import gamesdk.PhoneInputWatcher;
import gamesdk.PhoneNumberValidator;
import gamesdk.ProtocolLinkClickListener;
import gamesdk.ResourceUtils2;
import gamesdk.SmsApiHelper;
import gamesdk.SmsCountdownTimer;
import gamesdk.TipDialogHelper;

import java.util.HashMap;

public class AccountLinkLayout extends LinearLayout implements DebouncedClickListener {
    public final LoginFragment dialogManager;
    public final String phoneNumber;
    public final String channelId;
    public final int bindScene;
    public Activity activity;
    public FragmentManager fragmentManager;
    public LinearLayout phoneNumberLayout;
    public EditText phoneNumberEdit;
    public ImageView clearPhoneButton;
    public ImageView clearCodeButton;
    public TextView countdownText;
    public LinearLayout verifyCodeLayout;
    public EditText verifyCodeEdit;
    public CheckBox agreementCheckBox;
    /**
     * Link span under the current press; it stays highlighted while the finger remains over it and
     * is cleared on release, cancel or a second pointer.
     */
    public LinkClickableSpan pressedSpan;
    public SmsCountdownTimer channelSdkHolder;
    /**
     * Every stage_time value in the report methods is the current time minus this value.
     */
    public long startTime = 0;
    public boolean isCountingDown = false;
    /**
     * Picks type 2 instead of 1 in reportGetCodeResult.
     */
    public boolean isRebind = false;

    /**
     * Handler bound to the main looper and to this layout, so its messages run on the UI thread.
     */
    public final AccountLinkCountdownHandler uiHandler = new AccountLinkCountdownHandler(this, Looper.getMainLooper());

    /**
     * For scenes 4 and 14 the placeholder phrase in the string resource is swapped for a
     * scene-specific name; any other scene keeps the resource text unchanged.
     */
    private String getAccountLinkTip() {
        String tip = ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_channel_account_link_tip");
        if (bindScene == 4) {
            tip = tip.replace("第三方", " TapTap ");
        } else if (bindScene == 14) {
            tip = tip.replace("第三方", "小米");
        }
        return tip;
    }

    public AccountLinkLayout(Context context, LoginFragment dialogManager, String phoneNumber, String channelId, int bindScene) {
        super(context);
        this.dialogManager = dialogManager;
        this.phoneNumber = phoneNumber;
        this.channelId = channelId;
        this.bindScene = bindScene;
        // Runs from the constructor, so bindScene and phoneNumber must already be assigned because
        // initView reads them to choose the layout and the mode.
        initView(context);
    }

    /**
     * The cast needs spannable text; initView sets the text with BufferType.SPANNABLE before
     * calling this. A NoMetricSpan is laid over each link span's exact range, and the touch
     * listener then takes over link presses.
     */
    private void setupAgreementLinkPressState(TextView agreementText) {
        Spannable text = (Spannable) agreementText.getText();
        for (LinkClickableSpan span : text.getSpans(0, text.length(), LinkClickableSpan.class)) {
            text.setSpan(new NoMetricSpan(), text.getSpanStart(span), text.getSpanEnd(span), 33);
        }
        agreementText.setOnTouchListener((v, event) -> onAgreementTouch(agreementText, v, event));
    }

    /**
     * Returns true for every event on spanned text, so the view's own touch handling, including
     * the movement method, never sees them and link clicks are fired here. With non-spanned text
     * it returns false and the view handles the event. Example: press link A, drag onto link B and
     * release; A loses its highlight during the move, and on release the span found is B, not A,
     * so no click fires.
     */
    private boolean onAgreementTouch(TextView agreementText, View widget, MotionEvent event) {
        LinkClickableSpan currentSpan;
        if (!(agreementText.getText() instanceof Spanned)) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            LinkClickableSpan span;
            // Clears any highlight left from an earlier press before picking the new span.
            if (pressedSpan != null) {
                pressedSpan.highlighted = false;
            }

            span = findClickableSpan(agreementText, event);
            if (span == null) {
                pressedSpan = null;
            } else {
                pressedSpan = span;
                pressedSpan.highlighted = true;
            }
            agreementText.invalidate();
            return true;
        }

        if (action == MotionEvent.ACTION_MOVE) {
            if (pressedSpan != null) {
                LinkClickableSpan newPressedSpan;
                newPressedSpan = findClickableSpan(agreementText, event);
                // Highlighted only while the finger is still over the span that was pressed.
                pressedSpan.highlighted = newPressedSpan == pressedSpan;
                agreementText.invalidate();
            }
        } else if (action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_CANCEL
                || action == MotionEvent.ACTION_POINTER_DOWN) {
            currentSpan = this.pressedSpan;
            if (currentSpan != null) {
                // Only an ACTION_UP over the same span clicks; cancel or a second pointer just
                // clears the press.
                boolean consumeClick = action == MotionEvent.ACTION_UP
                        && findClickableSpan(agreementText, event) == currentSpan;
                currentSpan.highlighted = false;
                this.pressedSpan = null;
                agreementText.invalidate();
                if (consumeClick) {
                    currentSpan.onClick(agreementText);
                }
            }
        }
        return true;
    }

    /**
     * Maps a touch to the first LinkClickableSpan at that character, or null. It returns null when
     * there is no layout yet, when the touch is outside the view, above or below the text, or left
     * or right of the touched line's text. Example: x 50 with total left padding 10 and no scroll
     * gives viewX 40 in layout coordinates. The line-extent check keeps a tap in the blank space
     * after a short line from hitting the last character's link.
     */
    public static LinkClickableSpan findClickableSpan(TextView widget, MotionEvent event) {
        Layout layout = widget.getLayout();
        if (layout == null) {
            return null;
        }

        if (event.getX() < 0
                || event.getX() >= widget.getWidth()
                || event.getY() < 0
                || event.getY() >= widget.getHeight()) {
            return null;
        }

        int viewX = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int viewY = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        if (viewY < 0 || viewY >= layout.getHeight()) {
            return null;
        }

        int targetLine = layout.getLineForVertical(viewY);
        if (viewX < layout.getLineLeft(targetLine)
                || viewX > layout.getLineRight(targetLine)) {
            return null;
        }

        int offset = layout.getOffsetForHorizontal(targetLine, viewX);
        LinkClickableSpan[] spans = ((Spanned) widget.getText()).getSpans(offset, offset, LinkClickableSpan.class);
        return spans.length == 0 ? null : spans[0];
    }

    public final void initView(Context context) {
        // The context must be an Activity, otherwise the cast throws; the Activity also serves
        // every resource lookup below.
        activity = (Activity) context;
        fragmentManager = activity.getFragmentManager();

        LayoutInflater inflater = LayoutInflater.from(context);
        // Layout and view ids are looked up by resource name at run time, so a missing name gives
        // id 0 and the findViewById calls below return null.
        String layoutName = bindScene == 4 ? "pridevel_gamesdk_fragment_taptap_account_link" : "pridevel_gamesdk_fragment_account_link";
        int layoutId = context.getResources().getIdentifier(layoutName, "layout", context.getPackageName());
        View root = inflater.inflate(layoutId, this);

        root.findViewById(ResourceUtils2.getViewId(activity, "iv_close")).setOnClickListener(this);

        LinearLayout linearLayout = root.findViewById(ResourceUtils2.getViewId(activity, "ll_phone_number"));
        this.phoneNumberLayout = linearLayout;

        clearPhoneButton = root.findViewById(ResourceUtils2.getViewId(activity, "iv_clear_phone"));
        clearPhoneButton.setOnClickListener(this);
        clearCodeButton = root.findViewById(ResourceUtils2.getViewId(activity, "iv_clear_verifyCode"));
        clearCodeButton.setOnClickListener(this);
        verifyCodeLayout = root.findViewById(ResourceUtils2.getViewId(activity, "ll_verify_code"));

        countdownText = root.findViewById(ResourceUtils2.getViewId(activity, "tv_code_countdown"));
        countdownText.setOnClickListener(this);

        agreementCheckBox = root.findViewById(ResourceUtils2.getViewId(activity, "check_box"));
        if (agreementCheckBox != null) {
            // Only the change to ticked is reported; time is measured from key time 1 and source 4
            // tags this screen.
            agreementCheckBox.setOnClickListener((v) -> {
                if (agreementCheckBox.isChecked()) {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("time", System.currentTimeMillis() - MJAnalytics.getKeyTime(1));
                    params.put("source", 4);
                    MJGSDKHelper.analytics("sdk_login_agree_click", params);
                }
            });
        }

        TextView textView = root.findViewById(ResourceUtils2.getViewId(activity, "tv_telecom"));
        TextView textView2 = root.findViewById(ResourceUtils2.getViewId(activity, "tv_phone_number"));
        TextView textView3 = root.findViewById(ResourceUtils2.getViewId(activity, "tv_account_link_tip"));

        TextView checkTipTV = root.findViewById(ResourceUtils2.getViewId(activity, "tv_check_tip"));
        if (checkTipTV != null) {
            checkTipTV.setMovementMethod(LinkMovementMethod.getInstance());
            String agreementText = ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_agreement_link_check");
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append(agreementText);

            String staticText = ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_user_agreement");
            int position = agreementText.indexOf(staticText);
            // position must be above zero, so link text at index 0 gets no span; the span is
            // widened by one character on each side. Example: link text of length 4 at index 5
            // spans characters 4 to 10.
            if (position > 0) {
                ssb.setSpan(new AccountProtocolClickListener(this), position - 1, position + staticText.length() + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
            staticText = ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_privacy_policy");
            position = agreementText.indexOf(staticText);
            if (position > 0) {
                ssb.setSpan(new ProtocolLinkClickListener(this), position - 1, position + staticText.length() + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
            checkTipTV.setText(ssb, TextView.BufferType.SPANNABLE);
            checkTipTV.setFocusable(false);
            checkTipTV.setFocusableInTouchMode(false);
            setupAgreementLinkPressState(checkTipTV);
        }

        // Known-number mode: the inputs become INVISIBLE, which keeps their space, the tip and the
        // number are shown instead, and the tip view is moved down 82 dp; textView3 must exist in
        // this layout.
        if (!TextUtils.isEmpty(phoneNumber) && textView != null && textView2 != null) {
            phoneNumberLayout.setVisibility(INVISIBLE);
            verifyCodeLayout.setVisibility(INVISIBLE);

            textView.setText(getAccountLinkTip());
            textView.setVisibility(VISIBLE);
            textView2.setText(phoneNumber);
            textView2.setVisibility(VISIBLE);

            RelativeLayout.LayoutParams tipLayoutParams = (RelativeLayout.LayoutParams) textView3.getLayoutParams();
            tipLayoutParams.topMargin = ResourceUtils2.dpToPx(activity, 82);
            textView3.setLayoutParams(tipLayoutParams);
        }


        View buttonView = root.findViewById(ResourceUtils2.getViewId(activity, "btn_bind"));
        TextView buttonText = buttonView.findViewById(ResourceUtils2.getViewId(activity, "tv_name"));
        buttonText.setText(ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_button_text_bind"));
        buttonView.setOnClickListener(this);


        // Must run before the length check below, because that check reads phoneNumberEdit, which
        // is assigned in initInputListeners.
        initInputListeners(root);


        addOnAttachStateChangeListener(new AccountLinkAttachListener(this));
        // The code link starts unclickable unless the phone field already holds 11 characters.
        if (phoneNumberEdit.getText().toString().length() != 11) {
            countdownText.setClickable(false);
        }
    }

    public final void initInputListeners(View root) {
        this.phoneNumberEdit = root.findViewById(ResourceUtils2.getViewId(activity, "et_phone_number"));
        phoneNumberEdit.setOnFocusChangeListener(new AccountLinkFocusListener(this));
        phoneNumberEdit.setOnEditorActionListener(new AccountLinkEditorListener(this));
        phoneNumberEdit.addTextChangedListener(new PhoneInputWatcher(this));
        this.verifyCodeEdit = root.findViewById(ResourceUtils2.getViewId(activity, "et_verify_code"));
        verifyCodeEdit.setOnFocusChangeListener(new AccountLinkFocusListener2(this));
        verifyCodeEdit.setOnEditorActionListener(new AccountLinkEditorActionListener(this));
        verifyCodeEdit.addTextChangedListener(new AccountLinkTextWatcher(this));
        // Changes only the text colour between pressed and normal while the view is clickable;
        // returning false lets the click itself still be delivered.
        countdownText.setOnTouchListener((v, event) -> {
            if (countdownText.isClickable()) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        countdownText.setTextColor(Color.parseColor("#CB670F"));
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        countdownText.setTextColor(Color.parseColor("#EF903D"));
                        break;
                }
            }
            return false;
        });
    }

    @Override
    public final void onDebouncedClick(View view) {
        // Ids are resolved again by name on each click and compared in turn; a view that matches
        // none of them does nothing.
        int viewId = view.getId();

        if (viewId == ResourceUtils2.getViewId(activity, "iv_close")) {
            phoneNumberEdit.clearFocus();
            verifyCodeEdit.clearFocus();
            // Closing does not dismiss the screen directly; it shows a confirmation overlay for
            // the same scene.
            CancelAccountLinkDoubleCheckLayout cancelAccountLinkDoubleCheckLayout = new CancelAccountLinkDoubleCheckLayout(activity, dialogManager, bindScene);
            dialogManager.showOverlay(cancelAccountLinkDoubleCheckLayout);
            return;
        }

        if (viewId == ResourceUtils2.getViewId(activity, "iv_clear_phone")) {
            phoneNumberEdit.setText("");
            return;
        }

        if (viewId == ResourceUtils2.getViewId(activity, "iv_clear_verifyCode")) {
            verifyCodeEdit.setText("");
            return;
        }

        if (viewId == ResourceUtils2.getViewId(activity, "tv_code_countdown")) {
            String phoneText = phoneNumberEdit.getText().toString();
            // Needs exactly 11 characters before any tip is shown, then a validator check, and
            // only then the keyboard is hidden and the code request starts.
            if (phoneText.length() != 11) {
                return;
            }
            if (TextUtils.isEmpty(phoneText)) {
                TipDialogHelper.showTipDialog(activity, ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_toast_input_phone_number_empty"), null);
                return;
            }

            if (!PhoneNumberValidator.isValid(phoneText)) {
                TipDialogHelper.showTipDialog(activity, ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_toast_input_phone_number"), null);
                return;
            }
            InputMethodManager isv = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (isv != null) {
                isv.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

            // Scene 4 never asks for agreement; in other scenes, a missing checkbox counts as not
            // agreed.
            final boolean isNeedAgreement = bindScene == 4
                    ? false :
                    agreementCheckBox == null || !agreementCheckBox.isChecked();

            if (isNeedAgreement) {
                phoneNumberEdit.clearFocus();
                verifyCodeEdit.clearFocus();
                // The pending listener holds the typed number so the code request can continue
                // once the policy overlay is accepted.
                dialogManager.listener = new AccountLinkAgreeListener(this, phoneText);
                final PolicyDoubleCheckLayout policyDoubleCheckLayout = new PolicyDoubleCheckLayout(activity, dialogManager, "");
                dialogManager.showOverlay(policyDoubleCheckLayout);
            } else {
                phoneNumberEdit.clearFocus();
                verifyCodeEdit.clearFocus();
                SmsApiHelper.sendSmsCodeWithDialog(activity, 5, phoneText, dialogManager,
                        new AccountLinkCallback3(this));
            }
            return;
        }

        if (viewId == ResourceUtils2.getViewId(activity, "btn_bind")) {
            onBindClick(view);
        }
    }

    /**
     * Branches on whether a phone number was passed to the constructor, not on what the user
     * typed.
     */
    public final void onBindClick(View view) {
        if (TextUtils.isEmpty(phoneNumber)) {
            //没有本机号码
            InputMethodManager isv = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (isv != null) {
                isv.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            String phoneText = phoneNumberEdit.getText().toString();
            final String code = verifyCodeEdit.getText().toString();

            // Checks run in order: empty phone, invalid phone, then empty code. Each failure shows
            // a tip and reports status 0 with field 1, 3 or 2 in that order.
            if (TextUtils.isEmpty(phoneText)) {
                TipDialogHelper.showTipDialog(activity, ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_toast_input_phone_number_empty"), null);
                reportBindResultClick(0, 1);
                return;
            }

            if (!PhoneNumberValidator.isValid(phoneText)) {
                TipDialogHelper.showTipDialog(activity, ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_toast_input_phone_number"), null);
                reportBindResultClick(0, 3);
                return;
            }

            if (TextUtils.isEmpty(code)) {
                reportBindResultClick(0, 2);
                TipDialogHelper.showTipDialog(activity, ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_toast_input_verify_code"), null);
                return;
            }

            final boolean isNeedAgreement = bindScene == 4
                    ? false :
                    agreementCheckBox == null || !agreementCheckBox.isChecked();
            final String finalPhoneText = phoneText;

            if (isNeedAgreement) {
                phoneNumberEdit.clearFocus();
                verifyCodeEdit.clearFocus();
                // The pending action holds the phone and code so the bind can continue after the
                // policy overlay is accepted.
                dialogManager.listener = new AccountLinkLoginAction(this, finalPhoneText, code);
                final PolicyDoubleCheckLayout policyDoubleCheckLayout = new PolicyDoubleCheckLayout(activity, dialogManager, "");
                dialogManager.showOverlay(policyDoubleCheckLayout);
            } else {
                bindPhoneWithCode(finalPhoneText, code, bindScene);
            }
        } else {
            //有本机号码
            final boolean isNeedAgreement = bindScene == 4
                    ? false :
                    agreementCheckBox == null || !agreementCheckBox.isChecked();
            if (isNeedAgreement) {
                // Known-number mode: after agreement the pending action continues with no typed
                // values.
                dialogManager.listener = new AccountLinkAgreeAction(this);
                final PolicyDoubleCheckLayout policyDoubleCheckLayout = new PolicyDoubleCheckLayout(activity, dialogManager, "");
                dialogManager.showOverlay(policyDoubleCheckLayout);
            } else {
                bindChannelAccount(bindScene);
            }
        }
    }

    /**
     * Reports the click as status 1 before the request; scene 14 also sends an extra event with
     * time and stage_time measured from key times 1 and 3. The loading dialog is shown first and
     * handed to the callback together with the scene.
     */
    public final void bindPhoneWithCode(String phoneNumber, String verifyCode, int bindScene) {
        reportBindResultClick(1, 0);

        if (bindScene == 14) {
            long curTime = System.currentTimeMillis();
            HashMap<String, Object> params = new HashMap<>();
            params.put("time", curTime - MJAnalytics.getKeyTime(1));
            params.put("stage_time", curTime - MJAnalytics.getKeyTime(3));
            MJGSDKHelper.analytics("sdk_xiaomi_bind_phone_click", params);
        }

        final LoadingDialog2 loadingDialog = new LoadingDialog2(activity);
        loadingDialog.show();
        AccountBindRequest.bindAccount(0, channelId, phoneNumber, verifyCode, bindScene,
                new AccountLinkCallback5(this, loadingDialog, bindScene));
    }

    /**
     * Same reporting and loading steps as bindPhoneWithCode, but the request carries only the
     * channel id and the scene, with no phone or code.
     */
    public final void bindChannelAccount(int bindScene) {
        reportBindResultClick(1, 0);
        if (bindScene == 14) {
            long curTime = System.currentTimeMillis();
            HashMap<String, Object> params = new HashMap<>();
            params.put("time", curTime - MJAnalytics.getKeyTime(1));
            params.put("stage_time", curTime - MJAnalytics.getKeyTime(3));
            MJGSDKHelper.analytics("sdk_xiaomi_bind_phone_click", params);
        }


        final LoadingDialog2 loadingDialog = new LoadingDialog2(activity);
        loadingDialog.show();
        BindAccountRequester.bindAccount(0, channelId, bindScene, new AccountLinkCallback4(this, loadingDialog, bindScene));
    }

    /**
     * Builds the parameters, then sends only for scenes 14 and 4; other scenes return without
     * sending. Scene 14 adds scene 3. On failure the field goes in as an Integer code, while the
     * other reports send it as a String errorCode. Example: status 0 with field 3 in scene 4 sends
     * status 0 and code 3 under the scene-4 event name.
     */
    public final void reportBindResultClick(int status, int field) {
        HashMap<String, Object> params = new HashMap<>();
        long curTime = System.currentTimeMillis();
        AnalyticsHelper.putElapsedTime(1, curTime, params, "time");
        params.put("stage_time", curTime - startTime);
        params.put("status", status);
        if (status == 0) {
            params.put("code", Integer.valueOf(field));
        }
        String name = null;
        if (bindScene == 14) {
            name = "sdk_channel_bind_result_click";
            params.put("scene", 3);
        } else if (bindScene == 4) {
            name = "sdk_taptap_bind_result_click";
        } else {
            return;
        }
        MJGSDKHelper.analytics(name, params);
    }

    /**
     * Static, and reads bindScene and startTime from the given layout; it uses the same scene
     * rules as reportBindResultClick, with a String errorCode on status 0.
     */
    public static void reportBindResult(AccountLinkLayout layout, int status, int field) {
        HashMap<String, Object> params = new HashMap<>();
        long curTime = System.currentTimeMillis();
        AnalyticsHelper.putElapsedTime(1, curTime, params, "time");
        params.put("stage_time", curTime - layout.startTime);
        params.put("status", status);
        if (status == 0) {
            params.put("errorCode", String.valueOf(field));
        }
        String name = null;
        if (layout.bindScene == 14) {
            params.put("scene", 3);
            name = "sdk_channel_bind_result";
        } else if (layout.bindScene == 4) {
            name = "sdk_taptap_bind_result";
        } else {
            return;
        }
        MJGSDKHelper.analytics(name, params);
    }

    /**
     * type is 2 for a rebind and 1 otherwise; only scene 14 adds scene and stage_time, and scenes
     * other than 14 and 4 send nothing.
     */
    public static void reportGetCodeResult(AccountLinkLayout layout, int status, int field) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", layout.isRebind ? 2 : 1);
        params.put("status", status);
        if (status == 0) {
            params.put("errorCode", String.valueOf(field));
        }
        String name = null;
        if (layout.bindScene == 14) {
            params.put("scene", 3);
            params.put("stage_time", System.currentTimeMillis() - layout.startTime);
            name = "sdk_channel_get_code_result";
        } else if (layout.bindScene == 4) {
            name = "sdk_taptap_get_code_result";
        } else {
            return;
        }
        MJGSDKHelper.analytics(name, params);
    }

}
