/*
 * Holds a derived value set of a data column as a tree node, with a min and max range that the
 * user edits through its popup. The popup's input sets the range, which makes the parent data
 * column filter again and redraws this node's label. getFilter hands the current bounds to the
 * derived set.
 */
package de.lanvevex.mapman.gui.project;

import de.lanvevex.mapman.data.Filter;
import de.lanvevex.mapman.data.model.DerivedDataSet;
import de.lanvevex.swing.OptionPane;
import de.lanvevex.swing.tree.DefaultNode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

/**
 * A column derived from a data column, e.g. its p-values. Its filter passes the points whose
 * derived value lies in the range set through the popup; setting it filters the data column.
 */
public class DerivedDataColumnNode extends DefaultNode {

	private ProjectTree tree;
	private DerivedDataSet derivedDataSet;
	/**
	 * Both bounds start infinite, which toString reads as no range set.
	 */
	private float min = Float.NEGATIVE_INFINITY, max = Float.POSITIVE_INFINITY;

	public DerivedDataColumnNode(ProjectTree tree, DerivedDataSet derivedDataSet) {
		this.tree = tree;
		this.derivedDataSet = derivedDataSet;
	}

	public Filter getFilter() throws Exception {
		return derivedDataSet.getFilter(min, max);
	}

	/**
	 * Stores the bounds first, then asks the parent, which must be a DataColumnNode, to filter and
	 * the tree to redraw this node's label.
	 */
	void setRange(float min, float max) throws Exception {
		this.min = min;
		this.max = max;
		((DataColumnNode) getParent()).filter();
		tree.nodeChanged(this);
	}

	public void treeSelectionPopupClicked(MouseEvent e) {
		JPopupMenu p = new JPopupMenu();
		JMenuItem range = new JMenuItem("Filter ...");
		range.setToolTipText("Keep the data points whose " + derivedDataSet.getName() + " lies in a range");
		range.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				String s = OptionPane.showInputDialog(tree, "Keep the data points whose " + derivedDataSet.getName()
						+ " lies from min to max (two numbers, e.g. 0 0.05)", min + " " + max);
				if (s == null)
					return;
				try {
					// Input such as "0 0.05" splits on whitespace into min 0 and max 0.05. A
					// single field or a non-number throws and is reported as not a range. Fields
					// past the second are ignored.
					String[] f = s.trim().split("\\s+");
					setRange(Float.parseFloat(f[0]), Float.parseFloat(f[1]));
				} catch (Exception ex) {
					OptionPane.showMessageDialog(tree, "Not a range: " + s, "Error", JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		p.add(range);
		p.show(tree, e.getX(), e.getY());
	}

	public String toString() {
		// The range from 0 to 0.05 reads " [0.0, 0.05]". If only one bound is infinite the range
		// still shows, e.g. " [-Infinity, 0.05]".
		String range = Float.isInfinite(min) && Float.isInfinite(max) ? "" : " [" + min + ", " + max + "]";
		return "col " + derivedDataSet.getDataColumn().getColumn() + ": " + derivedDataSet.getName() + range;
	}
}
