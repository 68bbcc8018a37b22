/*
 * Swaps the verification-code box background between focus and blur drawables as focus changes,
 * and shows the clear-code button only while the code field both has focus and holds text.
 */
package gamesdk;

import android.text.TextUtils;
import android.view.View;

import com.pridevel.gamesdk.user.widget.AccountLinkLayout;

public final class AccountLinkFocusListener2 implements android.view.View.OnFocusChangeListener {

   public final AccountLinkLayout layout;

   @Override
   public void onFocusChange(View view, boolean hasFocus) {
      if (hasFocus) {
         this.layout.verifyCodeLayout.setBackgroundResource(ResourceUtils2.getDrawableId(this.layout.activity, "pridevel_gamesdk_input_box_focus"));
      } else {
         this.layout.verifyCodeLayout.setBackgroundResource(ResourceUtils2.getDrawableId(this.layout.activity, "pridevel_gamesdk_input_box_blur"));
      }
      // This reads the code field's own focus rather than the hasFocus argument, so the button
      // check gives the same result whichever watched view changed focus.
      if (layout.verifyCodeEdit.hasFocus() && !TextUtils.isEmpty(layout.verifyCodeEdit.getText())) {
         layout.clearCodeButton.setVisibility(View.VISIBLE);
      } else {
         layout.clearCodeButton.setVisibility(View.INVISIBLE);
      }
   }

   public AccountLinkFocusListener2(AccountLinkLayout layout) {
      this.layout = layout;
   }
}
