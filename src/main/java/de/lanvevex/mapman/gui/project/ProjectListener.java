package de.lanvevex.mapman.gui.project;

import de.lanvevex.mapman.data.DataProvider;
import de.lanvevex.swing.mdi.MDIDocument;
import de.lanvevex.swing.tree.DefaultNode;

import java.util.Vector;

/**
 * Events of the project (tree and its jobs) to the main window.
 */
public interface ProjectListener {

	/** The data now selected in the project; the main window gives it to the active document. */
	public void dataProviderActive(Vector<DataProvider> dataProvider);

	public void interruptActivity();

	public void MappingsChanged();

	public void nodeChanged(DefaultNode node);

	/** Puts a document into the main window. */
	public void showDocument(MDIDocument document);

	public void startActivity(String text);

	public void stopActivity();
}
