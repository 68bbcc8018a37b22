/*
 * Logs in by SMS and opens the scanner through extensiveApi's scanQRCode. It then feeds a decoded
 * code straight into the scanner's callback instead of using the camera. The confirm page follows,
 * and the server records an action for the code only after confirm is tapped. By the end the
 * scanner view is gone.
 */
package com.pridevel.gamesdk.user.widget;

import android.Manifest;
import android.app.Activity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.pridevel.promilia.cloud.ServerTestBase;
import com.pridevel.unionsdk.helper.MJUnionHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import gamesdk.LoginPages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** QR-scan login of another device: the logged-in app scans the other device's code and confirms its login. */
@RunWith(RobolectricTestRunner.class)
public class QrScanLoginTest extends ServerTestBase {

    @Test
    public void scannedCodeIsConfirmed() throws Exception {
        // The scanner needs the camera permission, and granting it first lets scanQRCode open the
        // scanner view.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity activity = LoginPages.open();
        assertNotNull(LoginPages.loginBySms(server, "13800138010"));
        MJUnionHelper.extensiveApi(activity, "scanQRCode", "");

        // What the camera's decoder hands on when it reads the other device's code.
        Field decoded = BarcodeView.class.getDeclaredField("callback");
        // The decode callback field is not public, so reflection reads the one the scan page
        // registered on its BarcodeView.
        decoded.setAccessible(true);
        BarcodeCallback callback = (BarcodeCallback) decoded.get(LoginPages.find("barcode_view"));
        // Only the text and the format are given; the raw bytes, result points and source image
        // are null.
        callback.barcodeResult(new BarcodeResult(new Result("qr-login-1", null, null, BarcodeFormat.QR_CODE), null));
        LoginPages.find("btn_confirm");
        // The scan alone records no action for the code; confirm must be tapped first.
        assertNull(server.getQrAction("qr-login-1"));

        LoginPages.tap("btn_confirm");
        LoginPages.waitFor(() -> server.getQrAction("qr-login-1") != null);
        // Confirming records action 1 for the scanned code.
        assertEquals(Integer.valueOf(1), server.getQrAction("qr-login-1"));
        assertNull(LoginPages.view("barcode_view"));
        // qrcode/scan follows the SMS login, and qrcode/confirm comes only from the tap.
        assertEquals("[sms/sendsms, user/phonelogin, qrcode/scan, qrcode/confirm]", LoginPages.passport(server).toString());
    }
}
