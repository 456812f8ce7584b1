/*
 * Shows one pathway image and its annotated areas (bins) as an internal window, lays mapped data
 * over those areas, and lets the user edit, search, mark, export and print. Construction runs
 * load() first, which reads the image and the XML annotation beside it into an
 * AnnotatedImageVector wrapped by an AnnotatedImage; the panel, info tabs, toolbar and menus are
 * then built on those objects. Setting a mapping provider or a data provider list calls map(),
 * which builds a mapped data provider and checks that some data lands on this pathway. It then
 * gives the provider to the image and refreshes statistics, cluster info, the search and the
 * marked bin. Edits to areas go through the vector and setDataChanged, which drives the save
 * controls and the prompt in closing().
 */
package de.lanvevex.mapman.gui.pathway;

import bmp.Win3BMPFile;

import de.lanvevex.mapman.data.DataProvider;
import de.lanvevex.mapman.data.MappedDataPoint;
import de.lanvevex.mapman.data.MappedDataProvider;
import de.lanvevex.mapman.data.MappedDataSetProvider;
import de.lanvevex.mapman.data.MappingProvider;
import de.lanvevex.mapman.data.SingleMappedDataProvider;
import de.lanvevex.mapman.data.export.ExcelMappedDataExporter;
import de.lanvevex.mapman.data.export.TextMappedDataExporter;
import de.lanvevex.mapman.data.mapping.LinkOut;
import de.lanvevex.mapman.gui.Colourable;
import de.lanvevex.mapman.gui.ColouringOption;
import de.lanvevex.mapman.gui.DataSizeSpinner;
import de.lanvevex.mapman.gui.Scalable;
import de.lanvevex.mapman.gui.ScalingOption;
import de.lanvevex.mapman.gui.icon.IconProvider;
import de.lanvevex.mapman.gui.project.PathwayNode;
import de.lanvevex.mapman.image.AnnotatedImage;
import de.lanvevex.mapman.image.AnnotatedImageArea;
import de.lanvevex.mapman.image.AnnotatedImageVector;
import de.lanvevex.mapman.image.ColorModel;
import de.lanvevex.mapman.image.FixedColorModel;
import de.lanvevex.mapman.image.VISUALIZER;
import de.lanvevex.mapman.image.mgv.MGVFrame;
import de.lanvevex.svg.BufferedSVGImage;
import de.lanvevex.swing.FileChooser;
import de.lanvevex.swing.ImageFileChooser;
import de.lanvevex.swing.InfoPaneListener;
import de.lanvevex.swing.JColoredBorder;
import de.lanvevex.swing.OptionPane;
import de.lanvevex.swing.SearchField;
import de.lanvevex.swing.TypedFileFilter;
import de.lanvevex.swing.UniversalFileFilter;
import de.lanvevex.swing.mdi.MDIDocument;

import edu.stanford.ejalbert.BrowserLauncher;

import java.awt.Color;
import java.awt.Image;
import java.awt.Point;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The document is the clipboard owner for the "Info to Clipboard" action and the Colourable target
 * of the colour toolbar option, so setMode and getMode work directly on the image's colour model.
 */
public class PathwayDocument extends MDIDocument implements ClipboardOwner , Colourable{
	/**
	 * Node the document was opened from; it supplies the image file and the mapping-choice and
	 * unmapped-data dialogs.
	 */
	private PathwayNode pathwayNode;
	/**
	 * Created on the first image export and reused afterwards, so the chooser's settings carry
	 * over between exports.
	 */
	private ImageFileChooser fileChooser;

	/**
	 * Holds the image, the annotation vector and the mapped data; painting, scaling, search and
	 * coordinate lookups all go through it.
	 */
	private AnnotatedImage annotatedImage;
	private PathwayPanelConfDialog pathwayPanelConfDialog;
	protected PathwayPanelDialog pathwayPanelDialog;
	private PathwayLog pathwayLog;
	private ClusterInfoPanel clusterInfoPanel;
	private PathwayStatistics pathwayStatistics;
	private PathwayPanel pathwayPanel;
	private JScrollPane imageScrollPane;
	private JColoredBorder imagePaneBorder;
	private SearchField searchField = new SearchField();
	private JButton refreshBtn;
	private JMenuItem editModeItem;
	private ScalingOption scalingOption;
	private ColouringOption colouringOption;
	/**
	 * Last text searched for; null means no active search and makes _search do nothing. It is kept
	 * so map() can reapply the search after new data is mapped.
	 */
	private String searchString = null;
	private JMenuItem saveMenuItem;
	private JButton saveBtn;
	private JButton editBtn;
	/**
	 * Last bin code passed to markBin, reapplied by map() after each remap and cleared by refresh.
	 */
	private String markedBin;
	private AnnotatedImageVector annotatedImageVector;
	/**
	 * Flipped only by toggleEditMode; the panel reads it through isEditMode.
	 */
	private boolean editMode = false;
	/**
	 * XML file in the image's folder that holds the annotation areas; load reads it and save
	 * writes it.
	 */
	private File annotationFile;
	private MappingProvider mappingProvider;
	/**
	 * Stays null until setDataProvider is called; map treats null or empty the same as having no
	 * data.
	 */
	private Vector<DataProvider> dataProvider;

	
	/**
	 * load() must run first because the panel, the statistics tab and the toolbar options all read
	 * annotatedImage and annotatedImageVector, which it creates. Any failure there propagates as
	 * an exception and no window content is built.
	 */
	public PathwayDocument(PathwayNode pathwayNode) throws Exception {
		this.pathwayNode = pathwayNode;
		load();
		pathwayPanel = new PathwayPanel(annotatedImage, this);
		imageScrollPane = new JScrollPane(pathwayPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		imagePaneBorder = new JColoredBorder(2, 2, 2, 2, imageScrollPane.getBackground());
		imageScrollPane.setBorder(imagePaneBorder);
		
		final JTabbedPane tabbedPane = new    
		JTabbedPane();
		clusterInfoPanel = new ClusterInfoPanel(tabbedPane);
		pathwayLog = new PathwayLog(tabbedPane);
		pathwayStatistics = new PathwayStatistics(annotatedImage,annotatedImageVector,this,tabbedPane);
		// When the user switches tabs, a selected tab that implements InfoPaneListener is told it
		// became visible.
		tabbedPane.addChangeListener(new ChangeListener() {

			public void stateChanged(final ChangeEvent changeEvent) {
				final Object selectedObject = tabbedPane.getSelectedComponent();
				if ((selectedObject != null) && (selectedObject instanceof InfoPaneListener)) {
					((InfoPaneListener) selectedObject).gotVisible();
				}
			}
		});
		
		tabbedPane.addTab(pathwayStatistics.getTitle(),pathwayStatistics);
		tabbedPane.addTab(clusterInfoPanel.getTitle(), clusterInfoPanel);
		tabbedPane.addTab(pathwayLog.getTitle(), pathwayLog);
		// The log tab is shown first; the search actions bring it to the front again so the match
		// count is visible.
		tabbedPane.setSelectedComponent(pathwayLog);
		
		JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT,false,imageScrollPane, tabbedPane );
		// The image area takes 90% of any extra height on resize, while the divider starts at 80%
		// of the height.
		splitPane.setResizeWeight(0.9f);
		splitPane.setOneTouchExpandable(true);
        splitPane.setDividerLocation(0.8f);

		super.getContentPane().add(splitPane);
		// Built after the panel because the dialog is bound to it; initButtonsAndMenus comes after
		// both because its callbacks repaint pathwayPanel and read annotatedImage.
		pathwayPanelDialog = new PathwayPanelDialog( pathwayPanel);
		initButtonsAndMenus();
		
		super.setFrameIcon(IconProvider.Pathway.getIcon());
		super.setVisible(true);
		super.setResizable(true);
		super.setIconifiable(true);
		super.setMaximizable(true);
		super.setClosable(true);
		super.pack();
		
	}
	
	
	
