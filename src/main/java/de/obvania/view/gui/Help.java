/*
 * Shows a fixed HTML help text, read-only and scrollable, in its own window. The constructor
 * builds and sizes the whole window, so a caller only has to make it visible. Closing the window
 * frees it without touching the rest of the program.
 */
package de.obvania.view.gui;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

/**
 * A window with the help text of the Launcher program.
 */
public class Help extends JFrame {

	/**
	 * The help is one HTML string drawn by the HTML support of JEditorPane, which handles simple
	 * markup such as the headings, paragraphs and ordered list used here.
	 */
	private static final String TEXT = "<html><h2>Help</h2>"
			+ "<p>This program shows how the bins of a mapping behave in an experiment: one row per bin, "
			+ "one column per data set, coloured by the chosen statistics.</p>"
			+ "<h3>Analyze Experiment Data</h3><ol>"
			+ "<li>Choose the experiment file: tab separated text or .xls, a header row, then an identifier "
			+ "and one value per data set in each row. A column named _spacer leaves a gap.</li>"
			+ "<li>Choose the mapping file (.txt, .xml, .xls) that puts identifiers into bins.</li>"
			+ "<li>Choose the statistics: Wilcoxon rank sum test, over-representation (Fisher, hypergeometric, "
			+ "chi-square; one up and one down column per data set, a value passes the cut-off when it is at least "
			+ "that far from 0), or the average of each bin; and a multiple testing correction.</li></ol>"
			+ "<p>Significant bins are coloured by their score, the sign giving the direction. "
			+ "The Options menu sets the field sizes, font, border, tree, grid and arrow lock; "
			+ "Display MM shows how the values were computed. Save keeps the analysis in a .pmd file, "
			+ "which File - Load a previous analysis opens again; Export writes an image.</p>"
			+ "<h3>Prepare Cluster Sets for Analysis</h3>"
			+ "<p>Turns a file of identifier and cluster number (from 1) into a file with one column per "
			+ "cluster, saved as <i>file</i>.asCluster.txt, which can be analysed by over-representation.</p></html>";

	public Help() {
		super("Help");
		JEditorPane pane = new JEditorPane("text/html", TEXT);
		pane.setEditable(false);
		// Putting the caret at 0 makes the scroll pane open at the top of the text rather than at
		// the end of the document.
		pane.setCaretPosition(0);
		getContentPane().add(new JScrollPane(pane));
		setSize(500, 500);
		// DISPOSE_ON_CLOSE frees this window when it is closed, where the JFrame default would
		// only hide it.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}
}
