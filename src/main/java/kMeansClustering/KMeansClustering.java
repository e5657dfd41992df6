package kMeansClustering;

import cluster.DataMatrixCluster;

import gData.DataMatrix;
import gData.DataSlice;
import gData.DataWindow;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jsc.correlation.SpearmanCorrelation;
import jsc.datastructures.PairedData;

/**
 * Defines the method cluster which performs the kmeans clustering.
 */
public class KMeansClustering {

	/**
	 * Given the input clusters, return the clusters remodeled under the kmeans clustering algorithm. Does not
	 * modify the input clusters.
	 * 
	 * The number of input clusters is specified by k. The mean values of the input clusters act as
	 * the initial cluster mean values.
	 * @param dataMatrix
	 * @param iClusters
	 * @return vector of clusters
	 */
	public List<DataMatrixCluster> cluster(DataMatrix dataMatrix, List<DataMatrixCluster> iClusters) {
		List<DataMatrixCluster> nClusters = null;
		
		// fraction of member slices that have been reassigned to a new cluster;
		// a small value implies that convergence has been reached
		float reassigned = 1.0f;
		
		int cycles = 0;

		Runtime r = Runtime.getRuntime();
		System.out.println("starting clustering: free memory " + r.freeMemory()/1048576 + " " + r.totalMemory()/1048576);
		// 40 cycles is the max
		while (cycles < 40) {		
			System.out.println("cycle: " + cycles + " " + r.freeMemory()/1048576 + " " + r.totalMemory()/1048576);
			// stop processing once less than 5% of the slices have been reassigned to a new cluster
			if (reassigned < 0.05f)
				break;
			
			System.out.println("\ncycle="+cycles);
			
			// debugging: display the size of each cluster
			for (int cIndex=0; cIndex<iClusters.size(); cIndex++)
				System.out.println(cIndex + " cluster has " + iClusters.get(cIndex).getMemberPointers().size() + " members");
		
			
			// intialializations for each iteration
			Integer n=0;
			int totalMembers=0;
			// A new list and new clusters are built each cycle, so members are only added to these
			// and never to the incoming clusters.
			nClusters = new Vector<DataMatrixCluster>(iClusters.size());
			
			// create the new cluster vector
			for (int cIndex=0; cIndex<iClusters.size(); cIndex++)
				nClusters.add(new DataMatrixCluster());
			
			// add cluster members to the new clusters based on their distance to the mean of the cluster
		 	for (int cIndex=0; cIndex<iClusters.size(); cIndex++) {
		 		List<Integer> mPointers = iClusters.get(cIndex).getMemberPointers();
		 		for (int mIndex=0; mIndex<mPointers.size(); mIndex++) {
		 			totalMembers++;
		 			
		 			// retrieve the dataSlice
		 			int mPointer = mPointers.get(mIndex);
		 			DataSlice ds = dataMatrix.getDataSlice(mPointer);
		 			
		 			// compute the distance of the cluster member slice to each cluster
		 			int i = findClosestCluster(iClusters, ds);
		 			
		 			// add the cluster member to the new cluster
		 			DataMatrixCluster tmp = nClusters.get(i);
		 			tmp.addMemberPointer(mPointer);
		 			nClusters.set(i, tmp);
		 			
		 			// increment reassigned if it is reassigned
		 			if (i != cIndex )
		 				n++;
		 		}
		 	}
		 	
		 	// for each class compute the new mean
			for (int cIndex=0; cIndex<nClusters.size(); cIndex++) {
				DataMatrixCluster tmp = nClusters.get(cIndex);
				tmp.computeMeanSlice(dataMatrix);
				nClusters.set(cIndex, tmp);
			}
			
			// compute the fraction reassigned
			reassigned = n.floatValue()/totalMembers;
			System.out.println(reassigned + " fraction of cluster members reassigned (" + n + " " + totalMembers + ")");
			
			// remove empty clusters if they exist
			for (Iterator<DataMatrixCluster> it = nClusters.iterator(); it.hasNext(); ) {
				if ( it.next().getMemberPointers().size() == 0) {
					it.remove();
					System.out.println("removing empty cluster");
				}
			}
			
			// update the cluster vector
			cycles++;
			// From here on, positions refer to the compacted list, and cluster indices shift after
			// any removal.
			iClusters = nClusters;
			
		} // end while
		
		// The loop always runs at least once, because reassigned starts at 1.0 and cycles at 0, so
		// this is never null. The result can hold fewer clusters than the input because empty ones
		// are dropped.
		return nClusters;
	}
	
