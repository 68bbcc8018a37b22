// Stand-in for the Aliyun SLS Android core's Credentials (not served): the SLS keys and the
// network-diagnosis secret key handed to SLSAndroid.
package com.aliyun.sls.android.core.configuration;

public class Credentials {
    public String endpoint;
    public String project;
    public String accessKeyId;
    public String accessKeySecret;
    public String securityToken;

    private final NetworkDiagnosisCredentials networkDiagnosisCredentials = new NetworkDiagnosisCredentials();

    public NetworkDiagnosisCredentials getNetworkDiagnosisCredentials() {
        return networkDiagnosisCredentials;
    }

    public static class NetworkDiagnosisCredentials {
        public String secretKey;
    }
}
