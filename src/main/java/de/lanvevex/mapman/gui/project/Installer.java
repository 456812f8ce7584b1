/*
 * Installs a fixed set of sample mappings, pathways and experiment data files from a MapMan store
 * into the project tree, saving each resource under subdirectories of a root directory. One shared
 * instance holds the store. The store starts as the remote store and can be replaced by the local
 * store after a store failure, and install then reruns installNow against it. Mappings are
 * installed first because every sample pathway is bound to the first mapping's name. Pathways are
 * grouped into nested list nodes and data files into experiment nodes. download and
 * downloadRessources later fetch further user-chosen pathways or mappings into the same root, and
 * getWritableDirectory asks the user for a directory that exists and can be written.
 */
package de.lanvevex.mapman.gui.project;

import de.lanvevex.data.DecimalFormat;
import de.lanvevex.mapman.store.DataFile;
import de.lanvevex.mapman.store.MapManStore;
import de.lanvevex.mapman.store.MapManStoreException;
import de.lanvevex.mapman.store.Mapping;
import de.lanvevex.mapman.store.Pathway;
import de.lanvevex.mapman.store.Ressource;
import de.lanvevex.mapman.store.local.MapManLocalStore;
import de.lanvevex.mapman.store.web.RemoteStore;
import de.lanvevex.swing.JFileExplorer;
import de.lanvevex.swing.JHtmlPanel;
import de.lanvevex.swing.OptionPane;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.JOptionPane;
import javax.swing.JTextArea;

public class Installer {

	/**
	 * Created by the first getInstaller call; later calls return it with the tree passed first and
	 * ignore their own argument.
	 */
	private static Installer installer;
	private ProjectTree tree;

	/**
	 * Starts as a RemoteStore; switchtoLocalStore can replace it with a MapManLocalStore, and
	 * every later lookup, including those from download, goes to the replacement.
	 */
	private MapManStore mapManStore;
	/**
	 * The user's home directory joined with ImageAnnotatorData by the platform separator; the file
	 * chooser starts there, and download offers it when no root has been set yet.
	 */
	private String defaultStorage = System.getProperty("user.home") + System.getProperty("file.separator") + "ImageAnnotatorData";
	private JFileExplorer fileChooser = new JFileExplorer(new File(defaultStorage));
	/** The directory the sample data were installed into, null before. */
	private File rootDir;



	/**
	 * Subdirectory names created under the root; download reuses them, so later downloads land
	 * beside the sample data.
	 */
	private static final String mappingDirName = "mappings";
	private static final String pathwayDirName = "pathways";
	private static final String dataDirName = "experiments";
	/**
	 * Each constant holds the resource ids of the pathways that installNow puts into one named
	 * list node.
	 */
	public enum Pathways{
		OVERVIEW(77,103,74,69,76,108,40,92,118,121,81,87,82,161,180),
		PRIMARY_METABOLISM(120,116,95,142,119),
		PRIMARY_METABOLISM_AMINO_ACIDS(185,182,140,73,149,90),
		PRIMARY_METABOLISM_SUGAR_AND_SUGAR_DERIVATIVES(194,70,100,139,86,141,89,75),
		PRIMARY_METABOLISM_ENERGY(79,93,72),
		SECONDARY_METABOLISM(92,192,193,123,152,153,154,145),
		HORMONES(165,163,155,124),
		CUSTOM_ARRAYS( 190);

		private int[] ids;
		Pathways(int... ids){

			this.ids =ids;
		}
		protected int[] getIds(){
			return ids;
		}

		/**
		 * Returns one row per constant in declaration order; each row is the constant's own array,
		 * not a copy.
		 */
		public static int[][] getAllIDs(){
			int i = 0;
			int[][] ids = new int[values().length][];
			for( Pathways pathways : values() ){
				ids[i++] = pathways.ids;
			}
			return ids;
		}
	}
	public enum Mappings{
		/**
		 * installNow reads only the first id of the first two constants, and every id of
		 * ADDITIONAL_MAPPINGS.
		 */
		ARABIDOPSIS_AFFY_TAIR9(279), ARABIDOPSIS_AGI_TAIR9(277), ADDITIONAL_MAPPINGS(200, 205, 178, 210, 166, 181);

