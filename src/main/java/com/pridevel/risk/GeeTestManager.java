/*
 * Shows a GeeTest captcha dialog over an Activity and routes its outcome to one of two listeners
 * held by a single shared instance. showCaptcha takes the captcha id from the decision stored in
 * RiskManager or from BaseInfo, builds a dialog that hides the system bars and that outside
 * touches cannot cancel, and starts verification. Success passes through handlerResponse and
 * failure through an inline listener. The isVerifyScene argument picks RiskCallback or
 * CaptchaCallback, so the matching setter must run before showCaptcha. onDestroy releases the
 * client from the latest call.
 */
package com.pridevel.risk;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;

import com.geetest.captcha.GTCaptcha4Client;
import com.geetest.captcha.GTCaptcha4Config;
import com.pridevel.risk.base.SDKConst;
import com.pridevel.risk.callback.InnerCallback;
import com.pridevel.unionsdk.base.BaseInfo;
import com.pridevel.unionsdk.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GeeTestManager {

    /**
     * Volatile so the double-checked lock in getInstance hands other threads a fully constructed
     * object.
     */
    private static volatile GeeTestManager instance;
    /**
     * Overwritten by each showCaptcha call, so onDestroy acts on the latest client only.
     */
    private GTCaptcha4Client gtClient;
    /**
     * Gets the results of non-risk scenes. Both listener fields are read when a result arrives,
     * not when showCaptcha runs.
     */
    private InnerCallback.CaptchaCallback geeTestCallback;

    private InnerCallback.RiskCallback riskCallback;

    private GeeTestManager() {
    }

    public static GeeTestManager getInstance() {
        if (instance == null) {
            synchronized (GeeTestManager.class) {
                if (instance == null) {
                    instance = new GeeTestManager();
                }
            }
        }
        return instance;
    }

    /**
     * 极验验证
     *
     * @param activity      调用验证的当前页面
     * @param isVerifyScene 是否为风控场景
     */
    public void showCaptcha(Activity activity, boolean isVerifyScene) {
        String appId;
        // The risk scene needs a captcha id stored by RiskManager.handleRiskObject. An empty id
        // reports -10002, and no dialog is created.
        if (isVerifyScene) {
            appId = RiskManager.getInstance().getCaptchaId();
            if (TextUtils.isEmpty(appId)) {
                LogUtils.log("geetest appid is empty");
                if (riskCallback != null) {
                    riskCallback.onFailure(-10002);
                }
                return;
            }
        } else {
            appId = BaseInfo.getGeeTestId();
        }
        Map<String, Object> params = new HashMap<>();
        params.put("displayMode", 1);
        params.put("bgColor", "#00000099");
        params.put("loading", "");
        params.put("hideSuccess", true);
        // Timeout is 8000 milliseconds, the text is Chinese, and touching outside the dialog does
        // not dismiss it.
        GTCaptcha4Config config = new GTCaptcha4Config.Builder()
                .setParams(params)
                .setTimeOut(8000)
                .setLanguage("zh")
                .setCanceledOnTouchOutside(false)
                .setDialogShowListener(new GTCaptcha4Client.OnDialogShowListener() {
                    @Override
                    public void actionBeforeDialogShow(Dialog dialog) {
                    }

                    @Override
                    public void actionAfterDialogShow(Dialog dialog) {
                        //隐藏虚拟按键
                        if (dialog == null || dialog.getWindow() == null) {
                            return;
                        }
                        final Window window = dialog.getWindow();
                        //适配全面屏
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            if (window.getInsetsController() != null) {
                                window.getInsetsController().hide(WindowInsets.Type.systemBars());
                                window.getInsetsController().setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
                            }
                        } else {
                            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                    View.SYSTEM_UI_FLAG_FULLSCREEN |
                                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                        }
                        // The window is non-focusable while the immersive flags are applied and
                        // focusable again right after, so the captcha still takes input.
                        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                        // Runs on every API level: below Android 11 it repeats the flags set
                        // above, and from 11 on it adds them to the insets call.
                        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                        //适配刘海屏: 异形屏
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {// 9.0+
                            WindowManager.LayoutParams attributes = window.getAttributes();
                            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                            window.setAttributes(attributes);
                        }
                    }

                    @Override
                    public void onDialogFocusChanged(Dialog dialog, boolean b) {

                    }
                })
                .build();

        // A fresh client is bound to this Activity on every call, and only onDestroy calls destroy
        // on it.
        gtClient = GTCaptcha4Client.getClient(activity);
        gtClient.init(appId, config)
                .addOnSuccessListener(new GTCaptcha4Client.OnSuccessListener() {
                    @Override
                    public void onSuccess(boolean isCanceledOnTouchOutside, String result) {
                        handlerResponse(isCanceledOnTouchOutside, result, isVerifyScene);
                    }
                })
                .addOnFailureListener(new GTCaptcha4Client.OnFailureListener() {
                    @Override
                    public void onFailure(String error) {
                        LogUtils.dev("onFailure error: " + error);
                        // -14460: 用户取消验证
                        if (isVerifyScene) {
                            if (riskCallback != null) {
                                try {
                                    // -14460 becomes onCancel and 60101 becomes onFailure(60101).
                                    // Any other code goes through optInt, so {"code":"-123"} gives
                                    // onFailure(-123), and a missing or non-numeric code gives -1.
                                    String code = new JSONObject(error).optString("code");
                                    if (TextUtils.equals(code, "-14460")) {
                                        riskCallback.onCancel();
                                    } else if (TextUtils.equals(code, "60101")) {
                                        riskCallback.onFailure(60101);
                                    } else {
                                        riskCallback.onFailure(new JSONObject(error).optInt("code", -1));
                                    }
                                } catch (Exception e) {
                                    // An error string that is not JSON ends here, and RiskCallback
                                    // is not called.
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // The non-risk listener gets the raw error text, tagged with the
                            // GeeTest provider name.
                            if (geeTestCallback != null) {
                                geeTestCallback.onFailure(SDKConst.VerifyProvider.GEETEST, error);
                            }
                        }
                    }
                })
                .verifyWithCaptcha();
    }

    /**
     * 一次验证后的返回结果,利用该结果进行二次验证
     */
    private void handlerResponse(boolean isCanceledOnTouchOutside, String result, boolean isVerifyScene) {
        // Only a true first argument from the success listener forwards the result, to the
        // listener chosen by the scene.
        if (isCanceledOnTouchOutside) {
            LogUtils.dev("成功, response: " + result);
            if (isVerifyScene) {
                if (riskCallback != null) {
                    riskCallback.onSuccess(result);
                }
            } else {
                if (geeTestCallback != null) {
                    geeTestCallback.onSuccess(SDKConst.VerifyProvider.GEETEST, result);
                }
            }
        } else {
            // With a false value, neither callback is invoked.
            LogUtils.dev("验证失败, response: " + result);
        }
    }

    /**
     * Only logs if showCaptcha has never run, since the client is then null.
     */
    public void onDestroy() {
        LogUtils.dev("onDestroy");
        if (gtClient != null) {
            LogUtils.dev("gtClient destroy");
            gtClient.destroy();
        }
    }

    public void setCaptchaCallback(InnerCallback.CaptchaCallback callback) {
        geeTestCallback = callback;
    }

    public void setRiskCallback(InnerCallback.RiskCallback callback) {
        riskCallback = callback;
    }

}
