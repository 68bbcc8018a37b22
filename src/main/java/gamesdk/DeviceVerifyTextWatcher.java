/*
 * Strips spaces from the device verification code input as it changes, sets its text colour by
 * whether the entered text is empty, and shows the clear button only while the field is focused
 * and non-empty.
 */
package gamesdk;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.pridevel.gamesdk.user.widget.DeviceVerifyLayout;

public final class DeviceVerifyTextWatcher implements TextWatcher {
    public final DeviceVerifyLayout layout;

    public final void afterTextChanged(Editable editable) {
    }

    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        if (charSequence.toString().contains(" ")) {
            String replace = charSequence.toString().replace(" ", "");
            // e.g. " 5 6" becomes "56", and setSelection puts the cursor after the last character.
            this.layout.verifyCodeInput.setText(replace);
            this.layout.verifyCodeInput.setSelection(replace.length());
        }

        // The colour check uses the changed text passed in, which may still hold the spaces just
        // stripped.
        if (!TextUtils.isEmpty(charSequence.toString())) {
            this.layout.verifyCodeInput.setTextColor(Color.parseColor("#18191C"));
        } else {
            this.layout.verifyCodeInput.setTextColor(Color.parseColor("#CCCCCC"));
        }

        // INVISIBLE rather than GONE keeps the button's space, so the surrounding layout does not
        // move.
        if (this.layout.verifyCodeInput.hasFocus() && !TextUtils.isEmpty(this.layout.verifyCodeInput.getText())) {
            this.layout.clearVerifyCodeButton.setVisibility(View.VISIBLE);
        } else {
            this.layout.clearVerifyCodeButton.setVisibility(View.INVISIBLE);
        }
    }
    
    public DeviceVerifyTextWatcher(DeviceVerifyLayout deviceVerifyLayout) {
        this.layout = deviceVerifyLayout;
    }
}
