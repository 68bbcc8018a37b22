/*
 * Single-method callback that receives a PayResult; AlipayResultHandler implements it.
 */
package gamesdk;

public interface PayResultCallback {
    void onResult(PayResult payResult);
}
