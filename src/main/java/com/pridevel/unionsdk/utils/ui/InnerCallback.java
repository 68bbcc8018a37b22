/*
 * Holds the success-or-failure callback that CommonTipFragment registers for its positive callback
 * button.
 */
package com.pridevel.unionsdk.utils.ui;

public class InnerCallback {
    public interface PositiveButtonCallback {
        void onSuccess();

        void onFailed(int code, String message);
    }
}
