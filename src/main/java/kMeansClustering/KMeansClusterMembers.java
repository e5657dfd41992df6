/*
 * Writes each cluster's member regions to its own file. main loads Parameters from the analysis
 * directory given as the first argument and gets the clusters from them. writeIds reads every
 * region from the regions file, then treats each cluster's member pointers as indexes into that
 * list. It writes one file per cluster, with one region per line.
 */
package kMeansClustering;

import annotations.GFFParser;
import annotations.gComponent;

import cluster.DataMatrixCluster;

import gui.GUI;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.CharBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.List;
import java.util.logging.Logger;

import parameters.Parameters;

/**
 * For a given properties file, write the regions of the members of each cluster to a separate gff file.
 */
public class KMeansClusterMembers {
	
	private static Logger logger = Logger.getLogger(GUI.class.getName());
	// encoder
	private static Charset charset = Charset.forName("ISO-8859-15");
	private static CharsetEncoder encoder = charset.newEncoder();
	
	/* wss directory */
	protected File fAnalysisDir;
	/* parameters */
	protected Parameters fParam;
	
	public KMeansClusterMembers(File analysisDir) {
		fAnalysisDir = analysisDir;
	}
	
	/**
	 * setup the parameters
	 * @throws IOException
	 */
	protected void setupParam() throws IOException {
		Parameters param = new Parameters();
		param.setProperties(fAnalysisDir);
		// fParam is assigned only after setProperties returns, so if it throws, fParam stays null
		// and main skips all output.
		fParam = param;
	}
	
	/**
	 * Writes the regions of each cluster's members to a gff file per cluster.
	 */
	public void writeIds(List<DataMatrixCluster> clusters, String idFileName, int n, int k) throws IOException {
		// Every ".gff" in the name is removed before the suffix is added. For example,
		// "regions.gff" with n=10 and k=5 gives "regions.b10.k5.byCluster".
		String oFn = idFileName.replace(".gff", "") + ".b"+n+".k"+k+".byCluster";
	
		// read in regions
		GFFParser parser = new GFFParser();
		List<gComponent> regions = parser.readFile(new File(idFileName));
		
		int cId = 0;
		for (int cIndex=0; cIndex<clusters.size(); cIndex++) {		
			try {
				// The counter is raised before the file is opened, so cluster index 0 goes to
				// ".c1.gff", index 1 to ".c2.gff", and so on.
				cId++;
				FileOutputStream fos = new FileOutputStream(new File(oFn + ".c" + cId + ".gff"));
				FileChannel oFc = fos.getChannel();
				
				// A pointer must be a valid position in the region list from the parser, which is
				// in file order.
				List<Integer> pointers = clusters.get(cIndex).getMemberPointers();
				
				for (int p : pointers)
					oFc.write(encoder.encode(CharBuffer.wrap(regions.get(p).toString() + "\n")));
				
				oFc.close();
			}
			catch (FileNotFoundException e) { System.err.println("ClusterWriter:writeTree Error\n" + e); System.exit(1);} 
			catch (IOException e) {System.err.println("ClusterWriter:writeTree Error\n" + e); System.exit(1);} 
		}
	}

	/**
	 * Writes one gff file per cluster listing the regions of the cluster members.
	 * @param args
	 */
	public static void main(String args[]) {
		String analysisDir = "";
		String regionsFile = "";
		// Exactly two arguments are needed, the analysis directory and the regions file. Any other
		// count exits with status 1.
		if (args.length == 2) {
			analysisDir = args[0];
			regionsFile = args[1];
		}
		else {
			System.err.println("KMeansClusterMembers Error:\nNeed to provide a single properties file, a path to the workspace, and a regions file\n");
			System.exit(1);
		}


		KMeansClusterMembers m = new KMeansClusterMembers(new File(analysisDir));
		try {
			m.setupParam();
		} catch (IOException e) {
			logger.severe(e.getMessage());
		}
		
		if (m.fParam != null) {
			System.out.println("reading cluster files...");
			List<DataMatrixCluster> clusters = m.fParam.getClusters();

			// write the ids
			System.out.println("generating cluster region files...");
			try {
				// When getAbsLength is true, the bin size becomes n in the output file names;
				// otherwise the number of bins is used.
				if (m.fParam.getAbsLength())
					m.writeIds(clusters, regionsFile, m.fParam.getBinSize(), m.fParam.getKvalue());
				else
					m.writeIds(clusters, regionsFile, m.fParam.getNumBins(), m.fParam.getKvalue());
			} catch (IOException ex) {System.err.println(ex.getMessage());}
				
		}
	}
}
