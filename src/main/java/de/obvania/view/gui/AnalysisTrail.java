/*
 * Drives the analysis workflow from Swing dialogs. Two static loops ask the user for an experiment
 * file and a mapping file, and retry after failures until a file loads or the user gives up.
 * compute then runs on a low-priority worker thread that the caller waits for: it maps every
 * experiment column through the mapping, runs the statistic chosen in StatsConf for each column
 * and applies the configured multiple-testing correction. convertValues aligns the per-column
 * result arrays on one sorted bin list, and the rows are wrapped in a DataPacket. The worker
 * writes its outcome to the result field and reuses the mappedDataProvider field for each column,
 * so concurrent compute calls on one instance would share both fields.
 */
package de.obvania.view.gui;

import de.lanvevex.mapman.data.Bin;
import de.lanvevex.mapman.data.CombinedDataProvider;
import de.lanvevex.mapman.data.DataProvider;
import de.lanvevex.mapman.data.ExcelMappingProvider;
import de.lanvevex.mapman.data.MappingProvider;
import de.lanvevex.mapman.data.SingleMappedDataProvider;
import de.lanvevex.mapman.data.TextMappingProvider;
import de.lanvevex.mapman.data.XMLMappingProvider;
import de.lanvevex.mapman.data.stat.Average;
import de.lanvevex.mapman.data.stat.ChiSquareTest;
import de.lanvevex.mapman.data.stat.FishersExactTest;
import de.lanvevex.mapman.data.stat.HyperGTest;
import de.lanvevex.mapman.data.stat.WilcoxonRankSum;
import de.lanvevex.mapman.data.stat.WilcoxonRankSumResult;
import de.lanvevex.mapman.gui.CombinedDataChooser;
import de.lanvevex.mapman.lock.FileLock;
import de.lanvevex.stat.MultipleTestCorrection;
import de.lanvevex.swing.UniversalFileFilter;

import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.ProgressMonitor;
import javax.swing.ProgressMonitorInputStream;
import javax.swing.SwingUtilities;

/*
 * Handles the GUI of the Analysis process
 */
public class AnalysisTrail {
	
	/**
	 * Rebuilt for each non-spacer column inside the worker thread, so after compute it holds only
	 * the latest column's mapping.
	 */
	private SingleMappedDataProvider mappedDataProvider;
	/**
	 * Written by the worker thread and read by compute after join. It keeps its previous value
	 * when the worker returns before assigning it.
	 */
	private DataPacket result = null;
	/**
	 * Parent for the progress monitor shown during compute.
	 */
	private Component parentComponent=null;	
	
	public AnalysisTrail(Component parentComponent){
		this.parentComponent=parentComponent;	
	}

	/*
	 * Opens up a modal file chooser
	 * and reads and returns the experiment data.
	 */
	public static CombinedDataProvider readExperiment(Component parentComponent){

		// Each pass shows a fresh chooser. Only a successful read returns the provider; cancelling
		// the chooser, declining the configuration dialog or refusing a retry returns null.
		while(true){
			WizardDialog fileChooser=new WizardDialog("First choose your Experiment file.\n<br>Usually this is a tab seperated txt or xls file. <br>It might look like this\n<table border=\"0\" cellspacing=\"0\" font size=3><tr><td>Identi</td>Sugarstarved<td>Poisoned</td></tr><tr><td>pgm</td><td>3.4</td><td>-1.2</td></tr><tr><td>agene</td><td>2.4</td><td>-1.21</td></tr></table>","Step 1 Experiment File");
			fileChooser.setDialogTitle("add data file");	
			fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			fileChooser.setFileFilter(new UniversalFileFilter(new String[] {".xls",".txt"},"data files, *.xls, *.txt"));
			fileChooser.setAcceptAllFileFilterUsed(false);
			fileChooser.setApproveButtonText("open file");	
			if (fileChooser.showOpenDialog(parentComponent) != JFileChooser.APPROVE_OPTION) {
				return null;
			}
			try{
				CombinedDataProvider combinedDataProvider=CombinedDataProvider.getDataProvider(fileChooser.getSelectedFile(),null);
				// The user configures the provider before anything is read; a false answer ends
				// the whole step with null rather than showing the chooser again.
				if(!CombinedDataChooser.showConfigurationDialog(combinedDataProvider))
					return null;
				combinedDataProvider.read(true);
				combinedDataProvider.getCombinedDataModel().toString();
				return combinedDataProvider;		
				
			} catch(Exception e){
				e.printStackTrace();
				// Any exception from creating, configuring or reading lands here, and the full
				// stack trace is shown to the user. Only a YES answer restarts the loop with a new
				// chooser.
				int userInput=WizardDialog.wdialog("There is a a problem with your Experiment","Somehow that did not work, I got an error\n"+e.getMessage()+Arrays.toString(e.getStackTrace())+"\nShould we try again ?");
				if(userInput!=JOptionPane.YES_OPTION)
					return null;
			}
		} 		
	}					

