/*
 * A callback with a single no-argument method, called on success.
 */
package gamesdk;

public interface OnSuccessCallback {
    void onSuccess();
}
