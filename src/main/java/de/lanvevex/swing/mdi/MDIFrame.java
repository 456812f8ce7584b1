/*
 * Hosts MDIDocument internal frames on a desktop pane and keeps a "Windows" menu holding cascade
 * and tile actions followed by one entry per added document. add installs the pane as each
 * document's frame listener, so every InternalFrameListener callback below sees only MDIDocument
 * sources and can cast them. Those callbacks become documentActivated or documentDeactivated calls
 * on the registered MDIListeners. A document's menu entry is removed in internalFrameClosing once
 * the document agrees to close.
 */
package de.lanvevex.swing.mdi;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.WindowConstants;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

public class MDIFrame extends JDesktopPane implements InternalFrameListener {
	// spacing between two cascaded windows
	int CASCADE_SPACE = 20;
	private Vector<MDIListener> mdiListeners = new Vector<>();
	private JMenu windowMenu = new JMenu();
	
	public MDIFrame() {
	    windowMenu.setText("Windows");
	    windowMenu.setToolTipText("windows menu");
	    windowMenu.setMnemonic('W');
		JMenuItem cascadeMenuItem = new JMenuItem();
		cascadeMenuItem.setMnemonic('c');
		cascadeMenuItem.setText("cascade");
		cascadeMenuItem.setToolTipText("Cascade all windows");
		cascadeMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				cascadeActionPerformed();
			}
		});
		windowMenu.add(cascadeMenuItem);

		JMenuItem tileHorizontalMenuItem = new JMenuItem();
		tileHorizontalMenuItem.setMnemonic('h');
		tileHorizontalMenuItem.setText("tile horizontal");
		tileHorizontalMenuItem
				.setToolTipText("Tile all windows (prefer horizontal)");
		tileHorizontalMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				tileActionPerformed(true);
			}
		});
		windowMenu.add(tileHorizontalMenuItem);

		JMenuItem tileVerticalMenuItem = new JMenuItem();
		tileVerticalMenuItem.setMnemonic('v');
		tileVerticalMenuItem.setText("tile vertical");
		tileVerticalMenuItem.setToolTipText("Tile all windows (prefer vertical)");
		tileVerticalMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				tileActionPerformed(false);
			}
		});
		windowMenu.add(tileVerticalMenuItem);
		// Places a separator after the three arrange items, so document entries appended later by
		// add appear below it.
		windowMenu.insertSeparator(3);
	};
	
	public void cascadeActionPerformed() {
		JInternalFrame[] frames = super.getAllFrames();
		int width = super.getWidth();
	int height = super.getHeight();

		for (int i=0;i<frames.length;i++) {
			// Each frame is offset by its index and shrunk by its distance from the last frame.
			// For example, with 3 frames on an 800x600 pane: frame 0 is at 0,0 with size 680x480,
			// frame 1 at 20,20 with 720x520, and frame 2 at 40,40 with 760x560, so all right edges
			// meet at 680, 740 and 800.
			int upperLeftSpace = i * CASCADE_SPACE;
		int upperRightSpace = (frames.length - i) * CASCADE_SPACE;
			super.getDesktopManager().setBoundsForFrame(frames[i],
					upperLeftSpace, upperLeftSpace, 
			width - 2 * upperRightSpace ,
			height - 2 * upperRightSpace);
		}
	}
	
	/**
	 * Tiles all windows; if horizontal is true, a default horizontal alignment is used,
	 * default vertical alignment otherwise
	 */
	public void tileActionPerformed(boolean horizontal) {
	    JInternalFrame[] frames = super.getAllFrames();
	Dimension d = super.getSize();
	int width = (int) d.getWidth();
	int height = (int) d.getHeight();
    
	int hCount=1;
	int vCount=1;
	// The grid grows one dimension per pass until it has a cell for every frame. For 5 frames with
	// horizontal=true, the counts go 1x1, then vCount 2, hCount 2, vCount 3, giving 2 columns and
	// 3 rows. With false, hCount leads instead, giving 3 columns and 2 rows. With no frames the
	// loop is skipped and nothing is placed.
	while(frames.length > hCount * vCount) {
	    if (horizontal) {
		// if not symmetric, prefer vertical alignment
			if (vCount == hCount)
		    vCount++;
			else if (hCount < vCount)
		    hCount++;
	    } else {
		// if not symmetric, prefer horizontal alignment
			if (vCount == hCount)
		    hCount++;
		else if (hCount > vCount)
		    vCount++;
	    }
	}

	int compcount = 0;
		for (int v = 0; v < vCount; v++) {
			if (compcount >= frames.length) break;
			for (int h = 0; h < hCount; h++) {
		    if (compcount >=frames.length) break;
		    // x comes from h*width before dividing, while partWidth is truncated. For width 801
		    // and 2 columns, the tiles start at 0 and 400 with width 400, leaving the last pixel
		    // column uncovered.
		    int x = h*width / hCount;
		    int y = v*height/ vCount;
		    int partWidth = width/hCount;
		    int partHeight = height/vCount;
		    frames[compcount].setMinimumSize (new Dimension(partWidth,partHeight));
				super.getDesktopManager().setBoundsForFrame(frames[compcount],
					x, y, partWidth, partHeight);
		    compcount++;
			}
		}
	}

	public void add (final MDIDocument document) {
	// Documents are compared by identity, so a repeated add does not attach a second listener or
	// menu entry. The restore, select and maximize steps below still run for it.
	if (!checkComponentExists(document)) {
			super.add(document);
		document.addInternalFrameListener(this);
		windowMenu.add(document.getWindowMenuItem());
		document.getWindowMenuItem().addActionListener(new ActionListener(){
		    @Override
				public void actionPerformed (ActionEvent evt) {
			// Restores, focuses and packs the document when its menu entry is chosen. Vetoed state
			// changes end the sequence silently.
			try {
						document.setIcon (false);
						document.setSelected (true);
						document.pack();
			} catch (final Exception ex) {
			}
		    }
		});
	}
		try {
		// make sure the new Component is opened (not iconified)
			document.setIcon(false);
		// set focus to new document
		document.setSelected(true);
		// this moves the document to the top layer when using layered panes
			super.getDesktopManager().maximizeFrame(document);
		} catch (Exception e) {};
	}

	public JMenu getWindowMenu() {
	return windowMenu;
	}

	public MDIDocument getActiveDocument() {
	JInternalFrame jInternalFrame = super.getSelectedFrame();
	// Returns null when no frame is selected or the selected frame is not an MDIDocument.
	if (jInternalFrame != null && jInternalFrame instanceof MDIDocument)
		return (MDIDocument) jInternalFrame;
	else
		return null;
	}
	
	public Iterator<MDIDocument> getDocuments() {
	return new Iterator<MDIDocument> () {
		// The frame array is taken once when the iterator is created, so frames added or removed
		// later are not seen. next casts without checking and indexes without a bound check.
		JInternalFrame[] frames = getAllFrames();
		int index = 0;
		@Override
		public boolean hasNext() {
		return index < frames.length;
		}

		@Override
		public MDIDocument next() {
		return (MDIDocument) frames[index++];
		}
			
		@Override
		public void remove() {
		// not implemented
		}
	};
	}
		
	/** Checks if a component is already contained in the desktop pane */
	private boolean checkComponentExists(MDIDocument document) {
	JInternalFrame[] frames = super.getAllFrames();
		for (int index = 0 ; index < frames.length ; index++)
			if (frames[index] == document)
		return true;
		return false;
	}
		
	/**
	 * Asks the contained MDIDocuments whether they may be closed, stopping at
	 * the first one that may not.
	 * 
	 * @return true if all MDIDocuments can be closed, see
	 *         MDIDocument.closing()
	 */
	public boolean closing() {
	JInternalFrame[] frames = getAllFrames();

		// Frames that are not MDIDocuments are skipped and so count as closable.
		for (int index = 0 ; index < frames.length ; index++)
			if (frames[index] instanceof MDIDocument
					&& !((MDIDocument) frames[index]).closing())
			return false;
	return true;
	}

	public void addMDIListener(final MDIListener mdiListener) {
	mdiListeners.add (mdiListener);
	}

	/**
	 * Listeners are called in registration order on the calling thread, with the event's frame
	 * cast to MDIDocument.
	 */
	private synchronized void mdiFrameChanged (boolean activated, final
			InternalFrameEvent internalFrameEvent) {
	// notify all listeners
	for (int index = 0 ; index < mdiListeners.size(); index++)
		if (activated)
			mdiListeners.elementAt(index).documentActivated (
					(MDIDocument) internalFrameEvent.getInternalFrame());
		else
			mdiListeners.elementAt(index).documentDeactivated (
					(MDIDocument) internalFrameEvent.getInternalFrame());
	}

	@Override
	public void internalFrameClosing(final InternalFrameEvent internalFrameEvent) {
	final MDIDocument document = (MDIDocument) internalFrameEvent.getInternalFrame();
	// Swing reads the default close operation after this callback returns. Switching it here
	// therefore either disposes the frame or keeps it open, depending on the document's answer. An
	// accepted close notifies deactivation here and again in internalFrameClosed.
	if (document.closing()) {
		document.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		mdiFrameChanged (false, internalFrameEvent);
		windowMenu.remove(document.getWindowMenuItem());
	} else
		document.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
	}

	@Override
	public void internalFrameClosed(final InternalFrameEvent internalFrameEvent) {
	mdiFrameChanged (false, internalFrameEvent);
	}

	/**
	 * Opened, deiconified and activated events count as activation; the remaining events count as
	 * deactivation.
	 */
	@Override
	public void internalFrameOpened(final InternalFrameEvent internalFrameEvent) {
	mdiFrameChanged (true, internalFrameEvent);
	}

	@Override
	public void internalFrameIconified(final InternalFrameEvent internalFrameEvent) {
	mdiFrameChanged (false, internalFrameEvent);
	}

	@Override
	public void internalFrameDeiconified(final InternalFrameEvent internalFrameEvent) {
	mdiFrameChanged (true, internalFrameEvent);
	}

	@Override
	public void internalFrameActivated(final InternalFrameEvent internalFrameEvent) {
	mdiFrameChanged (true, internalFrameEvent);
	}

	@Override
	public void internalFrameDeactivated(final InternalFrameEvent internalFrameEvent) {
	mdiFrameChanged (false, internalFrameEvent);
	}
}
