package de.lanvevex.swing;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Accepts directories and files whose name ends with one of the given extensions, ignoring case.
 * An extension may be given with or without the dot.
 */
public class UniversalFileFilter extends FileFilter {
	private final String[] extensions;
	private final String description;

	public UniversalFileFilter(String[] extensions, String description) {
		this.extensions = extensions;
		this.description = description;
	}

	@Override
	public boolean accept(File f) {
		if (f.isDirectory())
			return true;
		String name = f.getName().toLowerCase();
		for (String extension : extensions)
			if (name.endsWith(extension.toLowerCase()))
				return true;
		return false;
	}

	@Override
	public String getDescription() {
		return description;
	}
}
