// Stand-in for the MSA OAID SDK's MdidSdkHelper (vendor aar, not served). InitCert accepts a PEM
// that parses as an X.509 certificate valid now. InitSdk answers 1008616 without such a cert;
// otherwise it stands for the device's identifier service: one random OAID kept per install
// (the service's own store), delivered to the listener on a worker thread (1008614, async).
package com.bun.miitmdid.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.pojo.IdSupplierImpl;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.UUID;

public class MdidSdkHelper {

    private static volatile boolean certValid;
    private static volatile long timeoutMillis = 5000;

    public static boolean InitCert(Context context, String pem) {
        certValid = false;
        if (pem == null || !pem.contains("-----BEGIN CERTIFICATE-----")) {
            return false;
        }
        try {
            X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(pem.getBytes(StandardCharsets.UTF_8)));
            cert.checkValidity();
            certValid = true;
        } catch (Exception e) {
            certValid = false;
        }
        return certValid;
    }

    public static void setGlobalTimeout(long timeout) {
        timeoutMillis = timeout;
    }

    public static int InitSdk(Context context, boolean isLogOn, boolean isGetOAID, boolean isGetVAID,
                              boolean isGetAAID, final IIdentifierListener listener) {
        if (!certValid) {
            return 1008616;
        }
        final Context appContext = context.getApplicationContext();
        Thread worker = new Thread(() -> {
            SharedPreferences sp = appContext.getSharedPreferences("msa_identifier_service", Context.MODE_PRIVATE);
            String oaid = sp.getString("oaid", null);
            if (oaid == null) {
                oaid = UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString("oaid", oaid).apply();
            }
            listener.onSupport(new IdSupplierImpl(isGetOAID ? oaid : null, false));
        }, "msa-oaid");
        worker.start();
        return 1008614;
    }
}
