/*
 * Shows analysed experiment data as an internal MDI window, with a GraphIO panel in a scroll pane
 * above a tabbed pane holding the PathwayLog, and wires the menus, toolbar buttons and a spinner
 * to GraphIO's display settings. Every constructor calls init() first, because init creates
 * graphiIO and every later call relies on it; a constructor then either reads a file or feeds
 * values from a DataPacket. Adding data runs on a low-priority worker thread. It gets statistics
 * settings through showStatsDialog on the event thread, computes a DataPacket with AnalysisTrail,
 * pushes each experiment into graphiIO and reports progress on a ProgressMonitor. The file field
 * records where a plain save writes, and closing() uses it in its save prompt.
 */
package de.obvania.view.gui;

import de.obvania.view.data.GraphIO;
import de.lanvevex.mapman.data.CombinedDataProvider;
import de.lanvevex.mapman.data.DataProvider;
import de.lanvevex.mapman.data.MappingProvider;
import de.lanvevex.mapman.data.model.CombinedDataModel;
import de.lanvevex.mapman.gui.Colourable;
import de.lanvevex.mapman.gui.ColouringOption;
import de.lanvevex.mapman.gui.DataSizeSpinner;
import de.lanvevex.mapman.gui.Scalable;
import de.lanvevex.mapman.gui.ScalingOption;
import de.lanvevex.mapman.gui.icon.IconProvider;
import de.lanvevex.mapman.gui.pathway.PathwayLog;
import de.lanvevex.mapman.gui.project.ProjectListener;
import de.lanvevex.mapman.image.ColorModel;
import de.lanvevex.mapman.image.FixedColorModel;
import de.lanvevex.swing.InfoPaneListener;
import de.lanvevex.swing.OptionPane;
import de.lanvevex.swing.TypedFileChooser;
import de.lanvevex.swing.TypedFileFilter;
import de.lanvevex.swing.mdi.MDIDocument;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.ProgressMonitor;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The PageMan Frame
 * This class is used to view and analyse biological data with pathway information.
 * 
 * It will use the GraphIO object to read & represent the data and the PathwayLog to show pathway information for each data field.
 * 
 * @see     de.obvania.view.data.GraphIO
 */
public class PageManDocument extends MDIDocument implements Colourable, Scalable {
	/** the io class where all the data is stored */
	private GraphIO graphiIO;
	/**
	 * Created in init and added as the only tab of the lower tabbed pane.
	 */
	private PathwayLog pathwayLog;
	/** the file we are working on */
	private File file;
	/** of the displayed analyis these are the materials & methods */
	private String materials;
	/**
	 * Created in init. The toggle methods flip the setting in graphiIO and then set each box's
	 * state from graphiIO, so the menu shows the panel's actual state.
	 */
	private JCheckBoxMenuItem setTreeCheckBox, setArrowLockCheckBox, setGridcheckBox;
	/**
	 * Null when the no-argument constructor is used. respawn hands the new detail document to it.
	 */
	private final ProjectListener projectListener;
	/**
	 * Shared by export and save. Each of them sets its own file filter before showing the dialog,
	 * so the other's filter does not carry over.
	 */
	private final TypedFileChooser typedFileChooser;

	{typedFileChooser = new TypedFileChooser();}

	/** create an empty window */
	public PageManDocument() {
		projectListener = null;
		// init must come before anything that touches graphiIO, because init creates it.
		init();
		super.setResizable(true);
		super.setIconifiable(true);
		super.setMaximizable(true);
		super.setClosable(true);
		super.setSize(100, 100);
		setTitle("Untitled");
		super.pack();
	}

	/** create & open the given file */
	public PageManDocument(File file, String bin, final ProjectListener launcher) throws Exception {
		projectListener = launcher;
		init();
		super.setResizable(true);
		super.setIconifiable(true);
		super.setMaximizable(true);
		super.setClosable(true);
		setTitle(file.getName());
		super.pack();
		// This two-argument read passes bin along with the file; load() uses the one-argument
		// form.
		graphiIO.readFile(file, bin);
	}

	/** create just a blank window */
	public PageManDocument(final ProjectListener launcher) {
		projectListener = launcher;
		init();
		super.setResizable(true);
		super.setIconifiable(true);
		super.setMaximizable(true);
		super.setClosable(true);
		super.setSize(100, 100);
		setTitle("Untitled");
		super.pack();
	}

