package de.obvania.view.gui;

import de.lanvevex.mapman.data.stat.WilcoxonRankSumResult;

/**
 * The result of an analysis: one named row of results per data column, aligned on the same bins,
 * with the statistics used and how to show them.
 */
public class DataPacket {

	private final String[] names;
	private final WilcoxonRankSumResult[][] dtable;
	private final StatsConf statsConf;
	/** results with a p-value above this are shown as 0 */
	private final float pvalThres;
	/** true if the results hold p-values, false if they hold plain values (averages) */
	private final boolean pVal;

	public DataPacket(String[] names, WilcoxonRankSumResult[][] dtable, StatsConf statsConf, float pvalThres, boolean pVal) {
		this.names = names;
		this.dtable = dtable;
		this.statsConf = statsConf;
		this.pvalThres = pvalThres;
		this.pVal = pVal;
	}

	public String[] getNames() {return names;}

	public WilcoxonRankSumResult[][] getDtable() {return dtable;}

	public StatsConf getStatsConf() {return statsConf;}

	public float getPvalThres() {return pvalThres;}

	public boolean isPVal() {return pVal;}
}
