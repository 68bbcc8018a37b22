/*
 * Builds random strings from the 62 ASCII letters and digits, drawing each character with
 * SecureRandom.
 */
package com.obrevo.utils;

import java.security.SecureRandom;

public final class WLCGStringUtils {
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom sRandom = new SecureRandom();

    private WLCGStringUtils() {
    }

    /** length letters and digits, e.g. "a8ZkQ2m0Lp" for 10. */
    public static String getRandomString(int length) {
        // Math.max keeps the capacity non-negative, because StringBuilder throws for a negative
        // one; for a negative length the loop does not run, and the result is "".
        StringBuilder builder = new StringBuilder(Math.max(length, 0));
        for (int i = 0; i < length; i++) {
            builder.append(CHARS.charAt(sRandom.nextInt(CHARS.length())));
        }
        return builder.toString();
    }
}
