package de.lanvevex.mapman.gui.project;

import de.lanvevex.swing.tree.DefaultNode;

import java.util.Vector;

/**
 * The mappings of the project. Pathways name their mapping, so a mapping added under the name of
 * one already there replaces it.
 */
public class MappingListNode extends DefaultNode {

	private ProjectTree tree;

	MappingListNode(ProjectTree tree) {
		this.tree = tree;
	}

	public void addMappingContainer(MappingContainer mappingContainer) {
		MappingContainer old = getMappingContainer(mappingContainer.toString());
		if (old != null)
			remove(getMappingContainers().indexOf(old));
		add(new MappingNode(mappingContainer));
		tree.mappingsChanged();
	}

	public Vector<MappingContainer> getMappingContainers() {
		Vector<MappingContainer> v = new Vector<MappingContainer>();
		for (int i = 0; i < getChildCount(); i++)
			v.add(((MappingNode) getChildAt(i)).getMappingContainer());
		return v;
	}

	/** Returns the mapping of the name, null if there is none. */
	public MappingContainer getMappingContainer(String name) {
		for (MappingContainer mappingContainer : getMappingContainers())
			if (mappingContainer.toString().equals(name))
				return mappingContainer;
		return null;
	}

	public String toString() {
		return "Mappings";
	}
}
