package com.pridevel.risk.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.pridevel.risk.base.SDKConfig;
import com.pridevel.risk.base.SDKConst;
import com.pridevel.risk.bridge.JsBridge;
import com.pridevel.risk.bridge.OverlayInterface;
import com.pridevel.risk.callback.InnerCallback;
import com.pridevel.unionsdk.utils.LogUtils;
import com.pridevel.unionsdk.utils.ResourceUtils;

import org.json.JSONObject;

/**
 * Tencent captcha overlay: loads {@link SDKConfig#captchaUrl} in a WebView with {@link JsBridge}
 * as "mjjsapi". A result holding a ticket is a success; any other result is a failure with its
 * "ret" code; the close button cancels. The risk flow (isRisk) reports to the RiskCallback, the
 * verify-only flow to the CaptchaCallback. Either way the host is asked to leave the overlay.
 * gamesdk back-key listeners match this class by its simple name "CaptchaLayout".
 */
public class CaptchaLayout extends FrameLayout {

    private final boolean isRisk;
    private final OverlayInterface host;
    private InnerCallback.RiskCallback riskCallback;
    private InnerCallback.CaptchaCallback captchaCallback;
    private WebView webView;
    private boolean finished = false;

    public CaptchaLayout(Activity activity, boolean isRisk, OverlayInterface host) {
        super(activity);
        this.isRisk = isRisk;
        this.host = host;
        initView(activity);
    }

    public void setRiskCallback(InnerCallback.RiskCallback callback) {
        riskCallback = callback;
    }

    public void setCaptchaCallback(InnerCallback.CaptchaCallback callback) {
        captchaCallback = callback;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void initView(Activity activity) {
        View view = LayoutInflater.from(activity).inflate(ResourceUtils.getLayoutId(activity, "pridevel_gamesdk_risk_fragment_captcha"), this);
        webView = view.findViewById(ResourceUtils.getResourceId(activity, "wb_webview"));
        View ivClose = view.findViewById(ResourceUtils.getResourceId(activity, "iv_close"));
        ivClose.setOnClickListener(v -> onCancel());

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setBackgroundColor(0);
        webView.setWebViewClient(new WebViewClient());
        // The bridge is called on a WebView thread; the result is handled on the UI thread.
        webView.addJavascriptInterface(new JsBridge(isRisk, (errorCode, result) -> post(() -> onResult(result))), "mjjsapi");
        webView.loadUrl(SDKConfig.captchaUrl);
    }

    private void onResult(String result) {
        if (finished) {
            return;
        }
        String ticket = "";
        int ret = -1;
        try {
            JSONObject json = new JSONObject(result);
            ticket = json.optString("ticket");
            ret = json.optInt("ret", -1);
        } catch (Exception e) {
            LogUtils.dev("captcha result is not json: " + result);
        }
        finish();
        if (!ticket.isEmpty()) {
            if (isRisk) {
                if (riskCallback != null) {
                    riskCallback.onSuccess(result);
                }
            } else if (captchaCallback != null) {
                captchaCallback.onSuccess(SDKConst.VerifyProvider.TENCENT, result);
            }
        } else {
            if (isRisk) {
                if (riskCallback != null) {
                    riskCallback.onFailure(ret);
                }
            } else if (captchaCallback != null) {
                captchaCallback.onFailure(SDKConst.VerifyProvider.TENCENT, result);
            }
        }
    }

    private void onCancel() {
        if (finished) {
            return;
        }
        finish();
        if (isRisk) {
            if (riskCallback != null) {
                riskCallback.onCancel();
            }
        } else if (captchaCallback != null) {
            captchaCallback.onFailure(SDKConst.VerifyProvider.TENCENT, "cancel");
        }
    }

    private void finish() {
        finished = true;
        webView.stopLoading();
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.destroy();
        if (host != null) {
            host.backFromRiskOverlay();
        }
    }
}
