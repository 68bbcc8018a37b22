/*
 * Keeps the first password field of ResetPwdLayout free of spaces, and updates its text colour and
 * clear button on every text change.
 */
package gamesdk;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.pridevel.gamesdk.user.widget.ResetPwdLayout;

/**
 * 监听重置密码界面密码输入事件
 */
public final class ResetPwdTextWatcher implements TextWatcher {

    public final ResetPwdLayout layout;

    public ResetPwdTextWatcher(ResetPwdLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        String text;
        // Calling setText re-runs this watcher with the cleaned text, which has no spaces and so
        // takes the other branch. The cursor is then put at the end, so "ab c" becomes "abc" with
        // the cursor after c.
        if (charSequence.toString().contains(" ")) {
            text = charSequence.toString().replace(" ", "");
            layout.firstPasswordEdit.setText(text);
            layout.firstPasswordEdit.setSelection(text.length());
        } else {
            text = charSequence.toString();
        }
        if (!TextUtils.isEmpty(text)) {
            layout.firstPasswordEdit.setTextColor(Color.parseColor("#18191C"));
        } else {
            layout.firstPasswordEdit.setTextColor(Color.parseColor("#CCCCCC"));
        }

        // The clear button shows only while the field has focus and holds text; INVISIBLE keeps
        // the button's space in the layout.
        layout.clearFirstPasswordButton.setVisibility((layout.firstPasswordEdit.hasFocus() && !TextUtils.isEmpty(layout.firstPasswordEdit.getText())) ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
}
