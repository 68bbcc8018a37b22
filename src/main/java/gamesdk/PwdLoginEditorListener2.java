package gamesdk;

import android.view.inputmethod.EditorInfo;
import android.view.KeyEvent;
import android.widget.TextView;

import com.pridevel.gamesdk.user.widget.PWDLoginLayout;

public final class PwdLoginEditorListener2 implements TextView.OnEditorActionListener {

    public PwdLoginEditorListener2(final PWDLoginLayout layout) {
        this.layout = layout;
    }

    @Override
    public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
        // On IME_ACTION_NEXT the password field drops focus and login runs as if the
        // button were pressed, and the action is consumed.
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            this.layout.passwordInput.clearFocus();
            this.layout.handleLoginClick(v);
            return true;
        }
        return false;
    }

    public final PWDLoginLayout layout;
}
