package de.lanvevex.mapman.gui.project;

/**
 * A named group of pathways and pathway groups.
 */
public class PathwayListNode extends GroupNode {

	public PathwayListNode(ProjectTree tree, String name, boolean expanded) {
		super(name, expanded);
	}
}
