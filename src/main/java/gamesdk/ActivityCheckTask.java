/*
 * Runnable that opens the customer screen through SdkUiLauncher for a given activity, but only if
 * that activity is still alive.
 */
package gamesdk;

import android.app.Activity;

public final class ActivityCheckTask implements Runnable {
   public final Activity activity;

   @Override
   public void run() {
      // The check guards the case where the activity finished or was destroyed before this task
      // ran.
      if (!this.activity.isFinishing() && !this.activity.isDestroyed()) {
         SdkUiLauncher launcher = SdkUiLauncher.getInstance();
         Activity target = this.activity;
         launcher.showCustomer(target);
      }

   }

   public ActivityCheckTask(Activity activity) {
      this.activity = activity;
   }
}