		private int[] ids;
		Mappings(int... ids){

			this.ids =ids;
		}
		protected int[] getIds(){
			return ids;
		}
		public static int[][] getAllIDs(){
			int i = 0;
			int[][] ids = new int[values().length][];
			for( Mappings mappings : values() ){
				ids[i++] = mappings.ids;
			}
			return ids;
		}
	}

	private static final int[] ARABIDOPSIS_NX = { 216};
 	private static final int[] CALVINCYCLECO_RESPONSE = {133};
 	private static final int[] CARBOHYDRATE_STARVATION = {134,135,136};
 	private static final int[] NITROGEN_DEPRIVATION = {137};

	/**
	 * The rows are the same arrays as the four named constants above, in the order installNow
	 * builds its experiment nodes.
	 */
	public final static int[][] EXPERIMENTS = {ARABIDOPSIS_NX, CALVINCYCLECO_RESPONSE,CARBOHYDRATE_STARVATION, NITROGEN_DEPRIVATION};

	/**
	 * Private, so instances come only from getInstaller.
	 */
	private Installer(ProjectTree tree) {
		this.tree = tree;
		mapManStore = new RemoteStore(tree);

	}

	public static Installer getInstaller(ProjectTree tree){
		if(installer == null)installer = new Installer(tree);
		return installer;
	}

