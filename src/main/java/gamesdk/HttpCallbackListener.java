/*
 * Result callback with a no-argument success and an error code plus message on failure.
 */
package gamesdk;

public interface HttpCallbackListener {

    void onSuccess();

    void onFailure(int errorCode, String errorMessage);
}
