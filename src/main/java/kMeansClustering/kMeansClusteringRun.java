package kMeansClustering;

import cluster.DataMatrixCluster;

import gData.DataMatrix;

import gui.PatternBrowserGUI;

import java.util.List;

import parameters.DisplayData;

public class kMeansClusteringRun implements Runnable {
	protected PatternBrowserGUI gui;
	protected DisplayData dData;
	
	/**
	 * Index of the reference bar chart displayed in the dData class
	 */
	protected int cIndex;
	
	/**
	 * k-value for generating clusters
	 */
	protected int k;
	
	/**
	 * DataMatrix
	 */
	protected DataMatrix dMatrix;
	
	/**
	 * List of intermediate clusters
	 */
	protected List<DataMatrix> oMatrices;
	
	/**
	 * Vector of final clusters
	 */
	protected List<DataMatrixCluster> clusters;
	
	public kMeansClusteringRun(PatternBrowserGUI gui, DisplayData dData, int cIndex, int k) {
		this.gui = gui;
		this.dData = dData;
		this.cIndex = cIndex;
		this.k = k;
	}
	
	/**
	 * Return the final clustering result
	 * @return
	 */
	public List<DataMatrixCluster> getClusters() {
		return clusters;
	}
	
	@Override
	public void run() {
		
		System.out.println("getting ref submatrix...");
		dMatrix = dData.getSubMatrix( cIndex );
		
		KMeansClusterGenerator generator = new KMeansClusterGenerator();
		generator.generateClusters(dMatrix, k);
		clusters = generator.getClusters();
		
		gui.registerCompletedClustering( clusters );

	}
}
