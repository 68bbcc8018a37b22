/*
 * Callback reporting whether the user agreed to or refused the agreement.
 */
package com.pridevel.unionsdk.agreement.callback;

public class MJAgreementListener {

    public interface AgreementCallback {
        void onAgreed();

        void onRefused();
    }
}
