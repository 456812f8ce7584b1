package de.lanvevex.mapman.gui.workflow;

import de.lanvevex.mapman.gui.project.PathwayNode;
import de.lanvevex.mapman.gui.project.ProjectTree;

/**
 * Chooses one pathway of the project.
 */
public class PathwayChoice extends ProjectChoice<PathwayNode> {

	public PathwayChoice(ProjectTree projectTree, ValidSelectionListener validSelectionListener) {
		super(projectTree, projectTree.getProjectNode().getPathwayListNode(), "Pathway", PathwayNode.class, validSelectionListener, false);
	}

	public PathwayNode getPathwayNode() {
		return getFirstSelected();
	}
}
