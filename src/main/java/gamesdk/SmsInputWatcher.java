/*
 * Watches the SMS code field on the SMS login screen. It strips spaces as they are typed, switches
 * the text colour between a dark filled colour and a grey empty colour, and shows the clear button
 * only while the field has focus and holds text.
 */
package gamesdk;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.pridevel.gamesdk.user.widget.SMSLoginLayout;

public final class SmsInputWatcher implements TextWatcher {
    public final SMSLoginLayout layout;

    public SmsInputWatcher(SMSLoginLayout layout) {
        this.layout = layout;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Setting the text inside onTextChanged runs this watcher again; the new text has no
        // spaces, so the nested pass stops. For example, "12 34" becomes "1234" with the cursor at
        // 4.
        if (s.toString().contains(" ")) {
            String newCode= s.toString().replace(" ", "");
            layout.verifyCodeInput.setText(newCode);
            layout.verifyCodeInput.setSelection(newCode.length());
        }

        if (!TextUtils.isEmpty(s.toString())){

            layout.verifyCodeInput.setTextColor(Color.parseColor("#18191C"));
        }else {

            layout.verifyCodeInput.setTextColor(Color.parseColor("#CCCCCC"));
        }

        // This reads the field's current text rather than s, so it sees the text after any space
        // stripping.
        if (layout.verifyCodeInput.hasFocus() && !TextUtils.isEmpty(layout.verifyCodeInput.getText())) {
            layout.clearCodeButton.setVisibility(View.VISIBLE);
        } else {
            layout.clearCodeButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
