package de.lanvevex.mapman.data;

/**
 * Decides for a data point whether it passes (true) or not.
 */
public interface Filter {

	public boolean filter(SourceDataPoint sdp);
}
