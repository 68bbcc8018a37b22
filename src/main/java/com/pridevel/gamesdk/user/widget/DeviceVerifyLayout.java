/*
 * Handles the new-device login check: it tells the user a code was sent to the masked phone, lets
 * them request an SMS code, and posts phone, code and accountType as JSON to the verify-device
 * API. It sits inside a LoginFragment, which sends the SMS and shows the overlay that asks to
 * confirm closing. Clicks are routed to onDebouncedClick by resource id. The get-code and confirm
 * clicks both report analytics with the time elapsed since stageStartTime, and the get-code event
 * also reports, through isResend, whether it is a resend. The result arrives asynchronously at a
 * DeviceVerifyConfirmCallback that holds this layout and the loading dialog.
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

import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.pridevel.unionsdk.utils.DomainUtils;

import gamesdk.AccountHelper;
import gamesdk.AnalyticsEventReporter;
import gamesdk.AnalyticsHelper;
import gamesdk.ApiFactory;
import gamesdk.CountdownHandler2;
import gamesdk.DebouncedClickListener;
import gamesdk.DeviceVerifyAttachListener;
import gamesdk.DeviceVerifyCallback;
import gamesdk.DeviceVerifyConfirmCallback;
import gamesdk.DeviceVerifyEditorListener;
import gamesdk.DeviceVerifyFocusListener;
import gamesdk.DeviceVerifyTextWatcher;
import gamesdk.HttpFailureHelper;
import gamesdk.LoadingDialog2;
import gamesdk.LoginFragment;
import gamesdk.ResourceUtils2;
import gamesdk.SmsApiHelper;
import gamesdk.SmsCountdownTimer;
import gamesdk.TipDialogHelper;
import gamesdk.VerifyDeviceApi;
import gamesdk.VerifyDeviceCallback;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * @Describe 新设备登录验证：填写验证码
 */
public class DeviceVerifyLayout extends LinearLayout implements DebouncedClickListener {

    /**
     * Built on the main Looper with this layout, so its messages are handled on the UI thread.
     */
    public final CountdownHandler2 handler = new CountdownHandler2(this, Looper.getMainLooper());

    public final LoginFragment navigator;
    public final String phone;
    /**
     * Sent unchanged as "accountType" in the verify request body.
     */
    public final int accountType;

    public Activity activity;
    public EditText verifyCodeInput;
    public TextView countdownText;
    public LinearLayout verifyCodeContainer;

    public ImageView clearVerifyCodeButton;

    // 阶段开始时间
    public long stageStartTime = 0;

    // 判断是否是重新发送验证码
    public boolean isResend = false;

    /**
     * navigator must be non-null: the close and get-code branches use it without a null check.
     */
    public DeviceVerifyLayout(Activity context, LoginFragment navigator, String phoneNumber, int accountType) {
        super(context);
        this.navigator = navigator;
        this.phone = phoneNumber;
        this.accountType = accountType;
        initView(context);
    }

    public SmsCountdownTimer loadingHelper;

