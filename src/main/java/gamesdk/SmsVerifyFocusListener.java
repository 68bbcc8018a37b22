/*
 * Focus listener for the SMS verification screen. It swaps the code container's background between
 * its focus and blur drawables, then shows the clear button only when the code input is focused
 * and not empty.
 */
package gamesdk;

import android.text.TextUtils;
import android.view.View;

import com.pridevel.gamesdk.user.widget.SMSVerifyLayout;

public final class SmsVerifyFocusListener implements View.OnFocusChangeListener {
    public final SMSVerifyLayout layout;

    public SmsVerifyFocusListener(SMSVerifyLayout layout) {
        this.layout = layout;
    }

   @Override
   public final void onFocusChange(View view, boolean hasFocus) {
      if (hasFocus) {
         this.layout.verifyCodeContainer.setBackgroundResource(ResourceUtils2.getDrawableId(this.layout.activity, "pridevel_gamesdk_input_box_focus"));
      } else {
         this.layout.verifyCodeContainer.setBackgroundResource(ResourceUtils2.getDrawableId(this.layout.activity, "pridevel_gamesdk_input_box_blur"));
      }

      SMSVerifyLayout verifyLayout = this.layout;
      // Visibility follows verifyCodeInput's own focus, not the hasFocus argument, so it depends
      // on which view holds focus when this runs.
      if (verifyLayout.verifyCodeInput.hasFocus() && !TextUtils.isEmpty(verifyLayout.verifyCodeInput.getText())) {
         verifyLayout.clearButton.setVisibility(View.VISIBLE);
      } else {
         verifyLayout.clearButton.setVisibility(View.INVISIBLE);
      }

   }
}
