/*
 * On the keyboard's Next action in the real-name form, submits the ID number and trimmed name when
 * the ID field holds 18 characters. Otherwise it only hides the keyboard.
 */
package gamesdk;

import android.view.inputmethod.EditorInfo;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.pridevel.gamesdk.user.widget.RealNameLayout;

public final class RealNameEditorListener implements TextView.OnEditorActionListener {

    public RealNameEditorListener(final RealNameLayout layout) {
        this.layout = layout;
    }

    @Override
    public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            String idNumber = this.layout.idCardNumberInput.getText().toString();
            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService("input_method");
            // Only the length is checked here: a 17-character entry just hides the keyboard and
            // nothing is submitted. The name is trimmed but the ID number is not.
            if (idNumber.length() == 18) {
                String realName = this.layout.nameInput.getText().toString().trim();
                this.layout.idCardNumberInput.clearFocus();
                this.layout.submitAuth(idNumber, realName, v);
            } else {
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            // Next is consumed in both branches, so the editor never moves focus on its own.
            return true;
        }
        return false;
    }

    public final RealNameLayout layout;
}
