/*
 * Dialog key listener that routes the back key to the top web page of the owning fragment's view
 * stack instead of letting the dialog handle it.
 */
package gamesdk;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import com.pridevel.gamesdk.user.widget.WebViewLayout;

public final class BackKeyListener4 implements DialogInterface.OnKeyListener {

   public final WebviewEntranceFragment owner;

   // 拦截返回键：栈顶为网页且可后退时后退，始终消费按下事件
   @Override
   public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
      // Key code 4 is KEYCODE_BACK and action 0 is ACTION_DOWN. Key-up and other keys return false
      // and fall through to default handling.
      if (keyCode == 4 && event.getAction() == 0) {
         if (this.owner.viewStack != null && this.owner.viewStack.size() > 0) {
            View topView = (View)this.owner.viewStack.peek();
            if (topView instanceof WebViewLayout) {
               WebViewLayout webViewLayout = (WebViewLayout)topView;
               if (webViewLayout.hasBackHistory()) {
                  webViewLayout.goBack();
               }
            }
         }

         // Returning true even with an empty stack, a non-web top view or no history keeps the
         // back press from dismissing the dialog.
         return true;
      } else {
         return false;
      }
   }

   public BackKeyListener4(WebviewEntranceFragment owner) {
      this.owner = owner;
   }
}
