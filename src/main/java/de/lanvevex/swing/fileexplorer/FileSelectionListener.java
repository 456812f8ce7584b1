package de.lanvevex.swing.fileexplorer;

import java.io.File;

/**
 * DirectoryNode.nodeSelected passes its directory to directorySelected.
 */
public abstract class FileSelectionListener {
  public FileSelectionListener()
  {
    
  }
  
  /**
   * Implementable method handles directory selection.
   * @param f the File
   */
  public abstract void directorySelected(File f);

  
  /**
   * Implementable method handles selection of the given files.
   * @param f the Files
   */
  public abstract void filesSelected(File[] f);

}
