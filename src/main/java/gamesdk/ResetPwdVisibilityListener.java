/*
 * Click handler for the second eye icon on the reset-password screen that switches the
 * confirm-password field between masked and plain text. Odd values of the layout's clickCounter
 * show the text and even values mask it.
 */
package gamesdk;

import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import com.pridevel.gamesdk.user.widget.ResetPwdLayout;

public final class ResetPwdVisibilityListener implements View.OnClickListener {
    public final ResetPwdLayout layout;

    public ResetPwdVisibilityListener(ResetPwdLayout layout) {
        this.layout = layout;
    }

   @Override
   public final void onClick(View view) {
      ResetPwdLayout resetLayout = this.layout;
      int count = resetLayout.clickCounter + 1;
      resetLayout.clickCounter = count;
      // Starting from 0, the first click makes the counter 1 and shows the text; the next click
      // makes it 2 and masks it.
      if (count % 2 == 0) {
         resetLayout.secondEyeIcon.setImageDrawable(ResourceUtils2.getDrawable2(resetLayout.activity, "pridevel_gamesdk_pwd_hidden"));
         resetLayout.secondPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
      } else {
         resetLayout.secondEyeIcon.setImageDrawable(ResourceUtils2.getDrawable2(resetLayout.activity, "pridevel_gamesdk_pwd_show"));
         resetLayout.secondPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
      }

      CharSequence text = this.layout.secondPasswordEdit.getText();
      // The cursor is moved to the end only when the text is non-null and non-empty, so the
      // selection call never gets an empty field.
      if (text != null && !TextUtils.isEmpty(text)) {
         this.layout.secondPasswordEdit.setSelection(text.length());
      }

   }
}
