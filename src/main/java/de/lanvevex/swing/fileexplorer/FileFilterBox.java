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
 * file filter combo box including a default file filter accepting all files.
 * user may add own file filter by addFileFilter(FileFilter)
 * @see javax.swing.filechooser.FileFilter
 */
public class FileFilterBox
        extends JComboBox
{
    /// default file filter
    final private static FileFilter acceptAllFileFilter =
            new FileFilter() {
                public boolean accept(File f) {
                    return true;
                }
                public String getDescription()
                {
                    //BEGIN_NOI18N
                    return "*.*";
                    //END_NOI18N
                }
                public String toString()
                {
                    return getDescription();
                }
            };

    /**
     * Starts true, and field initializers run before the constructor body, so the constructor's
     * reset() already adds the "*.*" entry.
     */
    private boolean useAcceptAllFileFilter = true;

    private FileFilterChangedListener fileFilterChangedListener;


    /**
     * Creates an instance of FileFilterBox
     *
     */
    public FileFilterBox()
    {
        super();
        // set default settings
        super.setEditable( false );
        super.setBackground( Color.WHITE );


        // prepare menu to get file filter
        this.reset();

        // add action listener
        super.addActionListener(new ActionListener(){
            public void actionPerformed( ActionEvent event )
            {
                // Selection changes before a listener is set are dropped. The value passed on can
                // be null once the selection has been cleared.
                if (fileFilterChangedListener==null) {
                    return;
                }
                fileFilterChangedListener.FileFilterChanged((FileFilter)getSelectedItem());
            }
        });

        // set renderer
        super.setRenderer(new ListCellRenderer() {
            // One label is reused for every cell. Each call sets every property it uses, so
            // nothing carries over from the previous cell.
            JLabel label = new javax.swing.JLabel();
            public Component getListCellRendererComponent(
                    JList list, Object value, int index, boolean isSelected, boolean cellHasFocus ) {
                // A null value (no selection) shows as empty text.
                label.setText(value == null ? "" : ((FileFilter)value).getDescription());
                if ( isSelected ) {
                    label.setBackground(list.getSelectionBackground());
                    label.setForeground(list.getSelectionForeground());
                }
                else {
                    label.setBackground(Color.WHITE);
                    label.setForeground(list.getForeground());
                }
                label.setEnabled(list.isEnabled());
                label.setFont(list.getFont());
                // JLabel is not opaque by default, and without this the backgrounds set above
                // would not be painted.
                label.setOpaque(true);
                return label;
            }
        });
    }

    /**
     * Returns the selected FileFilter in the combo box.
     *
     * @return null if no FileFilter selected
     * @see javax.swing.filechooser.FileFilter
     */
    public FileFilter getSelectedFileFilter()
    {
        return (FileFilter)super.getSelectedItem();
    }


    /**
     * set file filter changed listener
     * @param l FileFilterChangedListener
     */
    public void setFileFilterChangedListener( FileFilterChangedListener l )
    {
        fileFilterChangedListener = l;
    }

    /**
     * Returns the FileFilter at the specified index.
     *
     * @param index an integer specifying the index
     * @return the FileFilter at the specified index
     */
    public FileFilter fileFilterAt( int index )
    {
        return (FileFilter)super.getItemAt( index );
    }

    /**
     * Returns an array of all items in this FileFilter box.
     * Modifying the returned array will have no effect on the combo box.
     *
     * @return a array of FileFilter objects
     */
    public FileFilter[] getFileFilterArray()
    {
        FileFilter[] list = new FileFilter[ super.getItemCount() ];
        // The array is sized once, so the item count must not change while it is filled.
        for ( int i = 0; i < super.getItemCount(); i++ )
            list[ i ] = (FileFilter)super.getItemAt( i );
        return list;
    }

    /**
     * FileFilter existing test
     *
     * @param filter an incoming FileFilter
     * @return true if the FileFilter exist
     */
    private boolean contains( Object filter )
    {
        for ( int i = 0; i < super.getItemCount(); i++ ) {
            Object b = super.getItemAt( i );
            // Stored items are never null because addFileFilter skips null, so equals is called on
            // a real object.
            if ( b.equals( filter ) )
                return true;
        }
        return false;
    }


    /**
     * Adds a given FileFilter to this box.
     * @param f the FileFilter
     */
    public void addFileFilter( FileFilter f )
    {
        // Null is ignored, and a filter equal to one already present is not added again, so each
        // filter appears at most once.
        if ( f != null ) {
            if ( !contains( f ) ) {
                super.addItem( f );
            }
        }
        super.validate();
    }

    /**
     * Sets given FileFilter to this FileFilter comboBox.
     * @param f the FileFilter
     */
    public void setFileFilter( FileFilter f )
    {
        // With null nothing is added and the selection is cleared.
        this.addFileFilter( f );
        super.setSelectedItem( f );
    }

    /**
     * Removes given FileFilter from this box.
     * @param f FileFilter
     * @return True, if given FileFilter is not null and exists in combobox.
     */
    public boolean removeFileFilter( FileFilter f )
    {
        // A null or unknown filter returns false without touching the box.
        if ( !this.contains( f ) )
            return false;

        // Identity check. A selected filter is deselected, via setFileFilter(null), before it is
        // removed.
        if ( this.getSelectedFileFilter() == f )
            this.setFileFilter( null );

        super.removeItem( f );
        super.validate();
        return true;
    }


    /**
     * Tells whether the standard "accept all" FileFilter is used.
     */
    public boolean isAcceptAllFileFilterUsed() {
        return useAcceptAllFileFilter;
    }

    /**
     * Adds or removes the standard "accept all" FileFilter.
     */
    public void setAcceptAllFileFilterUsed( boolean b )
    {
        // The flag is stored first, so a later reset() keeps to the same choice.
        useAcceptAllFileFilter = b;
        if ( useAcceptAllFileFilter )
            this.addFileFilter( acceptAllFileFilter );
        else
            this.removeFileFilter( acceptAllFileFilter );
    }

    /**
     * Reset box: Removes existing FileFilters, adds default filter ("*.*") if used.
     */
    public void reset()
    {
        // All filters, including user-added ones, are dropped. Only the default comes back, and
        // only if the flag is set.
        this.removeAllItems();
        if ( this.isAcceptAllFileFilterUsed() ) {
            this.addFileFilter( getAcceptAllFileFilter() );
        }
        super.validate();
    }

    public FileFilter getAcceptAllFileFilter() {
        return acceptAllFileFilter;
    }


}