	/**
	 * Compute the distance of the cluster member slice to each cluster. The cluster with the min distance
	 * value is the winner.  Distance is the sum of the per-sample Euclidean distances
	 * @param iClusters
	 * @param ds
	 * @return
	 */
	private int findClosestCluster(List<DataMatrixCluster> iClusters, DataSlice ds) {			
		// -1 marks "no distance yet". Real distances are sums of square roots and never negative,
		// so they cannot collide with it.
		double minDis=-1;
		int closestCluster=-1;
		// compute the distance of the cluster member slice to each cluster
		for (int cIndex=0; cIndex<iClusters.size(); cIndex++) {
			DataSlice cluster1 = iClusters.get(cIndex).getValues();
			
		 	// distance is the sum of the per-sample Euclidean distances
		 	double dis = computeSampleDistance(cluster1, ds);
		 	
		 	// check to see if the distance is the smallest distance
		 	if (minDis == -1) {
		 		closestCluster = cIndex;
		 		minDis = dis;
		 	} else if (dis < minDis) {
		 		closestCluster = cIndex;
		 		minDis = dis;
		 	}

		} // end for(cIndex<iClusters.size()) 
		
		// sanity check: there should always be clost cluster
		if (closestCluster == -1) {
			System.err.println("Clustering(kMeans):findClosestCluster() Error\nClosest cluster not found");
			System.exit(1);
		}

		
		return closestCluster;
	}
	
	/**
	 * Computes the Spearman N correlation score between two data slices
	 * @param mValues
	 * @param ds
	 * @return
	 */
	private double computeSpearmanCorr(DataSlice mValues, DataSlice ds) {
	
		// convert the values to double vector values
		int numElements = mValues.getNumSamples() * mValues.getDataWindow(0).getValues().size();
		
		double[] meanValues = new double[numElements];
		double[] sampleValues = new double[numElements];
		
		for (int sIndex=0;sIndex<mValues.getNumSamples();sIndex++) {
			DataWindow mean_dw = mValues.getDataWindow(sIndex);
			List<Float> meanBinValues = mean_dw.getValues();
		
			DataWindow dw = ds.getDataWindow(sIndex);
			List<Float> sampleBinValues = dw.getValues();
		
			for (int cIndex=0;cIndex<sampleBinValues.size();cIndex++) {
				meanValues[sIndex*meanBinValues.size() + cIndex] = meanBinValues.get(cIndex);
				sampleValues[sIndex*meanBinValues.size() + cIndex] = sampleBinValues.get(cIndex);
			}
		}
		
		// compute spearman
		PairedData data = new PairedData(meanValues, sampleValues);
		
		// perform the spearman
		SpearmanCorrelation c = new SpearmanCorrelation(data);
		
		return c.getTestStatistic();
	}
	
	/**
	 * Computes the Euclidean distance between two data slices
	 * @param mValues
	 * @param ds
	 * @return
	 */
	private double computeDistance(DataSlice mValues, DataSlice ds) {
		double dis=0;
		
		// sanity checks: the mean values should have the same number of samples
		if (mValues.getNumSamples() != ds.getNumSamples()) {
			System.err.println("Clustering(kMeans):computeDistance() Error\nCluster mean values has different number of samples than cluster member");
			System.exit(1);
		}
		
	 	// compute Euclidean distance
		for (int sIndex=0;sIndex<mValues.getNumSamples();sIndex++) {
			DataWindow mean_dw = mValues.getDataWindow(sIndex);
			List<Float> meanBinValues = mean_dw.getValues();
		
			DataWindow dw = ds.getDataWindow(sIndex);
			List<Float> binValues = dw.getValues();
			if (meanBinValues.size() != binValues.size()) {
				System.err.println("Clustering(kMeans):computeDistance() Error\nCluster mean values for sample " + sIndex + " has different number of bins than cluster member");
				System.exit(1);
			}
		
			double rowDis=0;
			for (int cIndex=0;cIndex<meanBinValues.size();cIndex++){
				double v1 = meanBinValues.get(cIndex);
				double v2 = binValues.get(cIndex);
				
				// compute the distance
				double thisDis = Math.pow(v1-v2, 2);
				
				
				dis += thisDis;
				
				rowDis += thisDis;
			}

		}
		
		dis = Math.sqrt(dis);
		
		return dis;
	}
	
