package de.lanvevex.mapman.gui.workflow;

import de.lanvevex.mapman.gui.project.MappingNode;
import de.lanvevex.mapman.gui.project.ProjectTree;

/**
 * Chooses one mapping of the project.
 */
public class MappingChoice extends ProjectChoice<MappingNode> {

	public MappingChoice(ProjectTree projectTree, ValidSelectionListener validSelectionListener) {
		super(projectTree, projectTree.getProjectNode().getMappingListNode(), "Mapping", MappingNode.class, validSelectionListener, false);
	}

	public MappingNode getMappingNode() {
		return getFirstSelected();
	}
}
