/*
 * Filters the account field of a PWDLoginLayout as text changes, keeping only ASCII letters,
 * digits and the characters @ . _ and -. It then sets the text color by whether the field is empty
 * and shows the clear button only while the field is focused and non-empty. Only onTextChanged
 * does anything.
 */
package gamesdk;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.pridevel.gamesdk.user.widget.PWDLoginLayout;

public final class PwdLoginTextWatcher implements TextWatcher
{
    public final PWDLoginLayout layout;

    public PwdLoginTextWatcher(PWDLoginLayout layout)
    {
        this.layout = layout;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // 只允许字母、数字和部分符号
        String input = s.toString();
        // For example, "ab c#1" becomes "abc1"; spaces and non-ASCII letters are removed as well.
        String filtered = input.replaceAll("[^a-zA-Z0-9@._-]", "");

        if (!input.equals(filtered))
        {
            // setText re-enters this watcher with already-filtered text, so the equals check stops
            // further rewriting.
            layout.phoneNumberInput.setText(filtered);
            layout.phoneNumberInput.setSelection(filtered.length());
        }

        if (!TextUtils.isEmpty(filtered))
        {
            layout.phoneNumberInput.setTextColor(Color.parseColor("#18191C"));
        }
        else
        {
            layout.phoneNumberInput.setTextColor(Color.parseColor("#CCCCCC"));
        }
        layout.clearAccountView.setVisibility(layout.phoneNumberInput.hasFocus() && !TextUtils.isEmpty(layout.phoneNumberInput.getText()) ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void afterTextChanged(Editable s){}

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after){}
}
