/*
 * Both outcomes do nothing once the activity is finishing. Otherwise they close the scan dialog,
 * set a flag on the scan layout, and add a result overlay: a success view on success, or an error
 * view with the server message on failure.
 */
package gamesdk;

import com.pridevel.gamesdk.protocol.bean.QRBean;
import com.pridevel.gamesdk.protocol.http.HttpCallback;
import com.pridevel.gamesdk.user.widget.QRScanErrorLayout;
import com.pridevel.gamesdk.user.widget.QRScanLayout;
import com.pridevel.gamesdk.user.widget.QRScanSuccessLayout;

/**
 * Callback for QR code scan HTTP results.
 */
public final class QRScanCallback2 implements HttpCallback {

    public final QRScanLayout layout;

    public QRScanCallback2(QRScanLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onSuccess(Object result) {
        if (layout.activity.isFinishing()) {
            return;
        }
        // The dialog reference is cleared after dismissal, so a later result does not dismiss it
        // again.
        if (layout.scanCallback != null && layout.scanCallback.isShowing()) {
            layout.scanCallback.dismiss();
            layout.scanCallback = null;
        }

        // A result that is not a QRBean is passed to the success view as null.
        QRBean qrBean = (result instanceof QRBean) ? (QRBean) result : null;

        // The flag is set before the success overlay is added.
        layout.initialized = true;
        QRScanSuccessLayout success = new QRScanSuccessLayout(layout.activity, layout, qrBean);
        layout.callback.addOverlay(success);
    }

    @Override
    public void onFailure(int statusCode, String statusMessage) {
        if (layout.activity.isFinishing()) {
            return;
        }
        if (layout.scanCallback != null && layout.scanCallback.isShowing()) {
            layout.scanCallback.dismiss();
            layout.scanCallback = null;
        }

        // The scan is marked paused before the error overlay is added.
        layout.paused = true;
        QRScanErrorLayout errorLayout = new QRScanErrorLayout(
                layout.activity, layout, statusMessage);
        layout.callback.addOverlay(errorLayout);
    }
}
