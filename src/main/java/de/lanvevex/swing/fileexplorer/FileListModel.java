/*
 * List model holding File entries; fileAt casts the entry at an index and returns null entries
 * unchanged.
 */
package de.lanvevex.swing.fileexplorer;

import java.io.File;

import javax.swing.DefaultListModel;

public class FileListModel
	extends DefaultListModel
{
	 public FileListModel(){
		super();
	 }
	
	public File fileAt( int index) throws ArrayIndexOutOfBoundsException
	{
		Object o = super.elementAt( index );
		if (o==null) return null;
		return (File) o;
	}

	
}
