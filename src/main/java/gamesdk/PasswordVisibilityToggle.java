/*
 * Click handler for the eye icon on the reset-password screen. It toggles the first password field
 * between masked and plain text and swaps the icon to match.
 */
package gamesdk;

import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import com.pridevel.gamesdk.user.widget.ResetPwdLayout;

public final class PasswordVisibilityToggle implements View.OnClickListener {

    public final ResetPwdLayout layout;

    public PasswordVisibilityToggle(final ResetPwdLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        // The layout's counter decides the state by parity: odd counts show the text and even
        // counts mask it. For example, going from 0 to 1 shows it and going from 1 to 2 masks it
        // again.
        int counter = ++this.layout.statusCounter;
        if (counter % 2 == 0) {
            this.layout.firstEyeIcon.setImageDrawable(ResourceUtils2.getDrawable2(this.layout.activity, "pridevel_gamesdk_pwd_hidden"));
            this.layout.firstPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            this.layout.firstEyeIcon.setImageDrawable(ResourceUtils2.getDrawable2(this.layout.activity, "pridevel_gamesdk_pwd_show"));
            this.layout.firstPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        // The cursor is put back at the end of the text after the change. This is skipped when the
        // field is empty.
        if (!TextUtils.isEmpty(this.layout.firstPasswordEdit.getText())) {
            this.layout.firstPasswordEdit.setSelection(this.layout.firstPasswordEdit.getText().length());
        }
    }
}
