/*
 * Builds the overlay that asks the user to accept the agreements before a login goes on.
 * agreementText chooses the text: when it is empty, a resource string with user-agreement and
 * privacy links is used; otherwise a name#url pair adds a third link to that url. The agree button
 * removes the overlay and then runs callback.listener, so the caller must set that listener before
 * showing this view, as PWDLoginLayout does. Disagree only removes the overlay. Link presses use
 * the same touch tracking as the password login page, through pressedSpan.
 */
package com.pridevel.gamesdk.user.widget;

import android.app.Activity;
import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridevel.gamesdk.helper.MJGSDKHelper;

import gamesdk.ColoredClickableSpan;
import gamesdk.DebouncedClickListener;
import gamesdk.LoginFragment;
import gamesdk.NoMetricsSpan;
import gamesdk.PolicyAgreeClickListener;
import gamesdk.PolicyClickListener;
import gamesdk.PolicyClickListener2;
import gamesdk.PolicyLinkClickListener;
import gamesdk.PolicyProtocolClickListener;
import gamesdk.ResourceUtils2;

import java.util.HashMap;

public class PolicyDoubleCheckLayout extends LinearLayout implements DebouncedClickListener {
    public Activity activity;
    public final LoginFragment callback;
    public final String agreementText;
    public ColoredClickableSpan pressedSpan;