	/*
	 * Opens up a modal file chooser dialog
	 * and reads and returns the mapping provider.
	 * on Exception lets the User choose to cancel or retry.
	 */
	public static MappingProvider readMapping(){
		// Loops like readExperiment, but the dialogs have no parent component, and Error
		// subclasses such as OutOfMemoryError are caught as well as exceptions.
		while(true){
			WizardDialog mappingChooser=new WizardDialog("Now choose an appropiate Mapping file.<br>Usually these files are called .xls .xml .m01 .m02<br> There should be some in your MapMan folder","Step 2 Mapping File");
			mappingChooser.setDialogTitle("Select a mapping file");
			mappingChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			mappingChooser.setFileFilter(new UniversalFileFilter(new String[] {".txt",".xls",".m01","m02",".xml"},"data files, *.txt, *.xml, *.xls, *.m01 and *.m02"));
			mappingChooser.setAcceptAllFileFilterUsed(false);
			mappingChooser.setApproveButtonText("open file");
			if (mappingChooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) {
				return null;
			}
			File fName=mappingChooser.getSelectedFile();
			// The file stream passes through FileLock.unlockStream and a progress-monitoring
			// wrapper. Try-with-resources closes them as soon as the chosen provider's constructor
			// returns, so each constructor must consume what it needs before returning.
			try(ProgressMonitorInputStream progressMonitorInputStream = new ProgressMonitorInputStream(null,"loading mapping data",FileLock.unlockStream(new FileInputStream(fName)))){
				// The monitor decides after 1 ms whether to pop up, and pops up only if loading is
				// predicted to take more than 2000 ms.
				progressMonitorInputStream.getProgressMonitor().setMillisToDecideToPopup(1);
				progressMonitorInputStream.getProgressMonitor().setMillisToPopup(2000);

				// The lower-cased extension picks the reader: .xls and .m01 go to the Excel
				// reader, .xml and .m02 to the XML reader, and .txt to the text reader. A name
				// matching none of these leaves the try block without returning, and the loop
				// shows the chooser again.
				if ((fName.getName().toLowerCase().endsWith(".xls"))||((fName.getName().toLowerCase().endsWith(".m01")))){
					return new ExcelMappingProvider("MAP",progressMonitorInputStream);
				} else
				if ((fName.getName().toLowerCase().endsWith(".xml")||fName.getName().toLowerCase().endsWith(".m02"))){
					return new XMLMappingProvider("MAP",progressMonitorInputStream);
				} else
				if (fName.getName().toLowerCase().endsWith(".txt")){
					return new TextMappingProvider("MAP",progressMonitorInputStream);
				}
			} catch(Exception e){
				int userInput=WizardDialog.wdialog("Problem with your MappingFile","Somehow that did not work, I got an error\n"+e.getMessage()+"\nShould we try again ?");
				if(userInput!=JOptionPane.YES_OPTION)
					return null;
			} catch(Error e){
				String error=e.getMessage();
				// The heap-exhaustion message of OutOfMemoryError is replaced by advice to the
				// user; any other Error message is shown as is.
				if("Java heap space".equals(error))
					error="  Not enough memory; \n   Try using text instead of excel files\n  or increase memory";
				int userInput=WizardDialog.wdialog("A Serious Problem with your MappingFile","Somehow that did seriously did not work, I got an error\n"+error+"\nShould we try again ?");
				if(userInput!=JOptionPane.YES_OPTION)
					return null;
			}
		}
	}
	
