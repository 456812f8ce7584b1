/*
 * Builds the project root with four fixed children in this order: mappings, pathways, experiments
 * and maps. It hands each child the tree so their popups can call back into it.
 */
package de.lanvevex.mapman.gui.project;

import de.lanvevex.swing.tree.DefaultNode;

/**
 * The root of the project: its mappings, pathways, experiments and maps.
 */
public class ProjectNode extends DefaultNode {

	private MappingListNode mappingListNode;
	private PathwayListNode pathwayListNode;
	private ExperimentNode experimentListNode;
	private MapListNode mapListNode;

	ProjectNode(ProjectTree tree) {
		// Pathways and experiments are created expanded, so ProjectTree's expandGroups opens them;
		// the maps group starts collapsed.
		add(mappingListNode = new MappingListNode(tree));
		add(pathwayListNode = new PathwayListNode(tree, "Pathways", true));
		add(experimentListNode = new ExperimentNode(tree, "Experiments", true));
		add(mapListNode = new MapListNode(tree));
	}

	public MappingListNode getMappingListNode() {
		return mappingListNode;
	}

	public PathwayListNode getPathwayListNode() {
		return pathwayListNode;
	}

	public ExperimentNode getExperimentListNode() {
		return experimentListNode;
	}

	/** The maps of the project, MappedMapNodes. */
	public MapListNode getMapListNode() {
		return mapListNode;
	}

	public String toString() {
		return "Project";
	}
}
