package cgwmx;

/**
 * Report codes by severity. Integer[] (not int[]) so Arrays.asList(..).contains(code) matches.
 * 221 = plugin update error, 225 = plugin update skipped.
 */
public final class MessageCodes {
    public static final Integer[] errorCodes = {221};
    public static final Integer[] warnCodes = {225};

    private MessageCodes() {
    }
}
