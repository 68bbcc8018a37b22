/*
 * Checks a string against one precompiled pattern; null counts as invalid.
 */
package gamesdk;

import java.util.regex.Pattern;

/**
 * Mainland China mobile numbers: 11 digits, "1" then 3-9.
 */
public abstract class PhoneNumberValidator {
    /**
     * Must match the whole string: "13800000000" passes, while "+8613800000000" and "12800000000"
     * fail.
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isValid(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    public static boolean isValidPhoneNumber(String phone) {
        return isValid(phone);
    }
}