	/**
	 * Applies the configured multiple-testing correction to one column's results by handing the
	 * array to MultipleTestCorrection. Any other enum value falls through the switch and leaves
	 * the array untouched, and a null correction makes the switch throw NullPointerException.
	 */
	private static void correct(WilcoxonRankSumResult[] wilcoxonRankSumResult,
			StatsConf.MULTIPLE_TESTING_CORRECTION correction) {
		switch(correction){
			case BENJAMINI_HOCHBERG:
				MultipleTestCorrection.correctByBenjaminiHochberg( wilcoxonRankSumResult);
				break;
			case BENJAMINI_YEKUTILIE :
				MultipleTestCorrection.correctByBenjaminiYekutieli(wilcoxonRankSumResult);
				break;
			case BONFERRONI:
			 MultipleTestCorrection.correctByBonferroni( wilcoxonRankSumResult);
			}
		
	}

	/**
	 * Blocks the caller until every column has been processed, then returns the DataPacket built
	 * by the worker. The size n of dataProvider sets the progress maximum and the layout of the
	 * result rows.
	 */
	public DataPacket compute(final Vector<DataProvider> dataProvider, final MappingProvider mappingProvider,final StatsConf statsConf){
		final ProgressMonitor pm = new ProgressMonitor(parentComponent,
				  "Calculating...",
				  "start", 0, dataProvider.size()){
			// Every progress update also rewrites the note one-based, so setProgress(0) with three
			// columns shows compute 1 out of 3.
			public void setProgress(int nv){
				super.setNote("compute " + (nv+1) + " out of " + dataProvider.size());
				super.setProgress(nv);
			}
		};
	
	
	final Thread t = new Thread() {
		
		  public void run() {
				// W holds one result row per output column and WNames holds the matching label.
				// Both stay null if the summary method matches no case.
				WilcoxonRankSumResult[][] W=null;
				String[] WNames=null;
			  switch (statsConf.getSummaryMethod()) {

			  case ORA_FISHER:
				  
					// Over-representation methods make two rows per column. Row j tests with the
					// positive cut-off and is labelled name+up; row j+n tests with the negated
					// cut-off and is labelled name+down. With n=3 and cut-off 1.5, column 1 fills
					// rows 1 (1.5) and 4 (-1.5).
					W=new WilcoxonRankSumResult[dataProvider.size()*2][];
					WNames=new String[dataProvider.size()*2];
					for(int j=0;j<dataProvider.size();j++){
						pm.setProgress(j);
						try{
							WNames[j]=dataProvider.elementAt(j).getName()+"up";
							WNames[j+dataProvider.size()]=dataProvider.elementAt(j).getName()+"down";
							// A column named _spacer in any letter case gets null rows, but it
							// still gets the up and down labels, so it keeps its place in the
							// output.
							if(dataProvider.elementAt(j).getName().toLowerCase().equals("_spacer")){
								W[j]=null;
								W[j+dataProvider.size()]=null;
							} else {
								// The shared field is replaced for every column, and both
								// directions of a column reuse the same mapped provider.
								mappedDataProvider=new SingleMappedDataProvider(mappingProvider,dataProvider.elementAt(j));
								W[j]=new FishersExactTest(mappedDataProvider,statsConf.getOraCutOff()).testAll(statsConf.getOraCutOff());
								W[j+dataProvider.size()]=new FishersExactTest(mappedDataProvider,statsConf.getOraCutOff()*-1).testAll(statsConf.getOraCutOff()*-1);
								// Correction runs separately on the up and down rows, so each
								// direction is corrected only over its own bins.
								correct(W[j],statsConf.getMultiTestingCorrection());
								correct(W[j+dataProvider.size()],statsConf.getMultiTestingCorrection());
							}
						} catch(NumberFormatException r){
							int userInput=WizardDialog.wdialog("Error on calcualting Fisher test Stats","Somehow that did not work, I got an error for column "+j+"\n-----------------------------------\n"+r.getMessage()+"\n-----------------------------------\n"+"Probably your filter wasn't useful\n" +
									"E.g. when working with over-representation you choose 0 thus selecting evrything\n" +
									"or your data was pre-filtered for high M values..." +
									"We can try to visualize the data anyway, but you might have to keep your fingers crossed\n\n" +
									"\n Continue anyway?");
							if(userInput!=JOptionPane.YES_OPTION)
								return;
						} catch(Exception e){
							int userInput=WizardDialog.wdialog("Error on Mapping the data","Somehow that did not work, I got an error for column "+j+"\n-----------------------------------\n"+e.getMessage()+"\n-----------------------------------\nThere is not much we can do here\n" +
									"Are you sure the mapping is ok?" +
									"We can try to visualize the data anyway, but you might have to keep your fingers crossed\n\n" +

									"\n Continue anyway?");
							if(userInput!=JOptionPane.YES_OPTION)
								return;
						} 
					}
					break;
					
					// Same two-row layout and error handling as the Fisher case, using the
					// hypergeometric test.
					case ORA_HYPERG_LIKE:
						  
						W=new WilcoxonRankSumResult[dataProvider.size()*2][];
						WNames=new String[dataProvider.size()*2];
						for(int j=0;j<dataProvider.size();j++){
							pm.setProgress(j);
							try{
								WNames[j]=dataProvider.elementAt(j).getName()+"up";
								WNames[j+dataProvider.size()]=dataProvider.elementAt(j).getName()+"down";
								if(dataProvider.elementAt(j).getName().toLowerCase().equals("_spacer")){
									W[j]=null;
									W[j+dataProvider.size()]=null;
								} else {
									mappedDataProvider=new SingleMappedDataProvider(mappingProvider,dataProvider.elementAt(j));
									W[j]=new HyperGTest(mappedDataProvider,statsConf.getOraCutOff()).testAll(statsConf.getOraCutOff());
									W[j+dataProvider.size()]=new HyperGTest(mappedDataProvider,statsConf.getOraCutOff()*-1).testAll(statsConf.getOraCutOff()*-1);
									correct(W[j],statsConf.getMultiTestingCorrection());
									correct(W[j+dataProvider.size()],statsConf.getMultiTestingCorrection());
								}
							} catch(NumberFormatException r){
								int userInput=WizardDialog.wdialog("Error on calcualting Fisher test Stats","Somehow that did not work, I got an error for column "+j+"\n-----------------------------------\n"+r.getMessage()+"\n-----------------------------------\n"+"Probably your filter wasn't useful\n" +
										"E.g. when working with over-representation you choose 0 thus selecting evrything\n" +
										"or your data was pre-filtered for high M values..." +
										"We can try to visualize the data anyway, but you might have to keep your fingers crossed\n\n" +
										"\n Continue anyway?");
								if(userInput!=JOptionPane.YES_OPTION)
									return;
							} catch(Exception e){
								int userInput=WizardDialog.wdialog("Error on Mapping the data","Somehow that did not work, I got an error for column "+j+"\n-----------------------------------\n"+e.getMessage()+"\n-----------------------------------\nThere is not much we can do here\n" +
										"Are you sure the mapping is ok?" +
										"We can try to visualize the data anyway, but you might have to keep your fingers crossed\n\n" +

										"\n Continue anyway?");
								if(userInput!=JOptionPane.YES_OPTION)
									return;
							} 
						}
						break;
					// Average makes one row per column, labelled by the bare column name, and
					// applies no multiple-testing correction.
					case AVERAGE:
						W=new WilcoxonRankSumResult[dataProvider.size()][];
						WNames=new String[dataProvider.size()];
						for(int j=0;j<dataProvider.size();j++){
							pm.setProgress(j);
							try{
							WNames[j]=dataProvider.elementAt(j).getName();
							if(WNames[j].toLowerCase().equals("_spacer")){
								W[j]=null;
							} else {
								mappedDataProvider=new SingleMappedDataProvider(mappingProvider,dataProvider.elementAt(j));
								W[j]=new Average(mappedDataProvider).testAll();
							}
							} catch(Exception e){
								int userInput=WizardDialog.wdialog("Error on Mapping the data","Somehow that did not work, I got an error for column "+j+"\n-----------------------------------\n"+e.getMessage()+"\n-----------------------------------\nThere is not much we can do here\n" +
										"Are you sure the mapping is ok?" +
										"We can try to visualize the data anyway, but you might have to keep your fingers crossed\n\n" +
										"\n Continue anyway?");
								if(userInput!=JOptionPane.YES_OPTION)
									return;
							}
						}
						break;
					// Wilcoxon makes one row per column, and each row is corrected on its own.
					case WILCOXON:
						W=new WilcoxonRankSumResult[dataProvider.size()][];
						WNames=new String[dataProvider.size()];
						
						for(int j=0;j<dataProvider.size();j++){
							pm.setProgress(j);
							try{
							WNames[j]=dataProvider.elementAt(j).getName();
							if(WNames[j].toLowerCase().equals("_spacer")){
								W[j]=null;
							} else {
								mappedDataProvider=new SingleMappedDataProvider(mappingProvider,dataProvider.elementAt(j));
								W[j]=new WilcoxonRankSum(mappedDataProvider).testAll();
								correct(W[j],statsConf.getMultiTestingCorrection());
							}
							} catch(Exception e){
								int userInput=WizardDialog.wdialog("Error on Mapping the data","Somehow that did not work, I got an error for column "+j+"\n-----------------------------------\n"+e.getMessage()+"\n-----------------------------------\nThere is not much we can do here\n" +
										"Are you sure the mapping is ok?" +
										"We can try to visualize the data anyway, but you might have to keep your fingers crossed\n\n" +

										"\n Continue anyway?");
								if(userInput!=JOptionPane.YES_OPTION)
									return;
							} 
						}
						break;
					// Same two-row layout as the Fisher case, using the chi-square test.
					case ORA_CHI_SQUARE:
						W=new WilcoxonRankSumResult[dataProvider.size()*2][];
						WNames=new String[dataProvider.size()*2];
						for(int j=0;j<dataProvider.size();j++){
							pm.setProgress(j);
							try{
								WNames[j]=dataProvider.elementAt(j).getName()+"up";
								WNames[j+dataProvider.size()]=dataProvider.elementAt(j).getName()+"down";
								if(dataProvider.elementAt(j).getName().toLowerCase().equals("_spacer")){
									W[j]=null;
									W[j+dataProvider.size()]=null;
								} else {
									mappedDataProvider=new SingleMappedDataProvider(mappingProvider,dataProvider.elementAt(j));
									W[j]=new ChiSquareTest(mappedDataProvider,statsConf.getOraCutOff()).testAll(statsConf.getOraCutOff());
									W[j+dataProvider.size()]=new ChiSquareTest(mappedDataProvider,statsConf.getOraCutOff()*-1).testAll(statsConf.getOraCutOff()*-1);
									correct(W[j],statsConf.getMultiTestingCorrection());
									correct(W[j+dataProvider.size()],statsConf.getMultiTestingCorrection());
								}
							} catch(NumberFormatException r){
								int userInput=WizardDialog.wdialog("Error on calcualting Chi quare test Stats","Somehow that did not work, I got an error for column "+j+"\n-----------------------------------\n"+r.getMessage()+"\n-----------------------------------\n"+"Probably your filter wasn't useful\n" +
										"E.g. when working with over-representation you choose 0 thus selecting evrything\n" +
										"or your data was pre-filtered for high M values..." +
										"We can try to visualize the data anyway, but you might have to keep your fingers crossed\n\n" +
										"\n Continue anyway?");
								if(userInput!=JOptionPane.YES_OPTION)
									return;
							} catch(Exception e){
								int userInput=WizardDialog.wdialog("Error on Mapping the data","Somehow that did not work, I got an error for column "+j+"\n-----------------------------------\n"+e.getMessage()+"\n-----------------------------------\nThere is not much we can do here\n" +
										"Are you sure the mapping is ok?" +
										"We can try to visualize the data anyway, but you might have to keep your fingers crossed\n\n" +
										"\n Continue anyway?");
								if(userInput!=JOptionPane.YES_OPTION)
									return;
							} 
						}
						break;
			  
			  }
			  try{
				  // Average rows are packed with 0 and false as the last two arguments. Test
				  // results use true and the value 0.05, or 1 when isIgnorePValues is set.
				  if (statsConf.getSummaryMethod()==StatsConf.SUMMARY_METHOD.AVERAGE){
					 result=new DataPacket(WNames,convertValues(W),statsConf,0,false);
				  } else {					
					 result=new DataPacket(WNames,convertValues(W),statsConf,statsConf.isIgnorePValues()?1:0.05f,true);
				  }
			  } catch(Error e){
				   WizardDialog.wMessage("Error on visualizing your data","Somehow that did not work \n-----------------------------------\n"+e.getMessage()+"\n-----------------------------------\n" +
						   "There is not much we can do here\n"
				   );
			  }
		  }
		};
	
		// The worker runs at minimum priority, yet compute waits for it with join, so the calling
		// thread blocks for the whole computation.
		t.setPriority(Thread.MIN_PRIORITY);
		t.start();
		// join makes the worker's write to result visible here. An interruption is only printed,
		// and result may then be read before the worker finishes.
		try{t.join();}catch(Exception e){e.printStackTrace();}
		// Closing the monitor is posted to the Swing event thread rather than done here.
		SwingUtilities.invokeLater(new Runnable(){
	          public void run(){
	        	  pm.close();
	          }
		});
		return result;	
	}
	
