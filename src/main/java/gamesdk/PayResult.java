/*
 * Copies the three known keys of a result map into public fields. Other keys are ignored, and a
 * null map leaves every field null.
 */
package gamesdk;

import android.text.TextUtils;

import java.util.Map;

/**
 * Alipay's payV2 result map: resultStatus (9000 paid, 6001 cancelled, 4000 failed), result, memo.
 */
public final class PayResult {
    public String resultStatus;
    public String result;
    public String memo;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        // Keys are matched exactly with TextUtils.equals, so a key in another case is not picked
        // up and its field stays null.
        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                result = rawResult.get(key);
            } else if (TextUtils.equals(key, "memo")) {
                memo = rawResult.get(key);
            }
        }
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
