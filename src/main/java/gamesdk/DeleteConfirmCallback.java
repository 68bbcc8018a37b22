/*
 * Handles the account-deletion confirmation request from DeleteConfirmLayout, logging a result
 * event either way and closing the loading dialog only if it is still showing. Success clears
 * every stacked dialog and logs the user out with the deletion hint; failure walks the character
 * callback's view stack back and then shows the coded error.
 */
package gamesdk;

import android.view.View;

import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.pridevel.gamesdk.protocol.http.HttpCallback;
import com.pridevel.gamesdk.user.widget.DeleteConfirmLayout;

import java.util.HashMap;

public final class DeleteConfirmCallback implements HttpCallback {

    /*
     * Fields
     */

    public final DeleteConfirmLayout layout;

    public final LoadingDialog2 dialog;

    /*
     * Constructors
     */

    public DeleteConfirmCallback(DeleteConfirmLayout layout, LoadingDialog2 dialog) {
        this.layout = layout;
        this.dialog = dialog;
    }

    /*
     * Methods
     */

    @Override
    public void onSuccess(Object response) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("status", 1);
        MJGSDKHelper.analytics("sdk_game_account_delete_confirm_result", params);
        if (dialog.isShowing()) {
            dialog.dismiss();
        }

        BaseDialogFragment.clearDialogStack(layout.fragmentManager);
        LoginManager.getInstance()
                .logoutAndShowMessage(layout.activity,
                        ResourceUtils2.getStringByName(layout.activity,
                                "pridevel_gamesdk_delete_account_verify_success_hint"));
    }

    @Override
    public void onFailure(int errorCode, String errmsg) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("status", 0);
        params.put("errorCode", String.valueOf(errorCode));
        MJGSDKHelper.analytics("sdk_game_account_delete_confirm_result", params);
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        // 回退两页，重新显示上上页
        if (layout.characterCallback.container != null) {
            if (layout.characterCallback.backStack.isEmpty()) {
                BaseDialogFragment.clearDialogStack(layout.characterCallback.fragmentManager);
            } else {
                layout.characterCallback.backStack.pop();
            }
            if (layout.characterCallback.backStack.isEmpty()) {
                BaseDialogFragment.clearDialogStack(layout.characterCallback.fragmentManager);
            } else {
                layout.characterCallback.pushView((View) layout.characterCallback.backStack.pop());
            }
        }
        ErrorTipHelper.showMessageWithCode(errorCode, ": ", errmsg, layout.activity, null);
    }

}
