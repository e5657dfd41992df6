/*
 * Represents one cluster: a gid, member pointers that index a list of regions or matrix slices,
 * and a DataSlice of per-sample mean values. Both computeMeanSlice overloads follow one scheme.
 * They first build an empty mean window per sample, shaped from the first member's slice.
 * addSliceToTotal then adds every member's values bin by bin, and computeMeanValues divides by the
 * member count. compareTo puts larger clusters first, which ClusterFileWriter uses to number
 * clusters.
 */
package cluster;

import gData.DataMatrix;
import gData.DataSlice;
import gData.DataWindow;

import indexing.LookupDataMatrix;
import indexing.LookupDataSlice;

import java.util.List;
import java.util.Vector;

import stats.SampleStats;

public class DataMatrixCluster implements Comparable<DataMatrixCluster>,
		Cloneable {
	// a cluster is a collection of transcripts (genes) with similar expression
	// levels across some set of samples

	private List<Integer> fMemberPointers; // list of member pointers (numbers
											// corresponding to index position
											// in the list of all gComponents)
	private DataSlice fValues; // a data slice object with only one dataWindow
								// for each sample corresponding to the per-base
								// mean expression value across the samples
	private int fGid; // cluster id, used for writing out to files

	public DataMatrixCluster() {
		// create new cluster object
		fMemberPointers = new Vector<Integer>();
	}

	/**
	 * n is only the initial capacity of the member list.
	 */
	public DataMatrixCluster(int n) {
		// create cluster object
		fMemberPointers = new Vector<Integer>(n);
	}

	/**
	 * The live list is returned, so callers such as ClusterFileWriter sort and modify it in place.
	 */
	public List<Integer> getMemberPointers() {
		return fMemberPointers;
	}

	public void setMemberPointers(List<Integer> memberPointers) {
		this.fMemberPointers = memberPointers;
	}

	public int getGid() {
		return fGid;
	}

	public void setGid(int gid) {
		this.fGid = gid;
	}

	public DataSlice getValues() {
		return fValues;
	}

	public void setValues(DataSlice values) {
		this.fValues = values;
	}

	public void addMemberPointer(int i) {
		fMemberPointers.add(i);
	}

	/**
	 * Reads members from the unbinned lookup matrix, computing each slice with the given padding,
	 * bin and normalisation settings. An empty cluster returns early and leaves fValues as it was.
	 */
	public void computeMeanSlice(LookupDataMatrix lMatrix, float padValue, Integer n, boolean absLen, String normType, List<SampleStats> stats) {
		// get a dataSlice of mean expression values for the members of the
		// cluster

		if (fMemberPointers.size() == 0)
			return;
		DataSlice meanSlice = new DataSlice(null, 0, 0, 0);
		// The first member fixes the number of samples and bins; every other member is assumed to
		// have the same shape.
		LookupDataSlice ls = lMatrix.getSlice(fMemberPointers.get(0));
		DataSlice ds = ls
				.computeDataValues(padValue, n, absLen, normType, stats);
		for (int sIndex = 0; sIndex < ds.getNumSamples(); sIndex++) {
			DataWindow mDw = ds.getDataWindow(sIndex);
			meanSlice.addDataWindow(new DataWindow(null, null, null, 0, 0, mDw
					.getBinSize(), mDw.getBinNum()));
		}

		for (int i = 0; i < fMemberPointers.size(); i++) {
			int mIndex = fMemberPointers.get(i);
			LookupDataSlice slice = lMatrix.getSlice(mIndex);
			ds = slice.computeDataValues(padValue, n, absLen, normType, stats);
			addSliceToTotal(meanSlice, ds);
		}

		computeMeanValues(meanSlice);
		fValues = meanSlice;

	}

	/**
	 * Same scheme as the overload above, but member pointers index slices of an already computed
	 * DataMatrix.
	 */
	public void computeMeanSlice(DataMatrix dataMatrix) {
		// get a dataSlice of mean expression values for the members of the
		// cluster

		if (fMemberPointers.size() == 0)
			return;
		DataSlice meanSlice = new DataSlice(null, 0, 0, 0);
		DataSlice ds = dataMatrix.getDataSlice(fMemberPointers.get(0));
		for (int sIndex = 0; sIndex < ds.getNumSamples(); sIndex++) {
			DataWindow mDw = ds.getDataWindow(sIndex);
			meanSlice.addDataWindow(new DataWindow(null, null, null, 0, 0, mDw
					.getBinSize(), mDw.getBinNum()));
		}

		for (int i = 0; i < fMemberPointers.size(); i++) {
			int mIndex = fMemberPointers.get(i);
			ds = dataMatrix.getDataSlice(mIndex);
			addSliceToTotal(meanSlice, ds);
		}

		computeMeanValues(meanSlice);
		fValues = meanSlice;

	}

	protected void addSliceToTotal(DataSlice meanSlice, DataSlice ds) {

		for (int sIndex = 0; sIndex < ds.getNumSamples(); sIndex++) {
			DataWindow mean_dw = meanSlice.getDataWindow(sIndex);
			DataWindow dw = ds.getDataWindow(sIndex);
			List<Float> meanValues = mean_dw.getValues();
			List<Float> dataValues = dw.getValues();
			// The loop runs over the mean window's length, so extra member values are ignored. A
			// shorter member prints an error, and that bin keeps its running total without that
			// member.
			for (int vIndex = 0; vIndex < meanValues.size(); vIndex++) {
				Float v = null;

				try {
					v = meanValues.get(vIndex);
				} catch (ArrayIndexOutOfBoundsException e) {
					System.err
							.println("array index out of range error (meanValues): "
									+ meanValues.size()
									+ " "
									+ dataValues.size()
									+ " "
									+ vIndex
									+ " "
									+ dw.getChr()
									+ " "
									+ dw.getStart() + " " + dw.getEnd());
				}
				try {
					meanValues.set(vIndex, v + dataValues.get(vIndex));
				} catch (ArrayIndexOutOfBoundsException e) {
					System.err
							.println("array index out of range error (dataValues): "
									+ dataValues.size()
									+ " "
									+ meanValues.size()
									+ " "
									+ vIndex
									+ " "
									+ dw.getChr()
									+ " "
									+ dw.getStart() + " " + dw.getEnd());

				}
			}
			mean_dw.setValues(meanValues);
			meanSlice.setDataWindow(sIndex, mean_dw);
		}
	}

	protected void computeMeanValues(DataSlice meanSlice) {
		for (int sIndex = 0; sIndex < meanSlice.getNumSamples(); sIndex++) {
			DataWindow mean_dw = meanSlice.getDataWindow(sIndex);
			List<Float> meanValues = mean_dw.getValues();
			for (int vIndex = 0; vIndex < meanValues.size(); vIndex++) {
				Float v = meanValues.get(vIndex);
				// The divisor is the full member count. For example, bins of 2.0 and 4.0 from two
				// members sum to 6.0, giving a mean of 3.0.
				meanValues.set(vIndex, v / fMemberPointers.size());
			}
			mean_dw.setValues(meanValues);
			meanSlice.setDataWindow(sIndex, mean_dw);
		}
	}

	@Override
	public int compareTo(DataMatrixCluster o) {
		// order by decreasing membership size
		if (fMemberPointers.size() == o.getMemberPointers().size())
			return 0;
		// Sizes 5 and 3 give -1, so the 5-member cluster sorts first; equal sizes compare as 0.
		if (fMemberPointers.size() > o.getMemberPointers().size())
			return -1;
		else
			return 1;
	}

	@Override
	public DataMatrixCluster clone() {

		// simple clone:
		DataMatrixCluster nCluster = new DataMatrixCluster();
		// The member list is copied value by value, so changes to the clone's pointers do not
		// affect this cluster.
		for (int i = 0; i < fMemberPointers.size(); i++) {
			int pIndex = fMemberPointers.get(i);
			nCluster.addMemberPointer(pIndex);
		}
		nCluster.setGid(fGid);

		// fValues must already be set, through computeMeanSlice or setValues, before clone is
		// called.
		nCluster.setValues(fValues.clone());
		return nCluster;
	}
}
