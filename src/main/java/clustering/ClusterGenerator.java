/*
 * Reads analysis parameters from a directory, turns each slice of the lookup matrix into a data
 * point, clusters the points with either PROCLUS or k-means, and writes the clusters out. run
 * drives the sequence. setupParam must come first, since getValues and generateClusters read
 * fParam. The points are then copied into a DataMatrix that both clustering paths take, and the
 * lookup matrix from the parameters goes to the writer. An IOException from reading parameters or
 * writing clusters reaches main, which logs it.
 */
package clustering;

import cluster.ClusterFileWriter;
import cluster.DataMatrixCluster;

import gData.DataMatrix;
import gData.DataSlice;

import gui.GUI;

import indexing.LookupDataMatrix;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.logging.Logger;

import kMeansClustering.KMeansClusterGenerator;

import parameters.Parameters;

import proclus.ProclusClustering;

import stats.SampleStats;

public class ClusterGenerator {
	private static Logger logger = Logger.getLogger(GUI.class.getName());
	
	protected File fAnalysisDir;
	protected String fMethod;
	
	protected Parameters fParam;
	
	public ClusterGenerator(File analysisDir, String cMethod) {
		fAnalysisDir = analysisDir;
		fMethod = cMethod;
	}
	
	protected void setupParam() throws IOException {
		fParam = new Parameters();
		fParam.setProperties(fAnalysisDir);
	}
	
	/**
	 * Builds one point per lookup-matrix slice and returns null when parameters are not loaded.
	 * Slices whose computation yields null are dropped, so a point's position in the result can be
	 * lower than its slice index in the lookup matrix.
	 */
	private Vector<DataPoint> getValues() {
		if (fParam == null) {
			return null;
		}
		
		LookupDataMatrix lMatrix = fParam.getLookupMatrix();
		System.out.println(lMatrix.getSampleNames() + " " +
				lMatrix.getNumSamples() + " " + lMatrix.getNumSlices());
		
		List<SampleStats> stats = fParam.getStats();
		Vector<DataPoint> P = new Vector<DataPoint>(lMatrix.getNumSlices());
		for (int i=0; i<lMatrix.getNumSlices(); i++) {
			DataSlice p;
			// With absolute lengths the third argument is the bin size; otherwise it is the number
			// of bins.
			if (fParam.getAbsLength()) {
				p = lMatrix.computeDataSliceValues(i, fParam.getPadValue(),
					fParam.getBinSize(), fParam.getAbsLength(), fParam.getNormType(), stats, null);
			}
			else {
				p = lMatrix.computeDataSliceValues(i, fParam.getPadValue(),
					fParam.getNumBins(), fParam.getAbsLength(), fParam.getNormType(), stats, null);
			}
			
			if (p == null) {
				System.out.println("skipping null data point");
			}
			else {
				P.add(p);
			}
		}
		
		return P;
	}
	
	/**
	 * Requires setupParam to have run. Any method other than "proclus" or "kmeans" gives an empty
	 * list.
	 */
	public List<DataMatrixCluster> generateClusters(DataMatrix dMatrix, Vector<DataPoint> P) {
		List<DataMatrixCluster> clusters = new ArrayList<DataMatrixCluster>(fParam.getKvalue() );
		
		if (fMethod.equals("proclus")) {
			ProclusClustering clustering = new ProclusClustering(P, fParam.getKvalue(), 8);
			List<List<Integer>> C = clustering.cluster();
			List<Integer> medoids = clustering.getMedoids();
			// Cluster i gets gid i+1 and empty clusters are skipped, so gids can have gaps: with
			// three clusters where the second is empty, the gids are 1 and 3.
			for (int i=0; i<C.size(); i++) {
				DataMatrixCluster cluster = new DataMatrixCluster();
				List<Integer> Ci = C.get(i);
				if (Ci.size() == 0) {
					continue;
				}
				cluster.setMemberPointers(Ci);
				cluster.setGid(i+1);
				// The last cluster in C takes the mean of its members as its values; every other
				// cluster takes the slice at its medoid index.
				if (i == C.size()-1) {				
					cluster.computeMeanSlice(dMatrix);
				}
				else {
					cluster.setValues(dMatrix.getDataSlice(medoids.get(i)));
				}
				clusters.add(cluster);			
			}

			return clusters;
		}
		if (fMethod.equals("kmeans")) {
			KMeansClusterGenerator generator = new KMeansClusterGenerator();
			generator.generateClusters(dMatrix, fParam.getKvalue());
			return generator.getClusters();
		}
		return clusters;
	}
	
	public void writeClusters(LookupDataMatrix lMatrix, List<DataMatrixCluster> clusters) throws IOException {
		ClusterFileWriter writer = new ClusterFileWriter();
		writer.writeClusters(clusters, lMatrix, fParam.getRegions(), fParam.getClusterDir() );
		System.out.println("\ndone!");
	}
	
	public void run() throws IOException {
		setupParam();
		Vector<DataPoint> P = getValues();
		if (P == null) { return; } // error

		DataMatrix dMatrix = new DataMatrix();
		// The cast relies on getValues storing only DataSlice objects, and addDataSlice ends the
		// process if a slice's sample or file names differ from the previous one.
		for (int i = 0; i<P.size(); i++) {
			dMatrix.addDataSlice((DataSlice) P.get(i));
		}
		
		System.out.println("\ngenerating clusters...");
		List<DataMatrixCluster> clusters = this.generateClusters(dMatrix, P);
	
		System.out.println("\nwriting out clusters...");
		this.writeClusters(fParam.getLookupMatrix(), clusters);
	}

	
	public static void main (String[] args) {
		String analysisDir = "";
		String cMethod = "";	
		String eMessage = "KMeansClusterGenerator Error:\n" +
			"Need to provide:\n" +
			"(1) a properties file, and\n" +
			"(2) a cluster method name ('kmeans', 'proclus')\n";
		// Exactly two arguments are accepted: the analysis directory, then the method name.
		// Anything else prints the usage text and exits with status 1.
		if (args.length == 2) {
			analysisDir = args[0];
			cMethod = args[1];
			if (!cMethod.equals("kmeans") && !cMethod.equals("proclus")) {
				System.err.println(eMessage);
				System.exit(1);
			}
		}
		else {
			System.err.println(eMessage);
			System.exit(1);
		}
		
		ClusterGenerator g = new ClusterGenerator(new File(analysisDir), cMethod);
		try {
			g.run();
		}
		catch (IOException e) {
			logger.severe(e.getMessage());
		}
	}
}
