package de.lanvevex.mapman.gui.project;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

/**
 * The maps of the project; its popup adds a map file.
 */
public class MapListNode extends GroupNode {

	private ProjectTree tree;

	MapListNode(ProjectTree tree) {
		super("Maps", false);
		this.tree = tree;
	}

	public void treeSelectionPopupClicked(MouseEvent e) {
		tree.showPopup(e, "Add map file ...", new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				tree.addMap();
			}
		});
	}
}
