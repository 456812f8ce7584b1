/*
 * Shows a Map in a scrollable MapPanel under a toolbar for zooming, printing, SVG export and
 * toggling the show-from-zero view. The same Map is the model for the panel, for the click handler
 * that marks elements and for the export. Mouse events from the panel go to one registered
 * handler, which marks the clicked element, sets hover tooltips and logs double clicks and popups
 * to standard output, while the panel subclass supplies the popup action for an element.
 */
package rzpd.browser.ui;

import java.awt.BorderLayout;
import java.awt.FileDialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.print.Pageable;
import java.awt.print.PrinterJob;
import java.io.FileWriter;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

import rzpd.browser.LocusElement;
import rzpd.browser.Map;
import rzpd.browser.MapPanel;
import rzpd.browser.MapSliceElement;
import rzpd.browser.SVG;
import rzpd.browser.gui.event.MapEvent;
import rzpd.browser.gui.event.MapEventHandler;
import rzpd.browser.icons.IconProvider;

@SuppressWarnings("serial")
public class MapDialog extends JDialog {

	private MapPanel mapPanel;	
	
	
	// map used as model
	private Map map;
	
	/**
	 * The map has to be set before init, because init builds the panel from it.
	 */
	public MapDialog(Map map) {
		this.map = map;
		init();
	}
	
	private void init() {
				
		// Anonymous subclass that supplies the right-click menu; returning null suppresses it for
		// clicks over empty space.
		mapPanel = new MapPanel(map) {
			@Override
			public Vector<Action> getPopupActions(MapEvent event) {

				// null - means that no popup menu will be shown
				if(event.getSource() == null) {
					return null;
				}
					
				Vector<Action> actions = new Vector<Action>();
				// Double-brace initialiser: the instance block sets label, icon, tooltip and
				// mnemonic M when the action is built.
				actions.add(new AbstractAction() {{
					putValue(AbstractAction.NAME, "handle " + event.getSource().shortInfo() + " ;-)"); 	
					putValue(AbstractAction.SMALL_ICON, IconProvider.ZoomIn.getIcon());
					putValue(AbstractAction.SHORT_DESCRIPTION, "handle map slice element popup");
					putValue(AbstractAction.MNEMONIC_KEY, KeyEvent.VK_M);
				}
				public void actionPerformed(ActionEvent e) {
					System.out.println("popup action on " + event.getSource().getId());
				}});
				return actions;
			}
		}; 
		
		mapPanel.addMapEventHandler(new MapEventHandler() {
			
			// called when left mouse button clicked with cursor
			// over mapSlice element
			public void clicked(MapEvent mapEvent) {
				// Locus marks are cleared first, so a click on empty space only clears them;
				// repaint makes the change visible.
				map.resetLocusMarks();
				if(mapEvent.getSource() != null) {
					mapEvent.getSource().setMark(true);
				}
				mapPanel.repaint();
			}
			
			// called when left mouse button clicked twice with cursor
			// over mapSlice element				
			public void doubleClicked(MapEvent mapEvent) {
				MapSliceElement mapElement = mapEvent.getSource();
				// A null source prints once; instanceof is false for null, so the second branch is
				// skipped.
				if(mapElement == null) {
					System.out.println("empty double");
				}
				if(mapElement instanceof LocusElement) {
					System.out.println("double click" + ((LocusElement)mapElement).getName());
				}
			}

			// called only once when cursor is above MapSliceElement
			public void mouseEnter(MapEvent mapEvent) {
				MapSliceElement mapElement = mapEvent.getSource();
				if(mapElement instanceof LocusElement) {
					LocusElement locusElement = (LocusElement)mapElement;
					// Loci show name and range, for example name (100,250); other elements show
					// their short info.
					mapPanel.setToolTipText(locusElement.getName() + " (" + locusElement.getStart() + "," + locusElement.getEnd() + ")");
				} else if(mapElement != null) {
					mapPanel.setToolTipText(mapElement.shortInfo());
				}
			}

			// called when cursor leaves MapSliceElement
			public void mouseExit(MapEvent mapEvent) {
				MapSliceElement mapElement = mapEvent.getSource();
				// The tooltip is reset only when an element is left; events without one keep the
				// last text.
				if(mapElement != null) {
					mapPanel.setToolTipText("mouse over for info");
				}
			}

			// called when right mouse button clicked with cursor
			// over mapSlice element				
			public void popUp(MapEvent mapEvent) {
				MapSliceElement mapElement = mapEvent.getSource();
				if(mapElement instanceof LocusElement) {
					System.out.println("popup " + ((LocusElement)mapElement).getName());
				}

			}

		});
		

		
		// Each button takes its image from IconProvider, and its listener just forwards to the
		// panel or to print and save.
		JToolBar toolBar = new JToolBar();
		JButton zoomInBtn = new JButton(IconProvider.ZoomIn.getIcon());
		zoomInBtn.setToolTipText("zoom in");
		zoomInBtn.addActionListener(new ActionListener() {
		 public void actionPerformed(ActionEvent evt) { 
			 mapPanel.zoomIn();
		 } } ); 
		toolBar.add(zoomInBtn);
		JButton zoomOutBtn = new JButton(IconProvider.ZoomOut.getIcon());
		zoomOutBtn.setToolTipText("zoom out");
		zoomOutBtn.addActionListener(new ActionListener() {
		 public void actionPerformed(ActionEvent evt) { 
			 mapPanel.zoomOut();
		 } } ); 
		toolBar.add(zoomOutBtn);
		JButton printBtn = new JButton(IconProvider.Print.getIcon());
		printBtn.setToolTipText("print");		
		printBtn.addActionListener(new ActionListener() {
		 public void actionPerformed(ActionEvent evt) { 
			 print();
		 } } );
		toolBar.add(printBtn);
		JButton saveBtn = new JButton(IconProvider.Save.getIcon());
		saveBtn.setToolTipText("save");
		saveBtn.addActionListener(new ActionListener() {
		 public void actionPerformed(ActionEvent evt) { 
			 save();
		 } } );
		toolBar.add(saveBtn);
		
		
		JButton nullBtn = new JButton("0");
		nullBtn.setToolTipText("show from 0 position");
		// Toggle showing the map from position 0 as a response to the button click.
		nullBtn.addActionListener(new ActionListener() {
		   public void actionPerformed(ActionEvent evt) {
			   try {
				   // Flips the flag read from the map's current state; an exception from
				   // setShowFromZero is only printed, so a failed switch shows the user nothing.
				   mapPanel.setShowFromZero(!mapPanel.getMap().isShowFromZero());
			   } catch(Exception ex) {
				   ex.printStackTrace();
			   }
		   } } );
		toolBar.add(nullBtn);

		getContentPane().setLayout(new BorderLayout());
		// Scroll bars appear only when the panel's preferred size exceeds the viewport.
		getContentPane().add(new JScrollPane(mapPanel,
				   JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				   JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED),
				   BorderLayout.CENTER);
		getContentPane().add(toolBar, BorderLayout.NORTH);	
	}
	
