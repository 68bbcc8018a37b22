/*
 * Keeps the SMS code input free of spaces and updates its look as the text changes. Input with
 * spaces is written back without them and the cursor is moved to the end, which runs the watcher
 * again on the cleaned text. The text colour follows the text passed in, while the clear button
 * follows the field's current text and focus.
 */
package gamesdk;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.pridevel.gamesdk.user.widget.SMSVerifyLayout;

public final class SMSVerifyTextWatcher implements TextWatcher {

    public final SMSVerifyLayout smsVerifyLayout;

    public SMSVerifyTextWatcher(SMSVerifyLayout smsVerifyLayout) {
        this.smsVerifyLayout = smsVerifyLayout;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        String code;
        if (charSequence.toString().contains(" ")) {
            code = charSequence.toString().replace(" ", "");
            this.smsVerifyLayout.verifyCodeInput.setText(code);
            this.smsVerifyLayout.verifyCodeInput.setSelection(code.length());
        }

        // Colour is decided from the incoming text: dark when it is non-empty, grey when it is
        // empty.
        if (!TextUtils.isEmpty(charSequence.toString())) {
            this.smsVerifyLayout.verifyCodeInput.setTextColor(Color.parseColor("#18191C"));
        } else {
            this.smsVerifyLayout.verifyCodeInput.setTextColor(Color.parseColor("#CCCCCC"));
        }

        // The clear button shows only when the field has focus and holds text; for example, a
        // filled field that has lost focus hides it.
        this.smsVerifyLayout.clearButton.setVisibility(this.smsVerifyLayout.verifyCodeInput.hasFocus() && !TextUtils.isEmpty(this.smsVerifyLayout.verifyCodeInput.getText()) ? View.VISIBLE : View.INVISIBLE);
    }
}
