package gamesdk;

import android.view.KeyEvent;
import android.widget.TextView;

import com.pridevel.gamesdk.user.widget.PWDLoginLayout;

public final class PwdLoginEditorListener2 implements TextView.OnEditorActionListener {

    public PwdLoginEditorListener2(final PWDLoginLayout layout) {
        this.layout = layout;
    }

    @Override
    public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
        // 5 is EditorInfo.IME_ACTION_NEXT. The password field drops focus and login runs as if the
        // button were pressed, and the action is consumed.
        if (actionId == 5) {
            this.layout.passwordInput.clearFocus();
            this.layout.handleLoginClick(v);
            return true;
        }
        return false;
    }

    public final PWDLoginLayout layout;
}
