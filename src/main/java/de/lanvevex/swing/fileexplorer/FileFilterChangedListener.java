/*
 * Callback that receives the file filter just selected in a filter box.
 */
package de.lanvevex.swing.fileexplorer;

import javax.swing.filechooser.FileFilter;

public interface FileFilterChangedListener {
    void FileFilterChanged(FileFilter filefilter);
}
