package com.pridevel.unionsdk.utils.ini;

/**
 * Exception thrown if the name of an {@link IniFile}, {@link IniSection} or
 * {@link IniItem} is invalid.
 *
 */
public class InvalidNameException extends RuntimeException {

    // ===========================================================
    // Constants
    // ===========================================================

    private static final long serialVersionUID = -661380686122047923L;

    // ===========================================================
    // Constructors
    // ===========================================================

    public InvalidNameException() {
        // Both constructors end in the message form. As a RuntimeException, callers need not
        // declare or catch it.
        this("The name given is invalid.");
    }

    public InvalidNameException(final String message) {
        super(message);
    }

}
