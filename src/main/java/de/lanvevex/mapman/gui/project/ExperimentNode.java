package de.lanvevex.mapman.gui.project;

/**
 * A named group of experiment data files and experiment groups.
 */
public class ExperimentNode extends GroupNode {

	public ExperimentNode(ProjectTree tree, String name, boolean expanded) {
		super(name, expanded);
	}
}
