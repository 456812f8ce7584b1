package de.obvania.view.gui;

/**
 * The statistics chosen for an analysis: summary method, over-representation cut-off, multiple
 * testing correction and whether p-values are ignored.
 */
public class StatsConf {

	public enum SUMMARY_METHOD {
		WILCOXON("Wilcoxon rank sum test"),
		ORA_FISHER("Over-representation, Fisher's exact test"),
		ORA_HYPERG_LIKE("Over-representation, hypergeometric test"),
		ORA_CHI_SQUARE("Over-representation, chi-square test"),
		AVERAGE("Average of the values in each bin");

		private final String text;

		SUMMARY_METHOD(String text) {this.text = text;}

		public String toString() {return text;}
	}

	public enum MULTIPLE_TESTING_CORRECTION {
		BENJAMINI_HOCHBERG("Benjamini Hochberg"),
		BENJAMINI_YEKUTILIE("Benjamini Yekutieli"),
		BONFERRONI("Bonferroni"),
		NONE("none");

		private final String text;

		MULTIPLE_TESTING_CORRECTION(String text) {this.text = text;}

		public String toString() {return text;}
	}

	private SUMMARY_METHOD summaryMethod = SUMMARY_METHOD.WILCOXON;
	private MULTIPLE_TESTING_CORRECTION multiTestingCorrection = MULTIPLE_TESTING_CORRECTION.BENJAMINI_HOCHBERG;
	/** a value passes the over-representation filter when it is at least this far from 0 on the tested side */
	private double oraCutOff = 1.0;
	private boolean ignorePValues = false;

	public SUMMARY_METHOD getSummaryMethod() {return summaryMethod;}

	public void setSummaryMethod(SUMMARY_METHOD summaryMethod) {this.summaryMethod = summaryMethod;}

	public MULTIPLE_TESTING_CORRECTION getMultiTestingCorrection() {return multiTestingCorrection;}

	public void setMultiTestingCorrection(MULTIPLE_TESTING_CORRECTION correction) {this.multiTestingCorrection = correction;}

	public double getOraCutOff() {return oraCutOff;}

	public void setOraCutOff(double oraCutOff) {this.oraCutOff = oraCutOff;}

	public boolean isIgnorePValues() {return ignorePValues;}

	public void setIgnorePValues(boolean ignorePValues) {this.ignorePValues = ignorePValues;}

	/** A line describing how the values were computed. */
	public String getMaterialsAndMethods() {
		String text = summaryMethod.toString();
		switch (summaryMethod) {
			case AVERAGE:
				return text;
			case ORA_FISHER:
			case ORA_HYPERG_LIKE:
			case ORA_CHI_SQUARE:
				text += ", cut-off " + oraCutOff;
		}
		text += ", correction: " + multiTestingCorrection;
		return ignorePValues ? text + ", all p-values shown" : text + ", p <= 0.05 shown";
	}
}
