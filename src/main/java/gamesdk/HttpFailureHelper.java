/*
 * Reports a failed interface call to either callback type with code -10002 and a fixed message
 * template whose ${interface} placeholder is replaced by the given name.
 */
package gamesdk;

import com.pridevel.gamesdk.protocol.http.HttpCallback;
import com.pridevel.gamesdk.protocol.http.HttpRiskCallback;

public abstract class HttpFailureHelper {
    public static void notifyInterfaceFailure(HttpCallback httpCallback, String str) {
        httpCallback.onFailure(-10002, "${interface}\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5".replace("${interface}", str));
    }

    public static void notifyInterfaceFailure(HttpRiskCallback httpRiskCallback, String str) {
        httpRiskCallback.onFailure(-10002, "${interface}\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5".replace("${interface}", str));
    }
}