	/*
	 * Aligns the results of all columns on a common, sorted list of bins;
	 * bins missing in a column are left null.
	 */
	private static WilcoxonRankSumResult[][] convertValues(WilcoxonRankSumResult[][] input){
		// Builds the sorted, duplicate-free union of bins by binary-search insertion, so Bin must
		// have a natural ordering. Example: bins B, A, B arrive; B gives [B], A is missing with
		// index -1 so insertIndex 0 gives [A, B], and the second B is found and skipped.
		Bin[] sortedBins=new Bin[0];
		for(int j=0;j<input.length;j++)
			if(input[j]!=null)
				for(int i=0;i<input[j].length;i++) {
					int index=Arrays.binarySearch(sortedBins,input[j][i].getBin());
					if(index<0 ){
						
						int insertIndex=-index-1;
						Bin[] newSortedArray=new Bin[sortedBins.length+1];
						System.arraycopy(sortedBins,0,newSortedArray,0,insertIndex);
						System.arraycopy(sortedBins,insertIndex,newSortedArray,insertIndex+1,sortedBins.length-insertIndex);
						newSortedArray[insertIndex]=input[j][i].getBin();
						sortedBins=newSortedArray;
					}
				}
		
		// Every output row gets one slot per distinct bin, including rows for null input rows such
		// as spacers, so all rows share one index per bin.
		WilcoxonRankSumResult[][] result=new WilcoxonRankSumResult[input.length][];
		for(int j=0;j<input.length;j++)
			result[j]=new WilcoxonRankSumResult[sortedBins.length];
	
		for(int j=0;j<input.length;j++)
			for(int i=0;i<sortedBins.length;i++)
				result[j][i]=null;
		
		for(int j=0;j<input.length;j++)
			if(input[j]!=null)
				for(int i=0;i<input[j].length;i++){
					if(input[j][i]!=null){
						// The bin is always found, because it was inserted above. If one row has
						// two results for the same bin, the later one overwrites the earlier.
						result[j][Arrays.binarySearch(sortedBins,input[j][i].getBin())]=input[j][i];
		}	
	}	
	return result;
			}
}