	//////////////////////////
	// print logic
	//////////////////////////
	private void print() {
		
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setJobName("MapMan: " + job.getUserName());
		// The panel lays out the pages for the printer's default page format; the page count goes
		// to standard output.
		Pageable p = mapPanel.getPageable(job.defaultPage());
		System.out.println(p.getNumberOfPages());
		job.setPageable(p);
		// Printing runs only if the user confirms the print dialog, and failures show an error
		// box.
		boolean ok = job.printDialog();
		if (ok) {    			
			try {
				job.print();
			} catch (Exception ex) {
				JOptionPane.showMessageDialog(this, "Error printing image:"+ex.getMessage(), "Error",
					JOptionPane.ERROR_MESSAGE);  			
			}    			
		}
	}
	
	//////////////////////////
	// save logic - SVG export
	//////////////////////////
	private void save() {
		FileDialog fd = new FileDialog(this, "Export Map");
        // FileDialog is modal, so this blocks until the user picks a file or cancels.
        fd.setVisible(true);
        String fileX = fd.getFile();
        String dirX = fd.getDirectory();
        // dialog was cancelled
        if (fileX == null) {
        	return;
        }
        // The chosen directory and file name are joined as given.
        String nameX = dirX + fileX;
    	try {
            // SVG.getSVG writes the map to the new file; any failure, including opening the file,
            // shows an error box.
            SVG.getSVG(map, new FileWriter(nameX));
 			
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(this, "Error printing image:"+ex.getMessage(), "Error",
				JOptionPane.ERROR_MESSAGE);  			
		}    					
	}

	
}
