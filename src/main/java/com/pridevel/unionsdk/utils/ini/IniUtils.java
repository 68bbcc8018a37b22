/*
 * Loads an INI asset, Base64-decodes the parameters item of its ChannelParameters section into
 * JSON, and stores app_key and sls_secret_key in BaseInfo; any parse failure is only printed.
 */
package com.pridevel.unionsdk.utils.ini;

import android.util.Base64;

import com.pridevel.unionsdk.base.BaseInfo;

import org.json.JSONObject;

public class IniUtils {

    public static void getKey() {
        IniFileLoader ini = new IniFileLoader("/assets/pridevel/pridevel.ini");
        String parameters = ini.getItemValue("ChannelParameters", "parameters");
        String jsonParams = new String(Base64.decode(parameters, 0));
        try {
            JSONObject jsonObject = new JSONObject(jsonParams);
            // getString throws when app_key is absent, which skips both setters; a missing secret
            // key instead comes back as an empty string from optString.
            String appKey = jsonObject.getString("app_key");
            String secretKey = jsonObject.optString("sls_secret_key");
            // 设置AppKey
            BaseInfo.setAppKey(appKey);
            // 设置诊断日志密钥
            BaseInfo.setDiagnosisAppkey(secretKey);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
