// Stand-in for the GeeTest captcha 4 SDK's GTCaptcha4Client (vendor aar, not served). Instead of
// GeeTest's web challenge it shows a dialog with a random sum to solve. A right answer gives
// onSuccess(true, {captcha_id, lot_number, captcha_output, pass_token, gen_time}) where
// lot_number is random hex, captcha_output = sha256(lot_number + ":" + answer) and
// pass_token = sha256(captcha_id + lot_number + gen_time + captcha_output) (hex), so a checking
// server can recompute it; a wrong answer asks again. Cancel gives onFailure({"code":"-14460"}),
// an empty captcha id onFailure({"code":"-1"}).
package com.geetest.captcha;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.widget.EditText;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

public class GTCaptcha4Client {

    public interface OnSuccessListener {
        void onSuccess(boolean status, String result);
    }

    public interface OnFailureListener {
        void onFailure(String error);
    }

    public interface OnDialogShowListener {
        void actionBeforeDialogShow(Dialog dialog);

        void actionAfterDialogShow(Dialog dialog);

        void onDialogFocusChanged(Dialog dialog, boolean hasFocus);
    }

    private final Context context;
    private final SecureRandom random = new SecureRandom();
    private String captchaId;
    private GTCaptcha4Config config;
    private OnSuccessListener successListener;
    private OnFailureListener failureListener;
    private Dialog dialog;

    private GTCaptcha4Client(Context context) {
        this.context = context;
    }

    public static GTCaptcha4Client getClient(Context context) {
        return new GTCaptcha4Client(context);
    }

    public GTCaptcha4Client init(String captchaId, GTCaptcha4Config config) {
        this.captchaId = captchaId;
        this.config = config;
        return this;
    }

    public GTCaptcha4Client addOnSuccessListener(OnSuccessListener listener) {
        successListener = listener;
        return this;
    }

    public GTCaptcha4Client addOnFailureListener(OnFailureListener listener) {
        failureListener = listener;
        return this;
    }

    public GTCaptcha4Client verifyWithCaptcha() {
        if (captchaId == null || captchaId.isEmpty()) {
            fail("-1", "captcha id is empty");
            return this;
        }
        showChallenge();
        return this;
    }

    public void destroy() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    private void showChallenge() {
        final int a = 1 + random.nextInt(9);
        final int b = 1 + random.nextInt(9);
        final EditText input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        final AlertDialog d = new AlertDialog.Builder(context)
                .setTitle("Captcha")
                .setMessage(a + " + " + b + " = ?")
                .setView(input)
                .setPositiveButton("OK", (di, which) -> {
                    String answer = input.getText().toString().trim();
                    if (answer.equals(String.valueOf(a + b))) {
                        succeed(answer);
                    } else {
                        showChallenge();
                    }
                })
                .setNegativeButton("Cancel", (di, which) -> fail("-14460", "user cancelled"))
                .create();
        d.setCanceledOnTouchOutside(config == null || config.canceledOnTouchOutside);
        d.setOnCancelListener(di -> fail("-14460", "user cancelled"));
        dialog = d;
        OnDialogShowListener showListener = config != null ? config.dialogShowListener : null;
        if (showListener != null) {
            showListener.actionBeforeDialogShow(d);
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        d.show();
        if (showListener != null) {
            showListener.actionAfterDialogShow(d);
            d.getWindow().getDecorView().getViewTreeObserver()
                    .addOnWindowFocusChangeListener(hasFocus -> showListener.onDialogFocusChanged(d, hasFocus));
        }
    }

    private void succeed(String answer) {
        try {
            byte[] lot = new byte[16];
            random.nextBytes(lot);
            String lotNumber = hex(lot);
            String genTime = String.valueOf(System.currentTimeMillis() / 1000);
            String captchaOutput = sha256(lotNumber + ":" + answer);
            JSONObject result = new JSONObject();
            result.put("captcha_id", captchaId);
            result.put("lot_number", lotNumber);
            result.put("captcha_output", captchaOutput);
            result.put("pass_token", sha256(captchaId + lotNumber + genTime + captchaOutput));
            result.put("gen_time", genTime);
            if (successListener != null) {
                successListener.onSuccess(true, result.toString());
            }
        } catch (Exception e) {
            fail("-1", String.valueOf(e.getMessage()));
        }
    }

    private void fail(String code, String msg) {
        if (failureListener == null) {
            return;
        }
        JSONObject error = new JSONObject();
        try {
            error.put("code", code);
            error.put("msg", msg);
        } catch (Exception ignored) {
        }
        failureListener.onFailure(error.toString());
    }

    private static String sha256(String text) throws Exception {
        return hex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte x : bytes) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }
}
