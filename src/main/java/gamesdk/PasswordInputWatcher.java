/*
 * Cleans and styles the password field as the user types. Spaces are stripped out, the text colour
 * switches between a dark shade for non-empty text and a light grey for empty text, and the
 * clear-password view is shown only while the field has focus and holds text; only onTextChanged
 * does work.
 */
package gamesdk;

import android.view.View;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.pridevel.gamesdk.user.widget.PWDLoginLayout;

public final class PasswordInputWatcher implements TextWatcher {
    public final PWDLoginLayout layout;

    public PasswordInputWatcher(PWDLoginLayout pWDLoginLayout) {
        this.layout = pWDLoginLayout;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        String charSequence2 = charSequence.toString();
        // Spaces are not allowed in the password
        if (charSequence2.contains(" ")) {
            charSequence2 = charSequence.toString().replace(" ", "");
            // After the stripped text is written back, setSelection puts the cursor after the last
            // character; e.g. typing "ab c" leaves "abc" with the cursor at 3.
            this.layout.passwordInput.setText(charSequence2);
            this.layout.passwordInput.setSelection(charSequence2.length());
        }
        if (!TextUtils.isEmpty(charSequence2)) {
            this.layout.passwordInput.setTextColor(Color.parseColor("#18191C"));
        } else {
            this.layout.passwordInput.setTextColor(Color.parseColor("#CCCCCC"));
        }
        PWDLoginLayout pWDLoginLayout = this.layout;
        if (pWDLoginLayout.passwordInput.hasFocus() && !TextUtils.isEmpty(pWDLoginLayout.passwordInput.getText())) {
            pWDLoginLayout.clearPasswordView.setVisibility(View.VISIBLE);
        } else {
            pWDLoginLayout.clearPasswordView.setVisibility(View.INVISIBLE);
        }
    }
}
