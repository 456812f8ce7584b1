/*
 * Opens a window for one annotated image area, with a toolbar on top and a scrollable MGVImage
 * above a ClusterInfoPanel in a vertical split. The constructor builds the toolbar, the image
 * panel and then the cluster panel in that order, because the cluster panel is handed to the image
 * panel and the split pane needs both. Toolbar listeners push data-size and symbol changes to the
 * image panel and repaint it, and the save button renders the panel to a JPEG file.
 */
package de.lanvevex.mapman.image.mgv;

import de.lanvevex.mapman.ImageAnnotator;
import de.lanvevex.mapman.data.MappedDataSetProvider;
import de.lanvevex.mapman.gui.DataSizeSpinner;
import de.lanvevex.mapman.gui.icon.IconProvider;
import de.lanvevex.mapman.gui.pathway.ClusterInfoPanel;
import de.lanvevex.mapman.image.AnnotatedImage;
import de.lanvevex.mapman.image.AnnotatedImageArea;
import de.lanvevex.mapman.image.DataPlotLine;
import de.lanvevex.mapman.image.PlotLine;
import de.lanvevex.swing.TypedFileChooser;
import de.lanvevex.swing.TypedFileFilter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class MGVFrame extends JFrame {

	private AnnotatedImage annotatedImage;
	private AnnotatedImageArea aIA;
	private ClusterInfoPanel clusterInfoPanel;
	private DataSizeSpinner sizeSpinner;
	private JCheckBox symbolsBox;
	private JScrollPane imageScroll;
	private JSplitPane splitPane;

	private MappedDataSetProvider dataProvider;
	private MGVImage imagePanel;

	public MGVFrame(AnnotatedImage annotatedImage, AnnotatedImageArea aIA) {
		super("MapMan 3.7.1");
		super.setIconImage(IconProvider.App.getIcon().getImage());
		// Closing disposes only this window and leaves the rest of the application running.
		super.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		
		this.annotatedImage = annotatedImage;
		this.aIA = aIA;
		this.clusterInfoPanel = null;
		this.splitPane = null;
		
		// load DataProvider
		this.dataProvider = (MappedDataSetProvider) annotatedImage.getMappedDataProvider();

		// load ImagePanel
		this.imagePanel = null;

		initComponents();

		setSize(512, 512);
		// Centres the window on ImageAnnotator.imageAnnotator.
		setLocationRelativeTo(ImageAnnotator.imageAnnotator);
		setVisible(true);
		// The proportional location needs the split pane's size, known once the frame is shown.
		splitPane.setDividerLocation(0.8f);
	}

	private void initComponents() {
		getContentPane().setLayout(new BorderLayout());

		buildToolBar();

		// Must run before buildClusterInfoPanel, which calls imagePanel.setInfoPanel, and before
		// the split pane, which takes imageScroll.
		buildImagePanel();

		buildClusterInfoPanel();

		splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true, imageScroll, clusterInfoPanel);
		// A resize weight of 0.9 gives the image 90 percent of any extra height.
		splitPane.setResizeWeight(0.9f);
		splitPane.setOneTouchExpandable(true);
		
		getContentPane().add(splitPane);
	}

	private void buildToolBar() {
		JToolBar toolBar = new JToolBar();

		toolBar.setLayout(new FlowLayout(FlowLayout.LEADING));
		toolBar.setRollover(true);
		toolBar.setFloatable(false);

		JButton saveButton = new JButton(IconProvider.Save.getIcon());
		saveButton.setToolTipText("save image");

		// The spinner starts from the image's current data size.
		this.sizeSpinner = new DataSizeSpinner(this.annotatedImage.getDatasize());
		// Starts checked, so symbols show by default.
		this.symbolsBox = new JCheckBox("Show symbols", true);

		saveButton.addActionListener(new SaveButtonListener());
		this.sizeSpinner.addChangeListener(new SizeSpinnerListener());
		this.symbolsBox.addItemListener(new SymbolsBoxListener());

		toolBar.add(saveButton);
		toolBar.addSeparator();
		toolBar.add(sizeSpinner);
		toolBar.addSeparator();
		toolBar.add(symbolsBox);

		getContentPane().add(toolBar, BorderLayout.NORTH);
	}

	private void buildImagePanel() {
		this.imagePanel = new MGVImage(this.annotatedImage, this.aIA);
		this.imageScroll = new JScrollPane(this.imagePanel);
	}

	private void buildClusterInfoPanel() {
		JTabbedPane tabbedPane = new JTabbedPane();
		clusterInfoPanel = new ClusterInfoPanel(tabbedPane);
		// The panel is linked to the image even when there are no plot lines; it then gets no
		// cluster data.
		this.imagePanel.setInfoPanel(clusterInfoPanel);
		
		PlotLine[] plotLines = this.annotatedImage.getPlotLines(this.aIA);
		if (plotLines == null)
			return;
		// extract data plotlines from arraylist of plotlines
		ArrayList<DataPlotLine> dataPlotLineVector = new ArrayList<DataPlotLine>();
		// Only DataPlotLine entries are kept, in their original order.
		for (PlotLine plotLine : plotLines) {
			if (plotLine instanceof DataPlotLine)
				dataPlotLineVector.add((DataPlotLine) plotLine);
		}

		// fill names array with a nice title
		String[] dataNames = new String[this.dataProvider.getDataProvider().size()];
		for (int i = 0; i < this.dataProvider.getDataProvider().size(); i++) {
			dataNames[i] = this.dataProvider.getDataProvider().elementAt(i).getName();
		}

		clusterInfoPanel.setClusterData(dataNames, dataPlotLineVector.toArray(new DataPlotLine[] {}));
	}

	private class SizeSpinnerListener implements ChangeListener {

		public void stateChanged(ChangeEvent e) {
			// The new size is applied before repainting so the repaint uses it.
			MGVFrame.this.imagePanel.setDatasize(MGVFrame.this.sizeSpinner.getDataSize());
			MGVFrame.this.imagePanel.repaint();
		}

	}

	private class SymbolsBoxListener implements ItemListener {

		public void itemStateChanged(ItemEvent e) {
			// Both state changes lead to showSymbols with the box's current state, then a repaint.
			if (e.getStateChange() == ItemEvent.SELECTED || e.getStateChange() == ItemEvent.DESELECTED)
				if (MGVFrame.this.symbolsBox.isSelected()) {
					MGVFrame.this.imagePanel.showSymbols(true);
					MGVFrame.this.imagePanel.repaint();
				}
				else {
					MGVFrame.this.imagePanel.showSymbols(false);
					MGVFrame.this.imagePanel.repaint();
				}

		}

	}

	private class SaveButtonListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {

			// add file filter for all required file types
			TypedFileChooser fileChooser = new TypedFileChooser(TypedFileFilter.getFileFilter(new TypedFileFilter.FileType[] {
					TypedFileFilter.createFileType("jpg", "JPEG (*.jpg)")
					}));
			// The dialog opens in the user's home directory.
			fileChooser.setCurrentDirectory(new File(System.getProperty("user.home")));
			fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
			fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

			try {

				// choose export file
				if (fileChooser.showSaveDialog(MGVFrame.this) == JFileChooser.CANCEL_OPTION)
					return;
				File saveFile = fileChooser.getSelectedFile();

				// The test ignores case, so "Plot.JPG" is accepted; any other name throws, its
				// message shows in the error dialog and no file is written.
				if (saveFile.getName().toLowerCase().endsWith(".jpg")) {
					// The image takes the panel's preferred size, so the whole picture is
					// exported, not just the part visible in the scroll pane.
					Dimension size = MGVFrame.this.imagePanel.getPreferredSize();
					BufferedImage image = (BufferedImage) MGVFrame.this.imagePanel.createImage(size.width, size.height);
					Graphics g = image.getGraphics();
					// Painting into the offscreen graphics draws the panel as it would appear on
					// screen; disposing g frees it before the file is written.
					MGVFrame.this.imagePanel.paint(g);
					g.dispose();

					ImageIO.write(image, "jpg", saveFile);
				}
				else
					throw new Exception("Unknown file type: '" + saveFile.getName() + "'");

				// Reached only when writing raised no exception.
				JOptionPane.showMessageDialog(MGVFrame.this, "Exported image to '" + saveFile.getName() + "'", "Image Saved",
						JOptionPane.INFORMATION_MESSAGE);

			}
			catch (Exception ex) {
				// Any failure during the export, including I/O errors, shows its message here
				// instead of propagating.
				JOptionPane.showMessageDialog(MGVFrame.this, ex.getMessage(), "File Error", JOptionPane.ERROR_MESSAGE);
			}

		}

	}

}
