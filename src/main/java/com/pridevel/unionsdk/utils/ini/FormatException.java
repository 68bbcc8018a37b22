/*
 * Unchecked, so callers need not declare it; the no-argument constructor supplies a generic
 * message.
 */
package com.pridevel.unionsdk.utils.ini;

/**
 * Exception for ini format errors.
 *
 */
public class FormatException extends RuntimeException
{
	private static final long serialVersionUID = 8671879510488663502L;

	public FormatException()
	{
		this("A format exception occurred.");
	}

	public FormatException(final String message)
	{
		super(message);
	}
}
