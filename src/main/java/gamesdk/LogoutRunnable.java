/*
 * Reports a logout to the game's login callback, using code 1 and an empty message set by the
 * constructor, and then clears the session user.
 */
package gamesdk;

import com.pridevel.gamesdk.helper.MJGCallback;

/**
 * login退出逻辑
 */
public final class LogoutRunnable implements Runnable {

    public final LoginManager loginManager;
    public final int code;
    public final String message;

    public LogoutRunnable(LoginManager loginManager) {
        this.loginManager = loginManager;
        code = 1;
        message = "";
    }

    @Override
    public final void run() {
        LoginManager callback = loginManager;
        int code = this.code;
        String message = this.message;
        MJGCallback.MJGLoginCallback loginCallback = callback.loginCallback;
        if (loginCallback != null) {
            loginCallback.onLogout(code, message);
        }
        // The user is cleared even when no callback is registered. It is cleared only after the
        // callback returns, so the callback can still read it.
        SessionHolder.session.user = null;
    }
}
