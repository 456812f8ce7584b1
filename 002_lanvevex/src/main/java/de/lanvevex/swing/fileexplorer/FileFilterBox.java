package de.lanvevex.swing.fileexplorer;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.filechooser.FileFilter;

/**
 * Combo box of FileFilters. Items are compared with equals, so each filter is held at most once.
 */
public class FileFilterBox extends JComboBox {

    /**
     * One instance shared by all boxes. It accepts every file, directories included.
     */
    private final static FileFilter acceptAllFileFilter = new FileFilter() {

        @Override
        public boolean accept(File f) {
            return(true);
        }

        @Override
        public String getDescription() {
            return("*.*");
        }

        @Override
        public String toString() {
            return(getDescription());
        }
    };

    private boolean useAcceptAllFileFilter=true;

    private FileFilterChangedListener fileFilterChangedListener;

    public FileFilterBox() {
        super.setEditable(false);
        super.setBackground(Color.WHITE);
        reset();

        super.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent event) {
                if (fileFilterChangedListener == null) {
                    return;
                }
                // The selected item can be null, for example after removeFileFilter cleared the
                // selection, so the listener has to accept null.
                fileFilterChangedListener.FileFilterChanged((FileFilter) getSelectedItem());
            }
        });
        super.setRenderer(new ListCellRenderer() {

            // One label is reused for every cell, so every property it shows is set again on each
            // call.
            JLabel label = new JLabel();

            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                label.setText(((FileFilter) value).getDescription());
                if (isSelected) {
                    label.setBackground(list.getSelectionBackground());
                    label.setForeground(list.getSelectionForeground());
                } else {
                    label.setBackground(Color.WHITE);
                    label.setForeground(list.getForeground());
                }
                label.setEnabled(list.isEnabled());
                label.setFont(list.getFont());
                label.setOpaque(true);
                return (label);
            }
        });

    }

    public FileFilter getSelectedFileFilter() {
        return ((FileFilter) getSelectedItem());
    }

    public void setFileFilterChangedListener(FileFilterChangedListener fileFilterChangedListener) {
        this.fileFilterChangedListener = fileFilterChangedListener;
    }

    public FileFilter fileFilterAt(int index){
    	return((FileFilter)super.getItemAt(index));
    }
    
    public FileFilter[] getFileFilterArray() {
        FileFilter[] filterArray=new FileFilter[super.getItemCount()];
        for(int i=0;i<super.getItemCount();i++) {
            filterArray[i]=(FileFilter)super.getItemAt(i);
        }
        return (filterArray);
    }

    private boolean contains(Object o) {
        for(int i=0;i<super.getItemCount();i++) {
            if(super.getItemAt(i).equals(o)) {
                return(true);
            }
        }
        return(false);
    }

    public void addFileFilter(FileFilter ff){
        // Null and filters already present are ignored, so adding the same filter twice keeps a
        // single entry.
        if (ff != null && !contains(ff)) {
            super.addItem(ff);
        }
        super.validate();
    }

    /**
     * Adds the filter if needed before selecting it. With null nothing is added and the selection
     * is cleared.
     */
    public void setFileFilter(FileFilter ff){
        addFileFilter(ff);
        super.setSelectedItem(ff);
    }

        public boolean removeFileFilter(FileFilter ff) {
            if (!contains(ff)) {
                return (false);
            }

            // Compared by identity here, while contains uses equals. A selected removed filter is
            // deselected before removal.
            if (getSelectedFileFilter() == ff) {
                setFileFilter(null);
            }

            removeItem(ff);

            super.validate();

            return (true);
        }

        public boolean isAcceptAllFileFilterUsed() {
            return (useAcceptAllFileFilter);
        }

        /**
         * Adding or removing takes effect at once. The flag also decides whether reset puts the
         * filter back.
         */
        public void setAcceptAllFileFilterUsed(boolean b) {
            useAcceptAllFileFilter = b;
            if (useAcceptAllFileFilter) {
                addFileFilter(acceptAllFileFilter);
            } else {
                removeFileFilter(acceptAllFileFilter);
            }
        }



        /**
         * Empties the box. When the flag is set, it puts the accept-all filter back as the only
         * item.
         */
        public void reset(){
            removeAllItems();
            if (isAcceptAllFileFilterUsed()) {
                addFileFilter(getAcceptAllFileFilter());
            }
            super.validate();
        }

        public FileFilter getAcceptAllFileFilter() {
            return (acceptAllFileFilter);
        }

    }
