package de.lanvevex.data;

/**
 * The decimal separator numbers of a data file are written with.
 */
public class DecimalFormat {

	public enum FORMAT { DECIMAL_POINT, DECIMAL_KOMMA }
}
