package de.lanvevex.swing.tree;

import java.awt.event.MouseEvent;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Tree node that may offer a popup menu and a tool tip of its own.
 */
public abstract class DefaultNode extends DefaultMutableTreeNode {

	/** Called when the popup trigger was clicked on this node; the default offers no popup. */
	public void treeSelectionPopupClicked(MouseEvent e) {
	}

	/** @return the tool tip of this node, null for none */
	public String getToolTipText() {
		return null;
	}
}
