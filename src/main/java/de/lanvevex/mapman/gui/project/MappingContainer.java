package de.lanvevex.mapman.gui.project;

import de.lanvevex.mapman.data.ExcelMappingProvider;
import de.lanvevex.mapman.data.MappingProvider;
import de.lanvevex.mapman.data.TextMappingProvider;
import de.lanvevex.mapman.data.XMLMappingProvider;
import de.lanvevex.mapman.lock.FileLock;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * A mapping file of the project, named by its file name without extension. The file is read
 * when its provider is first asked for.
 */
public class MappingContainer {

	private File mappingFile;
	private MappingProvider mappingProvider;

	public MappingContainer(ProjectTree tree, File mappingFile, int ressourceId) {
		this.mappingFile = mappingFile;
	}

	/**
	 * The reader is chosen by extension: .xls and .m01 as Excel, .xml and .m02 as XML, .txt as
	 * text.
	 */
	public synchronized MappingProvider getMappingProvider() throws Exception {
		if (mappingProvider == null) {
			String fileName = mappingFile.getName().toLowerCase();
			InputStream in = FileLock.unlockStream(new FileInputStream(mappingFile));
			try {
				if (fileName.endsWith(".xls") || fileName.endsWith(".m01"))
					mappingProvider = new ExcelMappingProvider(toString(), in);
				else if (fileName.endsWith(".xml") || fileName.endsWith(".m02"))
					mappingProvider = new XMLMappingProvider(toString(), in);
				else if (fileName.endsWith(".txt"))
					mappingProvider = new TextMappingProvider(toString(), in);
				else
					throw new Exception("Unknown type of mapping file " + mappingFile.getAbsolutePath());
			} finally {
				in.close();
			}
		}
		return mappingProvider;
	}

	public String toString() {
		String name = mappingFile.getName();
		return name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name;
	}
}
