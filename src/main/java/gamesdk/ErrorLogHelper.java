/*
 * Appends the throwable's message to the given builder and logs the resulting text.
 */
package gamesdk;

public abstract class ErrorLogHelper {
    public static void logError(Throwable th, StringBuilder sb) {
        DebugLog.log(sb.append(th.getMessage()).toString());
    }
}
