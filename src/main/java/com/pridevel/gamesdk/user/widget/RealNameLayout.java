/*
 * Collects a name and an ID card number for real-name verification and submits them. initViews
 * logs a page-view event with two elapsed times, wires the close, help, clear and submit clicks,
 * and attaches focus, editor and text listeners that receive this layout. Close pushes a
 * RealNameDoubleCheckLayout overlay onto dialogContainer, and help opens a WebViewLayout with a
 * stored or default FAQ URL. submitAuth checks the input locally and logs each outcome through
 * trackConfirmClick. Only after all checks pass does it show a loading dialog and send the data
 * through RealNameSubmitter with a RealNameCaptchaCallback.
 */
package com.pridevel.gamesdk.user.widget;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridevel.datasdk.helper.MJAnalytics;
import com.pridevel.gamesdk.base.SDKConfig;
import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.pridevel.unionsdk.utils.SPUtils;

import gamesdk.DebouncedClickListener;
import gamesdk.LoadingDialog2;
import gamesdk.OverlayDialogFragment;
import gamesdk.RealNameCaptchaCallback;
import gamesdk.RealNameEditorListener;
import gamesdk.RealNameFocusListener;
import gamesdk.RealNameInputFocusListener;
import gamesdk.RealNameInputWatcher;
import gamesdk.RealNameResultHandler;
import gamesdk.RealNameSubmitter;
import gamesdk.RealNameTextWatcher;
import gamesdk.ResourceUtils2;
import gamesdk.TipDialogHelper;
import gamesdk.TouchBlocker;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 实名认证界面
 */
public class RealNameLayout extends LinearLayout implements DebouncedClickListener {
    /**
     * Code passed with a successful confirm; trackConfirmClick records a code only when status is
     * 0, so this value never reaches the event.
     */
    public static final int DEFAULT_CODE = 0;
    public final OverlayDialogFragment dialogContainer;
    public Activity activity;
    public FragmentManager fragmentManager;
    public EditText idCardNumberInput;
    public EditText nameInput;
    public ImageView clearIdButton;
    public ImageView clearNameButton;

    public RealNameLayout(Activity activity, OverlayDialogFragment dialogContainer) {
        super(activity);
        this.dialogContainer = dialogContainer;
        initViews(activity);
    }

