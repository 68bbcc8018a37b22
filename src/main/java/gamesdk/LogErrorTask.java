package gamesdk;

public final class LogErrorTask extends ThrottledClickListener {
    public final String message;
    public final int code;

    public LogErrorTask(int i, String str) {
        this.code = i;
        this.message = str;
    }

    /**
     * Reports the failure to WxPayManager as "code: message", e.g. code 500 with "timeout"
     * gives "500: timeout".
     */
    @Override
    public final void onThrottledClick() {
        WxPayManager.getInstance().notifyPurchaseFailure(this.code + ": " + this.message);
    }
}
