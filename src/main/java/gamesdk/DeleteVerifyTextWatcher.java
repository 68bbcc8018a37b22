/*
 * Watches the verification-code input of a DeleteVerifyLayout. It strips spaces, switches the text
 * color by whether the field is empty, and shows the clear button only while the field is focused
 * and non-empty. Only onTextChanged does any work; the other two callbacks are empty.
 */
package gamesdk;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.pridevel.gamesdk.user.widget.DeleteVerifyLayout;

public final class DeleteVerifyTextWatcher implements TextWatcher
{
    public final DeleteVerifyLayout layout;

    public DeleteVerifyTextWatcher(DeleteVerifyLayout layout)
    {
        this.layout = layout;
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after){}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        if (s.toString().contains(" "))
        {
            // Rewriting the field fires this watcher again with the space-free text, which then
            // skips this branch. The cursor is moved to the end after the rewrite.
            String mobileStr = s.toString().replace(" ", "");
            layout.verifyCodeInput.setText(mobileStr);
            layout.verifyCodeInput.setSelection(mobileStr.length());
        }
        if (!TextUtils.isEmpty(s.toString()))
        {
            layout.verifyCodeInput.setTextColor(Color.parseColor("#18191C"));
        }
        else
        {
            layout.verifyCodeInput.setTextColor(Color.parseColor("#CCCCCC"));
        }
        // Visibility is read from the field itself rather than from s, so it reflects any rewrite
        // done above.
        layout.clearVerifyCodeButton.setVisibility(layout.verifyCodeInput.hasFocus() && !TextUtils.isEmpty(layout.verifyCodeInput.getText()) ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void afterTextChanged(Editable s){}
}
