/*
 * Builds a one-key phone login screen: it reads a JSON string from OneKeyLoginManager2 for the
 * phone number, carrier code and carrier protocol, fills the views, and builds the agreement
 * sentence with clickable spans for three documents. Link presses on that sentence go through a
 * custom touch handler that shares pressedSpan across events and uses findSpanAt for hit testing.
 * The login button either starts auth through the one-key library and OneKeyTokenListener or,
 * while the agreement box is unchecked, overlays a policy confirmation first. The back and
 * other-login buttons move within the LoginFragment's view stack after storing the checkbox state
 * in LoginManager.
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
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.pridevel.datasdk.helper.MJAnalytics;
import com.pridevel.gamesdk.helper.MJGSDKHelper;

import gamesdk.AnalyticsHelper;
import gamesdk.BaseDialogFragment;
import gamesdk.DebouncedClickListener;
import gamesdk.DebugLog;
import gamesdk.LoadingDialog2;
import gamesdk.LoginFragment;
import gamesdk.LoginManager;
import gamesdk.NoOpSpan;
import gamesdk.OneKeyAttachListener;
import gamesdk.OneKeyCallback;
import gamesdk.OneKeyLoginContext;
import gamesdk.OneKeyLoginManager2;
import gamesdk.OneKeyProtocolClickListener;
import gamesdk.OneKeyProtocolClickListener2;
import gamesdk.OneKeyTokenListener;
import gamesdk.ProtocolClickListener;
import gamesdk.ProtocolClickableSpan;
import gamesdk.ResourceUtils2;

import java.util.HashMap;

import org.json.JSONObject;

public class OneKeyLayout extends LinearLayout implements DebouncedClickListener {
    public Activity activity;
    public CheckBox agreementCheckBox;
    public final boolean hideBack;
    public final LoginFragment loginStack;
    public String protocolName;
    public String protocolUrl;
    public FragmentManager fragmentManager;
    /**
     * Subtracted from the click time to give stage_time in startOneKeyLogin; this class never
     * assigns it, so it stays 0 unless set from outside.
     */
    public long startTime = 0L;

    public OneKeyLayout(Activity activity, LoginFragment fragment, boolean hideBack) {
        super(activity);
        loginStack = fragment;
        this.hideBack = hideBack;
        initView(activity);
    }

    public final void initView(Context context) {
        activity = (Activity) context;
        fragmentManager = activity.getFragmentManager();
        final View view = LayoutInflater.from(context).inflate(context.getResources().getIdentifier("pridevel_gamesdk_fragment_one_key", "layout", context.getPackageName()), this);
        ResourceUtils2.getSourceHanSerifFont(activity);
        String phoneInfoJSON = OneKeyLoginManager2.getInstance().phoneInfo;
        try {
            // A parse failure lands in the catch below and leaves the number, the carrier label
            // and both protocol fields unset.
            JSONObject phoneInfo = new JSONObject(phoneInfoJSON);
            String number = phoneInfo.optString("number");
            protocolName = phoneInfo.optString("protocolName");
            protocolUrl = phoneInfo.optString("protocolUrl");
            String telecom = phoneInfo.optString("telecom");
            TextView phoneView = view.findViewById(ResourceUtils2.getViewId(activity, "tv_phone_number"));
            phoneView.setText(number);
            TextView telecomView = view.findViewById(ResourceUtils2.getViewId(activity, "tv_telecom"));
            // Only the three listed codes set the carrier label; a missing code (optString gives
            // an empty string) or any other code leaves the layout's default text.
            switch (telecom) {
                case "CMCC":
                    telecomView.setText("中国移动提供认证服务");
                    break;
                case "CUCC":
                    telecomView.setText("中国联通提供认证服务");
                    break;
                case "CTCC":
                    telecomView.setText("中国电信提供认证服务");
                    break;
            }
        } catch (Exception e) {
            String message = "Exception=" + e.getMessage();
            if (DebugLog.debugEnabled) {
                Log.e("Pridevel_gamesdk", message);
            }
            e.printStackTrace();
        }
        LinearLayout clickToBack = view.findViewById(ResourceUtils2.getViewId(activity, "ll_onekey_back"));
        // GONE removes the back row from the layout entirely, but its click listener is attached
        // either way.
        if (!hideBack) {
            clickToBack.setVisibility(View.VISIBLE);
        } else {
            clickToBack.setVisibility(View.GONE);
        }
        clickToBack.setOnClickListener(this);
        View close = view.findViewById(ResourceUtils2.getViewId(activity, "iv_close"));
        close.setOnClickListener(this);
        TextView otherLogin = view.findViewById(ResourceUtils2.getViewId(activity, "tv_other_login"));
        otherLogin.setOnClickListener(this);
        // Returning false lets the touch go on to the click listener; this handler only swaps the
        // text between a pressed color and a released color.
        otherLogin.setOnTouchListener((v, event) -> {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    otherLogin.setTextColor(Color.parseColor("#CB670F"));
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    otherLogin.setTextColor(Color.parseColor("#EF903D"));
                    break;
            }
            return false;
        });
        agreementCheckBox = view.findViewById(ResourceUtils2.getViewId(activity, "check_box"));
        // Only a change to checked sends the agree event, with time as milliseconds since key time
        // 1 and source 2.
        agreementCheckBox.setOnClickListener(v -> {
            if (agreementCheckBox.isChecked()) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("time", System.currentTimeMillis() - MJAnalytics.getKeyTime(1));
                map.put("source", 2);
                MJGSDKHelper.analytics("sdk_login_agree_click", map);
            }
        });
        TextView checkTipUserAgreement = view.findViewById(ResourceUtils2.getViewId(activity, "tv_check_tip"));
        checkTipUserAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        String userAgreementText = "我已阅读并同意《" + protocolName + "》《用户协议》《隐私政策》协议，未注册的手机号将自动注册。";
        SpannableStringBuilder style = new SpannableStringBuilder();
        style.append(userAgreementText);
        String userAgreement = ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_user_agreement");
        // Each span starts one character before the match and ends one after it, so the characters
        // on both sides are clickable too; a match at index 0 or no match (-1) adds no span. For
        // example, a 4-character name found at index 10 gets a span from 9 to 15, covering
        // characters 9 through 14.
        int index1 = userAgreementText.indexOf(userAgreement);
        if (index1 > 0) {
            style.setSpan(new ProtocolClickListener(this), index1 - 1, index1 + userAgreement.length() + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        String privacyPolicy = ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_privacy_policy");
        int index2 = userAgreementText.indexOf(privacyPolicy);
        if (index2 > 0) {
            style.setSpan(new OneKeyProtocolClickListener(this), index2 - 1, index2 + privacyPolicy.length() + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        // protocolName stays null when the JSON failed to parse, so the lookup is skipped instead
        // of calling indexOf with null.
        int index3 = protocolName == null ? -1 : userAgreementText.indexOf(protocolName);
        if (index3 > 0) {
            style.setSpan(new OneKeyProtocolClickListener2(this), index3 - 1, index3 + protocolName.length() + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        checkTipUserAgreement.setText(style, TextView.BufferType.SPANNABLE);
        checkTipUserAgreement.setFocusable(false);
        checkTipUserAgreement.setFocusableInTouchMode(false);
        setupAgreementLinkPressState(checkTipUserAgreement);
        View oneKeyLogin = view.findViewById(ResourceUtils2.getViewId(activity, "btn_login"));
        TextView loginText = oneKeyLogin.findViewById(ResourceUtils2.getViewId(activity, "tv_name"));
        loginText.setText(ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_button_text_onekey"));
        oneKeyLogin.setOnClickListener(this);
        this.addOnAttachStateChangeListener(new OneKeyAttachListener(this));
    }

    /**
     * The span under the finger since ACTION_DOWN, or null; it is shared across the events of one
     * gesture and cleared when the gesture ends.
     */
    public ProtocolClickableSpan pressedSpan;

    /**
     * Puts a NoOpSpan over the exact range of every ProtocolClickableSpan in the text, then hands
     * every touch on the view to onSpanTouch. The text must already be set as spannable, because
     * getText() is cast to Spannable.
     */
    private void setupAgreementLinkPressState(TextView textView) {
        Spannable spannable = (Spannable) textView.getText();
        int len = spannable.length();
        for (ProtocolClickableSpan protocolClickableSpan : spannable.getSpans(0, len, ProtocolClickableSpan.class)) {
            spannable.setSpan(new NoOpSpan(), spannable.getSpanStart(protocolClickableSpan), spannable.getSpanEnd(protocolClickableSpan), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        textView.setOnTouchListener((view, event) -> onSpanTouch(textView, view, event));
    }

    // Tracks the pressed state of agreement links and clicks a link when the touch is released on it
    private boolean onSpanTouch(TextView textView, View widget, MotionEvent event) {
        if (!(textView.getText() instanceof Spanned)) {
            return false;
        }

        // getActionMasked strips the pointer index, so a second finger's ACTION_POINTER_DOWN is
        // matched below. Returning true consumes every event, so the TextView's own handling,
        // including its LinkMovementMethod, never sees these touches, and clicks come only from
        // toClick.onClick here.
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            if (pressedSpan != null) {
                pressedSpan.highlighted = false;
            }
            pressedSpan = findSpanAt(textView, event);
            if (pressedSpan != null) {
                pressedSpan.highlighted = true;
            }
            textView.invalidate();
        } else if (action == MotionEvent.ACTION_MOVE) {
            if (pressedSpan != null) {
                ProtocolClickableSpan hoveredSpan = findSpanAt(textView, event);
                // Moving off the span drops the highlight and moving back restores it, so only the
                // release position decides the click.
                pressedSpan.highlighted = hoveredSpan == pressedSpan;
                textView.invalidate();
            }
        } else if ((action == MotionEvent.ACTION_UP)
                || (action == MotionEvent.ACTION_CANCEL)
                || (action == MotionEvent.ACTION_POINTER_DOWN)) {
            if (pressedSpan != null) {
                // Only an ACTION_UP over the same span counts; a cancel or a second finger ends
                // the press without a click. State is cleared and redrawn before onClick runs.
                boolean clicked = (action == MotionEvent.ACTION_UP)
                        && (findSpanAt(textView, event) == pressedSpan);
                pressedSpan.highlighted = false;
                ProtocolClickableSpan toClick = pressedSpan;
                pressedSpan = null;
                textView.invalidate();
                if (clicked) {
                    toClick.onClick(textView);
                }
            }
        }
        return true;
    }

    // Returns the clickable span under the touch point, or null
    public static ProtocolClickableSpan findSpanAt(TextView textView, MotionEvent event) {
        Layout layout = textView.getLayout();
        if (layout == null) {
            return null;
        }
        if ((event.getX() < 0.0f)
                || (event.getX() >= textView.getWidth())
                || (event.getY() < 0.0f)
                || (event.getY() >= textView.getHeight())) {
            return null;
        }

        // Converts to layout coordinates: for example, a touch at x=50 with a total left padding
        // of 12 and no scroll becomes x=38.
        int x = (int) event.getX() - textView.getTotalPaddingLeft() + textView.getScrollX();
        int y = (int) event.getY() - textView.getTotalPaddingTop() + textView.getScrollY();

        if ((y < 0) || (y >= layout.getHeight())) {
            return null;
        }

        int line = layout.getLineForVertical(y);
        // getOffsetForHorizontal would snap a point in the blank space beside a line to its
        // nearest character, so such points are rejected first.
        if ((x < layout.getLineLeft(line)) || (x > layout.getLineRight(line))) {
            return null;
        }

        int offset = layout.getOffsetForHorizontal(line, x);
        // With an equal start and end, getSpans returns the spans touching that offset; if several
        // overlap, the first in the array wins.
        ProtocolClickableSpan[] spans = ((Spanned) textView.getText()).getSpans(offset, offset, ProtocolClickableSpan.class);
        return spans.length == 0 ? null : spans[0];
    }

    /**
     * Sends the enter-click event with the time since key time 1 and stage_time since startTime,
     * then shows a loading dialog and starts one-key auth. The dialog and this layout go into an
     * OneKeyLoginContext held by the token listener passed to loginAuth.
     */
    public final void startOneKeyLogin() {
        HashMap<String, Object> map = new HashMap<>();
        long nowTime = System.currentTimeMillis();
        AnalyticsHelper.putElapsedTime(1, nowTime, map, "time");
        long stageTime = nowTime - startTime;
        map.put("stage_time", stageTime);
        MJGSDKHelper.analytics("sdk_mobile_login_enter_click", map);
        LoadingDialog2 dialog2 = new LoadingDialog2(activity);
        dialog2.show();
        OneKeyLoginManager2.getInstance();
        OneKeyLoginContext context = new OneKeyLoginContext(this, dialog2);
        OneKeyLoginManager.getInstance().loginAuth(new OneKeyTokenListener(context));
    }

    @Override
    public final void onDebouncedClick(View view) {
        int id = view.getId();
        // Reports a cancelled login to LoginManager before clearing the dialog stack.
        if (id == ResourceUtils2.getViewId(activity, "iv_close")) {
            LoginManager.getInstance().onLoginCancel(activity);
            BaseDialogFragment.clearDialogStack(fragmentManager);
        } else if (id == ResourceUtils2.getViewId(activity, "ll_onekey_back")) {
            LoginManager manager = LoginManager.getInstance();
            String lastError = LoginManager.getInstance().lastError;
            boolean checked = agreementCheckBox.isChecked();
            manager.lastError = lastError;
            // Before going back, the checkbox state is stored in LoginManager.loginPending.
            manager.loginPending = checked;
            loginStack.goBack();
        } else if (id == ResourceUtils2.getViewId(activity, "btn_login")) {
            // Without consent, login is deferred: the login stack gets an OneKeyCallback as its
            // listener, and a policy confirmation overlay opens with the carrier protocol passed
            // as name#url.
            if (!agreementCheckBox.isChecked()) {
                loginStack.listener = new OneKeyCallback(this);
                PolicyDoubleCheckLayout layout = new PolicyDoubleCheckLayout(activity,
                        loginStack, protocolName + "#" + protocolUrl);
                loginStack.showOverlay(layout);
            } else {
                startOneKeyLogin();
            }
        } else if (id == ResourceUtils2.getViewId(activity, "tv_other_login")) {
            // Records the switch with the time since key time 1 and stores the checkbox state in
            // loginPending, as the back button does.
            HashMap<String, Object> map = new HashMap<>();
            map.put("time", System.currentTimeMillis() - MJAnalytics.getKeyTime(1));
            MJGSDKHelper.analytics("sdk_mobile_login_other_method_click", map);
            LoginManager manager = LoginManager.getInstance();
            String lastError = LoginManager.getInstance().lastError;
            boolean checked = agreementCheckBox.isChecked();
            manager.lastError = lastError;
            manager.loginPending = checked;
            // If the entry just beneath the top of the back stack is an SMSLoginLayout, going back
            // returns to it instead of stacking a second one; for example, with [SMSLoginLayout,
            // OneKeyLayout] the size is 2 and index 0 matches. The match is on the simple class
            // name only.
            if (loginStack.loginBackStack.size() >= 2 && ((View) loginStack.loginBackStack.get(loginStack.loginBackStack.size() - 2)).getClass().getSimpleName().equals("SMSLoginLayout")) {
                loginStack.goBack();
            } else {
                SMSLoginLayout layout = new SMSLoginLayout(activity, loginStack, false);
                loginStack.pushView(layout);
            }
        }
    }
}