	/**
	 * Returns true only when the remote store is active and the user answers yes; once the local
	 * store is in use it returns false without asking.
	 */
	private boolean switchtoLocalStore(){
		if(mapManStore instanceof RemoteStore){
			if(OptionPane.showConfirmDialog(tree, "The MapManWebStore seems to be unavailable. " +
					"If you say yes here you can switch to use the local " +
					"installation method." , "MapManWebStore is unavailable", JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION){
				mapManStore = new MapManLocalStore(tree);
				return true;
			}
		}
		return false;
	}

	/**
	 * A MapManStoreException triggers one retry of the whole install against the local store, if
	 * the user agrees. An exception thrown by that retry leaves this method directly and is not
	 * printed here. Once the local store is active, a second store failure is rethrown, because
	 * the switch is only offered while the remote store is in use. Mappings installed before the
	 * failure are installed again, replacing those of the same name. The store's loading window is
	 * closed and the store made modal again however the install ends.
	 */
	protected void install(File rootDir) throws Exception{
		this.rootDir = rootDir;
		try{
			installNow(rootDir);
		}catch (MapManStoreException mmse) {
			mmse.printStackTrace();
			// Finishing the store before the confirm dialog closes its loading window while the
			// user decides.
			mapManStore.setFinished();
			if(switchtoLocalStore()){
				installNow(rootDir);
			}else throw mmse;

		}catch(Exception e){
			e.printStackTrace();
			throw e;
		}finally{
			mapManStore.setFinished();
			mapManStore.setModal(true);
		}
	}
	/**
	 * Mapping failures stop the whole install, while pathway and data file failures show a dialog
	 * and continue. When a step throws, install finishes the store and makes it modal again.
	 */
	protected void installNow(File rootDir) throws Exception {

		// Non-modal for the whole install; set back to modal at the end here and again in
		// install's finally block.
		mapManStore.setModal(false);
		ProjectNode projectNode = tree.getProjectNode();

		// mkdir ignores whether directory creation succeeded, so a failed creation surfaces only
		// when a resource is saved there.
		File mappingDir = mkdir(rootDir,mappingDirName);
		File pathwayDir = mkdir(rootDir, pathwayDirName);
		File dataDir = mkdir(rootDir, dataDirName );

		// Kept in a local because every sample pathway below is bound to this mapping via
		// setMapping.
		MappingContainer arabidopsisAffyTair9Mapping = installMapping(new Integer(Mappings.ARABIDOPSIS_AFFY_TAIR9.getIds()[0]), mappingDir);
		projectNode.getMappingListNode().addMappingContainer(arabidopsisAffyTair9Mapping);

		MappingContainer arabidopsisAGITair9Mapping = installMapping(new Integer(Mappings.ARABIDOPSIS_AGI_TAIR9.getIds()[0]), mappingDir);
		projectNode.getMappingListNode().addMappingContainer(arabidopsisAGITair9Mapping);

		// Any failure here leaves installNow at once; mapping containers already added stay in the
		// tree.
		for( int mappingid : Mappings.ADDITIONAL_MAPPINGS.getIds() ){
			projectNode.getMappingListNode().addMappingContainer(installMapping(new Integer(mappingid), mappingDir));
		}
		PathwayListNode pathwaysNode = projectNode.getPathwayListNode();

		installPathways(pathwaysNode, "Overview", Pathways.OVERVIEW.getIds(), pathwayDir, arabidopsisAffyTair9Mapping);
		// The returned Primary Metabolism node becomes the parent of the three subgroups that
		// follow.
		PathwayListNode PathwayListPrimaryMetabolismNode = installPathways(pathwaysNode, "Primary Metabolism", Pathways.PRIMARY_METABOLISM.getIds(), pathwayDir, arabidopsisAffyTair9Mapping);

		installPathways(PathwayListPrimaryMetabolismNode,"Amino Acids", Pathways.PRIMARY_METABOLISM_AMINO_ACIDS.getIds(), pathwayDir, arabidopsisAffyTair9Mapping);
		installPathways(PathwayListPrimaryMetabolismNode, "Sugar and Sugar Derivatives", Pathways.PRIMARY_METABOLISM_SUGAR_AND_SUGAR_DERIVATIVES.getIds(), pathwayDir, arabidopsisAffyTair9Mapping);
		installPathways(PathwayListPrimaryMetabolismNode, "Energy (TCA, mitochondria)", Pathways.PRIMARY_METABOLISM_ENERGY.getIds(), pathwayDir, arabidopsisAffyTair9Mapping);
		installPathways(pathwaysNode, "Secondary Metabolism", Pathways.SECONDARY_METABOLISM.getIds(), pathwayDir, arabidopsisAffyTair9Mapping);
		installPathways(pathwaysNode, "Hormones", Pathways.HORMONES.getIds(), pathwayDir, arabidopsisAffyTair9Mapping);
		installPathways(pathwaysNode, "Custom Arrays", Pathways.CUSTOM_ARRAYS.getIds(), pathwayDir, arabidopsisAffyTair9Mapping);

		// The decimal-point format is used for most files; the three Carbohydrate_Starvation files
		// are read with DECIMAL_KOMMA instead.
		final DecimalFormat.FORMAT SampleDataFormat = DecimalFormat.FORMAT.DECIMAL_POINT;
		ExperimentNode arabidopsisNXExperiment = new ExperimentNode(tree,"Arabidopsis NX", false );
		installDataFile( new Integer(ARABIDOPSIS_NX[0]), dataDir, SampleDataFormat, arabidopsisNXExperiment);

		ExperimentNode cCO2Experiment = new ExperimentNode(tree, "CalvinCycleCo-response", false);
		installDataFile( new Integer(CALVINCYCLECO_RESPONSE[0]), dataDir, SampleDataFormat, cCO2Experiment );

		ExperimentNode farinaExperiment = new ExperimentNode(tree,"Carbohydrate_Starvation", false);
		installDataFile( new Integer(CARBOHYDRATE_STARVATION[0]) , dataDir, DecimalFormat.FORMAT.DECIMAL_KOMMA , farinaExperiment);
		installDataFile( new Integer(CARBOHYDRATE_STARVATION[1]) , dataDir, DecimalFormat.FORMAT.DECIMAL_KOMMA , farinaExperiment);
		installDataFile( new Integer(CARBOHYDRATE_STARVATION[2]) , dataDir, DecimalFormat.FORMAT.DECIMAL_KOMMA , farinaExperiment);

		ExperimentNode nitrogenExperiment = new ExperimentNode(tree, "NitrogenDeprivation", false);
		installDataFile( new Integer(NITROGEN_DEPRIVATION[0]), dataDir, SampleDataFormat, nitrogenExperiment );

		// The four experiments are joined under one node that is added to the project only after
		// all data files were tried; a failed file just leaves its experiment with fewer children.
		ExperimentNode experimentNode = new ExperimentNode(tree,"sample data", false);
		experimentNode.add(arabidopsisNXExperiment);
		experimentNode.add(cCO2Experiment);
		experimentNode.add(farinaExperiment);
		experimentNode.add(nitrogenExperiment);


		projectNode.getExperimentListNode().add(experimentNode);

		mapManStore.setFinished();
		mapManStore.setModal(true);
	}

	/**
	 * Returns the File whether or not it existed; File.mkdir creates only the last level, so dir
	 * must already exist.
	 */
	private File mkdir(File dir, String newDirName){
		File newDir = new File ( dir, newDirName);
		if( !newDir.exists() ){
			newDir.mkdir();
		}
		return newDir;
	}

	/**
	 * Every exception from fetching, the DataFile cast, saving or building the node is caught and
	 * shown in a dialog, so the install continues with the next file.
	 */
	private  void installDataFile(Integer ressourceId, File dir ,DecimalFormat.FORMAT numberFormat, ExperimentNode experimentNode )throws Exception {
		try {
			DataFile dataFile = (DataFile) mapManStore.getRessource( ressourceId );
			experimentNode.add(new DataNode(tree,dataFile.save(dir, false, false), dataFile.getRessourceId(), numberFormat ));

		} catch (Exception e) {
			OptionPane.showMessageDialog(tree, "Failed to install sample data file," +
					"  I will try to install the other\n" + e.getMessage(), "Failed to install sample data file", JOptionPane.ERROR_MESSAGE);
		}
	}

	private PathwayListNode installPathways(PathwayListNode listNode,String name, int[] pathways, File pathwayDir, MappingContainer mappingContainer) {
		// The group is added to its parent before its pathways, so it stays in the tree, possibly
		// empty, when every pathway fails.
		PathwayListNode pathwayListNode = new PathwayListNode(tree, name, false);
		listNode.add(pathwayListNode);
		for( int index = 0; index < pathways.length; index++ ){
			String message = "Failed to install Pathway" + "("+pathways[index]+")!" + ", I will try to install the other";
			try{
				pathwayListNode.add(installPathway(new Integer(pathways[index]), pathwayDir, mappingContainer));
			} catch (Exception e) {
				OptionPane.showMessageDialog(tree, message, message , JOptionPane.ERROR_MESSAGE);
			}
		}
		return pathwayListNode;
	}

	private PathwayNode installPathway(Integer ressourceId, File dir, MappingContainer mappingContainer ) throws Exception {
		Pathway pathway = null;

		// A non-null result from newerRessourceAvailable is used directly as the pathway; only
		// null leads to the getRessource call.
		Object obj = mapManStore.newerRessourceAvailable( ressourceId );
		if(obj == null){
			pathway= (Pathway)mapManStore.getRessource( ressourceId );
		}else{
			pathway = (Pathway)obj;
		}
		PathwayNode pathwayNode = new PathwayNode( tree,pathway.save(dir, false, false) , pathway.getRessourceId());
		// The pathway is bound to the mapping through the container's toString text.
		pathwayNode.setMapping(mappingContainer.toString());
		return pathwayNode;
	}

	private MappingContainer installMapping(Integer ressourceId, File dir ) throws Exception {
		Mapping mapping;

		// The same lookup order as installPathway: a newer resource if the store returns one,
		// otherwise getRessource.
		Object obj = mapManStore.newerRessourceAvailable( ressourceId );
		if(obj == null){
			mapping= (Mapping)mapManStore.getRessource( ressourceId );
		}else{
			mapping = (Mapping)obj;
		}
		// Prints the mapping's runtime class to standard output.
		System.out.println(mapping.getClass());
		File mappingFile = mapping.save( dir, false, false );
		return new MappingContainer(tree, mappingFile, mapping.getRessourceId());
	}

	/**
	 * Lets the user choose pathways or mappings ("Pathway" or "Mapping") from the store, saves them
	 * where the sample data lie (asked for when none are installed) and adds them to the project as
	 * install does: mappings to the mappings, pathways to the group, bound to a mapping of the
	 * project that the user picks.
	 */
	protected void download(String window_title, PathwayListNode pathwayListNode) throws Exception {
		Ressource[] ressources = downloadRessources(window_title);
		MappingContainer mappingContainer = null;
		// Returns without changes when nothing was selected or, for pathways, when no mapping
		// container was chosen.
		if (ressources == null || (pathwayListNode != null && (mappingContainer = tree.chooseMappingContainer(null)) == null))
			return;
		// A directory chosen here is stored in rootDir, so later downloads and the sample install
		// share it without asking again.
		if (rootDir == null && (rootDir = getWritableDirectory("Save downloads", new File(defaultStorage), null)) == null)
			return;
		// Each selected resource is fetched again by id; an exception stops the loop and leaves
		// the resources already added in the tree.
		for (Ressource ressource : ressources)
			if (pathwayListNode == null)
				tree.getProjectNode().getMappingListNode().addMappingContainer(installMapping(ressource.getRessourceId(), mkdir(rootDir, mappingDirName)));
			else
				pathwayListNode.add(installPathway(ressource.getRessourceId(), mkdir(rootDir, pathwayDirName), mappingContainer));
	}

	public Ressource[] downloadRessources(String window_title ){

		try{
			Ressource[] selectablePathways=null;
			// The window title also selects the store query; any title other than "Pathway" or
			// "Mapping" returns null before any dialog.
			if(window_title.equals("Pathway")){
				selectablePathways = mapManStore.getPathways();
			}else if(window_title.equals("Mapping")){
				selectablePathways = mapManStore.getMappings();
			}else{
				return null;
			}
			// Ordered by the toString text with String.compareTo, which is case-sensitive, so
			// uppercase letters sort before lowercase.
			Arrays.sort(selectablePathways, new Comparator<Ressource>(){
				public int compare(Ressource o1, Ressource o2) {
					return o1.toString().compareTo(o2.toString());
				}
			});

			Object [] selectedPathways = OptionPane.showMultipleInputDialog(tree, "Please choose a "+window_title+"\n(for multiple selection mouse click on first,\nthan press and hold shift while clicking last)", window_title+"s from MapManStore server",
					JOptionPane.QUESTION_MESSAGE, null, selectablePathways, null );
			// A null result from the dialog is reported as no selection, and the method returns
			// null.
			if( selectedPathways == null){
				OptionPane.showMessageDialog(tree, "No "+window_title+" selected!", "No "+window_title+" selected!" ,
						JOptionPane.ERROR_MESSAGE);
				return null;
			}else{
				Ressource[] ressources = new Ressource[selectedPathways.length];
				for( int index = 0; index < selectedPathways.length; index++)
					ressources[index] = (Ressource)selectedPathways[index];
				return ressources;
			}
		} catch (MapManStoreException e) {
			// The message is placed in a JTextArea; the method then returns null below.
			OptionPane.showMessageDialog(tree, new JTextArea(e.getMessage()),"Error retrieving "+window_title+" from MapManStore:\n"  , JOptionPane.ERROR_MESSAGE);
		}
		return null;
	}


	/**
	 * Returns null when the user cancels, the directory cannot be created, or it is not writable;
	 * otherwise it returns the selected directory.
	 */
	public File getWritableDirectory(String dialogTitle, File rootDir, String htmlInfo) {

		// The one shared file chooser is reconfigured on every call, so settings from earlier
		// calls do not carry over.
		fileChooser.setSize(640,480);
		fileChooser.setFileSelectionMode(JFileExplorer.DIRECTORIES_ONLY);
		fileChooser.setMultiSelectionEnabled(false);
		fileChooser.setCurrentDirectory(rootDir);
		JHtmlPanel jHtmlPanel = new JHtmlPanel();
		// the info panel is optional, a missing document leaves it empty
		try {jHtmlPanel.setPackagedDocument(htmlInfo);} catch (Exception e) {}
		fileChooser.setAccessory(jHtmlPanel);
		if(fileChooser.showSaveDialog(tree) != JFileExplorer.APPROVE_OPTION) return null;
		if(fileChooser.getSelectedFile().exists() == false){
			// Only the last path element is created; a selection whose parent is missing fails
			// here.
			if(fileChooser.getSelectedFile().mkdir() == false){
				OptionPane.showMessageDialog(tree, "Unable to create the given directory: " +
						"'"+fileChooser.getSelectedFile().getAbsolutePath()+"'", "Cannot create Directory", JOptionPane.ERROR_MESSAGE);
				return null;
			}
		}

		// Checked after creation too, so a directory that exists but cannot be written is
		// rejected.
		if( fileChooser.getSelectedFile().canWrite() == false ){
			OptionPane.showMessageDialog(tree, "Cannot write to selected directory!\n'"+fileChooser.getSelectedFile() +
					"'\nPlease make sure the directory is writable", "Directory not writable", JOptionPane.ERROR_MESSAGE );
			return null;
		}
		return fileChooser.getSelectedFile();
	}
}
