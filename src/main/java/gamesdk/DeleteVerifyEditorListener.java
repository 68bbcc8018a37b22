/*
 * Treats the keyboard's Next action (id 5) as submit on the deletion verify layout: it clears the
 * ID-card field's focus, submits, and consumes the event. Any other action returns false.
 */
package gamesdk;

import android.view.KeyEvent;
import android.widget.TextView;

import com.pridevel.gamesdk.user.widget.DeleteVerifyLayout;

public final class DeleteVerifyEditorListener implements TextView.OnEditorActionListener {
    public final DeleteVerifyLayout layout;

    public DeleteVerifyEditorListener(DeleteVerifyLayout deleteVerifyLayout) {
        this.layout = deleteVerifyLayout;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        if (i != 5) {
            return false;
        }
        this.layout.idCardNumberInput.clearFocus();
        this.layout.submitDeleteVerify(textView);
        return true;
    }
}
