/*
 * Handles the response to confirming a QR-code login from the scan layout. Both outcomes return at
 * once if the activity is finishing, and otherwise close and clear the layout's scanCallback
 * dialog. Success resets initialized and clears the whole dialog stack. Failure shows the coded
 * message and, unless the code is -10001, pops the overlay and restarts scanning.
 */
package gamesdk;

import com.pridevel.gamesdk.protocol.http.HttpCallback;
import com.pridevel.gamesdk.user.widget.QRScanLayout;

public final class QRConfirmCallback implements HttpCallback {

    public final QRScanLayout layout;

    public QRConfirmCallback(QRScanLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onFailure(int code, String msg) {
        if (layout.activity.isFinishing()) return;
        if (layout.scanCallback != null && layout.scanCallback.isShowing()) {
            layout.scanCallback.dismiss();
            layout.scanCallback = null;
        }
        ErrorTipHelper.showMessageWithCode(code, ": ", msg, layout.activity, null);
        // Code -10001 is only logged, and the layout stays where it is.
        if (code == -10001) {
            LogUtils2.logErrorCode("QRConfirm login network failure: code=", code, " msg=", msg);
        } else {
            // any other error: go back to scanning
            layout.initialized = false;
            if (layout.callback != null) {
                layout.callback.popOverlay();
            }
            // Without a barcode view, scanning is not restarted and the scanning flag is left
            // unchanged.
            if (layout.barcodeView != null) {
                layout.barcodeView.resume();
                layout.startScanLineAnimation();
                layout.scanning = true;
            }
        }
    }

    @Override
    public void onSuccess(Object data) {
        if (layout.activity.isFinishing()) return;
        if (layout.scanCallback != null && layout.scanCallback.isShowing()) {
            layout.scanCallback.dismiss();
            layout.scanCallback = null;
        }
        layout.initialized = false;
        if (layout.callback != null && layout.callback.getActivity() != null) {
            BaseDialogFragment.clearDialogStack(layout.callback.getActivity().getFragmentManager());
        }
    }
}
