/*
 * Wraps a Swing FileSystemView and forwards each query to it unchanged. Only getFiles adds logic.
 * It resolves the directory's canonical file, chooses which directory to list, and returns the
 * entries in a new Vector that callers may sort or change. getInfo assembles a diagnostic text
 * from the same queries.
 */
package de.lanvevex.swing.fileexplorer;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.filechooser.FileSystemView;

public class MyFileSystemView
{

	private FileSystemView fileSystemView;

  public MyFileSystemView( FileSystemView fileSystemView )
  {
      this.fileSystemView = fileSystemView;

  }

  public File createFileObject(String path)
  {
  	 return fileSystemView.createFileObject( path);
  }

  public File getDefaultDirectory()
  {
    return fileSystemView.getDefaultDirectory();
  }

  public File getHomeDirectory()
  {
  	return fileSystemView.getHomeDirectory();
  }

  public String getSystemDisplayName( File f )
  {
    return fileSystemView.getSystemDisplayName( f );
  }



  public Icon getSystemIcon( File f )
  {
      return fileSystemView.getSystemIcon( f );
  }

  public Boolean isTraversable( File f )
  {
      return fileSystemView.isTraversable( f );
  }
  
  
  public String getSystemTypeDescription( File f )
  {
      return fileSystemView.getSystemTypeDescription( f );
  }
  
  public boolean isFileSystem(File f) 
  {
	  return fileSystemView.isFileSystem(f);
  }
  public boolean isFileSystemRoot(File dir) 
  {
  	return fileSystemView.isFileSystemRoot(dir);
  }
  public boolean isComputerNode(File dir) 
  {
  	return fileSystemView.isComputerNode(dir);
  }
  public boolean isDrive(File dir) 
  {
  	return fileSystemView.isDrive(dir);
  }

	public File[] getRoots()
	{
		return fileSystemView.getRoots();
	}

  // lists the canonical directory if it resolves to one, otherwise the given directory
  public Vector<File> getFiles( File dir, boolean useFileHiding )
  {
  	// Stays null when getCanonicalFile throws an IOException, and the directory is then listed as
  	// given.
  	File linkedTo = null;
  	try {
			linkedTo = dir.getCanonicalFile();
		} catch( IOException e ) { /* ignore */ }

  	// The == operator compares object identity, not paths, so this branch is taken only when
  	// resolution failed or both calls return the same instance.
  	if( linkedTo == null || dir.getAbsoluteFile() == linkedTo )  {
   		Vector<File> result = new Vector<File>();
			for (File f : fileSystemView.getFiles( dir, useFileHiding )) {
					result.add(f);
			}
			return( result );
  	}
  	
  	
  	
  	
		if( linkedTo == null )
			return( new Vector<File>() );
  	
  	// When the canonical target is a directory, its entries are listed, so a link /home/x pointing
  	// to /data/x yields children under /data/x.
  	if( linkedTo.isDirectory() ) {
  		Vector<File> result = new Vector<File>();
			for (File f : fileSystemView.getFiles( linkedTo, useFileHiding )) {					
					result.add(f);
			}
			return( result );
  	}
  	
		
 		// The canonical target is not a directory, so the directory is listed as given.
 		Vector<File> result = new Vector<File>();
		for (File f : fileSystemView.getFiles( dir, useFileHiding )) {					
			result.add(f);
		}
		return( result );
	}
  
  
  
  
  /**
   * Same listing, with hidden files left out.
   */
  public Vector<File> getFiles(File dir) {
    return getFiles(dir, true);
  }

  /**
   * Each flag is written as TRUE or FALSE after its label, separated by an apostrophe and a
   * newline.
   */
  public String getInfo(File dir) {
    StringBuffer b = new StringBuffer("File: '");
    b.append(dir.getAbsolutePath());
    b.append("'\nisDrive:");
    b.append(fileSystemView.isDrive(dir)?"TRUE":"FALSE");
    b.append("'\nisFileSystem:");
    b.append(fileSystemView.isFileSystem(dir)?"TRUE":"FALSE");
    b.append("'\nisFileSystemRoot:");
    b.append(fileSystemView.isFileSystemRoot(dir)?"TRUE":"FALSE");
    b.append("'\nisComputerNode:");
    b.append(fileSystemView.isComputerNode(dir)?"TRUE":"FALSE");
    b.append("'\nisTraversable:");
    b.append(fileSystemView.isTraversable(dir)?"TRUE":"FALSE");
    b.append("'\nsystemType:");
    b.append(fileSystemView.getSystemTypeDescription(dir));
    return b.toString();
  }
  
}
