package gamesdk;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.pridevel.gamesdk.user.widget.ResetPwdLayout;

/**
 * Next on the reset page's code field moves focus on to the first password field.
 */
public final class VerifyCodeEditorActionListener implements TextView.OnEditorActionListener {
    public final ResetPwdLayout layout;

    public VerifyCodeEditorActionListener(ResetPwdLayout layout) {
        this.layout = layout;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            layout.firstPasswordEdit.requestFocus();
            return true;
        }
        return false;
    }
}
