/*
 * Groups the listener interfaces through which callers receive verification, risk-decision,
 * SMS-send and SMS-check outcomes; SDKImpl calls these methods to report its results.
 */
package com.pridevel.risk.helper;

public class MJRiskCallback {

    public interface VerifyCallback {
        void onSuccess(String type, String result);

        void onFailure(String type, String result);
    }

    public interface RiskCallback {
        void onSmsCheck(String sendOrVoice);

        void onVerifySuccess();

        void onVerifyFailed();

        void onError();

        void onReject(String decisionAction);
    }

    public interface PhoneCheckCallback {
        void onSuccess();
    }

    public interface SendMsgCallback {
        void onSuccess();
    }
}
