package de.lanvevex.mapman.gui.project;

import de.lanvevex.mapman.data.MappedDataProvider;
import de.lanvevex.mapman.data.SourceDataPoint;
import de.lanvevex.mapman.gui.pathway.PathwayDocument;
import de.lanvevex.swing.OptionPane;
import de.lanvevex.swing.tree.DefaultNode;

import java.awt.Dimension;
import java.io.File;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A pathway of the project: its image file, beside which its annotation (.xml) lies, the name of
 * the mapping it is shown with and, once shown, its document.
 */
public class PathwayNode extends DefaultNode {

	private ProjectTree tree;
	private File file;
	private String mapping;
	private PathwayDocument document;

	public PathwayNode(ProjectTree tree, File file, int ressourceId) {
		this.tree = tree;
		this.file = file;
	}

	public File getFile() {
		return file;
	}

	public void setMapping(String mappingName) {
		this.mapping = mappingName;
	}

	String getMapping() {
		return mapping;
	}

	PathwayDocument getDocument() {
		return document;
	}

	void setDocument(PathwayDocument document) {
		this.document = document;
	}

	/**
	 * Asks for one of the project's mappings and gives it to the document of this pathway.
	 * Cancelling keeps the mapping as it is.
	 */
	public void chooseMapping() {
		MappingContainer mappingContainer = tree.chooseMappingContainer(mapping);
		if (mappingContainer == null)
			return;
		mapping = mappingContainer.toString();
		try {
			document.setMappingProvider(mappingContainer.getMappingProvider());
		} catch (Exception e) {
			OptionPane.showMessageDialog(document, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	/** Lists the data points that no bin of the mapping holds. */
	public void showUnmapped(MappedDataProvider mappedDataProvider) {
		Vector<SourceDataPoint> unmapped = mappedDataProvider.getUnmappedDataPoints();
		JTextArea textArea = new JTextArea();
		textArea.setEditable(false);
		for (SourceDataPoint sourceDataPoint : unmapped)
			textArea.append(sourceDataPoint + "\n");
		JScrollPane scrollPane = new JScrollPane(textArea);
		scrollPane.setPreferredSize(new Dimension(300, 300));
		OptionPane.showMessageDialog(document, scrollPane, unmapped.size() + " data points not mapped by " + mapping,
				JOptionPane.INFORMATION_MESSAGE);
	}

	public String getToolTipText() {
		return file.getAbsolutePath();
	}

	public String toString() {
		String name = file.getName();
		return name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name;
	}
}
