/*
 * Holds the per-sample lookup windows of one region and turns them into a DataSlice of values. A
 * window's place in the list is its sample's index, so every list getter and computeDataValues
 * keep that order, and a null window gives null at its place in each of them. The shorter
 * computeDataValues overloads pass no binning, "none" normalization, no stats and no thresholds to
 * the full one.
 */
package indexing;

import gData.DataSlice;

import java.util.List;
import java.util.Vector;

import stats.SampleStats;

/**
 * The lookups of all samples over one region: one LookupDataWindow per sample (null when a sample has no data).
 */
public class LookupDataSlice implements Cloneable {
	protected String fChr;
	protected int fStart;
	protected int fEnd;
	/**
	 * setWindows stores the caller's list itself, so later changes to that list show in this
	 * slice.
	 */
	protected List<LookupDataWindow> fWindows = new Vector<LookupDataWindow>();

	public LookupDataSlice(String chr, int start, int end) {
		fChr = chr;
		fStart = start;
		fEnd = end;
	}

	public String getChr() { return fChr; }

	public int getStart() { return fStart; }

	public int getEnd() { return fEnd; }

	public void setWindows(List<LookupDataWindow> windows) {
		fWindows = windows;
	}

	public void addWindow(LookupDataWindow w) {
		fWindows.add(w);
	}

	public LookupDataWindow getWindow(int i) {
		return fWindows.get(i);
	}

	public int getNumSamples() {
		return fWindows.size();
	}

	public List<String> getSampleNames() {
		List<String> names = new Vector<String>(fWindows.size());
		for (LookupDataWindow w : fWindows)
			names.add(w == null ? null : w.getSampleName());
		return names;
	}

	public List<String> getTypes() {
		List<String> types = new Vector<String>(fWindows.size());
		for (LookupDataWindow w : fWindows)
			types.add(w == null ? null : w.getType());
		return types;
	}

	public List<Integer> getSteps() {
		List<Integer> steps = new Vector<Integer>(fWindows.size());
		for (LookupDataWindow w : fWindows)
			steps.add(w == null ? null : w.getStep());
		return steps;
	}

	public List<FileWrapper> getFileWrappers() {
		List<FileWrapper> wrappers = new Vector<FileWrapper>(fWindows.size());
		for (LookupDataWindow w : fWindows)
			wrappers.add(w == null ? null : w.getFileWrapper());
		return wrappers;
	}

	public String getTypesAsString() {
		return getTypes().toString();
	}

	public String getSampleNamesAsString() {
		return getSampleNames().toString();
	}

	public String getFileNamesAsString() {
		// A null wrapper maps to a null name, so the names line up with getSampleNamesAsString and
		// getTypesAsString.
		return getFileWrappers().stream().map(fw -> fw == null ? null : fw.getFileName()).toList().toString();
	}

	@Override
	public LookupDataSlice clone() {
		// Each window is cloned, so the copy has its own window objects and lookup lists, while
		// the lookup features inside them are shared.
		LookupDataSlice slice = new LookupDataSlice(fChr, fStart, fEnd);
		for (LookupDataWindow w : fWindows)
			slice.addWindow(w == null ? null : w.clone());
		return slice;
	}

	public DataSlice computeDataValues(float padValue) {
		return computeDataValues(padValue, null, true, "none", null, null);
	}

	public DataSlice computeDataValues(float padValue, Integer n, boolean absLen) {
		return computeDataValues(padValue, n, absLen, "none", null, null);
	}

	public DataSlice computeDataValues(float padValue, Integer n, boolean absLen, String normType,
			List<SampleStats> stats) {
		return computeDataValues(padValue, n, absLen, normType, stats, null);
	}

	/** One DataWindow per sample, computed as LookupDataWindow.computeDataValues does. */
	public DataSlice computeDataValues(float padValue, Integer n, boolean absLen, String normType,
			List<SampleStats> stats, Vector<Float> thresholds) {
		DataSlice slice = new DataSlice(fChr, fStart, fEnd, 0);
		for (int i = 0; i < fWindows.size(); i++) {
			LookupDataWindow w = fWindows.get(i);
			// Window i is paired with stats entry i, so a non-null stats list needs at least as
			// many entries as there are windows.
			slice.addDataWindow(w == null ? null : w.computeDataValues(padValue, n, absLen, normType,
					stats == null ? null : stats.get(i), thresholds));
		}
		return slice;
	}
}
