/*
 * Holds the single-method callback that AgreementDoubleCheckLayout fires, via AgreementManager,
 * when its confirm button is pressed.
 */
package com.pridevel.unionsdk.agreement.callback;

public class InnerCallback {

    public interface DoubleCheckCallback {
        void onAgree();
    }
}
