/*
 * Watches the ID-card number field on the deletion verify layout, stripping spaces as they are
 * typed. It also switches the text colour and the clear button between the empty and non-empty
 * states.
 */
package gamesdk;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.pridevel.gamesdk.user.widget.DeleteVerifyLayout;

public final class DeleteVerifyTextWatcher2 implements TextWatcher {
    public final DeleteVerifyLayout layout;

    public DeleteVerifyTextWatcher2(DeleteVerifyLayout deleteVerifyLayout) {
        this.layout = deleteVerifyLayout;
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
        // Calling setText with the cleaned value runs this watcher again, and that second pass
        // finds no space. The cursor is moved to the end, so typing "1 2" leaves "12" with the
        // cursor after the 2.
        if (charSequence.toString().contains(" ")) {
            String replace = charSequence.toString().replace(" ", "");
            this.layout.idCardNumberInput.setText(replace);
            this.layout.idCardNumberInput.setSelection(replace.length());
            charSequence2 = replace;
        } else {
            charSequence2 = charSequence.toString();
        }
        // Non-empty text uses the dark colour and shows the clear button; empty text uses grey and
        // hides the button.
        if (!TextUtils.isEmpty(charSequence2)) {
            this.layout.idCardNumberInput.setTextColor(Color.parseColor("#18191C"));
            this.layout.clearIdCardButton.setVisibility(View.VISIBLE);
            return;
        }
        this.layout.idCardNumberInput.setTextColor(Color.parseColor("#CCCCCC"));
        this.layout.clearIdCardButton.setVisibility(View.INVISIBLE);
    }
}