	/**
	 * Computes the sum of the per-sample Euclidean distances between two data slices.
	 * A missing sample window in ds is treated as all zeros.
	 * @param mValues
	 * @param ds
	 * @return
	 */
	private double computeSampleDistance(DataSlice mValues, DataSlice ds) {
		double dis=0;
		
		// sanity checks: the mean values should have the same number of samples
		if (mValues.getNumSamples() != ds.getNumSamples()) {
			System.err.println("Clustering(kMeans):computeDistance() Error\nCluster mean values has different number of samples than cluster member" +
					":" + mValues.getNumSamples() + " " + ds.getNumSamples());
			System.exit(1);
		}
		
	 	// compute the Euclidean distance of each sample and sum them
		double sampleDis = 0;
		for (int sIndex=0;sIndex<mValues.getNumSamples();sIndex++) {
			DataWindow mean_dw = mValues.getDataWindow(sIndex);
			List<Float> meanBinValues = mean_dw.getValues();
		
			DataWindow dw = ds.getDataWindow(sIndex);
			List<Float> binValues;
			// Only the member's window may be missing; a missing mean window would fail on the
			// line above. For example, a missing window against a mean of [3,4] adds sqrt(9+16)=5.
			if (dw == null) {
				int n = meanBinValues.size();
				binValues = new Vector<Float>(n);
				for (int i=0; i<n; i++)
					binValues.add(0f);
			} else
				binValues = dw.getValues();
			
			// Each sample's mean and member windows must have equal bin counts, otherwise the
			// process exits.
			if (meanBinValues.size() != binValues.size()) {
				System.err.println("Clustering(kMeans):computeDistance() Error\nCluster mean values for sample " + sIndex + " has different number of bins than cluster member: " + meanBinValues.size() + " " + binValues.size());
				System.exit(1);
			}
		
			double rowDis=0;
			for (int cIndex=0;cIndex<meanBinValues.size();cIndex++){
				double v1 = meanBinValues.get(cIndex);
				double v2 = binValues.get(cIndex);
				
				// compute the distance
				double thisDis = Math.pow(v1-v2, 2);
				
				
				dis += thisDis;
				
				rowDis += thisDis;
			}
			// Each sample contributes its own Euclidean distance. For example, squared sums of 9
			// and 16 give 3+4=7, not sqrt(25)=5 as a single Euclidean distance would.
			sampleDis+=Math.sqrt(rowDis);

		}
		
		dis = Math.sqrt(dis);
		
		return sampleDis;
	}
	
	/**
	 * Computes the square root of the manhattan distance between two data slices
	 * @param mValues
	 * @param ds
	 * @return
	 */
	private double computeManhattanDistance(DataSlice mValues, DataSlice ds) {
		double dis=0;
		
		// sanity checks: the mean values should have the same number of samples
		if (mValues.getNumSamples() != ds.getNumSamples()) {
			System.err.println("Clustering(kMeans):computeDistance() Error\nCluster mean values has different number of samples than cluster member");
			System.exit(1);
		}
		
		for (int sIndex=0;sIndex<mValues.getNumSamples();sIndex++) {
			DataWindow mean_dw = mValues.getDataWindow(sIndex);
			List<Float> meanBinValues = mean_dw.getValues();
		
			DataWindow dw = ds.getDataWindow(sIndex);
			List<Float> binValues = dw.getValues();
			if (meanBinValues.size() != binValues.size()) {
				System.err.println("Clustering(kMeans):computeDistance() Error\nCluster mean values for sample " + sIndex + " has different number of bins than cluster member");
				System.exit(1);
			}
		
			for (int cIndex=0;cIndex<meanBinValues.size();cIndex++){
				double v1 = meanBinValues.get(cIndex);
				double v2 = binValues.get(cIndex);
				
				// compute the distance
				double thisDis = Math.abs(v1-v2);
				
				dis += thisDis;
			}

		}
		
		dis = Math.sqrt(dis);
		
		return dis;
	}
	

}
