// Stand-in for the Aliyun SLS Android core's SLSAndroid (not served): keeps the credentials and
// switched-on features, and tells the registered callback when a feature's upload is refused or
// lacks keys (see NetworkDiagnosis).
package com.aliyun.sls.android.core;

import android.content.Context;

import com.aliyun.sls.android.core.configuration.Configuration;
import com.aliyun.sls.android.core.configuration.Credentials;
import com.aliyun.sls.android.producer.LogProducerResult;

public class SLSAndroid {

    public interface OptionConfiguration {
        void onConfiguration(Configuration configuration);
    }

    public interface CredentialsCallback {
        void onCall(String feature, LogProducerResult result);
    }

    private static volatile Context appContext;
    private static volatile Credentials credentials;
    private static volatile Configuration configuration;
    private static volatile CredentialsCallback credentialsCallback;

    /**
     * Stores the context, credentials and configuration and always returns true; unlike the SLS
     * SDK, whose initialize starts the features the configuration switches on, this stub starts no
     * feature and uploads nothing.
     */
    public static boolean initialize(Context context, Credentials creds, OptionConfiguration option) {
        appContext = context.getApplicationContext();
        credentials = creds;
        Configuration config = new Configuration();
        if (option != null) {
            option.onConfiguration(config);
        }
        configuration = config;
        return true;
    }

    public static void setCredentials(Credentials creds) {
        credentials = creds;
    }

    public static void registerCredentialsCallback(CredentialsCallback callback) {
        credentialsCallback = callback;
    }

    public static Credentials getCredentials() {
        return credentials;
    }

    public static boolean isNetworkDiagnosisEnabled() {
        Credentials c = credentials;
        return appContext != null && configuration != null && configuration.enableNetworkDiagnosis
                && c != null && c.getNetworkDiagnosisCredentials().secretKey != null
                && !c.getNetworkDiagnosisCredentials().secretKey.isEmpty();
    }

    public static void notifyCredentials(String feature, LogProducerResult result) {
        CredentialsCallback callback = credentialsCallback;
        if (callback != null) {
            callback.onCall(feature, result);
        }
    }
}
