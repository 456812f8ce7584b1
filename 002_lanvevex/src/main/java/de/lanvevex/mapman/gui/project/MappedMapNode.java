package de.lanvevex.mapman.gui.project;

import de.lanvevex.swing.tree.DefaultNode;

/**
 * A chromosome map of the project. No map data is ever installed or read, so the project's map
 * list stays empty.
 */
public class MappedMapNode extends DefaultNode {
}
