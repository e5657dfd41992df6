/*
 * Groups the per-sample windows of one region and serves as a clustering point whose dimensions
 * are the samples. Per-sample queries return lists aligned with the window index, with null where
 * a sample has no window. Value computation and cloning build a new slice window by window and
 * leave this one as it is.
 */
package gData;

import clustering.DataPoint;

import indexing.FileWrapper;

import java.util.List;
import java.util.Vector;

import stats.SampleStats;

/**
 * The values of all samples over one region: one DataWindow per sample (null when a sample has no data).
 * As a DataPoint, the samples are the dimensions.
 */
public class DataSlice implements DataPoint, Cloneable {
	protected String fChr;
	protected int fStart;
	protected int fEnd;
	protected int fStrand;
	/**
	 * Index i is sample i; entries may be null, and each loop below skips null or maps it to null
	 * rather than failing.
	 */
	protected List<DataWindow> fWindows = new Vector<DataWindow>();

	public DataSlice(String chr, int start, int end, int strand) {
		fChr = chr;
		fStart = start;
		fEnd = end;
		fStrand = strand;
	}

	public void addDataWindow(DataWindow w) {
		fWindows.add(w);
	}

	public DataWindow getDataWindow(int i) {
		return fWindows.get(i);
	}

	public void setDataWindow(int i, DataWindow w) {
		fWindows.set(i, w);
	}

	public int getNumSamples() {
		return fWindows.size();
	}

	public List<String> getSampleNames() {
		List<String> names = new Vector<String>(fWindows.size());
		for (DataWindow w : fWindows)
			names.add(w == null ? null : w.getSampleName());
		return names;
	}

	public List<FileWrapper> getFileWrappers() {
		List<FileWrapper> wrappers = new Vector<FileWrapper>(fWindows.size());
		for (DataWindow w : fWindows)
			wrappers.add(w == null ? null : w.getFileWrapper());
		return wrappers;
	}

	public List<Integer> getBinSizes() {
		List<Integer> sizes = new Vector<Integer>(fWindows.size());
		for (DataWindow w : fWindows)
			sizes.add(w == null ? null : w.getBinSize());
		return sizes;
	}

	public String getSampleNamesAsString() {
		return getSampleNames().toString();
	}

	public String getFileNamesAsString() {
		return getFileWrappers().stream().map(fw -> fw == null ? null : fw.getFileName()).toList().toString();
	}

	public DataSlice computeDataValues(Integer n, boolean absLen) {
		return computeDataValues(n, absLen, "none", null, null);
	}

	/**
	 * The stats list, when given, is indexed like the windows, so stats.get(i) normalizes window
	 * i; null windows stay null in the result.
	 */
	public DataSlice computeDataValues(Integer n, boolean absLen, String normType, List<SampleStats> stats,
			List<Float> thresholds) {
		DataSlice slice = new DataSlice(fChr, fStart, fEnd, fStrand);
		for (int i = 0; i < fWindows.size(); i++) {
			DataWindow w = fWindows.get(i);
			slice.addDataWindow(w == null ? null : w.computeDataValues(n, absLen, normType,
					stats == null ? null : stats.get(i), thresholds));
		}
		return slice;
	}

	@Override
	public DataSlice clone() {
		DataSlice slice = new DataSlice(fChr, fStart, fEnd, fStrand);
		for (DataWindow w : fWindows)
			slice.addDataWindow(w == null ? null : w.clone());
		return slice;
	}

	public int getNumDimensions() {
		return getNumSamples();
	}

	public int getNumValues() {
		return getAllValues().size();
	}

	/**
	 * Only the first non-null window is measured; 0 when there are no windows or all are null.
	 */
	public int getNumValuesPerDimension() {
		for (DataWindow w : fWindows)
			if (w != null)
				return w.getValues().size();
		return 0;
	}

	/**
	 * Concatenates the samples in window order; e.g. two windows of 3 bins give 6 values, and a
	 * null window adds none, so getNumValues counts only the samples that are present.
	 */
	public List<Float> getAllValues() {
		List<Float> values = new Vector<Float>();
		for (DataWindow w : fWindows)
			if (w != null)
				values.addAll(w.getValues());
		return values;
	}
}