    /**
     * agreementText is set before initView, because initView picks one of its two text modes from
     * it.
     */
    public PolicyDoubleCheckLayout(Activity activity, LoginFragment callback, String agreement) {
        super(activity);
        this.callback = callback;
        this.agreementText = agreement;
        initView(activity);
    }
    public final void initView(Context context) {
        this.activity = (Activity) context;
        LayoutInflater inflater = LayoutInflater.from(context);
        int res = context.getResources().getIdentifier("pridevel_gamesdk_fragment_double_check", "layout", context.getPackageName());
        View view = inflater.inflate(res, this);

        TextView tmp = view.findViewById(ResourceUtils2.getViewId(activity, "tv_content"));
        // This call comes before the focusable flags below, because setMovementMethod turns focus
        // on.
        tmp.setMovementMethod(LinkMovementMethod.getInstance());

        if(TextUtils.isEmpty(agreementText)) {
            String agreement = ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_agreement_double_check");
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(agreement);
            // 找到关键词的起始位置
            String userPolicy = ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_user_agreement");
            int ps = agreement.indexOf(userPolicy);
            // ps > 0 skips a missing keyword (-1) and a match at index 0, where the span start ps
            // - 1 would be negative.
            if(ps>0) {
                // 设置关键词的颜色和点击事件
                builder.setSpan(new PolicyClickListener2(this), ps - 1, ps + userPolicy.length() + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
            String privacyPolicy = ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_privacy_policy");
            int ps1 = agreement.indexOf(privacyPolicy);
            if(ps1>0) {
                builder.setSpan(new PolicyProtocolClickListener(this), ps1-1, ps1 + privacyPolicy.length()+1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
            tmp.setText(builder, TextView.BufferType.SPANNABLE);
        } else {
            // 格式: 名称#链接
            String[] array = agreementText.split("#", 2);
            final String name = array[0];
            final String url = array[1];
            String content = "请您仔细阅读下述文本并确认是否同意《" + name + "》《用户协议》《隐私政策》协议。";

            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(content);

            String userPolicy = ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_user_agreement");
            // The user and privacy links appear only if those resource strings occur in the fixed
            // text above.
            int ps = content.indexOf(userPolicy);
            if(ps>0) {
                builder.setSpan(new PolicyAgreeClickListener(this), ps-1, ps + userPolicy.length()+1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
            String privacyPolicy = ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_privacy_policy");
            int ps1 = content.indexOf(privacyPolicy);
            if(ps1>0) {
                builder.setSpan(new PolicyClickListener(this), ps1-1, ps1+privacyPolicy.length()+1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }

            // indexOf finds the first occurrence of the name. For name X, ps2 points at X and the
            // span covers 《X》 including both brackets. An empty name gives index 0 and gets no
            // span.
            int ps2 = content.indexOf(name);
            if(ps2>0){
                builder.setSpan(new PolicyLinkClickListener(this, url), ps2-1, ps2 + name.length()+1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
            tmp.setText(builder, TextView.BufferType.SPANNABLE);
        }

        tmp.setFocusable(false);
        tmp.setFocusableInTouchMode(false);

        setupAgreementLinkPressState( tmp);

        LinearLayout topButton = view.findViewById(ResourceUtils2.getViewId(activity, "btn_confirm"));
        TextView tv0 = topButton.findViewById(ResourceUtils2.getViewId(this.activity, "tv_name"));
        tv0.setText(ResourceUtils2.getStringByName(this.activity, "pridevel_gamesdk_button_text_agree"));
        topButton.setOnClickListener(this);

        LinearLayout bottomButton = view.findViewById(ResourceUtils2.getViewId(activity, "btn_cancel"));
        TextView tv = bottomButton.findViewById(ResourceUtils2.getViewId(this.activity, "tv_name"));
        tv.setText(ResourceUtils2.getStringByName(this.activity, "pridevel_gamesdk_button_text_disagree"));
        bottomButton.setOnClickListener(this);

        HashMap<String, Object> newMap = new HashMap<>();
        MJGSDKHelper.analytics("sdk_login_protocol_confirm_show",newMap);

    }

    @Override
    public final void onDebouncedClick(View v) {
        final int id = v.getId();
        HashMap<String, Object> newMap = new HashMap<>();
        if (id == ResourceUtils2.getViewId(this.activity, "btn_confirm")) {
            // The overlay is removed before the listener runs. callback.listener must already be
            // set at this point.
            callback.removeTopOverlay();
            callback.listener.perform();


            newMap.put("isagree",1);
            MJGSDKHelper.analytics("sdk_login_protocol_confirm_click",newMap);
        } else if (id == ResourceUtils2.getViewId(this.activity, "btn_cancel")) {
            callback.removeTopOverlay();

            newMap.put("isagree",0);
            MJGSDKHelper.analytics("sdk_login_protocol_confirm_click",newMap);
        }
    }

    /**
     * Performs the same hit test as PWDLoginLayout.findSpanAt, but for ColoredClickableSpan.
     * Touches outside the view, below the text or beside a line's text give null. Otherwise it
     * returns the first span at the character under the finger.
     */
    public static ColoredClickableSpan findSpanAt(TextView textView, MotionEvent event) {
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
        ColoredClickableSpan[] spans = ((Spanned) textView.getText())
                .getSpans(offset, offset, ColoredClickableSpan.class);

        return spans.length != 0 ? spans[0] : null; // 只取第一个
    }

    /**
     * Returning true from this listener for Spanned text keeps LinkMovementMethod from receiving
     * the touches, so clicks come only from handleAgreementTouch.
     */
    private void setupAgreementLinkPressState(TextView textView) {
        Spannable spannable = (Spannable) textView.getText();
        ColoredClickableSpan[] spans = spannable.getSpans(0, spannable.length(), ColoredClickableSpan.class);

        for (ColoredClickableSpan span : spans) {
            int start = spannable.getSpanStart(span);
            int end = spannable.getSpanEnd(span);

            // 在同一范围叠加无效果 Span
            NoMetricsSpan noOpMetricSpan = new NoMetricsSpan();
            spannable.setSpan(noOpMetricSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        textView.setOnTouchListener((v, event) -> {
            return handleAgreementTouch(textView, v, event);
        });
    }

    /**
     * Uses the selected flag where the login page uses highlighted. DOWN selects the span under
     * the finger, and MOVE keeps it selected only while the finger is over that span. UP, CANCEL
     * or a second finger clears it, and only an UP over the original span calls onClick.
     */
    private boolean handleAgreementTouch(TextView textView, View v, MotionEvent event) {
        if (!(textView.getText() instanceof Spanned)) return false;

        int action = event.getActionMasked();

        if (action == MotionEvent.ACTION_DOWN) {
            if (pressedSpan != null) pressedSpan.selected = false;

            pressedSpan = findSpanAt(textView, event);
            if (pressedSpan != null) {
                pressedSpan.selected = true;
            }
            textView.invalidate();
            return true;

        } else if (action == MotionEvent.ACTION_MOVE) {
            if (pressedSpan != null) {
                ColoredClickableSpan current = findSpanAt(textView, event);
                boolean newState = (current == pressedSpan);
                pressedSpan.selected = newState;
                textView.invalidate();
            }
            return true;

        } else if (action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_CANCEL
                || action == MotionEvent.ACTION_POINTER_DOWN) {

            if (pressedSpan != null) {
                boolean shouldClick = (action == MotionEvent.ACTION_UP)
                        && (findSpanAt(textView, event) == pressedSpan);
                pressedSpan.selected = false;
                // The span is copied and cleared before onClick, so the handler sees no press in
                // progress.
                ColoredClickableSpan click = pressedSpan;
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
