/*
 * Keeps the real-name input free of spaces and updates its look as the text changes. A change that
 * contains spaces is written back without them, with the cursor placed at the end, and this change
 * runs the watcher again on the cleaned text. Non-empty text is shown dark and shows the clear
 * button; empty text is shown grey and hides the button.
 */
package gamesdk;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.pridevel.gamesdk.user.widget.RealNameLayout;

public final class RealNameTextWatcher implements TextWatcher {

    public final RealNameLayout realNameLayout;

    public RealNameTextWatcher(RealNameLayout realNameLayout) {
        this.realNameLayout = realNameLayout;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        String trimmed;
        // For example, "a b" becomes "ab" with the cursor at 2; the setText call triggers a second
        // pass that takes the else branch.
        if (charSequence.toString().contains(" ")) {
            trimmed = charSequence.toString().replace(" ", "");
            this.realNameLayout.nameInput.setText(trimmed);
            this.realNameLayout.nameInput.setSelection(trimmed.length());
        } else {
            trimmed = charSequence.toString();
        }
        if (!TextUtils.isEmpty(trimmed)) {
            this.realNameLayout.nameInput.setTextColor(Color.parseColor("#18191C"));
            this.realNameLayout.clearNameButton.setVisibility(View.VISIBLE);
        } else {
            this.realNameLayout.nameInput.setTextColor(Color.parseColor("#CCCCCC"));
            // INVISIBLE keeps the button's space, so the layout does not shift as text appears.
            this.realNameLayout.clearNameButton.setVisibility(View.INVISIBLE);
        }
    }
}
