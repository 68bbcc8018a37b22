/*
 * Lazily created process-wide singleton that decides whether one-key login can be offered;
 * getInstance uses double-checked locking on the class with a volatile field so a single instance
 * is published.
 */
package gamesdk;

public final class OneKeyLoginManager2 {
    public static volatile OneKeyLoginManager2 instance;
    public String phoneInfo;
    public boolean initialized = false;

    public static OneKeyLoginManager2 getInstance() {
        if (instance == null) {
            synchronized (OneKeyLoginManager2.class) {
                if (instance == null) {
                    instance = new OneKeyLoginManager2();
                }
            }
        }
        return instance;
    }

    /**
     * Returns true only when initialized is set, the config's loginWay is non-null and contains
     * "oneClick", and phoneInfo is non-null; each failing check except the null loginWay writes
     * its reason to DebugLog.
     */
    public final boolean isOneKeyLoginAvailable() {
        String str;
        if (!this.initialized) {
            DebugLog.log("oneKeyLogin not initialized");
            return false;
        }
        GameSessionData sessionData = SessionHolder.session;
        if (sessionData.config.getUserCategoryBean().getLoginWay() == null) {
            return false;
        }
        if (!sessionData.config.getUserCategoryBean().getLoginWay().contains("oneClick")) {
            str = "oneKeyLogin not opened";
        } else if (this.phoneInfo != null) {
            return true;
        } else {
            str = "oneKeyLogin phoneInfo null";
        }
        DebugLog.log(str);
        return false;
    }
}
