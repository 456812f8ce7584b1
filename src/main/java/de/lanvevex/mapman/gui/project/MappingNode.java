/*
 * Wraps a MappingContainer as a child of the mappings list, labelled by the container's name. Its
 * one-item popup asks the tree to open the mapping in a browser.
 */
package de.lanvevex.mapman.gui.project;

import de.lanvevex.swing.tree.DefaultNode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

/**
 * The tree node of a mapping of the project; its popup browses the mapping.
 */
public class MappingNode extends DefaultNode {

	private ProjectTree tree;
	private MappingContainer mappingContainer;

	MappingNode(ProjectTree tree, MappingContainer mappingContainer) {
		this.tree = tree;
		this.mappingContainer = mappingContainer;
	}

	/**
	 * MappingListNode reads this to list the project's mappings and find them by name.
	 */
	public MappingContainer getMappingContainer() {
		return mappingContainer;
	}

	public void treeSelectionPopupClicked(MouseEvent e) {
		tree.showPopup(e, "Browse mapping", new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				tree.showMappingBrowser(mappingContainer);
			}
		});
	}

	public String toString() {
		return mappingContainer.toString();
	}
}
