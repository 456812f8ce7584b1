package de.lanvevex.mapman.gui.project;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

/**
 * A named group of pathways and pathway groups; its popup adds pathways from the store.
 */
public class PathwayListNode extends GroupNode {

	private ProjectTree tree;

	public PathwayListNode(ProjectTree tree, String name, boolean expanded) {
		super(name, expanded);
		this.tree = tree;
	}

	public void treeSelectionPopupClicked(MouseEvent e) {
		tree.showPopup(e, "Download pathways ...", new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				tree.download("Pathway", PathwayListNode.this);
			}
		});
	}
}
