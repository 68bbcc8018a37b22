/*
 * Throttled click action that reports a purchase failure to WxPayManager, with the stored code and
 * message joined as "code: message".
 */
package gamesdk;

public final class ErrorLogTask extends ThrottledClickListener {

    public final int code;
    public final String message;

    public ErrorLogTask(final int code, final String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public void onThrottledClick() {
        WxPayManager.getInstance().notifyPurchaseFailure(this.code + ": " + this.message);
    }
}
