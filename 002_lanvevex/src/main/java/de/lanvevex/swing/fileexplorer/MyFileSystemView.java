package de.lanvevex.swing.fileexplorer;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.filechooser.FileSystemView;

/**
 *
 * Wrapper class for the FileSystemView.
 */
public class MyFileSystemView {

	/**
	 * Every call is passed on to this view. Only getFiles adds handling of its own.
	 */
	private FileSystemView fileSystemView;

	public MyFileSystemView(FileSystemView fileSystemView) {
		this.fileSystemView = fileSystemView;
	}

	public File createFileObject(String path) {
		return (fileSystemView.createFileObject(path));
	}

	public File getDefaultDirectory() {
		return (fileSystemView.getDefaultDirectory());
	}

	public File getHomeDirectory() {
		return (fileSystemView.getHomeDirectory());
	}

	public String getSystemDisplayName(File f) {
		return (fileSystemView.getSystemDisplayName(f));
	}

	public Icon getSystemIcon(File f) {
		return (fileSystemView.getSystemIcon(f));
	}

	public Boolean isTraversable(File f) {
		return (fileSystemView.isTraversable(f));
	}

	public String getSystemTypeDescription(File f) {
		return (fileSystemView.getSystemTypeDescription(f));
	}

	public boolean isFileSystem(File f) {
		return (fileSystemView.isFileSystem(f));
	}

	public boolean isFileSystemRoot(File dir) {
		return (fileSystemView.isFileSystemRoot(dir));
	}

	public boolean isComputerNode(File dir) {
		return (fileSystemView.isComputerNode(dir));
	}

	public boolean isDrive(File dir) {
		return (fileSystemView.isDrive(dir));
	}

	public File[] getRoots() {
		return (fileSystemView.getRoots());
	}

	/**
	 * Returns a new modifiable Vector on each call. The canonical file resolves links.
	 */
	public Vector<File> getFiles(File dir, boolean useFileHiding) {

        File linkedTo = null;
        try {
            // An IOException leaves linkedTo null, and the directory is then listed as given.
            linkedTo = dir.getCanonicalFile();
        } catch (IOException ex) {
        }
        if (linkedTo == null || !(dir.getAbsoluteFile() != linkedTo)) {
            Vector<File> files = new Vector<File>();
            for (File f : fileSystemView.getFiles(dir, useFileHiding)) {
                files.add(f);
            }
            return (files);
        }
        
        if (linkedTo == null){
            return (new Vector<File>());
        }else if (linkedTo.isDirectory()) {
            // list the canonical target directory
            Vector<File> files = new Vector<File>();
            for (File f : fileSystemView.getFiles(linkedTo, useFileHiding)) {
                files.add(f);
            }
            return (files);
        } else {
            // A canonical target that is not a directory falls back to listing dir itself.
            Vector<File> files = new Vector<File>();
            for (File f : fileSystemView.getFiles(dir, useFileHiding)) {
                files.add(f);
            }
            return (files);
        }

	}

	/**
	 * Same as getFiles(dir, true), so hidden files are left out.
	 */
	public Vector<File> getFiles(File dir) {
		return (getFiles(dir, true));
	}

	public String getInfo(File file) {
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("File: '");
		stringBuffer.append(file.getAbsolutePath());
		stringBuffer.append("'\nisDrive:");
		stringBuffer.append(fileSystemView.isDrive(file) ? "TRUE" : "FALSE");
		stringBuffer.append("'\nisFileSystem:");
		stringBuffer
				.append(fileSystemView.isFileSystem(file) ? "TRUE" : "FALSE");
		stringBuffer.append("'\nisFileSystemRoot:");
		stringBuffer.append(fileSystemView.isFileSystemRoot(file) ? "TRUE"
				: "FALSE");
		stringBuffer.append("'\nisComputerNode:");
		stringBuffer
				.append(fileSystemView.isComputerNode(file) ? "TRUE" : "FALSE");
		stringBuffer.append("'\nisTraversable:");
		stringBuffer.append(fileSystemView.isTraversable(file) ? "TRUE"
				: "FALSE");
		stringBuffer.append("'\nsystemType:");
		stringBuffer.append(fileSystemView.getSystemTypeDescription(file));

		return (stringBuffer.toString());
	}
}
