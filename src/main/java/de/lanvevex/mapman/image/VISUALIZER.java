package de.lanvevex.mapman.image;

/**
 * How the data of an annotated area are drawn: each point with the symbol of its data type, or
 * every point as a square.
 */
public enum VISUALIZER {
	SYMBOLS, SQUARES
}
