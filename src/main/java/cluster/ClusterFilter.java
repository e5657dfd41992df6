/*
 * Rebuilds a cluster set, keeping only the members that have lookups in chosen samples, and writes
 * the result as a new cluster directory. filterNoDataMembers reads the wig matrix and the
 * clusters, and reorders the matrix slices to follow the GFF lines so that member pointers index
 * the matrix. It then bins every slice into a DataMatrix and, for each cluster, keeps qualifying
 * members. It recomputes their mean from the binned matrix and transforms each mean window with
 * the thresholds. The clusters are written through ClusterFileWriter. main runs this with fixed
 * settings.
 */
package cluster;

import annotations.GFFParser;
import annotations.gComponent;

import gData.DataMatrix;
import gData.DataSlice;
import gData.DataWindow;

import indexing.LookupDataMatrix;
import indexing.LookupDataMatrixFileParser;
import indexing.LookupDataSlice;
import indexing.LookupDataWindow;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class ClusterFilter {

	public void filterNoDataMembers(File iClusterName, File iWigMatrixName,
			File dataDir, Vector<String> sampleNames, String oFileName,
			Integer binSize, Integer binNum, float padValue,
			Vector<Float> thresholds) throws IOException {

		// parse wig matrix file
		System.out.println("\nparsing wig matrix file...");
		LookupDataMatrixFileParser wParser = new LookupDataMatrixFileParser();
		LookupDataMatrix wigMatrix = wParser.readNewMatrix(iWigMatrixName,
				dataDir);

		// parse clusters
		System.out.println("\nparsing cluster file...");
		ClusterFileParser cParser = new ClusterFileParser();
		List<DataMatrixCluster> clusters = cParser.parseClusters(iClusterName);

		// the member pointers are lines of the cluster file: order the wig matrix's slices as its regions
		List<gComponent> regions = new GFFParser().readFile(new File(iClusterName, iClusterName.getName() + ".gff"));
		// Slices are keyed by "chr:start-end"; if two slices share a key, the later one wins.
		Map<String, LookupDataSlice> slices = new HashMap<String, LookupDataSlice>();
		for (LookupDataSlice s : wigMatrix.getSlices())
			slices.put(s.getChr() + ":" + s.getStart() + "-" + s.getEnd(), s);
		List<LookupDataSlice> ordered = new Vector<LookupDataSlice>();
		for (gComponent r : regions) {
			LookupDataSlice s = slices.get(r.getSeqName() + ":" + r.getStart() + "-" + r.getEnd());
			if (s == null)
				throw new IOException("Cluster member " + r + " is not in the wig matrix file " + iWigMatrixName);
			ordered.add(s);
		}
		// From here on, slice i is the region on GFF line i, which is what parseMembers' pointers
		// mean. Slices not named in the GFF are dropped.
		wigMatrix.setSlices(ordered);

		// for summarizing dataMatrix
		System.out.println("\nComputing dataMatrix for summary values...");

		// The binned matrix stays index-aligned with wigMatrix only while every slice yields a
		// binned slice, because binValues skips null results.
		DataMatrix dataMatrix = binValues(wigMatrix, binSize, binNum, padValue);

		// filter clusters
		System.out.println("\nfiltering clusters...");
		List<DataMatrixCluster> fClusters = new Vector<DataMatrixCluster>();
		for (int cIndex = 0; cIndex < clusters.size(); cIndex++) {
			DataMatrixCluster fCluster = new DataMatrixCluster();
			List<Integer> members = clusters.get(cIndex).getMemberPointers();
			for (int mIndex = 0; mIndex < members.size(); mIndex++) {
				int m = members.get(mIndex);
				boolean hasData = false;
				LookupDataSlice slice = wigMatrix.getSlice(m);
				// A member is kept if any of its windows is non-null, has lookups and belongs to a
				// sample in sampleNames. Windows of other samples never count.
				for (int sIndex = 0; sIndex < slice.getSampleNames().size(); sIndex++) {
					LookupDataWindow window = slice.getWindow(sIndex);
					if (window != null && !window.getLookups().isEmpty()) {
						if (sampleNames.contains(window.getSampleName())) {
							hasData = true;
						}
					}
				}
				if (hasData)
					fCluster.addMemberPointer(m);
			}

			// The mean is computed from the kept members only, using binned values, so it can
			// differ from the mean the input clusters carried.
			fCluster.computeMeanSlice(dataMatrix);
			DataSlice ds = fCluster.getValues();
			for (int sIndex = 0; sIndex < ds.getNumSamples(); sIndex++) {
				DataWindow dw = ds.getDataWindow(sIndex);
				// Each window is replaced at its own index, which keeps samples in the same order
				// as the matrix's sample names used by the writer.
				ds.setDataWindow(sIndex, dw.computeDataValues(thresholds));
			}
			fCluster.setValues(ds);

			// Prints the original and kept member counts, for example "120 87".
			System.out.println(clusters.get(cIndex).getMemberPointers().size()
					+ " " + fCluster.getMemberPointers().size());

			// collect filtered clusters
			fClusters.add(fCluster);

		}

		// write the filtered clusters; their member pointers are lines of the cluster file's own regions
		System.out.println("\nwriting filtered clusters...");
		// The writer renumbers the filtered clusters by size and tags the cluster file's own
		// regions. Output pointers therefore stay GFF line positions.
		new ClusterFileWriter().writeClusters(fClusters, wigMatrix, regions, new File(oFileName));
	}

	public DataMatrix binValues(LookupDataMatrix wigMatrix, Integer binSize,
			Integer binNum, float padValue) {
		DataMatrix bDataMatrix = new DataMatrix();

		int threshold = 1000;
		int i, count = 0;
		for (i = 0; i < wigMatrix.getNumSlices(); i++) {
			if (count == threshold) {
				threshold += 1000;
			}
			count += 1;

			LookupDataSlice wigSlice = wigMatrix.getSlice(i);

			DataSlice dataSlice = wigSlice.computeDataValues(padValue);

			// get bin
			DataSlice bDataSlice = null;
			// binSize takes precedence: binNum is used only when binSize is null.
			if (binSize != null)
				bDataSlice = dataSlice.computeDataValues(binSize, true);
			else
				bDataSlice = dataSlice.computeDataValues(binNum, false);

			if (bDataSlice != null) {
				bDataMatrix.addDataSlice(bDataSlice);
			}
		}

		return bDataMatrix;
	}

	/**
	 * @param args
	 */
	public static void main(String[] args) {

		// Fixed run settings: one bin per window (binNum 1, no binSize), pad value -1, and
		// thresholds 1, 2 and 30.
		float padValue = -1;
		Integer binSize = null;
		Integer binNum = 1;

		// hard-code threshold values
		Vector<Float> thresholds = new Vector<Float>();
		thresholds.add(1f);
		thresholds.add(2f);
		thresholds.add(30f);

		String user = System.getProperty("user.name");
		String Path = "/Users/" + user
				+ "/Documents/ResearchLab/localData/SOLEXA_processed/";

		String iClusterName = Path
				+ "Carninci2008_mouse/TingDefnCGI_noFlank_mm8_intragenic_lung.strandCorrected.nb1.thresholded.eGroups";
		String iWigMatrixName = Path
				+ "Carninci2008_mouse/TingDefnCGI_noFlank_mm8_intragenic_lung.strandCorrected.wigmatrix";

		Vector<String> sampleNames = new Vector<String>();
		sampleNames.add("All Same Strand");

		// ---------------------------------------------
		// Shared
		// ---------------------------------------------

		String dataDir = Path + "Carninci2008_mouse/data";
		String oFileName = Path
				+ "Carninci2008_mouse/TingDefnCGI_noFlank_mm8_intragenic_lung.strandCorrected.nb1.thresholded.filtered.eGroups";

		ClusterFilter f = new ClusterFilter();
		try {
			f.filterNoDataMembers(new File(iClusterName),
					new File(iWigMatrixName), new File(dataDir), sampleNames,
					oFileName, binSize, binNum, padValue, thresholds);
		} catch (IOException ex) {
			// An IOException is reported by its message only, and "done!" is still printed.
			System.err.println(ex.getMessage());
		}
		System.out.println("\ndone!");
	}
}
