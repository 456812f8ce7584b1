package de.lanvevex.swing.fileexplorer;

import java.io.File;
import java.util.Stack;

/**
 * Holds the path from a file up to its root, with the root on top. isParent consumes it one level
 * per match.
 */
public class FileHandler
{

  private Stack<File> fileTreeStack;
  private boolean matchStart = false;

  /**
   * Stacks the given file and all its parents, the root on top: for "/a/b" the stack holds
   * "/a/b", "/a", "/" with "/" on top. The file must not be null.
   */
  public FileHandler( File file )
  {
    fileTreeStack = new Stack<File>();
    do {
        fileTreeStack.push( file );
        file = file.getParentFile();
    } while( file != null );
  }


  public boolean matchStarted()
  {
    return matchStart;
  }


  /**
   * Pops only when dirObj equals the top. An empty stack makes peek throw, which is caught as
   * false. Once set, matchStart stays true.
   */
  public boolean isParent( File dirObj )
  {
    try {
        if (! fileTreeStack.peek().equals( dirObj ))
            return false;
    }
    catch( Exception e ) {
        return false;
    }
    
    matchStart = true;
    fileTreeStack.pop();
    return true;
  }

  public String info()
  {
      StringBuffer s = new StringBuffer();
      for( int i=0; i<fileTreeStack.size(); i++ ) {
        s.append( "\n\t" + i + fileTreeStack.elementAt( i ));
      }
      return s.toString();
  }

  public boolean empty()
  {
    return fileTreeStack.empty();
  }

}
