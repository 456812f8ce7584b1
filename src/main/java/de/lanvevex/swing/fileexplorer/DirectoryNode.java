/*
 * Represents one directory as a lazily filled Swing tree node. Children appear only when load()
 * runs: the directory is listed through the shared MyFileSystemView, sorted by name, and each
 * traversable entry becomes a child node with the same view and FileSelectionListener. Until then
 * isLeaf reports false so the tree shows an expand handle, and reset() empties the node so the
 * next load() lists it again. showDir walks a FileHandler's path stack down from this node,
 * loading nodes on the way.
 */
package de.lanvevex.swing.fileexplorer;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

public class DirectoryNode
	extends DefaultMutableTreeNode
{

	private File            dir;
	private MyFileSystemView fileSystemView;
	private FileSelectionListener fileSelectionListener;
	private boolean loaded = false;


	public DirectoryNode( File d, MyFileSystemView f, FileSelectionListener l)
	{
		dir = d;
		fileSystemView = f;
		fileSelectionListener = l;

	}

	@Override
	public Enumeration<TreeNode> children()
	{
		return super.children();
	}

	public File getDir()
	{
		return dir;
	}

	public synchronized void reset()
	{
		super.removeAllChildren();
		loaded = false;
	}

	protected boolean isLoaded()
	{
		return loaded;
	}

	/**
	 * Returns false without listing when already loaded, so repeated expansions add no duplicate
	 * children; synchronized with reset so the two cannot interleave.
	 */
	public synchronized boolean load()
	{
		if( loaded )
			return false;

		Vector<File> files = fileSystemView.getFiles( dir, true );

		// String.compareTo is case-sensitive, so "B" sorts before "a".
		Collections.sort( files, new Comparator<File>()
		{
			@Override
			public int compare( File f1, File f2 )
			{
				return f1.getName().compareTo( f2.getName() );
			}
		} );

		for( File f: files ) {
			if( fileSystemView.isTraversable( f ) ) {
				super.add( new DirectoryNode( f, fileSystemView, fileSelectionListener ) );
			}
		}

		loaded = true;
		return true;
	}

	@Override
	public boolean isLeaf()
	{
		if( loaded ) {
			return( super.getChildCount() == 0  );
		}
		return false;
	}


	public void nodeSelected()
	{
		fileSelectionListener.directorySelected(dir);
	}

	/**
	 * Loads this node. If it matches the top of the stack, the entry is popped and the children
	 * are tried in turn. For "/a/b", the nodes "/", "/a" and "/a/b" each pop one entry, and the
	 * last returns itself once the stack is empty.
	 */
	public DirectoryNode showDir( FileHandler f )
	{
		load();
		if( f.isParent( dir ) ) {
			if( f.empty() )
				return this;
			for( int i = 0; i < super.getChildCount(); i++ ) {
				DirectoryNode n = (((DirectoryNode)super.getChildAt( i ) ).showDir( f ) );
				if( n != null )
					return n;
			}
		}
		else {
			// Before any match, a computer node's children are searched even though the node
			// itself does not match.
			if( ! f.matchStarted() && isComputerNode() ) {
				for( int i = 0; i < super.getChildCount(); i++ ) {
					DirectoryNode n = (((DirectoryNode)super.getChildAt( i ) ).showDir( f ) );
					if( n != null )
						return n;
				}
			}
			else
				return null;
		}
		return null;
	}

	
	
	
	  public String getToolTipText() 
	  {
		  return fileSystemView.getSystemTypeDescription(dir);
	  }

		  
	public Icon getIcon( boolean root, boolean open )
	{
		return fileSystemView.getSystemIcon( dir );
	}

	public boolean isFileSystemRoot() {
		return fileSystemView.isFileSystemRoot( dir );
	}
	public boolean isFileSystem() {
		return fileSystemView.isFileSystem( dir );
	}
	public boolean isDrive() {
		return fileSystemView.isDrive( dir );
	}
	public boolean isComputerNode() {
		return fileSystemView.isComputerNode( dir );
	}

	public String getName()
	{
		return fileSystemView.getSystemDisplayName( dir );
	}

	public String info() 
	{
		StringBuffer t = new StringBuffer();
		t.append(dir.getAbsolutePath());
		t.append(" (");
		t.append("comp:" + isComputerNode() + ",");
		t.append("drive:" + isDrive() + ",");
		t.append("fileSys:" + isFileSystem() + ",");
		t.append("isFile:" + dir.isFile() + ",");
		t.append("isDir:" + dir.isDirectory() + ",");
		t.append("fileSysRoot:" + isFileSystemRoot() + ",");
		t.append(")\n");
		return t.toString();
	}

	public String toString()
	{
		return getName();
	}

}
