/*
 * Watches the second password field of the reset-password layout. It strips typed spaces and sets
 * a dark or grey text colour depending on whether the field is empty. The clear button is shown
 * only while the field is focused and non-empty.
 */
package gamesdk;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.pridevel.gamesdk.user.widget.ResetPwdLayout;

public final class ResetPwdTextWatcher2 implements TextWatcher {
    public final ResetPwdLayout layout;

    public ResetPwdTextWatcher2(ResetPwdLayout resetPwdLayout) {
        this.layout = resetPwdLayout;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        String charSequence2;
        // Calling setText with the cleaned value runs this watcher again, and that pass finds no
        // space. The cursor moves to the end of the cleaned text, so "ab c" becomes "abc" with the
        // cursor after c.
        if (charSequence.toString().contains(" ")) {
            String replace = charSequence.toString().replace(" ", "");
            this.layout.secondPasswordEdit.setText(replace);
            this.layout.secondPasswordEdit.setSelection(replace.length());
            charSequence2 = replace;
        } else {
            charSequence2 = charSequence.toString();
        }
        if (!TextUtils.isEmpty(charSequence2)) {
            this.layout.secondPasswordEdit.setTextColor(Color.parseColor("#18191C"));
        } else {
            this.layout.secondPasswordEdit.setTextColor(Color.parseColor("#CCCCCC"));
        }
        // This reads the field's current text rather than the callback value, so it sees the text
        // after any space removal.
        if (!this.layout.secondPasswordEdit.hasFocus() || TextUtils.isEmpty(this.layout.secondPasswordEdit.getText())) {
            this.layout.clearSecondPasswordButton.setVisibility(View.INVISIBLE);
        } else {
            this.layout.clearSecondPasswordButton.setVisibility(View.VISIBLE);
        }
    }
}
