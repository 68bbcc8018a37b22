/*
 * Shows a message in a dialog that cannot be cancelled, built from the app's
 * pridevel_gamesdk_toast layout, and closes it after 1.2 seconds through a DialogDismissHandler.
 * Only one tip dialog is tracked at a time: the previous one, held through a weak reference, is
 * dismissed before a new one is built. The optional LogoutRunnable is attached through a
 * DismissRunnableListener. It is run directly if the activity is unusable or the dialog fails to
 * show.
 */
package gamesdk;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Build.VERSION;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.WeakReference;

public abstract class TipDialogHelper {
   public static final ToastHandler toastHandler = new ToastHandler();
   public static final ActivityMessageHandler activityToastHandler = new ActivityMessageHandler();
   public static Toast toast;
   public static WeakReference toastReference;
   /**
    * The reference is weak, so the tracked dialog can be collected; get() then returns null and
    * nothing needs dismissing.
    */
   public static WeakReference dialogReference;

   public static void showTipDialog(Activity activity, String message, LogoutRunnable logoutRunnable) {
      // A finishing or destroyed activity cannot host the dialog, so the message is dropped and
      // only the runnable runs.
      if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
         Dialog dialog = dialogReference != null ? (Dialog)dialogReference.get() : null;
         // An exception from dismissing the old dialog is only printed, so the new tip is still
         // shown.
         if (dialog != null && dialog.isShowing()) {
            try {
               dialog.dismiss();
            } catch (Exception e) {
               e.printStackTrace();
            }
         }

         dialog = new Dialog(activity);
         // The reference is replaced before show, so the next call finds this dialog even if show
         // fails.
         dialogReference = new WeakReference(dialog);
         dialog.requestWindowFeature(1);
         // The layout and view are looked up by name, so pridevel_gamesdk_toast and tv_tip_head must
         // exist in the app's resources.
         dialog.setContentView(
            activity.getResources().getIdentifier("pridevel_gamesdk_toast", "layout", activity.getPackageName())
         );
         // The found view is cast to TextView, so tv_tip_head must be a TextView in that layout.
         View tipView = dialog.findViewById(
            activity.getResources().getIdentifier("tv_tip_head", "id", activity.getPackageName())
         );
         ((TextView)tipView).setText(message);
         if (dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            window.clearFlags(2);
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.getDecorView().setSystemUiVisibility(5894);
            if (VERSION.SDK_INT >= 28) {
               LayoutParams cutoutAttributes = window.getAttributes();
               cutoutAttributes.layoutInDisplayCutoutMode = 1;
               window.setAttributes(cutoutAttributes);
            }
         }

         // Neither the back key nor an outside touch closes the dialog. It closes through the
         // delayed handler or when a later tip replaces it.
         dialog.setCanceledOnTouchOutside(false);
         dialog.setCancelable(false);
         LayoutParams attributes = dialog.getWindow().getAttributes();
         attributes.gravity = Gravity.CENTER;
         dialog.getWindow().setAttributes(attributes);
         // The listener is set before show, so it also fires when a newer tip dismisses this
         // dialog.
         if (logoutRunnable != null) {
            dialog.setOnDismissListener(new DismissRunnableListener(logoutRunnable));
         }

         try {
            dialog.show();
         } catch (Exception e) {
            e.printStackTrace();
            // A dialog that failed to show is never dismissed, so the runnable is run here
            // directly.
            if (logoutRunnable != null) {
               logoutRunnable.run();
            }

            return;
         }

         // the tip dialog closes itself after 1.2 seconds
         DialogDismissHandler dismissHandler = new DialogDismissHandler(activity, dialog);
         // The handler receives both the activity and the dialog, and gets message what 0 after
         // 1200 ms.
         dismissHandler.sendEmptyMessageDelayed(0, 1200L);
      } else {
         if (logoutRunnable != null) {
            logoutRunnable.run();
         }
      }
   }
}
