// Stand-in for the Aliyun SLS Android core's Configuration (not served): the features switched on
// at SLSAndroid.initialize.
package com.aliyun.sls.android.core.configuration;

public class Configuration {
    public boolean enableNetworkDiagnosis;
}
