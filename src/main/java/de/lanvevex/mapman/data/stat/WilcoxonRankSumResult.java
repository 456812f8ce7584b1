package de.lanvevex.mapman.data.stat;

import de.lanvevex.mapman.data.Bin;

/**
 * The result of a test on one bin: p-value (or, for averages, the mean), direction (+1 the bin's
 * values lie higher, -1 lower) and the number of values in the bin.
 */
public class WilcoxonRankSumResult {

	private Bin bin;
	private double pValue;
	private int direction;
	private int n;

	public WilcoxonRankSumResult(Bin bin, double pValue, int direction, int n) {
		this.bin = bin;
		this.pValue = pValue;
		this.direction = direction;
		this.n = n;
	}

	public Bin getBin() {
		return bin;
	}

	public double getPValue() {
		return pValue;
	}

	public void setPValue(double pValue) {
		this.pValue = pValue;
	}

	public int getDirection() {
		return direction;
	}

	public int getN() {
		return n;
	}

	public String toString() {
		return bin.getBinCode() + ": p=" + pValue + " direction=" + direction + " n=" + n;
	}
}
