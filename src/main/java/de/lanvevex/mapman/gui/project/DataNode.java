package de.lanvevex.mapman.gui.project;

import de.lanvevex.data.DecimalFormat;
import de.lanvevex.mapman.data.CombinedDataProvider;
import de.lanvevex.mapman.data.DataProvider;
import de.lanvevex.mapman.data.model.CombinedDataModel;
import de.lanvevex.mapman.gui.CombinedDataChooser;
import de.lanvevex.swing.OptionPane;
import de.lanvevex.swing.tree.DefaultNode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * An experiment data file of the project; its children are the data columns read from it. The
 * popup sets how the columns are read, e.g. which hold values derived from a data column.
 */
public class DataNode extends DefaultNode implements DataProviderNode {

	private ProjectTree tree;
	private File file;
	private DecimalFormat.FORMAT format;
	private CombinedDataProvider cdp;

	public DataNode(ProjectTree tree, File file, int ressourceId, DecimalFormat.FORMAT format) {
		this.tree = tree;
		this.file = file;
		this.format = format;
		loadDataNode(false);
	}

	/**
	 * Reads the file, unless it was read before and no reload is forced, and makes one column
	 * node per data set. Returns false if the file cannot be read.
	 */
	public boolean loadDataNode(boolean forceReload) {
		if (cdp != null && !forceReload)
			return true;
		try {
			cdp = CombinedDataProvider.getDataProvider(file, format);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		addColumns();
		return true;
	}

	private void addColumns() {
		cdp.read(true);
		removeAllChildren();
		CombinedDataModel model = cdp.getCombinedDataModel();
		for (int i = 0; i < model.dataSetCount(); i++)
			add(new DataColumnNode(tree, model.getDataSet(i), cdp));
		tree.nodeStructureChanged(this);
	}

	/** The providers of all columns of the file. */
	public Vector<DataProvider> getDataProvider() throws Exception {
		if (!loadDataNode(false))
			throw new Exception("Cannot read " + file.getAbsolutePath());
		Vector<DataProvider> v = new Vector<DataProvider>();
		for (int i = 0; i < getChildCount(); i++)
			v.addAll(((DataColumnNode) getChildAt(i)).getDataProvider());
		return v;
	}

	public void treeSelectionPopupClicked(MouseEvent e) {
		tree.showPopup(e, "Read columns as ...", new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				if (!loadDataNode(false))
					OptionPane.showMessageDialog(tree, "Cannot read " + file.getAbsolutePath(), "Error", JOptionPane.ERROR_MESSAGE);
				else if (CombinedDataChooser.showConfigurationDialog(cdp))
					addColumns();
			}
		});
	}

	public String getToolTipText() {
		return file.getAbsolutePath();
	}

	public String toString() {
		return file.getName();
	}
}
