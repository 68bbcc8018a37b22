/*
 * Handles the server reply to an account deletion confirmed in a DeleteConfirmLayout. Each outcome
 * reports sdk_account_delete_confirm_result with status 1 or 0 and closes the loading dialog if it
 * is showing. A failure steps back through the layout's account callback and shows the error with
 * its code. A success empties the SDK dialog stack and then logs the user out with a success hint.
 */
package gamesdk;

import android.app.FragmentManager;

import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.pridevel.gamesdk.protocol.http.HttpCallback;
import com.pridevel.gamesdk.user.widget.DeleteConfirmLayout;

import java.util.HashMap;

public final class DeleteAccountCallback2 implements HttpCallback {
    public final LoadingDialog2 loadingDialog;
    public final DeleteConfirmLayout layout;

    public DeleteAccountCallback2(DeleteConfirmLayout deleteConfirmLayout, LoadingDialog2 loadingDialog2) {
        this.layout = deleteConfirmLayout;
        this.loadingDialog = loadingDialog2;
    }

    @Override
    public final void onFailure(int i, String str) {
        HashMap hashMap = new HashMap();
        hashMap.put("status", 0);
        // The code is sent as text, so 1001 becomes "1001".
        hashMap.put("errorCode", String.valueOf(i));
        MJGSDKHelper.analytics("sdk_account_delete_confirm_result", hashMap);
        if (this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
        this.layout.accountCallback.goBack();
        ErrorTipHelper.showMessageWithCode(i, ": ", str, this.layout.activity, null);
    }

    @Override
    public final void onSuccess(Object obj) {
        HashMap hashMap = new HashMap();
        hashMap.put("status", 1);
        MJGSDKHelper.analytics("sdk_account_delete_confirm_result", hashMap);
        if (this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
        UserCenterDialog userCenterDialog = this.layout.accountCallback;
        FragmentManager fragmentManager = this.layout.fragmentManager;
        userCenterDialog.getClass();
        // The whole dialog stack is popped first; logout then runs with the localized success
        // hint, looked up by resource name.
        BaseDialogFragment.clearDialogStack(fragmentManager);
        LoginManager.getInstance().logoutAndShowMessage(this.layout.activity, ResourceUtils2.getStringByName(this.layout.activity, "pridevel_gamesdk_delete_account_verify_success_hint"));
    }
}
