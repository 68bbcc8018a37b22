/*
 * Result handler that only logs on success and does nothing on failure.
 */
package gamesdk;

import com.pridevel.gamesdk.protocol.http.HttpCallback;

public final class ResetPasswordCallback implements HttpCallback {
    @Override
    public void onSuccess(Object data) {
        DebugLog.log("reset unread success");
    }

    @Override
    public void onFailure(int errorCode, String errorMessage) {
    }


}
