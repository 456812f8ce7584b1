package de.lanvevex.mapman.gui.project;

import de.lanvevex.swing.tree.DefaultNode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * The mappings of the project; its popup adds mappings from the store. Pathways name their
 * mapping, so a mapping added under the name of one already there replaces it.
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
		add(new MappingNode(tree, mappingContainer));
		tree.mappingsChanged();
	}

	public void treeSelectionPopupClicked(MouseEvent e) {
		tree.showPopup(e, "Download mappings ...", new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				tree.download("Mapping", null);
			}
		});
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
