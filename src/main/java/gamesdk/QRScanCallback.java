/*
 * Handles scanner results for a QR login screen. The first result with text while the layout's
 * scanning flag is set pauses the barcode view, stops the scan line animation and clears the flag,
 * so later results are ignored. If the activity is still alive, it shows a loading dialog, stores
 * it in the layout's scanCallback, and posts the scanned text as "qrcodeInfo" JSON to the scan API
 * on the currently selected user domain. QrLoginRequest wrapping a QRScanCallback2 handles the
 * response.
 */
package gamesdk;

import android.app.Activity;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.pridevel.gamesdk.user.widget.QRScanLayout;
import com.pridevel.unionsdk.utils.DomainUtils;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public final class QRScanCallback implements BarcodeCallback {
    public final QRScanLayout qrScanLayout;

    public QRScanCallback(QRScanLayout qRScanLayout) {
        this.qrScanLayout = qRScanLayout;
    }

    @Override
    public final void barcodeResult(BarcodeResult result) {
        // Clearing this flag below makes each scan session submit at most one result.
        if (this.qrScanLayout.scanning) {
            if (result != null && result.getText() != null) {
                String text = result.getText();  // Get scan result
                this.qrScanLayout.barcodeView.pause();
                View view2 = this.qrScanLayout.scanLine;
                if (view2 != null) {
                    view2.clearAnimation();
                }
                this.qrScanLayout.scanning = false;

                DebugLog.log("scanQRCode result: " + text);

                // Submit the scanned QR code to complete QR login
                QRScanLayout qrScanLayout = this.qrScanLayout;
                Activity activity = qrScanLayout.activity;
                // If the activity is finishing, scanning has already stopped and no request is
                // sent.
                if (activity != null && !activity.isFinishing()) {
                    LoadingDialog2 loadingDialog = new LoadingDialog2(qrScanLayout.activity);
                    qrScanLayout.scanCallback = loadingDialog;
                    loadingDialog.show();

                    QRScanCallback2 callback = new QRScanCallback2(qrScanLayout);
                    // The user domain is picked from the domain list by the current domain index.
                    String accDomain = (String) DomainUtils.getInstance().getUserDomainList().get(DomainUtils.getInstance().getUserDomainIndex());
                    JSONObject requestData = new JSONObject();
                    try {
                        requestData.put("qrcodeInfo", text);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A failure to build the JSON is reported through the same callback as a
                        // failed "扫码登录" request, and nothing is sent.
                        HttpFailureHelper.notifyInterfaceFailure(callback, "扫码登录");
                        return;
                    }
                    String json = requestData.toString();
                    RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), json);
                    ((QRScanApi) ApiFactory.createApi(json, accDomain, QRScanApi.class)).scanQrCode(requestBody).enqueue(new QrLoginRequest(callback));
                }
            }
        }
    }

    /**
     * Candidate points are ignored; only decoded results are used.
     */
    @Override
    public final void possibleResultPoints(List<ResultPoint> list) {
    }
}
