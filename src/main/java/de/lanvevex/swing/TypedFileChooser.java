package de.lanvevex.swing;

import java.util.Vector;

import javax.swing.JFileChooser;

/**
 * File chooser offering a set of TypedFileFilters.
 */
public class TypedFileChooser extends JFileChooser {

	public TypedFileChooser() {
		super();
	}

	public TypedFileChooser(Vector<TypedFileFilter> fileFilters) {
		super();
		setChooseableFileFilter(fileFilters);
	}

	/**
	 * Replaces the choosable filters by the given ones; the first one is selected.
	 */
	public void setChooseableFileFilter(Vector<TypedFileFilter> fileFilters) {
		resetChoosableFileFilters();
		setAcceptAllFileFilterUsed(false);
		for (TypedFileFilter fileFilter : fileFilters)
			addChoosableFileFilter(fileFilter);
		if (fileFilters.size() > 0)
			setFileFilter(fileFilters.firstElement());
	}
}
