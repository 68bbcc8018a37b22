/*
 * Lazily created singleton with static helpers: one stores a shortened tap user name per uid, the
 * other reads the bind flag from a token response.
 */
package gamesdk;

import android.app.Activity;
import android.text.TextUtils;

import org.json.JSONObject;

public final class SaveUserNameHelper {

    public static volatile SaveUserNameHelper instance;

    /**
     * Double-checked locking on the volatile field creates the instance once.
     */
    public static final SaveUserNameHelper getInstance() {
        if (instance == null) {
            synchronized (SaveUserNameHelper.class) {
                if (instance == null) {
                    instance = new SaveUserNameHelper();
                }
            }
        }
        return instance;
    }

    public static void saveTapUserName(Activity activity, String uid, String tapUserName) {
        // Names over 8 characters are cut, e.g. "abcdefghij" becomes "abcdefgh..."; null or
        // shorter names are saved unchanged under the key "tap_" plus uid.
        if (!TextUtils.isEmpty(tapUserName) && tapUserName.length() > 8) {
            tapUserName = tapUserName.substring(0, 8) + "...";
        }
        DebugLog.log("save tap userName :" + tapUserName);
        UserConfigStore.saveUserConfig(activity, "tap_" + uid,
                tapUserName);
    }

    public static boolean isBindRequired(SaveUserNameHelper instance,
            JSONObject tapTokenResponse) {
        String needBindKey;
      // needBind wins when present, else bind; optBoolean gives false when the key is missing.
      if (!tapTokenResponse.has("needBind")) {
        needBindKey = "bind";
      } else {
        needBindKey = "needBind";
      }
      return tapTokenResponse.optBoolean(needBindKey);
    }
}
