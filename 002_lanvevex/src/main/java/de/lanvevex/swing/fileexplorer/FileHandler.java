package de.lanvevex.swing.fileexplorer;

import java.io.File;
import java.util.Stack;

/**
 * Holds the path from a file up to its root as a stack. The stack is consumed from the top while a
 * tree is searched for that file.
 */
public class FileHandler {

    private Stack<File> fileTreeStack;
    private boolean matchStart=false;

    /**
     * Stacks the given file and all its parents, the root on top.
     */
    public FileHandler(File file) {
        // For "/a/b" the stack holds "/a/b", "/a", "/" with "/" on top. The file must not be null.
        fileTreeStack = new Stack<File>();
        do {
            fileTreeStack.push(file);
            file = file.getParentFile();
        } while (file != null);       
    }

    public boolean matchStarted(){
        return(matchStart);
    }

    /**
     * Pops the top of the stack if it equals the given file.
     */
    public boolean isParent(File parentFile) {

        // peek throws on an empty stack. That case is caught and reported as no match. matchStart
        // stays true once any element has matched.
        try {
            if (!fileTreeStack.peek().equals(parentFile)) {
                return (false);
            }           
            matchStart=true;
            fileTreeStack.pop();
            return (true);
        } catch (Exception e) {
            return (false);
        }
    }

        public String info() {
            StringBuffer info = new StringBuffer();
            for (int i = 0; i < fileTreeStack.size(); i++) {
                info.append("\n\t");
                info.append(i);
                info.append(fileTreeStack.elementAt(i));
            }
            return info.toString();
        }

        public boolean empty(){
            return(fileTreeStack.empty());
        }
}