    public final void initViews(Context context) {
        activity = (Activity) context;
        fragmentManager = activity.getFragmentManager();

        // 统计页面显示
        long timestamp = System.currentTimeMillis();
        HashMap<String, Object> params = new HashMap<>();
        // Each value is now minus a key time held by MJAnalytics (keys 1 and 5); trackConfirmClick
        // computes them the same way, so page and confirm events carry comparable times.
        params.put("time", timestamp - MJAnalytics.getKeyTime(1));
        params.put("stage_time", timestamp - MJAnalytics.getKeyTime(5));
        MJGSDKHelper.analytics("sdk_realname_page", params);

        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is resolved by name at run time; a missing name yields 0 from getIdentifier.
        int layoutId = context.getResources().getIdentifier("pridevel_gamesdk_fragment_real_name", "layout", context.getPackageName());
        View rootView = inflater.inflate(layoutId, this);

        TextView tvTitle = rootView.findViewById(ResourceUtils2.getViewId(activity, "tv_title"));
        Typeface typeface = ResourceUtils2.getSourceHanSerifFont(activity);

        ImageView ivClose = rootView.findViewById(ResourceUtils2.getViewId(activity, "iv_close"));
        ivClose.setOnClickListener(this);

        LinearLayout llHelp = rootView.findViewById(ResourceUtils2.getViewId(activity, "ll_help"));
        llHelp.setOnClickListener(this);

        idCardNumberInput = rootView.findViewById(ResourceUtils2.getViewId(activity, "et_idcard_number"));

        clearIdButton = rootView.findViewById(ResourceUtils2.getViewId(activity, "iv_clear_id"));
        clearIdButton.setOnClickListener(this);

        nameInput = rootView.findViewById(ResourceUtils2.getViewId(activity, "et_idcard_name"));

        clearNameButton = rootView.findViewById(ResourceUtils2.getViewId(activity, "iv_clear_name"));
        clearNameButton.setOnClickListener(this);

        LinearLayout btnAuth = rootView.findViewById(ResourceUtils2.getViewId(activity, "btn_auth"));
        TextView tvName = btnAuth.findViewById(ResourceUtils2.getViewId(activity, "tv_name"));
        // The submit button's label sits in its own tv_name child.
        tvName.setText(ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_real_name"));

        if (typeface != null) {
            tvTitle.setTypeface(typeface);
        }
        btnAuth.setOnClickListener(this);

        LinearLayout idCardInputLayout = rootView.findViewById(ResourceUtils2.getViewId(activity, "rl_idcard_number"));
        // Each input gets its own listeners; the focus listeners also receive the row container
        // around their field.
        idCardNumberInput.setOnFocusChangeListener(new RealNameFocusListener(this, idCardInputLayout));
        idCardNumberInput.setOnEditorActionListener(new RealNameEditorListener(this));
        idCardNumberInput.addTextChangedListener(new RealNameInputWatcher(this));

        LinearLayout nameInputLayout = rootView.findViewById(ResourceUtils2.getViewId(activity, "rl_idcard_name"));
        nameInput.setOnFocusChangeListener(new RealNameInputFocusListener(this, nameInputLayout));
        nameInput.addTextChangedListener(new RealNameTextWatcher(this));
    }

    @Override
    public final void onDebouncedClick(View v) {
        int id = v.getId();
        if (id == ResourceUtils2.getViewId(activity, "iv_close")) {
            MJGSDKHelper.analytics("sdk_realname_quit_confirm_show", new HashMap<>());
            // The overlay is built and the show event logged before the container check; when
            // overlayContainer is null nothing appears.
            View confirmLayout = new RealNameDoubleCheckLayout(activity, dialogContainer);
            // Show the quit confirmation as a touch-blocking overlay
            if (dialogContainer.overlayContainer != null) {
                // #99000000 is black with alpha 0x99 (153 of 255, about 60%), dimming the form
                // beneath.
                confirmLayout.setBackgroundColor(Color.parseColor("#99000000"));
                // A clickable overlay with a TouchBlocker touch listener takes the taps itself
                // instead of letting them reach the form underneath.
                confirmLayout.setClickable(true);
                confirmLayout.setFocusable(true);
                confirmLayout.setFocusableInTouchMode(true);
                confirmLayout.setOnTouchListener(new TouchBlocker());
                // -1 is MATCH_PARENT in both directions, so the overlay covers the container;
                // pushing it on overlayStack lets RealNameDoubleCheckLayout's cancel pop and
                // remove it.
                dialogContainer.overlayContainer.addView(confirmLayout, new RelativeLayout.LayoutParams(-1, -1));
                dialogContainer.overlayStack.add(confirmLayout);
            }
        } else if (id == ResourceUtils2.getViewId(activity, "ll_help")) {
            MJGSDKHelper.analytics("sdk_realname_help_click", new HashMap<>());
            // The FAQ link is read from the app's package-named .v2.playerprefs preferences and
            // treated as URL-encoded text.
            String helpUrl = SPUtils.getString(activity, activity.getPackageName() + ".v2.playerprefs", "pridevel_identity_faq_url");
            try {
                if (!TextUtils.isEmpty(helpUrl)) {
                    helpUrl = URLDecoder.decode(helpUrl, "UTF-8");
                } else {
                    // An empty or missing stored value, or a decode failure such as a malformed
                    // percent escape, falls back to SDKConfig.helpUrl.
                    helpUrl = SDKConfig.helpUrl;
                }
            } catch (Exception e) {
                e.printStackTrace();
                helpUrl = SDKConfig.helpUrl;
            }
            WebViewLayout webViewLayout = new WebViewLayout(activity,
                    null,
                    null,
                    null,
                    null,
                    dialogContainer,
                    null,
                    helpUrl);
            // The help page is handed to dialogContainer.showContentView; dialogContainer is also
            // passed to the WebViewLayout itself.
            dialogContainer.showContentView(webViewLayout);
        } else if (id == ResourceUtils2.getViewId(activity, "iv_clear_id")) {
            idCardNumberInput.setText("");
            // INVISIBLE rather than GONE keeps the button's space, so the row does not shift when
            // it is hidden.
            clearIdButton.setVisibility(View.INVISIBLE);
        } else if (id == ResourceUtils2.getViewId(activity, "iv_clear_name")) {
            nameInput.setText("");
            clearNameButton.setVisibility(View.INVISIBLE);
        } else if (id == ResourceUtils2.getViewId(activity, "btn_auth")) {
            // The name is trimmed but the ID number is not, so a space around the ID makes it fail
            // the format check in submitAuth.
            String idCardNumber = idCardNumberInput.getText().toString();
            String name = nameInput.getText().toString().trim();
            submitAuth(idCardNumber, name, v);
        }
    }

    public final void submitAuth(String idCardNumber, String name, View view) {
        // 隐藏键盘
        Context ctx = view.getContext();
        // The keyboard is hidden through the clicked view's window token before any message dialog
        // appears.
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        // 验证姓名
        if (TextUtils.isEmpty(name)) {
            String message = ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_toast_input_idcard_name");
            TipDialogHelper.showTipDialog(activity, message, null);
            // Failure codes are 1 for an empty name, 2 for an empty ID and 3 for a bad format;
            // checks run in that order, so with both fields empty only code 1 is logged.
            trackConfirmClick(0, 1);
            return;
        }

        // 验证身份证号
        if (TextUtils.isEmpty(idCardNumber)) {
            String message = ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_toast_input_idcard_number_empty");
            TipDialogHelper.showTipDialog(activity, message, null);
            trackConfirmClick(0, 2);
            return;
        }

        // 验证身份证格式
        Pattern pattern = Pattern.compile("^[1-9]\\d{5}(18|19|(2[0-9]))\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$");
        // The pattern accepts 18 characters: a non-zero digit and five more digits, a year
        // starting 18, 19 or 20 to 29, month 01 to 12, day 01 to 31, three digits and a last digit
        // or X/x. Example: 110105199003071234 passes, while 17 digits or month 13 fail. Only the
        // shape is checked, so a date such as 0231 passes and no check digit is computed.
        Matcher matcher = pattern.matcher(idCardNumber);
        if (!matcher.matches()) {
            String message = ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_toast_input_idcard_number");
            TipDialogHelper.showTipDialog(activity, message, null);
            trackConfirmClick(0, 3);
            return;
        }

        // Uppercasing after the check turns a trailing x into X for both the request and the
        // callback.
        idCardNumber = idCardNumber.toUpperCase();
        // Success is logged before the request is sent, so status 1 means the local checks passed,
        // not that verification succeeded.
        trackConfirmClick(1, DEFAULT_CODE);

        // 提交实名认证
        RealNameResultHandler resultHandler = new RealNameResultHandler(this);
        LoadingDialog2 loadingDialog = new LoadingDialog2(activity);
        loadingDialog.show();
        // The loading dialog, the normalized ID, the name and the result handler all go to
        // RealNameCaptchaCallback, which handles the reply of this request.
        RealNameSubmitter.submitRealName(
                0, 
                idCardNumber, 
                name, 
                "", "", "", "", "",
                "", "", 
                new RealNameCaptchaCallback(
                        loadingDialog,
                        activity,
                        dialogContainer,
                        idCardNumber,
                        name,
                        resultHandler
                ));
    }

    /**
     * Logs a confirm attempt: status 1 for passed local checks, 0 for a failed one, with code
     * naming the failed check; code is added only when status is 0.
     */
    public static void trackConfirmClick(int status, int code) {
        HashMap<String, Object> params = new HashMap<>();
        long timestamp = System.currentTimeMillis();
        params.put("time", timestamp - MJAnalytics.getKeyTime(1));
        params.put("stage_time", timestamp - MJAnalytics.getKeyTime(5));
        params.put("status", status);
        if (status == 0) {
            params.put("code", code);
        }
        MJGSDKHelper.analytics("sdk_realname_confirm_click", params);
    }
}
