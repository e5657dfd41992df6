package overlay;

import cluster.DataMatrixCluster;

import gui.PatternBrowserGUI;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;

import parameters.DisplayData;
import parameters.Parameters;

import preProcessing.PreProcessing;

/**
 * 
 * OverlayRun
 * 
 * This class allows the overlaying of a subset of samples on the fly.
 *
 */
public class OverlayRun implements Runnable
{

	private static Logger logger = Logger.getLogger(OverlayRun.class.getName());
	
	protected PatternBrowserGUI gui;
	protected DisplayData dData;
	protected File[] dFiles;
	
	/**
	 * Default constructor.
	 * 
	 * @param gui
	 * 			the GUI
	 * @param dData
	 * 			the current display data
	 * @param dFiles
	 * 			the data files specified by the user
	 */
	public OverlayRun(PatternBrowserGUI gui, DisplayData dData, File[] dFiles)
	{
		this.gui = gui;
		this.dData = dData;
		this.dFiles = dFiles;
	}
	
	/**
	 * run method for thread.
	 */
	public void run()
	{	
		/***preprocessing***/
		//get the current paramters
		Parameters param = dData.getParam();
		//get the properties
		Properties newProps = (Properties) param.getProps().clone();
		//append the filename and column label of the new data
		String fns = "";
		String colLabel = "";
		for(int i = 0; i < dFiles.length; i++)
		{
			if(i != dFiles.length-1)
			{
				fns += dFiles[i].getName()+",";
				colLabel += param.getNextColLabel()+",";
			}
			else
			{
				fns += dFiles[i].getName();
				colLabel += param.getNextColLabel();
			}
			
		}
		newProps.setProperty("dataFiles", fns);
		newProps.setProperty("colLabel", colLabel);
		
		//preprocess the data and update the parameters
		PreProcessing pp = null;
		Parameters newParam = null;
		try
		{
			pp = new PreProcessing(newProps, param.getAnalysisDir());
			pp.run();
			
			//append the old file names and column label to the new ones
			fns = param.getProps().getProperty("dataFiles");
			fns += ","+newProps.getProperty("dataFiles");
			newProps.setProperty("dataFiles", fns);
			colLabel = param.getProps().getProperty("colLabel");
			colLabel += ","+newProps.getProperty("colLabel");
			newProps.setProperty("colLabel", colLabel);

			//update a copy of the parameters
			newParam = param.clone();
			newParam.updateProperties(newProps);
			
			//initialize the new lookup data matrix
			newParam.refreshData();
			
		}
		catch(IOException ex)
		{
			logger.severe(getClass()+":"+ex.getMessage());
		}
		catch(IllegalArgumentException ex)
		{
			logger.severe(getClass()+": "+ex.getMessage());
		}
		// stop if the new data could not be processed
		if(newParam == null)
		{
			return;
		}
		/***compute cluster means***/
		System.out.println("computing new cluster means");
		Runtime r = Runtime.getRuntime();
		// compute the cluster means
		List<DataMatrixCluster> newClusters = new ArrayList<DataMatrixCluster>(newParam.getNumClusters());
		for(DataMatrixCluster c : param.getClusters())
		{
			System.out.println("next cluster clone: free memory "+(r.freeMemory()/(1024*1024))+" "+(r.totalMemory()/(1024*1024)));
			//clone the current cluster so that it won't affect old data
			DataMatrixCluster nC = c.clone();

			// compute the mean values of these members
			if(newParam.getAbsLength())
			{
				nC.computeMeanSlice(newParam.getLookupMatrix(), newParam.getPadValue(),
				newParam.getBinSize(), newParam.getAbsLength(), newParam.getNormType(),newParam.getStats());
			}
			else
			{
				nC.computeMeanSlice(newParam.getLookupMatrix(), newParam.getPadValue(),
				newParam.getNumBins(), newParam.getAbsLength(), newParam.getNormType(),newParam.getStats());
			}
			
			newClusters.add(nC);
		}
		
		//set the clusters to the new means
		newParam.setClusters(newClusters);
		
		System.out.println("registering new overlaid data");
		gui.registerOverlaidData(newParam);
	}
}
