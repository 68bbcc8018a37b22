/*
 * Logs the raw response after the caller's prefix and reports whether its HTTP status was 2xx.
 */
package gamesdk;

import retrofit2.Response;

public abstract class ResponseLogUtils {
    public static boolean checkSuccess(Response<?> response, StringBuilder sb) {
        DebugLog.log(sb.append(response.raw()).toString());
        return response.isSuccessful();
    }
}
