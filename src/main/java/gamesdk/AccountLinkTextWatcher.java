/*
 * Keeps the account link verification code field free of spaces and updates its text colour and
 * clear button as the user types; only onTextChanged does work, and the other two callbacks are
 * empty.
 */
package gamesdk;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.pridevel.gamesdk.user.widget.AccountLinkLayout;

public final class AccountLinkTextWatcher implements TextWatcher {
    public final AccountLinkLayout layout;

    public final void afterTextChanged(Editable editable) {
    }

    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        if (charSequence.toString().contains(" ")) {
            String replace = charSequence.toString().replace(" ", "");
            // The stripped text replaces the field's content and the cursor moves to its end; e.g.
            // "12 34" becomes "1234" with the cursor at index 4.
            this.layout.verifyCodeEdit.setText(replace);
            this.layout.verifyCodeEdit.setSelection(replace.length());
        }
        // The colour follows the incoming charSequence, which may still hold the spaces just
        // stripped, not the field's current text.
        if (!TextUtils.isEmpty(charSequence.toString())) {
            this.layout.verifyCodeEdit.setTextColor(Color.parseColor("#18191C"));
        } else {
            this.layout.verifyCodeEdit.setTextColor(Color.parseColor("#CCCCCC"));
        }
        // The clear button is shown only when the field both has focus and holds text; otherwise
        // it is INVISIBLE, which keeps its layout space.
        if (this.layout.verifyCodeEdit.hasFocus() && !TextUtils.isEmpty(this.layout.verifyCodeEdit.getText())) {
            this.layout.clearCodeButton.setVisibility(View.VISIBLE);
        } else {
            this.layout.clearCodeButton.setVisibility(View.INVISIBLE);
        }
    }
    
    public AccountLinkTextWatcher(AccountLinkLayout accountLinkLayout) {
        this.layout = accountLinkLayout;
    }
}