	private void initButtonsAndMenus() {
		
		// The save controls start disabled and are enabled by setDataChanged(true) whenever the
		// annotation is modified.
		saveMenuItem = new JMenuItem("Save", KeyEvent.VK_S);
		saveMenuItem.setEnabled(false);
		saveMenuItem.setToolTipText("save annotation data");
		saveMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.ALT_MASK));
		saveMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				save();
			}
		});
		super.addFileMenuItem(saveMenuItem);	
		JMenuItem saveImageMenuItem = new JMenuItem("Export as image", KeyEvent.VK_I);
		saveImageMenuItem.setToolTipText("save pathway to image fileimage as jpg,png ..");
		saveImageMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				saveImageAsFile();
			}
		});
		super.addFileMenuItem(saveImageMenuItem);	
		JMenuItem printMenuItem = new JMenuItem("Print", KeyEvent.VK_P);
		printMenuItem.setToolTipText("print pathway image");
		printMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				pathwayPanel.print();
			}
		});
		super.addFileMenuItem(printMenuItem);	
		
		JMenu pathwayMenu = new JMenu("Pathway");
		pathwayMenu.setMnemonic(KeyEvent.VK_P);
		pathwayMenu.setToolTipText("pathway menu");
		super.addJMenu(pathwayMenu);
		
		JMenuItem chooseMappingMenuItem = new JMenuItem("Choose mapping", KeyEvent.VK_M);
		chooseMappingMenuItem.setToolTipText("choose the mapping used for this pathway");
		chooseMappingMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// chooseMapping runs on its own thread so the menu action returns at once; the
				// document repaints after chooseMapping returns.
				new Thread(){
					public void run() {
						pathwayNode.chooseMapping();
						repaint();
					};
				}.start();
			}
		});
		pathwayMenu.add(chooseMappingMenuItem);
		JMenuItem optionsMenuItem = new JMenuItem("Options", KeyEvent.VK_O);
		optionsMenuItem.setToolTipText("set options of pathway");
		optionsMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				showOptions();
			}
		});
		pathwayMenu.add(optionsMenuItem);	
			
		saveBtn = new JButton(IconProvider.Save.getIcon());
		saveBtn.setToolTipText("save data");
		saveBtn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					save();
				}
			});
		saveBtn.setEnabled(false);
		super.addJButton(saveBtn);
		
		editBtn = new JButton(IconProvider.Edit.getIcon());
		editBtn.setToolTipText("press edit buton to enter edit mode!");
		editBtn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					toggleEditMode();
				}
			});
		editBtn.setEnabled(true);
		super.addJButton(editBtn);
		
		JButton printBtn = new JButton(IconProvider.Print.getIcon());
		printBtn.setToolTipText("print image file");
		printBtn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					pathwayPanel.print();
				}
			});
		super.addJButton(printBtn);
		
		// The search field and the search button share the same handler: store the text, run
		// _search, repaint, and bring the log tab forward where the result is written.
		searchField.setToolTipText("<html>matching data will be marked, press enter to search <br>(for regular expressions use 'RE://yogi\\d'<>to match e.g. yogi4)</html>");
		searchField.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent event) {
				searchString=searchField.getValue();
				_search();
				pathwayPanel.repaint();
				pathwayLog.toFront();
			}
			
		});
		super.addJButton(new JToolBar.Separator());
		super.addJButton(searchField);
		// Refresh clears the search and the marked bin, then disables itself; a successful search
		// or markBin enables it again.
		refreshBtn = new JButton(IconProvider.Refresh.getIcon());
		refreshBtn.setToolTipText("reset the marking");
		refreshBtn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					refresh();
					refreshBtn.setEnabled(false);
					pathwayPanel.repaint();
				}
			});
		refreshBtn.setEnabled(false);
		
		JButton searchBtn = new JButton(IconProvider.Find.getIcon());
		
		searchBtn.setToolTipText("<html>matching data will be marked, press button to search</html>");
		searchBtn.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent event) {
				searchString=searchField.getValue();
				_search();
				pathwayPanel.repaint();
				pathwayLog.toFront();
			}
			
		});
		super.addJButton(searchBtn);

		super.addJButton(refreshBtn);
		super.addJButton(new JToolBar.Separator());
		// Bridges the toolbar scaling control to the image, and each change repaints the panel.
		// Auto scaling is offered only when several data sets are mapped, that is when the
		// provider is a MappedDataSetProvider.
		scalingOption = new ScalingOption(new Scalable(){

			public void setScaling(float scaling) {
				annotatedImage.setScaling(scaling);
				pathwayPanel.repaint();
			}

			public float getScaling() {
				return annotatedImage.getScaling();
			}

			public boolean allowsAutoSCaling() {
				return annotatedImage.getMappedDataProvider() instanceof MappedDataSetProvider;
			}

			public boolean isAutoScales() {
				return annotatedImage.getClusterImageVisualizer().isAutoScales();
			}

			public void setAutoScales(boolean autoScales) {
				annotatedImage.getClusterImageVisualizer().setAutoScales(autoScales);
				pathwayPanel.repaint();
			}
			
		}, true);
		// The control starts at the image's current scaling, with auto scaling switched off in the
		// control.
		scalingOption.setScaling(annotatedImage.getScaling());
		scalingOption.setAutoScales(false);
		super.addJButton(scalingOption);
		colouringOption = new ColouringOption(this);
		colouringOption.setMode(annotatedImage.getModel());
		super.addJButton(colouringOption);
		// The spinner starts from the image's data size, and every change is written back to the
		// image and repainted.
		final DataSizeSpinner dataSizeSlider = new DataSizeSpinner(annotatedImage.getDatasize());
		dataSizeSlider.addChangeListener(new ChangeListener(){

			public void stateChanged(ChangeEvent e) {
				annotatedImage.setDatasize(dataSizeSlider.getDataSize());
				pathwayPanel.repaint();								
			}
			
		});
		super.addJButton(dataSizeSlider);		
	}


	public ColorModel getMode() {
		return annotatedImage.getModel();
	}
		
	/**
	 * Resolves the image file from the node, loads or creates its annotation, decodes the image
	 * and builds annotatedImage. Every step that cannot continue throws an Exception with a
	 * readable message.
	 */
	private void load() throws Exception{
		File imageFile = pathwayNode.getFile();
		if(!imageFile.exists() || !imageFile.canRead()){
			throw new Exception("Could not read Pathway image: " + imageFile.getAbsolutePath());
		}
		annotatedImageVector = new AnnotatedImageVector(imageFile.getName());
		// The annotation name is the image name with its last four characters replaced, so
		// "glycolysis.png" becomes "glycolysis.xml" in the same folder.
		annotationFile = new File(imageFile.getParent(),imageFile.getName().substring(0, imageFile.getName().length()-4)+".xml");
		try {
			// A missing or unreadable annotation file raises IOException; the user can then create
			// a fresh annotation or cancel opening the document.
			annotatedImageVector.loadFromXML(new FileInputStream(annotationFile));
		} catch (IOException ex) {
			if (OptionPane.showConfirmDialog(
							this,
							"Do you want to create an annotation for this pathway now ?",
							"No annotation found",
							JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE
							) != JOptionPane.YES_OPTION) {
							throw new Exception("Could not read annotation data file: " + annotationFile.getAbsolutePath());
			}
			save(); // creates a new, empty annotation file
		}

		// The extension is the text after the last dot, lower-cased, so "Map.PNG" gives "png".
		String fileType = imageFile.getName().lastIndexOf(".")<imageFile.getName().length()+1?imageFile.getName().substring(imageFile.getName().lastIndexOf(".")+1).toLowerCase():"";
		
		Image image = null;

		try {
			// ImageIO reads the file only when its extension equals a registered writer format
			// name. When nothing has decoded it, BMP and SVG files fall back to the dedicated
			// decoders below.
			ImageIO.scanForPlugins();
			String[] imageFormats = ImageIO.getWriterFormatNames();
			for (int i = 0; i < imageFormats.length; i++) {
				if (imageFormats[i].toLowerCase().equals(fileType)) {
					image = ImageIO.read(imageFile);
				}
			}
			if (image == null && fileType.equalsIgnoreCase("bmp")) {
				image = this.createImage(new Win3BMPFile(imageFile)
						.getMemoryImageSource());
			}
			if (image==null && fileType.equalsIgnoreCase("svg")) {	
				image = new BufferedSVGImage(imageFile);
			}
		} catch (Exception ex) {
			throw new Exception("Unable to read image file '"+imageFile.getName()+"'!",ex);
		}

		// Reached when no decoder claimed the extension, for example an extension with no matching
		// ImageIO format that is neither bmp nor svg.
		if (image == null) {
			throw new Exception("Usupported image file extension '"+fileType+"'!");
		}
		super.setTitle(imageFile.getName());


		
		annotatedImage = new AnnotatedImage(annotatedImageVector);
		// The image dimensions come from the decoded image, and the window is then sized to the
		// image's width and height.
		annotatedImage.setImage(image.getWidth(this),image.getHeight(this),image);
		super.setSize(annotatedImage.getWidth(), annotatedImage.getHeight());
		super.validate();	
	}
	/**
	 * Writes the whole vector to the annotation XML and clears the changed flag. On failure the
	 * flag stays set and an error dialog is shown, so closing will prompt again.
	 */
	private void save(){
		try {
			annotatedImageVector.saveToXML(new FileWriter(annotationFile),"");
			setDataChanged(false);
		} catch (Exception ex) {
			ex.printStackTrace();
			OptionPane.showMessageDialog(
				this,
				"Error saving data file:"+ex.getMessage(),
				"Error",
				JOptionPane.ERROR_MESSAGE);
		}

	}
	/**
	 * Returns false only when the user picks Cancel. "No", or dismissing the dialog, lets the
	 * window close without saving; with no changes it closes with no prompt.
	 */
	@Override
	public boolean closing() {
		if (annotatedImageVector.getDataChanged()) {
			switch (OptionPane.showConfirmDialog(
							this,
							"Save changes to " + annotationFile.getName()+ " ?",
							"save?", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE)) {
				case JOptionPane.CANCEL_OPTION :
					return false;
				case JOptionPane.YES_OPTION :
					save();
			}
		}
		return true;
	}
	/**
	 * Exports the rendered pathway. It returns true after one successful write and false when the
	 * user cancels; a failed write shows an error and reopens the save dialog.
	 */
	private boolean saveImageAsFile() {
		if (fileChooser == null) {
			fileChooser = new ImageFileChooser();
		}
	
		fileChooser.setChooseableFileFilter(TypedFileFilter.getImageIOFileFilter());
		// The default width in mm is pixels × 25.4 / dpi, so 1000 px at 300 dpi gives about 84.7
		// mm.
		fileChooser.setImageWidth(25.4f*annotatedImage.getWidth() / fileChooser.getResolution());
		fileChooser.setRescale(false);
			
		while (fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
			try {
				BufferedImage image;
				// factor = requested mm × dpi / (25.4 × pixels), so 1000 px at 300 dpi with 169.3
				// mm requested gives a factor of 2.0 and an image 2000 px wide. Without rescaling
				// the factor is 1 and the image is drawn at its native size.
				float factor = fileChooser.getRescale() ? 
						       (fileChooser.getImageWidth() * fileChooser.getResolution()) / (25.4f*annotatedImage.getWidth()) 
						       : 1.0f;
				int newWidth = (int)(factor * annotatedImage.getWidth());
				int newHeight = (int)(factor * annotatedImage.getHeight());
				if(fileChooser.getRescale()){
					image = new BufferedImage(newWidth, newHeight, BufferedImage.TYPE_INT_RGB);
					annotatedImage.paintScaled(image.createGraphics(),factor);
				} else {
					image = new BufferedImage(annotatedImage.getWidth(), annotatedImage.getHeight(), BufferedImage.TYPE_INT_RGB);
					annotatedImage.paint(image.createGraphics());
				}
				File imageFile = fileChooser.getSelectedFile();
				// The format is chosen from the selected file's type. Any type other than JPG,
				// GIF, PNG or BMP goes to the error path, and the dialog reopens.
				TypedFileFilter.TYPE imageType = TypedFileFilter.getType(fileChooser.getSelectedFile());
				switch(imageType){
					case JPG:
						ImageIO.write(image, "jpg", imageFile);
						break;
					case GIF:
						ImageIO.write(image, "gif", imageFile);
						break;
					case PNG:
						ImageIO.write(image, "png", imageFile);
						break;		
					case BMP:
						ImageIO.write(image, "bmp", imageFile);
						break;		
					default:
						throw new Exception("Unsupported image file type:"+imageType.getDescription());
				}
				OptionPane.showMessageDialog(this, "Successfully saved image to file\n '"+imageFile.getAbsolutePath()+"'", "Image saved", JOptionPane.INFORMATION_MESSAGE);
				return true;
			} catch (Exception ex) {
				ex.printStackTrace();
				OptionPane.showMessageDialog(
					this,
					"Error saving image file:"+ex.getMessage(),
					"Error",
					JOptionPane.ERROR_MESSAGE);
			} catch (OutOfMemoryError ex) {
				OptionPane.showMessageDialog(this, "Save image failed because of a memory allocation problem, please try to reduce the resolution or restart MapMan and try again!\nIf the problem persists, please consult the memory section of the manual", "Save image failed", JOptionPane.INFORMATION_MESSAGE);
			} 

		}
		return false;
	}

	/**
	 * @param mappingProvider The mappingProvider to set.
	 */
	public void setMappingProvider(MappingProvider mappingProvider) throws Exception{
		// Passing the same instance does nothing and skips a remap; otherwise the title shows the
		// mapping and map() runs again.
		if (this.mappingProvider == mappingProvider) return;
		this.mappingProvider=mappingProvider;
		super.setTitle(annotationFile.getName()+" Mapping: "+mappingProvider.toString());
		map();
	}

	/**
	 * @return Returns the mappingProvider.
	 */
	public MappingProvider getMappingProvider() {
		return mappingProvider;
	}

	/**
	 * @param dataProvider The dataProvider to set.
	 */
	public void setDataProvider(Vector<DataProvider> dataProvider) throws Exception{
		// Any list, even the same one, triggers a full remap.
		this.dataProvider = dataProvider;
		map();
	}
	protected PathwayLog getPathwayLog(){
		return pathwayLog;
	}

	protected ClusterInfoPanel getClusterInfoPanel(){
		return clusterInfoPanel;
	}	
	/**
	 * Rebuilds the data overlay from the current mapping and data, first asking the node to choose
	 * a mapping if none is set. With both present, it loops until some points map or the user
	 * aborts, counts the points that fall on this pathway's areas, and installs the provider;
	 * otherwise it clears the overlay. Every path except the "nothing to display" exception ends
	 * by refreshing the tabs, the search and the marked bin.
	 */
	private void map() throws Exception{
		if (mappingProvider==null) {
			pathwayNode.chooseMapping();
		}
		if(dataProvider != null && dataProvider.size()!=0 && mappingProvider != null){
			MappedDataProvider mappedDataProvider = getMappedDataProvider();
			int countMappedDataPoints = mappedDataProvider.getNoOfMappedDataPoints();
			
			while (countMappedDataPoints == 0) {
				String[] options = {"DETAILS","RETRY","ABORT"}; 
				// The return value is the index of the chosen option. 0 (DETAILS) equals
				// YES_OPTION and shows the unmapped data first, and 2 (ABORT) equals CANCEL_OPTION
				// and leaves the loop. RETRY, or closing the dialog, goes straight to choosing a
				// mapping again and recounting.
				int option = OptionPane.showOptionDialog(this, "Data does not fit mapping used\n(No data points mapped)!\nPlease choose the appropriate mapping which matches your data!", "Proper mapping not choosen!", JOptionPane.OK_CANCEL_OPTION,JOptionPane.WARNING_MESSAGE,options,new Integer(1));
				if (option==JOptionPane.CANCEL_OPTION) break;
				if (option==JOptionPane.YES_OPTION) pathwayNode.showUnmapped(mappedDataProvider);
				pathwayNode.chooseMapping();
				mappedDataProvider = getMappedDataProvider();
				countMappedDataPoints = mappedDataProvider.getNoOfMappedDataPoints();
			}
			
			int countVisibleDataPoints=0;
			AnnotatedImageArea area;
			MappedDataPoint[] markerDataPoints;
			// Sums, over every area, the data points mapped to that area's identifier and data
			// type; a point reached through two areas is counted twice.
			for (int i=0;i<annotatedImageVector.length();i++) {
				area = annotatedImageVector.annotatedImageAreaAt(i);
				markerDataPoints=mappedDataProvider.getMappedDataPoints(area.getIdentifier(),area.getDataType());

				if (markerDataPoints!=null) countVisibleDataPoints+=markerDataPoints.length;
			}
			
			// Throws before setMappedDataProvider, so the image keeps its previous provider and
			// the tabs are not refreshed.
			if (countVisibleDataPoints == 0) {
				OptionPane.showMessageDialog(this,countMappedDataPoints+" out of "+mappedDataProvider.getNoOfDataPoints()+ " data points have been sucessfully mapped to the bins of the choosen maping. However the pathway you choose does not show any of this bins.\nEither add those bins manually to this pathway or choose a different Pathway!","Nothing to display on Pathway!",JOptionPane.WARNING_MESSAGE);	
				throw new Exception("Nothing to display on pathway!");
			}
			
			annotatedImage.setMappedDataProvider(mappedDataProvider,countMappedDataPoints,countVisibleDataPoints);
			pathwayLog.dataChanged();
			pathwayLog.append("Mapped "+mappedDataProvider.getNoOfMappedDataPoints()+" out of "+mappedDataProvider.getNoOfDataPoints()+" ( some of the data points may be mapped multiple times to different bins )\n");
			pathwayLog.append("Visible in this pathway: " + countVisibleDataPoints);
		}
		else{
			annotatedImage.setMappedDataProvider(null);
		}
		pathwayStatistics.dataChanged();
		clusterInfoPanel.dataChanged();
		// The search and the marking are reapplied because they act on the mapped data provider,
		// which may just have been replaced.
		_search();
		markBin(markedBin);
		pathwayPanel.repaint();
	}

	/**
	 * Zero providers give null, one gives a SingleMappedDataProvider, and two or more give a
	 * MappedDataSetProvider, which is what enables auto scaling and the multiple-graph item.
	 */
	private MappedDataProvider getMappedDataProvider() throws Exception{
		if(dataProvider.size()==0)	return null;
		if(dataProvider.size()==1){
			return new SingleMappedDataProvider(mappingProvider,dataProvider.elementAt(0));
		}
		return new MappedDataSetProvider(mappingProvider,dataProvider);
	}

	public void setRefreshBtn(final boolean enable){
		refreshBtn.setEnabled(enable);
	}
	/**
	 * Builds and shows a new context menu on each call, at panel coordinates, for the area under
	 * the mouse or null. Item states follow three cases checked in order: a marked rectangle
	 * enables only align and space; an area enables edit, delete and export, plus link out and
	 * clipboard when the image reports info at the point; empty space enables add and paste.
	 */
	protected void showPopup(final int mousePositionX,final int mousePositionY, final AnnotatedImageArea popupAnnotationArea ) {
	 		JMenuItem options = new JMenuItem("Options",KeyEvent.VK_O);
	        options.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O,InputEvent.ALT_MASK));
	        options.setToolTipText("Set the Pathways options!");
	        options.addActionListener(new ActionListener(){
	        	public void actionPerformed(ActionEvent event) {
	            		showOptions();
	            	}
	        });
	        
	        JMenuItem chooseMapping = new JMenuItem("Choose Mapping",KeyEvent.VK_M);
	        chooseMapping.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M,InputEvent.ALT_MASK));
	        chooseMapping.setToolTipText("Set the appropriate mapping for your data!");
	        chooseMapping.addActionListener(new ActionListener(){
	        	public void actionPerformed(ActionEvent event) {
					new Thread(){
						public void run() {
							pathwayNode.chooseMapping();
							repaint();
						};
					}.start();
	            }
	        });
	        
	        // The label names the state to switch to: "Off" while edit mode is on and "On" while
	        // it is off.
	        editModeItem = new JMenuItem("Switch Edit Mode"+(editMode ? "Off" : "On") ,KeyEvent.VK_S);
	        editModeItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S,InputEvent.ALT_MASK));
	        editModeItem.setToolTipText("Switch to edit mode to allow moving the data!");
	        editModeItem.addActionListener(new ActionListener(){
	        	public void actionPerformed(ActionEvent event) {
	        		toggleEditMode();
	            }
	        });
	        
	        JMenuItem clipboard = new JMenuItem("Info to Clipboard",KeyEvent.VK_I);
	        clipboard.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I,InputEvent.ALT_MASK));
	        clipboard.setToolTipText("Copy information to clipboard!");
	        clipboard.addActionListener(new ActionListener(){
	        	public void actionPerformed(final ActionEvent e) {
	                if (popupAnnotationArea==null) return;    		
	        		String info = annotatedImage.getInfoByCoordinates(mousePositionX,mousePositionY,popupAnnotationArea);
	                // The document passes itself as the clipboard owner; its lostOwnership does
	                // nothing.
	                getToolkit().getSystemClipboard().setContents(new StringSelection(info),PathwayDocument.this);
	        	}
	        });
	        
	        
	        JMenuItem toolTip = new JMenuItem("show details" ,KeyEvent.VK_D);
	        toolTip.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D,InputEvent.ALT_MASK));
	        toolTip.setToolTipText("Show details!");
	        toolTip.addActionListener(new ActionListener(){
	        	public void actionPerformed(final ActionEvent e) {
	        		pathwayPanel.showToolTip(new Point(mousePositionX,mousePositionY));
	        	}
	        });

	        JMenuItem multipleGraphs = new JMenuItem("show multiple graphs");
	        multipleGraphs.setToolTipText("Show multiple graphs!");
	        multipleGraphs.addActionListener(new ActionListener(){
	        	public void actionPerformed(final ActionEvent e) {
	        		// The cast holds because this item is added only when the provider is a
	        		// MappedDataSetProvider (see below). Any exception, such as for a bin without
	        		// data, is reported as a missing-data warning instead of opening the graph
	        		// frame.
	        		MappedDataSetProvider set = (MappedDataSetProvider)annotatedImage.getMappedDataProvider();
	        		try{
	        		set.getDataPoints(popupAnnotationArea.getIdentifier(),popupAnnotationArea.getDataType());
	        		new MGVFrame(annotatedImage,popupAnnotationArea);
	        		
	        		}catch(Exception ex){
	        			JOptionPane.showMessageDialog(PathwayDocument.this,"Please select a bin with mapped data.","Missing Data",JOptionPane.WARNING_MESSAGE);
	        		}
	        	}
	        });

	        JMenuItem linkOutMenuItem = null;
	        
	        // With exactly one link-out, one item appends the clicked id to its URL; with several,
	        // a submenu holds one such item each. Without a mapping or link-outs, the area's own
	        // link is opened.
	        if (mappingProvider != null && mappingProvider.getLinkOuts() != null) {
	            if (mappingProvider.getLinkOuts().length == 1) {
	                final LinkOut linkOut = mappingProvider.getLinkOuts()[0];
	                linkOutMenuItem = new JMenuItem("Link Out to " + linkOut.getName(), KeyEvent.VK_L);
	                linkOutMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L,InputEvent.ALT_MASK));
	                linkOutMenuItem.setToolTipText("Link out for further information on " + linkOut.getName() + "("+ linkOut.getDescription() + ")");
	                linkOutMenuItem.addActionListener(new ActionListener() {
	                    public void actionPerformed(final ActionEvent e) {
	                        if (popupAnnotationArea==null)return;
	                        String id = annotatedImage.getIdByCoordinates(mousePositionX,mousePositionY, popupAnnotationArea);
	                        linkOut(linkOut.getUrl() + id);
	                    }
	                });                
	            } else {
	                linkOutMenuItem = new JMenu("Link Out to Web");
	                linkOutMenuItem.setToolTipText("Link out for further information on the web");
	                for (int i = 0; i < mappingProvider.getLinkOuts().length; i++) {
	                	final LinkOut linkOut = mappingProvider.getLinkOuts()[i];
	                	 JMenuItem linkOutItem = new JMenuItem("Link Out to " + linkOut.getName(), KeyEvent.VK_L);
	                	 linkOutItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L,InputEvent.ALT_MASK));
	                   	 linkOutItem.setToolTipText("Link out for further information on " + linkOut.getName() + "("+ linkOut.getDescription() + ")");
	                   	 linkOutMenuItem.add(linkOutItem);
	                	 linkOutItem.addActionListener(new ActionListener() {
		                    public void actionPerformed(final ActionEvent e) {
		                        if (popupAnnotationArea==null)return;
		                        String id = annotatedImage.getIdByCoordinates(mousePositionX,mousePositionY, popupAnnotationArea);
		                        linkOut(linkOut.getUrl() + id);
		                    }
		               });                
	                }
	            }
	        } else {
	            linkOutMenuItem = new JMenuItem("Link Out", KeyEvent.VK_L);
	            linkOutMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L,InputEvent.ALT_MASK));
	            linkOutMenuItem.setToolTipText("Link out to further information on web page!");
	            linkOutMenuItem.addActionListener(new ActionListener() {
	                public void actionPerformed(final ActionEvent e) {
	                    if (popupAnnotationArea==null)return;                		
	                    linkOut(annotatedImage.getLinkOutByCoordinates(mousePositionX,mousePositionY, popupAnnotationArea));
	                }
	            });
	        }

	        JMenuItem add = new JMenuItem("Add",KeyEvent.VK_A);
	        add.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A,InputEvent.ALT_MASK));
	        add.setToolTipText("Add a bin to the visualization");
	        add.addActionListener(new ActionListener(){
	        	public void actionPerformed(final ActionEvent e) {
                    addBin(mousePositionX,mousePositionY);
	        	}
	        });

	        JMenuItem paste = new JMenuItem("Paste",KeyEvent.VK_P);
	        paste.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P,InputEvent.ALT_MASK));
	        paste.setToolTipText("Add a new bin by using the clipboard content as bin code (hint: copy from mapping tree)!");
	        paste.addActionListener(new ActionListener(){
	        	public void actionPerformed(final ActionEvent e) {
	        		pasteBin(mousePositionX,mousePositionY);
	        	}
	        });
	        
	        JMenuItem edit = new JMenuItem("Edit",KeyEvent.VK_E);
	        edit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E,InputEvent.ALT_MASK));
	        edit.setToolTipText("Edit this annotation areas parameter!");
	        edit.addActionListener(new ActionListener(){
	        	public void actionPerformed(final ActionEvent e) {
	        		editBin(popupAnnotationArea);
	        	}
	        });

	        JMenuItem delete = new JMenuItem("Delete",KeyEvent.VK_D);
	        delete.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D,InputEvent.ALT_MASK));
	        delete.setToolTipText("Delete this annotation area");
	        delete.addActionListener(new ActionListener(){
	        	public void actionPerformed(final ActionEvent e) {
	        		deleteBin(popupAnnotationArea);
	        	}
	        });

	        JMenuItem export = new JMenuItem("Export",KeyEvent.VK_X);
	        export.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X,InputEvent.ALT_MASK));
	        export.setToolTipText("Export this Bins Data");
	        export.addActionListener(new ActionListener() {
	            public void actionPerformed(ActionEvent e) {	                
	                if (popupAnnotationArea==null) return;
	                exportBin(popupAnnotationArea);
	            }
	        });

	        JMenuItem alignHorizontal = new JMenuItem("Align Horizontally",KeyEvent.VK_H);
	        alignHorizontal.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_H,InputEvent.ALT_MASK));
	        alignHorizontal.setToolTipText("Align Annotated Areas Horizontally");
	        alignHorizontal.addActionListener(new ActionListener(){
	        	public void actionPerformed(ActionEvent e) {
	        		pathwayPanel.alignMarkedBins(true);
	        	}
	        });

	        JMenuItem alignVertical = new JMenuItem("Align Vertically",KeyEvent.VK_V);
	        alignVertical.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V,InputEvent.ALT_MASK));
	        alignVertical.setToolTipText("Align Annotated Areas Vertically");
	        alignVertical.addActionListener(new ActionListener(){
	        	public void actionPerformed(ActionEvent e) {
	        		pathwayPanel.alignMarkedBins(false);
	        	}
	        });
	        JMenuItem spaceHorizontal = new JMenuItem("Space Evenly Horizontally");
	        spaceHorizontal.setToolTipText("Space the Annotated Areas evenly");
	        spaceHorizontal.addActionListener(new ActionListener(){
	        	public void actionPerformed(ActionEvent e) {
	        		pathwayPanel.spaceEvenlyMarkedBins(true);
	        	}
	        });
	        JMenuItem spaceVertical = new JMenuItem("Space Evenly Vertically");
	        spaceVertical.setToolTipText("Space the Annotated Areas evenly");
	        spaceVertical.addActionListener(new ActionListener(){
	        	public void actionPerformed(ActionEvent e) {
	        		pathwayPanel.spaceEvenlyMarkedBins(false);
	        	}
	        });
	        
	        // linkOutMenuItem is never null here, because every branch above assigns it.
	        if(pathwayPanel.getMarkedRectangle() != null){
	        	alignHorizontal.setEnabled(true);
	        	alignVertical.setEnabled(true);
	        	spaceHorizontal.setEnabled(true);
	        	spaceVertical.setEnabled(true);
	        	add.setEnabled(false);
	        	paste.setEnabled(false);
	        	edit.setEnabled(false);
	        	delete.setEnabled(false);
	        	export.setEnabled(false);
                linkOutMenuItem.setEnabled(false);
                clipboard.setEnabled(false);
	        }
	        else if(popupAnnotationArea != null){
	        	alignHorizontal.setEnabled(false);
	        	alignVertical.setEnabled(false);
	        	spaceHorizontal.setEnabled(false);
	        	spaceVertical.setEnabled(false);
	            add.setEnabled(false);
	        	paste.setEnabled(false);
	        	edit.setEnabled(true);
	        	delete.setEnabled(true);
	        	export.setEnabled(true);
	        	if (annotatedImage.getInfoByCoordinates(mousePositionX,mousePositionY, annotatedImageVector.getActiveAnnotationArea())!=null) {
	        		linkOutMenuItem.setEnabled(true);
	        		clipboard.setEnabled(true);
	        	}
	        	else {
	        		linkOutMenuItem.setEnabled(false);
	        		clipboard.setEnabled(false);
	        	}
	        }
	        else{
	        	alignHorizontal.setEnabled(false);
	        	alignVertical.setEnabled(false);
	        	spaceHorizontal.setEnabled(false);
	        	spaceVertical.setEnabled(false);
	        	add.setEnabled(true);
	        	paste.setEnabled(true);
	        	edit.setEnabled(false);
	        	delete.setEnabled(false);
	            linkOutMenuItem.setEnabled(false);
	            clipboard.setEnabled(false);
	            export.setEnabled(false);
	        }
	        
	        JPopupMenu popup = new JPopupMenu("Annotation");
	        popup.add(options);
	        popup.add(editModeItem);
	        popup.add(chooseMapping);
	        popup.addSeparator();
	        popup.add(clipboard);
	        popup.add(linkOutMenuItem);
	        // With several data sets, "show details" and the multiple-graph view go in a submenu,
	        // and the accelerator is removed from the nested item.
	        if(annotatedImage.getMappedDataProvider() instanceof MappedDataSetProvider){
		        JMenu menu = new JMenu("show details");
		        toolTip.setAccelerator(null);
		        menu.add(toolTip);
	        	menu.add(multipleGraphs);
	        	popup.add(menu);
	        }else{
	        	popup.add(toolTip);
	        }
	        popup.addSeparator();
	        popup.add(add);
	        // Paste is offered only when the system clipboard has contents.
	        if(getToolkit().getSystemClipboard().getContents(PathwayDocument.this)!=null){
	        	popup.add(paste);
	        }
	        popup.add(delete);
	        popup.add(edit);
	        popup.add(export);
	        popup.addSeparator();
	        popup.add(alignHorizontal);
	        popup.add(spaceHorizontal);
	        popup.add(alignVertical);
	        popup.add(spaceVertical);
	        popup.pack();
	        // The mouse position is in panel coordinates; the popup is pushed 10 px to the right.
	        popup.show(pathwayPanel,mousePositionX+10, mousePositionY);
	 }
	 /**
	  * Opens the add dialog at the click point with an empty bin code, turns edit mode on if it is
	  * off, and remaps so the new area picks up data; map failures are ignored here.
	  */
	 private void addBin(int mousePositionX, int mousePositionY) {
         pathwayPanelDialog.showAddAnnotatedImageArea(annotatedImageVector,mousePositionX,mousePositionY,"");
 		 if (!editMode)toggleEditMode();
 		 try{
 		 map();
 		 }catch(Exception e){}
 		 repaint();
         
	 }
	 private void pasteBin(int mousePositionX, int mousePositionY) {
		 String name = null;
		 try{
			 // The clipboard text becomes the bin code. Non-text contents or an empty clipboard
			 // throw and show an error, and the remap is skipped.
			 name = (String)getToolkit().getSystemClipboard().getContents(PathwayDocument.this).getTransferData(DataFlavor.stringFlavor);
 			 pathwayPanelDialog.showAddAnnotatedImageArea(annotatedImageVector,mousePositionX,mousePositionY,name);
		 }catch(Exception ex){
			 OptionPane.showMessageDialog(PathwayDocument.this, "Unable to get value from clipboard","Clipboard unavailable",JOptionPane.ERROR_MESSAGE);
			 return;
		 }
		try{
		 map();
		}catch(Exception e){}
		repaint();
     }
	 /**
	  * Does nothing for a null area. It remaps after the dialog so a changed identifier or data
	  * type shows its data, and ignores map errors.
	  */
	 private void editBin( AnnotatedImageArea  popupAnnotationArea) {
	 	 if(popupAnnotationArea==null) return;
		 pathwayPanelDialog.showEditAnnotatedImageArea(annotatedImageVector,popupAnnotationArea);
		 try{
		 map();
		 }catch(Exception e){}
		 repaint();
     }
	 /**
	  * Removal marks the annotation changed and clears the active area. No remap is done, only a
	  * repaint.
	  */
	 private void deleteBin( AnnotatedImageArea  popupAnnotationArea) {
	 	 if(popupAnnotationArea==null) return;
		 annotatedImageVector.removeAnnotatedImageArea(popupAnnotationArea);
		 setDataChanged(true);
		 annotatedImageVector.setActiveAnnotationArea(null);
		 repaint();
     }

	public void lostOwnership(Clipboard clipboard, Transferable contents) {
	}	
	/**
	 * Null or empty URLs are ignored; errors opening the browser appear in a dialog.
	 */
	private void linkOut(String url){
		try {
			if (url==null||url.equals("")) return;
			BrowserLauncher.openURL(url);				
		} 
		catch (Exception ex) {
			OptionPane.showMessageDialog(
					this,
					ex.getMessage(),
					"Error opening browser window",
					JOptionPane.ERROR_MESSAGE);
		} 		
	}
	
	/**
	 * The configuration dialog is created once and reused; each call loads the image's current
	 * settings into it.
	 */
	public void showOptions(){
		if (pathwayPanelConfDialog==null) pathwayPanelConfDialog=new PathwayPanelConfDialog(this);
		pathwayPanelConfDialog.setConfiguration(annotatedImage.getScaling(),annotatedImage.getModel(),annotatedImage.getDatasize(),annotatedImage.getBackgroundColorIndex(),annotatedImage.getVisualizationType(),annotatedImage.getMarkedMode());
	}
	/**
	 * Applies the dialog's settings to the image and keeps the scaling and colouring toolbar
	 * controls in step. The annotation is marked changed only when the dialog passes dataChanged.
	 */
	public void setOptions(float scaling , FixedColorModel model, int datasize,int bgcolor, VISUALIZER visualizationType, int markedVisualizationType,boolean dataChanged) {
		annotatedImage.setDatasize(datasize);
		annotatedImage.setScaling(scaling);
		scalingOption.setScaling(scaling);
		annotatedImage.setModel(model);
		colouringOption.setMode(model);
		annotatedImage.setBackgroundColor(bgcolor);
		annotatedImage.setVisualizationType(visualizationType);
		annotatedImage.setMarkedMode(markedVisualizationType);
		if (dataChanged) setDataChanged(true);
		pathwayPanel.repaint();
	}


	/**
	 * The identity check avoids marking the document changed when the same model is chosen again.
	 */
	public void setMode(FixedColorModel colourModel) {
		if (annotatedImage.getModel()==colourModel) return;
		annotatedImage.setModel(colourModel);
		setDataChanged(true);
		pathwayPanel.repaint();
	}

	/**
	 * The code is stored even when null or with no data mapped, so that map() can reapply it after
	 * new data arrives.
	 */
	public void markBin(String binCode){
		markedBin=binCode;
		// Marking needs a mapped provider; without one, map() applies the stored code once data is
		// mapped.
		if(binCode==null || annotatedImage.getMappedDataProvider()==null) return;
		annotatedImage.getMappedDataProvider().markBin(binCode);
		annotatedImage.setSelectionEnabled(true);
		refreshBtn.setEnabled(true);
		pathwayPanel.repaint();
	}
	
	/**
	 * saveMenuItem is still null while load() runs inside the constructor, where save() calls this
	 * method before the menus exist; the vector's flag is updated either way.
	 */
	protected void setDataChanged(boolean changed){
		if (saveMenuItem!=null) { 
			saveMenuItem.setEnabled(changed);
			saveBtn.setEnabled(changed);
		}
		annotatedImageVector.setDataChanged(changed);
		
	}
	
	
	/**
	 * Clears the search and mark state and turns off the selection display; the caller disables
	 * the refresh button and repaints.
	 */
	private void refresh(){
		 searchString=null;
		 markedBin=null;
		 if (annotatedImage!=null) annotatedImage.setSelectionEnabled(false);
	}
	
	/**
	 * Edit mode is shown by a red border around the image and switches the panel's tooltip mode;
	 * leaving it restores the scroll pane's background colour.
	 */
	private void toggleEditMode(){
		editMode=!editMode;
		pathwayPanel.setToolTipMode(editMode);
		if (editMode==true) { 
			imagePaneBorder.setColor(Color.RED);
		}
		else {
			imagePaneBorder.setColor(imageScrollPane.getBackground());			
		}
		imageScrollPane.repaint();
	}
	
	public boolean isEditMode(){
		return editMode;
	}
	
	/**
	 * Runs the stored search on the image and writes the match count to the log; an empty string
	 * instead reports "Unset search value" and disables refresh. On an error it shows a dialog and
	 * drops the search, so later map calls do not repeat it.
	 */
	private void _search(){
		if ((annotatedImage.getMappedDataProvider()==null)||(searchString==null)) {
			return;
		}
		try {
			int searchCount = annotatedImage.searchString(searchString);
			if (searchString.length() <= 0) {
				pathwayLog.setText("Unset search value");
				refreshBtn.setEnabled(false);
			} else {
				pathwayLog.setText("Searching data for '"+searchString+"'\n"+(searchCount>0 ? "found "+searchCount+" matches" : "no matches found"));
				refreshBtn.setEnabled(true);
			}	    
		} catch (Exception ex) {
			OptionPane.showMessageDialog(this,"Exception while searching for '"+searchString+"': "+ex.toString(),"Error occured while searching data",JOptionPane.ERROR_MESSAGE); 
			searchString = null;
		}
	}
	
    /**
     * Exports the mapped data points of one area to a text or Excel file chosen by the user,
     * starting in the home folder.
     */
    private void exportBin(AnnotatedImageArea annotationArea) {       
        int status = 0;
        FileChooser fileExplorer = new FileChooser();
        {
            fileExplorer.setMessage("Export "+ annotationArea.getIdentifier()+":");
            File currDir = new File(System.getProperty("user.home"));
            fileExplorer.setCurrentDirectory(currDir);
            fileExplorer.setDialogType(JFileChooser.SAVE_DIALOG);
            fileExplorer.setFileSelectionMode(JFileChooser.FILES_ONLY);
            String exten[] ={
                "txt"
            };
            fileExplorer.resetChoosableFileFilters();
        	fileExplorer.removeChoosableFileFilter(fileExplorer.getAcceptAllFileFilter());
            fileExplorer.setFileFilter(new UniversalFileFilter(exten, "text file *.txt"));
            String xlsExten[] = {"xls"};
            fileExplorer.setFileFilter(new UniversalFileFilter(xlsExten, "excel file *.xls"));
        }
        // The loop repeats only through the continue below, after the user declines to overwrite.
        // Cancel returns, and any other outcome, success or error, exits after one attempt.
        do {
            status = fileExplorer.showSaveDialog(this);
            switch (status) {
                case JFileChooser.CANCEL_OPTION  :
                    return;
                default  :
                    try {
                        MappedDataPoint[] dataPoints = annotatedImage.getMappedDataProvider().getMappedDataPoints(annotationArea.getIdentifier(),annotationArea.getDataType());
                        File file = fileExplorer.getSelectedFile();
                        if(file.exists()){
                            if((OptionPane.showConfirmDialog(this,"Export data file would overwrite existing file","Export data file would overwrite existing file",JOptionPane.OK_CANCEL_OPTION))!=JOptionPane.OK_OPTION){
                                 // ask again for a file name
                                 continue;
                            }
                        }
                        // created is true only when this call made the file, so an existing file
                        // chosen for overwrite is never deleted on the unknown-format path.
                        boolean created = file.createNewFile();
                        // The format comes from the last three characters of the name, all lower
                        // or all upper case, so "bin.xls" selects Excel and "bin.Txt" is rejected.
                        // A name shorter than three characters throws and reaches the error
                        // dialog.
                        String suffix=file.getName().substring(file.getName().length()-3);
                        if(suffix.equals("txt")||suffix.equals("TXT")){
                        	new TextMappedDataExporter(file).export(annotationArea.getIdentifier(),dataPoints);
                        }else if(suffix.equals("xls")||suffix.equals("XLS")){
                        	new ExcelMappedDataExporter(file).export(annotationArea.getIdentifier(),dataPoints);
                        }else{
                        	// the file made above for an unknown format is removed again
                        	if(created) file.delete();
	            			throw new Exception("Unable to detect file format to save statistic:'"+suffix+"'!");
                        }
                    } catch (Exception ex) {
	                    OptionPane.showInternalMessageDialog(this, "Export to data file failed:\n" + ex.getMessage(), "Export to data file failed", JOptionPane.ERROR_MESSAGE);
                    }

            }
            break;
        } while (true);
    }
	 
	
}
