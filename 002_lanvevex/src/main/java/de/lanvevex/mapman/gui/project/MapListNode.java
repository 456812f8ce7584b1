package de.lanvevex.mapman.gui.project;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * The maps of the project; its popup adds a map file.
 */
public class MapListNode extends GroupNode {

	private ProjectTree tree;

	MapListNode(ProjectTree tree) {
		super("Maps", false);
		this.tree = tree;
	}

	public void treeSelectionPopupClicked(MouseEvent e) {
		JPopupMenu p = new JPopupMenu();
		JMenuItem add = new JMenuItem("Add map file ...");
		add.setToolTipText("Add a map file: a header row, then rows IDENTIFIER CHROMOSOME POSITION");
		add.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				tree.addMap();
			}
		});
		p.add(add);
		p.show(tree, e.getX(), e.getY());
	}
}