    public final void initView(Context context) {
        activity = (Activity) context;
        // Inflated by resource name with this as parent, so view is this layout.
        View view = LayoutInflater.from(context).inflate(context.getResources().getIdentifier("pridevel_gamesdk_fragment_sms_verify", "layout", context.getPackageName()), this);

        // 标题文案
        TextView tvTitle = view.findViewById(ResourceUtils2.getViewId(activity, "tv_title"));
        Typeface typeface = ResourceUtils2.getSourceHanSerifFont(activity);

        // 设置手机号（脱敏显示）
        TextView mobileText = view.findViewById(ResourceUtils2.getViewId(activity, "tv_phone_number"));
        // The label is the localized prefix string with the masked phone appended directly, with
        // no separator added.
        mobileText.setText(ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_security_send_msg") + AccountHelper.maskPhone(phone));

        // 关闭按钮
        View closeLayout = view.findViewById(ResourceUtils2.getViewId(activity, "iv_close"));
        closeLayout.setOnClickListener(this);

        // 验证码输入框清空按钮
        clearVerifyCodeButton = view.findViewById(ResourceUtils2.getViewId(activity, "iv_clear_verifyCode"));
        clearVerifyCodeButton.setOnClickListener(this);

        verifyCodeContainer = view.findViewById(ResourceUtils2.getViewId(activity, "ll_verify_code"));

        // 发送验证码倒计时
        countdownText = view.findViewById(ResourceUtils2.getViewId(activity, "tv_code_countdown"));
        countdownText.setOnClickListener(this);
        // Starts in the resting colour that the touch handler restores on up or cancel.
        countdownText.setTextColor(Color.parseColor("#EF903D"));

        // 验证按钮文案
        LinearLayout btnConfirm = view.findViewById(ResourceUtils2.getViewId(activity, "btn_verify"));
        ((TextView) btnConfirm.findViewById(ResourceUtils2.getViewId(activity, "tv_name"))).setText(ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_button_text_confirm"));
        if (typeface != null) {
            tvTitle.setTypeface(typeface);
        }

        btnConfirm.setOnClickListener(this);

        // Runs after countdownText is found, because bindListeners attaches the touch handler to
        // it; bindListeners also finds verifyCodeInput itself.
        bindListeners(view);

        addOnAttachStateChangeListener(new DeviceVerifyAttachListener(this));
    }

    public final void bindListeners(View rootView) {
        // 验证码输入框焦点变化
        verifyCodeInput = rootView.findViewById(ResourceUtils2.getViewId(activity, "et_verify_code"));
        // Focus, editor-action and text listeners each receive this layout.
        verifyCodeInput.setOnFocusChangeListener(new DeviceVerifyFocusListener(this));
        verifyCodeInput.setOnEditorActionListener(new DeviceVerifyEditorListener(this));

        // 验证码输入框文本变化监听
        verifyCodeInput.addTextChangedListener(new DeviceVerifyTextWatcher(this));

        // 验证码按钮按下高亮
        countdownText.setOnTouchListener((v, event) -> {
            // Colour changes only while the text is clickable; returning false below still lets
            // the click reach onDebouncedClick.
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

    /**
     * Called from the verify button; reports timing, stops with a tip when the code is empty,
     * otherwise shows a loading dialog and sends the request asynchronously.
     */
    public final void submitVerifyCode(View rootView) {
        // 关闭虚拟键盘
        InputMethodManager imm = (InputMethodManager) rootView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        }
        String code = verifyCodeInput.getText().toString();
        HashMap<String, Object> hashMap = new HashMap<>();

        // 记录当前时间
        long currentTime = System.currentTimeMillis();
        // Adds the click time to the analytics map under "time" via AnalyticsHelper.
        AnalyticsHelper.putElapsedTime(1, currentTime, hashMap, "time");

        // 计算并添加阶段耗时
        long stageElapsedTime = currentTime - stageStartTime;
        // stage_time is the click time minus stageStartTime; for example, a start of 10000 ms and
        // a click at 12500 ms gives 2500.
        hashMap.put("stage_time", stageElapsedTime);
        // An empty code is reported through AnalyticsEventReporter with the same map, and the user
        // gets a tip; no dialog is shown and no request is sent.
        if (TextUtils.isEmpty(code)) {
            // 上报失败事件
            AnalyticsEventReporter.reportEvent(0, hashMap, "status", 1, "code", "sdk_account_verify_confirm_click", hashMap);
            TipDialogHelper.showTipDialog(activity, ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_toast_input_verify_code"), null);
            return;
        }

        // 创建并显示加载对话框
        LoadingDialog2 loadingDialog = new LoadingDialog2(activity);
        // Shown before the JSON is built, because it is handed to the callback, which is also used
        // on the early failure path.
        loadingDialog.show();

        // 上报点击事件
        hashMap.put("status", 1);
        // "status" is set to 1 only on this path, after the empty-code return.
        MJGSDKHelper.analytics("sdk_account_verify_confirm_click", hashMap);

        // Created before the request so the JSON error branch can report through the same
        // callback; the domain is the entry at DomainUtils' current user-domain index.
        DeviceVerifyConfirmCallback callback = new DeviceVerifyConfirmCallback(this, loadingDialog);
        String userDomain = (String) DomainUtils.getInstance().getUserDomainList()
                .get(DomainUtils.getInstance().getUserDomainIndex());
        JSONObject params = new JSONObject();
        try {
            params.put("phone", phone);
            params.put("code", code);
            params.put("accountType", accountType);
        } catch (Exception e) {
            e.printStackTrace();
            // On a JSON error the failure is passed to the callback with a label string and the
            // method returns without calling the API.
            HttpFailureHelper.notifyInterfaceFailure(callback, "\u65b0\u8bbe\u5907\u767b\u5f55\u9a8c\u8bc1");
            return;
        }
        String json = params.toString();
        // The body carries the same JSON string that is also passed to ApiFactory.createApi.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
        ((VerifyDeviceApi) ApiFactory.createApi(json, userDomain, VerifyDeviceApi.class)).verifyDevice(body).enqueue(new VerifyDeviceCallback(callback));
    }

    @Override
    public final void onDebouncedClick(View v) {
        // Close does not leave directly: it clears focus and asks the navigator to show a
        // VerifyDoubleCheckLayout overlay on top.
        if (v.getId() == ResourceUtils2.getViewId(activity, "iv_close")) {
            //点击关闭
            verifyCodeInput.clearFocus();
            VerifyDoubleCheckLayout isTimeSettingLayout = new VerifyDoubleCheckLayout(activity, navigator);
            navigator.showOverlay(isTimeSettingLayout);
        } else if (v.getId() == ResourceUtils2.getViewId(activity, "iv_clear_verifyCode")) {
            // Only the text is cleared; the clear button's visibility is not changed here.
            verifyCodeInput.setText("");
        } else if (v.getId() == ResourceUtils2.getViewId(activity, "tv_code_countdown")) {
            // 关闭虚拟键盘
            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the keyboard and then clears focus, so the cursor leaves the input before the
            // SMS dialog appears.
            if (imm != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
            //关闭光标
            verifyCodeInput.clearFocus();

            // 上报事件
            HashMap<String, Object> hashMap = new HashMap<>();
            // 记录当前时间
            long currentTime = System.currentTimeMillis();
            // Same timing fields as the confirm click, so both events can be compared against one
            // stageStartTime.
            AnalyticsHelper.putElapsedTime(1, currentTime, hashMap, "time");

            // 计算并添加阶段耗时
            long stageElapsedTime = currentTime - stageStartTime;
            hashMap.put("stage_time", stageElapsedTime);

            // type is 2 when isResend is true and 1 otherwise.
            int type = isResend ? 2 : 1;
            hashMap.put("type", type);

            // After the event, the SMS request is sent with type 6 through the navigator, and
            // DeviceVerifyCallback receives this layout.
            MJGSDKHelper.analytics("sdk_account_verify_getcode_click", hashMap);
            // 发送短信验证码请求
            SmsApiHelper.sendSmsCodeWithDialog(activity, 6, phone, navigator, new DeviceVerifyCallback(this));
        } else if (v.getId() == ResourceUtils2.getViewId(activity, "btn_verify")) {
            // The clicked button is passed so its window token is used to hide the keyboard.
            submitVerifyCode(v);
        }
    }
}
