/*
 * Watches the reset-password phone number field. It strips spaces, colours the text by whether it
 * is empty, enables the code countdown button only for 11 characters outside a countdown, and
 * shows the clear button only while the field is focused and non-empty.
 */
package gamesdk;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.pridevel.gamesdk.user.widget.ResetPwdLayout;

public final class ResetPwdTextWatcher3 implements TextWatcher {
    public final ResetPwdLayout layout;

    public final void afterTextChanged(Editable editable) {
    }

    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // s is the space-free text, so the length and emptiness checks below ignore any spaces the
        // user typed.
        String s;
        if (charSequence.toString().contains(" ")) {
            s = charSequence.toString().replace(" ", "");
            this.layout.phoneNumberEdit.setText(s);
            // setSelection moves the cursor to the end of the stripped text, e.g. to index 4 after
            // "12 34" becomes "1234".
            this.layout.phoneNumberEdit.setSelection(s.length());
        } else {
            s = charSequence.toString();
        }

        // The colour uses s, so input made only of spaces counts as empty.
        if (!TextUtils.isEmpty(s)) {
            this.layout.phoneNumberEdit.setTextColor(Color.parseColor("#18191C"));
        } else {
            this.layout.phoneNumberEdit.setTextColor(Color.parseColor("#CCCCCC"));
        }

        // Only exactly 11 characters make the code button clickable, and not while the countdown
        // runs. For example, "123 4567 8901" strips to 11 and enables it.
        if (s.length() == 11) {
            this.layout.codeCountdownView.setClickable(!this.layout.isCountingDown);
            // While isCountingDown is set, the button keeps its current color.
            if (!this.layout.isCountingDown) {
                this.layout.codeCountdownView.setTextColor(Color.parseColor("#EF903D"));
            }
        } else {
            // Any other length disables and greys the button, whatever isCountingDown is.
            this.layout.codeCountdownView.setClickable(false);
            this.layout.codeCountdownView.setTextColor(Color.parseColor("#BFBFBF"));
        }

        // Unlike the checks above, this reads the field's current text rather than s.
        if (this.layout.phoneNumberEdit.hasFocus() && !TextUtils.isEmpty(this.layout.phoneNumberEdit.getText())) {
            this.layout.clearAccountButton.setVisibility(View.VISIBLE);
        } else {
            this.layout.clearAccountButton.setVisibility(View.INVISIBLE);
        }
    }
    
    public ResetPwdTextWatcher3(ResetPwdLayout resetPwdLayout) {
        this.layout = resetPwdLayout;
    }
}
