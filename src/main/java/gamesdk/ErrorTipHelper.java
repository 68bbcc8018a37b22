/*
 * Joins code, separator and message, for example 5, ": ", "x" into "5: x", and shows the result as
 * a tip dialog.
 */
package gamesdk;

import android.app.Activity;

public abstract class ErrorTipHelper {
   public static void showMessageWithCode(int code, String separator, String message, Activity activity, LogoutRunnable runnable) {
      TipDialogHelper.showTipDialog(activity, code + separator + message, runnable);
   }
}
