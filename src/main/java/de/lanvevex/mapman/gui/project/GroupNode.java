package de.lanvevex.mapman.gui.project;

import de.lanvevex.swing.tree.DefaultNode;

/**
 * A named group of the project tree.
 */
abstract class GroupNode extends DefaultNode {

	private String name;
	private boolean expanded;

	/**
	 * @param expanded whether the project tree shows the group opened
	 */
	GroupNode(String name, boolean expanded) {
		this.name = name;
		this.expanded = expanded;
	}

	boolean isExpanded() {
		return expanded;
	}

	public String toString() {
		return name;
	}
}
