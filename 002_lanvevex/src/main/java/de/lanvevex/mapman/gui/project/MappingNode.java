package de.lanvevex.mapman.gui.project;

import de.lanvevex.swing.tree.DefaultNode;

/**
 * The tree node of a mapping of the project.
 */
public class MappingNode extends DefaultNode {

	private MappingContainer mappingContainer;

	MappingNode(MappingContainer mappingContainer) {
		this.mappingContainer = mappingContainer;
	}

	public MappingContainer getMappingContainer() {
		return mappingContainer;
	}

	public String toString() {
		return mappingContainer.toString();
	}
}
