package gamesdk;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.pridevel.gamesdk.user.widget.PWDLoginLayout;

public final class PwdLoginEditorListener implements TextView.OnEditorActionListener {
    public final PWDLoginLayout layout;

    public PwdLoginEditorListener(PWDLoginLayout layout) {
        this.layout = layout;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Next from the account field moves focus to the password field. The keyboard is requested
        // 300 ms later, once focus has moved.
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            layout.passwordInput.requestFocus();
            layout.passwordInput.postDelayed(() -> {
                InputMethodManager imm = (InputMethodManager) layout.passwordInput.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null)
                    imm.showSoftInput(layout.passwordInput, InputMethodManager.SHOW_IMPLICIT);
            }, 300L);
            // true consumes the action; every other action returns false for default handling.
            return true;
        }
        return false;
    }
}
