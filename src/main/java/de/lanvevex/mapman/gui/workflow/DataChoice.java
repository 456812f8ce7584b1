package de.lanvevex.mapman.gui.workflow;

import de.lanvevex.mapman.gui.project.DataProviderNode;
import de.lanvevex.mapman.gui.project.ProjectTree;

import java.util.Vector;

/**
 * Chooses data of the project's experiments: data files or their columns, one or several.
 */
public class DataChoice extends ProjectChoice<DataProviderNode> {

	public enum SELECTION_MODE {SINGLE_SELECTION, MULTIPLE_SELECTION}

	public DataChoice(ProjectTree projectTree, ValidSelectionListener validSelectionListener, SELECTION_MODE selectionMode) {
		super(projectTree, projectTree.getProjectNode().getExperimentListNode(), "Data", DataProviderNode.class,
				validSelectionListener, selectionMode == SELECTION_MODE.MULTIPLE_SELECTION);
	}

	public Vector<DataProviderNode> getDataNodes() {
		return getSelected();
	}
}
