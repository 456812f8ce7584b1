package de.lanvevex.mapman.data;

import java.util.Vector;

/**
 * The data points of one data set (one column of an experiment file).
 */
public class DataProvider {

	private String name;
	private SourceDataPoint[] dataPoints;

	public DataProvider(String name, SourceDataPoint[] dataPoints) {
		this.name = name;
		this.dataPoints = dataPoints;
	}

	public String getName() {
		return name;
	}

	public SourceDataPoint[] getDataPoints() {
		return dataPoints;
	}

	/**
	 * Marks every point as filtered that fails any of the filters; the others are unmarked.
	 */
	public void filter(Vector<Filter> filters) {
		for (SourceDataPoint sdp : dataPoints) {
			boolean pass = true;
			for (Filter f : filters)
				pass &= f.filter(sdp);
			sdp.setFiltered(!pass);
		}
	}

	public String toString() {
		return name;
	}
}
