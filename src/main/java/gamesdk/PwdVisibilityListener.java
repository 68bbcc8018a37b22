/*
 * Click handler for the eye icon on the password login screen that switches the password field
 * between masked and plain text. The icon and the transformation both follow the parity of the
 * layout's attemptCount.
 */
package gamesdk;

import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.pridevel.gamesdk.user.widget.PWDLoginLayout;

public final class PwdVisibilityListener implements View.OnClickListener {
    public final PWDLoginLayout layout;

    public PwdVisibilityListener(PWDLoginLayout layout) {
        this.layout = layout;
    }

   @Override
   public final void onClick(View view) {
      PWDLoginLayout loginLayout = this.layout;
      // The counter is incremented before its parity is tested. Starting from 0, the first click
      // makes it 1, which is odd and shows the text; the second click makes it 2, which is even
      // and masks the text again.
      int count = loginLayout.attemptCount + 1;
      loginLayout.attemptCount = count;
      if (count % 2 == 0) {
         loginLayout.eyeIcon.setImageDrawable(ResourceUtils2.getDrawable2(loginLayout.activity, "pridevel_gamesdk_pwd_hidden"));
         loginLayout.passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
      } else {
         loginLayout.eyeIcon.setImageDrawable(ResourceUtils2.getDrawable2(loginLayout.activity, "pridevel_gamesdk_pwd_show"));
         loginLayout.passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
      }

      // After the switch the cursor is moved to the end of the text. This is skipped when the
      // field is empty, because there is nothing to place it after.
      if (!TextUtils.isEmpty(this.layout.passwordInput.getText())) {
         EditText input = this.layout.passwordInput;
         input.setSelection(input.getText().length());
      }

   }
}
