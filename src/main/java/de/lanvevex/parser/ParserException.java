package de.lanvevex.parser;

/**
 * Thrown by every parser when its input cannot be read or does not have the expected form.
 */
public class ParserException extends Exception
{
	public ParserException(String message)
	{
		super(message);
	}

	public ParserException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
