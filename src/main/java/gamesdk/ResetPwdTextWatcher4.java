/*
 * Watches the verification code field of the reset password layout. It strips spaces, switches the
 * text color between the filled and empty shades, and shows the clear button only while the field
 * has focus and holds text.
 */
package gamesdk;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.pridevel.gamesdk.user.widget.ResetPwdLayout;

// ResetPwdTextWatcher4.java - 重置密码文本监听器4
public final class ResetPwdTextWatcher4 implements TextWatcher {
    public final ResetPwdLayout layout;

    public ResetPwdTextWatcher4(ResetPwdLayout resetPwdLayout) {
        this.layout = resetPwdLayout;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.toString().contains(" ")) {
            String filteredCode = s.toString().replace(" ", "");
            // After the text is replaced, the cursor is moved to its end. For example, "12 34"
            // becomes "1234" with the cursor at 4.
            layout.verifyCodeEdit.setText(filteredCode);
            layout.verifyCodeEdit.setSelection(filteredCode.length());
        }
        // The color is chosen from the incoming text s, so any non-empty input, even before
        // filtering, uses the filled color.
        if (!TextUtils.isEmpty(s.toString())) {
            layout.verifyCodeEdit.setTextColor(Color.parseColor("#18191C"));
        } else {
            layout.verifyCodeEdit.setTextColor(Color.parseColor("#CCCCCC"));
        }
        // INVISIBLE rather than GONE keeps the button's space in the layout when it is hidden.
        layout.clearVerifyCodeButton.setVisibility(!layout.verifyCodeEdit.hasFocus() || TextUtils.isEmpty(layout.verifyCodeEdit.getText()) ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
