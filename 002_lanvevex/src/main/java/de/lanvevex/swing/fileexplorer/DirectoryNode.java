package de.lanvevex.swing.fileexplorer;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * Tree node for one directory whose children are created lazily by load. Only traversable entries
 * become child nodes.
 */
public class DirectoryNode extends DefaultMutableTreeNode{

    private File dir;
    private MyFileSystemView fileSystemView;
    private FileSelectionListener fileSelectionListener;

    /**
     * Set by load and cleared by reset. While false, isLeaf reports false so the tree shows the
     * node as expandable before its children are listed.
     */
    private boolean loaded=false;

    public DirectoryNode(File dir, MyFileSystemView fileSystemView,FileSelectionListener fileSelectionListener){
        this.dir=dir;
        this.fileSystemView=fileSystemView;
        this.fileSelectionListener=fileSelectionListener;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Enumeration<TreeNode> children() {

        return(super.children());      
    }



    public File getDir(){
        return(dir);
    }

    /**
     * Drops all children so that the next load lists the directory again.
     */
    public synchronized void reset(){
        super.removeAllChildren();
        loaded=false;
    }

    protected boolean isLoaded(){
        return(loaded);
    }
    public synchronized boolean load(){
        // Returns false without touching the children if already loaded, so repeated calls add no
        // duplicate nodes.
        if(loaded)return(false);
        Vector<File> files=fileSystemView.getFiles(dir,true);
        // Children are ordered by name with String.compareTo, which is case-sensitive, so "B"
        // sorts before "a".
        Collections.sort(files, new Comparator<File>(){
            @Override
            public int compare(File f1, File f2) {
                return(f1.getName().compareTo(f2.getName()));
            }});
        for(File file:files){
            if(fileSystemView.isTraversable(file))super.add(new DirectoryNode(file, fileSystemView,fileSelectionListener));
        }
        loaded=true;
        return(true);

    }

    @Override
    public boolean isLeaf(){
        return(loaded?super.getChildCount()==0:false);
    }

    public void nodeSelected(){
        fileSelectionListener.directorySelected(dir);      
    }

    /**
     * Walks down the path held by fileHandler, loading each node on the way. Returns the node for
     * the last path element, or null if this branch does not lead there. isParent pops the stack
     * on each match, so the handler is used up by one walk.
     */
    public DirectoryNode showDir(FileHandler fileHandler){
    	
        load();
        if(fileHandler.isParent(dir)){         
            if(fileHandler.empty())return(this);
            for(int i=0;i<super.getChildCount();i++){
                DirectoryNode dirFolder=((DirectoryNode)super.getChildAt(i)).showDir(fileHandler);
                if(dirFolder!=null)return(dirFolder);
            }         
        }else if(!fileHandler.matchStarted()&&isComputerNode()){
            // skip computer node
            for(int i=0;i<super.getChildCount();i++){
                // Before any part of the path has matched, a computer node is looked through so
                // that the drives below it can start the match.
                DirectoryNode dirFolder=((DirectoryNode)super.getChildAt(i)).showDir(fileHandler);
                if(dirFolder!=null)return(dirFolder);
            }                      
        }
        return(null);                
    }

    public String getToolTipText(){
        return(fileSystemView.getSystemTypeDescription(dir));
    }

    public Icon getIcon(boolean expanded, boolean selected){
    	return(fileSystemView.getSystemIcon(dir));
    }

    public boolean isFileSystemRoot(){
        return(fileSystemView.isFileSystemRoot(dir));
    }

    public boolean isFileSystem(){
        return(fileSystemView.isFileSystem(dir));
    }

    public boolean isDrive(){
        return(fileSystemView.isDrive(dir));
    }

    public boolean isComputerNode(){
        return(fileSystemView.isComputerNode(dir));
    }

    public String getName(){
        return(fileSystemView.getSystemDisplayName(dir));
    }

    public String info(){
        StringBuffer buffer=new StringBuffer();
        buffer.append(dir.getAbsolutePath());
        buffer.append(" (");
        buffer.append("comp:"+isComputerNode()+",");
        buffer.append("drive:"+isDrive()+",");
        buffer.append("fileSys:"+isFileSystem()+",");
        buffer.append("isFile:"+dir.isFile()+",");
        buffer.append("isDir:"+dir.isDirectory()+","); 
        buffer.append("fileSysRoot:"+isFileSystemRoot()+",");
        buffer.append(")\n");
        return(buffer.toString());
    }

    public String toString(){
        return getName();
    }

}
