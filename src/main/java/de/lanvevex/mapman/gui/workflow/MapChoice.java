package de.lanvevex.mapman.gui.workflow;

import de.lanvevex.mapman.gui.project.MappedMapNode;
import de.lanvevex.mapman.gui.project.ProjectTree;

/**
 * Chooses one map of the project.
 */
public class MapChoice extends ProjectChoice<MappedMapNode> {

	public MapChoice(ProjectTree projectTree, ValidSelectionListener validSelectionListener) {
		super(projectTree, projectTree.getProjectNode().getMapListNode(), "Map", MappedMapNode.class, validSelectionListener, false);
	}

	public MappedMapNode getMapNode() {
		return getFirstSelected();
	}
}
