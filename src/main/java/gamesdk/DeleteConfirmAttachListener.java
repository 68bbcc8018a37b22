/*
 * Keeps the delete-confirm page's agreement checkbox in step with its owner as the view comes and
 * goes. On attach it logs a page-view event and restores the box, and on detach it saves the box
 * back. The account callback takes priority. The character callback is used only when there is no
 * account callback, and with neither, nothing is logged, restored or saved.
 */
package gamesdk;

import android.view.View;

import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.pridevel.gamesdk.user.widget.DeleteConfirmLayout;

import java.util.HashMap;

public final class DeleteConfirmAttachListener
        implements View.OnAttachStateChangeListener {

    public DeleteConfirmAttachListener(DeleteConfirmLayout deleteConfirmLayout) {
        this.layout = deleteConfirmLayout;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        DebugLog.log("DeleteConfirmLayout View attached to window");
        if (this.layout.accountCallback != null) {
            MJGSDKHelper.analytics("sdk_account_delete_confirm_page", new HashMap<>());
            // On the account side the checkbox state is held in hasInitialized.
            this.layout.agreeCheckBox.setChecked(this.layout.accountCallback.hasInitialized);
        } else if (this.layout.characterCallback != null) {
            MJGSDKHelper.analytics("sdk_game_account_delete_confirm_page", new HashMap<>());
            this.layout.agreeCheckBox.setChecked(this.layout.characterCallback.agreementChecked);
        }
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        DebugLog.log("DeleteConfirmLayout View detached to window");
        if (this.layout.accountCallback != null) {
            this.layout.accountCallback.hasInitialized = this.layout.agreeCheckBox.isChecked();
        } else if (this.layout.characterCallback != null) {
            this.layout.characterCallback.agreementChecked = this.layout.agreeCheckBox.isChecked();
        }
    }

    public final DeleteConfirmLayout layout;
}