	/** create a new view which was the result of calculations */
	public PageManDocument(DataPacket dataPacket, final ProjectListener launcher) {
		projectListener = launcher;
		init();
		super.setResizable(true);
		super.setIconifiable(true);
		super.setMaximizable(true);
		super.setClosable(true);
		// The same materials-and-methods text serves as the title and, below, as the text shown by
		// displayMaterials.
		setTitle("PageMan: " + dataPacket.getStatsConf().getMaterialsAndMethods());
		// Only this constructor sets materials; documents built any other way keep it null.
		this.materials = dataPacket.getStatsConf().getMaterialsAndMethods();
		super.pack();
		// The packet's isPVal flag selects the GraphIO input method. Both methods receive the same
		// names, configuration, threshold and table.
		if (dataPacket.isPVal()) {
			graphiIO.inputPValues(dataPacket.getNames(), dataPacket.getStatsConf(), dataPacket.getPvalThres(), dataPacket.getDtable());
		} else {
			graphiIO.inputFloatValues(dataPacket.getNames(), dataPacket.getStatsConf(), dataPacket.getPvalThres(), dataPacket.getDtable());
		}
	}

	/**
	 * Save a sub view and reopen it.
	 */
	public void respawn(String bin) {
		try {
			// Writes the whole current graph to a temporary .kwl file. A new document then reads
			// that file back with bin, and projectListener shows it.
			File newf = File.createTempFile("Closeup", ".kwl");
			graphiIO.saveFile(newf);
			projectListener.showDocument(new PageManDocument(newf, bin, projectListener));
			// Deletion is only scheduled for JVM exit. The new document has already read the file
			// in its constructor by this point.
			newf.deleteOnExit();
		} catch (Exception e) {
			// Any failure in writing, reading or showing ends in this error dialog instead of
			// propagating.
			OptionPane
					.showMessageDialog(this, "An exception occured during reopening part of this experiment \n" + e.getMessage(), "Problem in opening PageMan detail view",
							JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Offers a fixed list of eight image and vector formats. If the dialog is cancelled, nothing
	 * is exported. Exceptions from GraphIO propagate; the menu listener in init turns them into a
	 * message.
	 */
	public void export() throws Exception {
		// first allow the generation of the right dialog box for exporting here
		final TypedFileFilter.FileType[] fts = new TypedFileFilter.FileType[]{TypedFileFilter.TYPE.BMP, TypedFileFilter.TYPE.JPG, TypedFileFilter.TYPE.GIF, TypedFileFilter.TYPE.PNG,
				TypedFileFilter.TYPE.EMF, TypedFileFilter.TYPE.PDF, TypedFileFilter.TYPE.PS, TypedFileFilter.TYPE.SVG};

		typedFileChooser.setChooseableFileFilter(TypedFileFilter.getFileFilter(fts));
		if (typedFileChooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {return;}
		final File file = typedFileChooser.getSelectedFile();
		graphiIO.export(file);
	}

	private void save(boolean saveAs) {
		// The chooser appears for Save As, when no file has been set yet, or when the remembered
		// file no longer exists on disk. Otherwise a plain save writes over the remembered file
		// directly.
		if (saveAs || (file == null || !file.exists())) {
			final TypedFileFilter.FileType[] fts = new TypedFileFilter.FileType[1];
			fts[0] = new TypedFileFilter.FileType() {
				public String getDescription() {return "PageManDocument file *.pmd";}

				public String getSuffix() {return "pmd";}
			};
			typedFileChooser.setChooseableFileFilter(TypedFileFilter.getFileFilter(fts));
			// Cancelling here returns with file unchanged.
			if (typedFileChooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {return;}
			// The choice is stored before writing, so it stays the target of later plain saves
			// even if the write below fails.
			file = typedFileChooser.getSelectedFile();
			System.out.println("writing: " + file.getName());
		}
		try {
			graphiIO.saveFile(file);
			// A confirm dialog serves only as a notice here; its answer is ignored.
			OptionPane.showConfirmDialog(this, "Saved  PageMan document file: " + file.getName() + "", "Saved to file", JOptionPane.YES_NO_OPTION,
					JOptionPane.INFORMATION_MESSAGE);
		} catch (Exception exp) {
			OptionPane.showConfirmDialog(this, "There was a problem sving this PageMan document to '" + file.getName() + "'\n" + exp.getMessage(), "Saving to PageMan documennt failed",
					JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE);
		}
	}

	public void addDataProvider(final Vector<DataProvider> dataProvider, final MappingProvider mappingProvider) {
		// The monitor's maximum is the number of providers, but progress is set to the index of
		// each packet name. With three names, for example, the values 0, 1 and 2 are reported
		// before the close.
		final ProgressMonitor pm = new ProgressMonitor(this, "Adding Data...", "", 0, dataProvider.size());
		// The computation and the data loading run off the event thread so the window stays
		// responsive; the dialog is shown on the event thread, and statsConf is read by compute
		// only after it has closed.
		Thread otherThread = new Thread(new Runnable() {
			public void run() {
				final StatsConf statsConf = new StatsConf();
				// set the stats conf here
				showStatsDialog(statsConf);

				DataPacket dataPacket = (new AnalysisTrail(PageManDocument.this)).compute(dataProvider, mappingProvider, statsConf);
				// A null packet ends the worker without adding anything.
				if (dataPacket == null) {return;}

				for (int i = 0; i < dataPacket.getNames().length; i++) {
					graphiIO.addExperimentData(dataPacket.getNames()[i], dataPacket.getDtable()[i], statsConf, dataPacket.getPvalThres(), dataPacket.isPVal());
					final int dataCnt = i;
					try {
						// invokeAndWait makes the worker wait until each progress update has run.
						// A failure only affects the display, so the data loop continues.
						SwingUtilities.invokeAndWait(new Runnable() {
							public void run() {pm.setProgress(dataCnt);}
						});
					} catch (Exception e) {
						// progress display only, ignore failures
					}
				}
				SwingUtilities.invokeLater(new Runnable() {public void run() {pm.close();}});
			}
		});
		otherThread.setPriority(Thread.MIN_PRIORITY);
		otherThread.start();
	}

	/** Shows the modal statistics dialog on the event thread and waits until it has closed. */
	static void showStatsDialog(final StatsConf statsConf) {
		try {
			SwingUtilities.invokeAndWait(new Runnable() {public void run() {new StatsPanelConfDialog(statsConf).setVisible(true);}});
		} catch (Exception e) {
			throw new RuntimeException("Failed to show the statistics dialog", e);
		}
	}

	public void addData() {
		// This monitor uses a fixed maximum of 30, independent of how many data sets are read.
		final ProgressMonitor pm = new ProgressMonitor(this, "Adding Data...", "", 0, 30);
		Thread otherThread = new Thread(new Runnable() {
			public void run() {
				// The experiment is chosen first, then the mapping; a null from either ends the
				// worker before the statistics dialog appears.
				CombinedDataProvider binTableProvider = AnalysisTrail.readExperiment(PageManDocument.this);
				if (binTableProvider == null) {return;}
				MappingProvider mappingProvider = AnalysisTrail.readMapping();
				if (mappingProvider == null) {return;}

				final StatsConf statsConf = new StatsConf();
				// set the stats conf here
				showStatsDialog(statsConf);
				final Vector<DataProvider> dataProvider = new Vector<DataProvider>();
				try {
					CombinedDataModel combinedDataModel = binTableProvider.getCombinedDataModel();
					// Builds one DataProvider for each data set of the combined model, in index
					// order. Any failure aborts the whole addition, and nothing has reached
					// graphiIO at that point.
					for (int i = 0; i < combinedDataModel.dataSetCount(); i++) {
						dataProvider.add(binTableProvider.getDataProvider(combinedDataModel.getDataSet(i)));
					}
				} catch (Exception ex) {
					throw new RuntimeException("Failed to load data provider by data model", ex);
				}
				DataPacket dataPacket = (new AnalysisTrail(PageManDocument.this)).compute(dataProvider, mappingProvider, statsConf);
				if (dataPacket == null) {return;}

				for (int i = 0; i < dataPacket.getNames().length; i++) {
					graphiIO.addExperimentData(dataPacket.getNames()[i], dataPacket.getDtable()[i], statsConf, dataPacket.getPvalThres(), dataPacket.isPVal());
					final int dataCnt = i;
					// Updates are queued, not awaited; the close is queued after them, so it runs last.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {pm.setProgress(dataCnt);}
					});
				}
				SwingUtilities.invokeLater(new Runnable() {public void run() {pm.close();}});
			}
		});
		// run at minimal priority
		otherThread.setPriority(Thread.MIN_PRIORITY);
		otherThread.start();
	}

	/** 
	 * Load a File.
	 * Returns false if no file was chosen or reading it failed.
	 */
	public boolean load() {
		WizardDialog wizard = new WizardDialog("Load a viewer File", "Load PageMan File");
		int result = wizard.showOpenDialog(this);
		if (result != JFileChooser.APPROVE_OPTION) {return false;}
		// The chosen file is kept only once it has been read, so a later save without "Save As"
		// never writes over a file that failed to load.
		File chosen = wizard.getSelectedFile();
		if (chosen == null) {return false;}

		// ist up to GraphIO to find out what to do
		try {
			// If reading throws, file and the title keep their previous values, and the user sees
			// a message.
			graphiIO.readFile(chosen);
		} catch (Exception e) {
			WizardDialog.wMessage("Problem loading file", "Problem\n" + e.getMessage());
			return false;
		}
		file = chosen;

		setTitle(file.getName());
		// Refreshes the panel so the newly read data is laid out and drawn.
		resetPanel();
		return true;
	}

	/**
	 * Revalidate the viewer and repaint the frame.
	 */
	public void resetPanel() {
		// Revalidate lays out the panel again after size or content changes; repaint then redraws
		// the frame.
		graphiIO.revalidate();
		super.repaint();
	}

	public void setXSize() {
		try {
			// The current width is the default answer. A null result means the dialog was
			// cancelled, and nothing changes.
			String txt = JOptionPane.showInputDialog(this, "Set the width of each field in pixels", "" + graphiIO.getXSize());
			if (txt != null) {
				// The text must parse as a plain integer. For example, "12px" throws and leads to
				// the error message. The panel is reset only after a successful parse.
				graphiIO.setXSize(Integer.parseInt(txt));
				resetPanel();
			}
		} catch (NumberFormatException e) {
			OptionPane.showMessageDialog(this, "You seem to have entered something strange. I expected a plain number", "Strange number format", JOptionPane.ERROR_MESSAGE);
		}
	}

	public void setBorder() {
		try {
			String txt = JOptionPane.showInputDialog(this, "Set the width of the border", "" + graphiIO.getBorderSize());
			// Unlike setXSize, this calls resetPanel even when the dialog is cancelled.
			if (txt != null) {graphiIO.setBorderSize(Integer.parseInt(txt));}
			resetPanel();
		} catch (NumberFormatException e) {
			WizardDialog.wMessage("Strange number format", "You seem to have entered something strange. I expected a plain number");
		}
	}

	public void setTree() {
		String txt = JOptionPane.showInputDialog(this, "Show hierarchy tree", "");
		// Only an entry that parses to the integer 1 turns the tree on; any other integer, such as
		// 0 or 2, turns it off. The check box is not touched here. A non-numeric entry throws
		// NumberFormatException out of this method.
		if (txt != null) {graphiIO.setTree(Integer.parseInt(txt) == 1);}
		resetPanel();
	}

	public void displayMaterials() {
		// Shows null for documents not built from a DataPacket, since only that constructor sets
		// materials.
		WizardDialog.wMessage("Your way", materials);
	}

	/** toggle the tree display mode */
	public void toggleTree() {
		// Uses repaint without revalidate, so the layout is not recomputed here, unlike
		// toggleGrid.
		graphiIO.setTree(!graphiIO.getTree());
		setTreeCheckBox.setState(graphiIO.getTree());
		graphiIO.repaint();
	}

	/** toggle the arrow lock mode */
	public void toggleArrowLock() {
		// Changes only the flag and the check box; no repaint or relayout follows.
		graphiIO.arrowLock = !graphiIO.arrowLock;
		setArrowLockCheckBox.setState(graphiIO.arrowLock);
	}

	/** toggle the grid mode */
	public void toggleGrid() {
		graphiIO.showGrid = !graphiIO.showGrid;
		setGridcheckBox.setState(graphiIO.showGrid);
		// A full reset follows because the grid changes what is drawn over the whole panel.
		resetPanel();
	}

	public void setYSize() {
		String txt = JOptionPane.showInputDialog(this, "Set the height of each field in pixels", "" + graphiIO.getYSize());
		// The try covers only the parse. resetPanel runs whether the dialog was cancelled, the
		// entry was rejected or the size was set.
		if (txt != null) try {
			graphiIO.setYSize(Integer.parseInt(txt));
		} catch (NumberFormatException e) {
			WizardDialog.wMessage("Strange number format", "You seem to have entered something strange. I expected a plain number");
		}
		resetPanel();
	}

	public void setFontSize() {
		String txt = JOptionPane.showInputDialog(this, "Set the font size", "" + graphiIO.getFontSize());
		// As in setYSize, a cancel or a bad number still ends in resetPanel.
		if (txt != null) try {
			graphiIO.setFontSize(Integer.parseInt(txt));
		} catch (NumberFormatException e) {
			WizardDialog.wMessage("Strange number format", "You seem to have entered something strange. I expected a plain number");
		}
		resetPanel();
	}

	/**
	 * Repaints right away so the new colour model shows without relayout.
	 */
	public void setMode(FixedColorModel mode){graphiIO.setModel(mode); graphiIO.repaint();}
	public ColorModel getMode(){return graphiIO.getModel();}

	//interface Scalable

	public boolean allowsAutoSCaling(){return false;} //we do not support automatic scaling here
	/**
	 * Scaling is read from and written to graphiIO; only automatic scaling is switched off.
	 */
	public float getScaling(){return graphiIO.getScaling();}
	public boolean isAutoScales(){return false;} //as scaling is not allowed, this is always false.
	/**
	 * The argument is ignored, since allowsAutoSCaling reports false.
	 */
	public void setAutoScales(boolean autoScales){}
	public void setScaling(float scale){graphiIO.setScaling(scale);}

	/**
	 * Initialize the frame.
	 */
	private void init() {
		JMenuItem addDataMenuItem = new JMenuItem("add Data", KeyEvent.VK_D);
		addDataMenuItem.setToolTipText("Add addtional data");
		addDataMenuItem.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent e) {addData();}});

		JMenuItem saveMenuItem = new JMenuItem("Save");
		saveMenuItem.setToolTipText("Save the analysis in its current state");
		saveMenuItem.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent e) {save(false);}});

		JMenuItem saveAsMenuItem = new JMenuItem("Save As");
		saveAsMenuItem.setToolTipText("Save the analysis in its current state under a new filename");
		saveAsMenuItem.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent e) {save(true);}});

		JMenuItem exportMenuItem = new JMenuItem("Export as Image");
		exportMenuItem.setToolTipText("Export your analysis to a picture file format");
		exportMenuItem.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent e) {
			try {export();} catch (Exception exp) {WizardDialog.wMessage("Export Error","Exporting didn't work\n"+exp.getMessage());}
		}});

		JMenuItem _SetWidth = new JMenuItem("Set Width");
		_SetWidth.setToolTipText("Set Box Width");
		_SetWidth.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent e) {setXSize();}});

		JMenuItem _SetHeight = new JMenuItem("Set Height");
		_SetHeight.setToolTipText("Set Box Height");
		_SetHeight.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent e) {setYSize();}});

		JMenuItem _SetFont = new JMenuItem("Set Font Size");
		_SetFont.setToolTipText("Set the Font Size");
		_SetFont.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent e) {setFontSize();}});

		JMenuItem _SetBorder = new JMenuItem("Set Border");
		_SetBorder.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent e) {setBorder();}});

		setTreeCheckBox = new JCheckBoxMenuItem("Set Tree");
		setTreeCheckBox.setToolTipText("Should a tree be displayed");
		setTreeCheckBox.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent e) {toggleTree();}});

		setArrowLockCheckBox = new JCheckBoxMenuItem("Lock Annotation");
		setArrowLockCheckBox.setToolTipText("Lock annotation arrows in Y position");
		// Starts checked. Later toggles read their state back from graphiIO.arrowLock.
		setArrowLockCheckBox.setState(true);
		setArrowLockCheckBox.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent e) {toggleArrowLock();}});

		setGridcheckBox = new JCheckBoxMenuItem("Show a grid");
		setGridcheckBox.setToolTipText("Show a black grid to follow rows and columns");
		setGridcheckBox.setState(false);
		setGridcheckBox.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent e) {toggleGrid();}});

		JMenuItem _displayMM = new JMenuItem("Display MM");
		_displayMM.setToolTipText("PopUp Windows showing you Materials and Methods");
		_displayMM.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent e) {displayMaterials();}});

		// Save, Save As and Export go to the File menu that MDIDocument provides.
		super.addFileMenuItem(saveMenuItem);
		super.addFileMenuItem(saveAsMenuItem);
		super.addFileMenuItem(exportMenuItem);

		JMenu _Options = new JMenu("Options");
		super.addJMenu(_Options);
		_Options.add(_SetWidth);
		_Options.add(_SetHeight);
		_Options.add(_SetFont);
		_Options.add(_SetBorder);
		_Options.add(setTreeCheckBox);
		_Options.add(setArrowLockCheckBox);
		_Options.add(setGridcheckBox);
		_Options.add(_displayMM);

		JMenu dataMenu = new JMenu("Data");
		dataMenu.add(addDataMenuItem);
		super.addJMenu(dataMenu);

		final JButton treeBtn = new JButton(IconProvider.Tree.getIcon());
		treeBtn.setToolTipText("Toggle Tree View");
		treeBtn.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent evt) {toggleTree();}});
		treeBtn.setEnabled(true);
		super.addJButton(treeBtn);

		final JButton addBtn = new JButton(IconProvider.AnalyzeAdd.getIcon());
		addBtn.setToolTipText("Add Experiment Data");
		addBtn.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent evt) {addData();}});
		super.addJButton(addBtn);

		super.addJButton(new ColouringOption(PageManDocument.this));
		super.addJButton(new ScalingOption(this, false));

		final DataSizeSpinner dataSizeSpinner = new DataSizeSpinner(4);
		dataSizeSpinner.addChangeListener(new ChangeListener() {
			// Unlike setYSize, a spinner change does not call resetPanel.
			public void stateChanged(ChangeEvent e){graphiIO.setYSize(dataSizeSpinner.getDataSize());}
		});
		super.addJButton(dataSizeSpinner);

		setResizable(false);
		setSize(700, 768);

		this.graphiIO = new GraphIO(this);
		// A null layout means GraphIO positions its own content; its preferred size decides the
		// scroll extent.
		this.graphiIO.setLayout(null);
		this.graphiIO.setPreferredSize(new Dimension(700, 400));
		this.graphiIO.setModel(FixedColorModel.BlueRed);
		this.graphiIO.setLocation(1, 1);
		this.graphiIO.setVisible(true);
		final JScrollPane jsp = new JScrollPane(this.graphiIO, javax.swing.JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		jsp.setSize(400, 200);
		jsp.setLocation(1, 1);

		final JTabbedPane tabbedPane = new JTabbedPane();
		// PathwayLog receives the tabbed pane it is then added to as a tab.
		pathwayLog = new PathwayLog(tabbedPane);
		// tell the newly selected pane that it became visible
		tabbedPane.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent changeEvent){
				Object obj = tabbedPane.getSelectedComponent();
				if ((obj != null) && (obj instanceof InfoPaneListener)) {((InfoPaneListener)obj).gotVisible();}
			}
		});
		tabbedPane.addTab(pathwayLog.getTitle(),pathwayLog);
		tabbedPane.setSelectedComponent(pathwayLog);

		// Graph on top, pathway tabs below. A resize weight of 0.90 gives the top pane 90% of any
		// extra height.
		final JSplitPane sp = new JSplitPane(JSplitPane.VERTICAL_SPLIT, false, jsp, tabbedPane);
		sp.setResizeWeight(0.90f);
		sp.setOneTouchExpandable(true);
		sp.setDividerLocation(0.80f);
		super.getContentPane().add(sp);

		jsp.revalidate();
		super.revalidate();

		// The window becomes visible inside init, before the constructor sets its title or reads a
		// file.
		setVisible(true);
	}

	/** 
	 * Return true if we may quit. 
	 * Check for :
	 * 		not saved  
	 */
	public boolean closing() {
		// If GraphIO reports it may exit, the document closes without asking.
		if (graphiIO.exitOK()) {return true;}
		// now ask, whether one should save the file or not
		switch (OptionPane.showConfirmDialog(this, "Save changes " + (file == null ? "" : "to " + file.getName()) + " ?", "save?", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE)) {
			case JOptionPane.YES_OPTION:
				// After saving, GraphIO is asked again. The close goes ahead only if exitOK now
				// returns true, so a save cancelled in the chooser can keep the window open.
				save(false);
				return graphiIO.exitOK();
			case JOptionPane.CANCEL_OPTION:
				return false;
		}
		// No, and any answer other than Yes or Cancel, reaches this line and allows closing
		// without saving.
		return true;
	}
}
