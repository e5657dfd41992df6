package indexing;

import java.util.List;

/**
 * The location of a feature's values inside a data file: the feature covers [fStart, fEnd)
 * with one value every fStep positions, read from the bytes fStartOffset..fEndOffset of
 * the file, starting at the value fValIndex.
 */
public abstract class LookupFeature implements Comparable<LookupFeature> {
	protected String fSampleName;
	protected String fChr;
	protected int fStrand;
	protected int fStart;
	protected int fEnd;
	protected int fStep;
	protected FileWrapper fFileWrapper;
	protected Long fStartOffset;
	protected Long fEndOffset;
	protected Integer fValIndex;

	public abstract String getType();

	public abstract List<Float> computeValues();

	public abstract LookupFeature clone();

	public int getValCount() {
		// Number of values. For example, start 100, end 200 and step 25 give 4; a partial last
		// step is dropped by the integer division.
		return (fEnd - fStart) / fStep;
	}

	/** Orders by chromosome, then start. */
	public int compareTo(LookupFeature other) {
		// Chromosomes compare as plain strings, so "chr10" sorts before "chr2".
		int c = fChr.compareTo(other.fChr);
		if (c != 0)
			return c;
		return Integer.compare(fStart, other.fStart);
	}

	public String getSampleName() { return fSampleName; }

	public void setSampleName(String sampleName) { fSampleName = sampleName; }

	public String getChr() { return fChr; }

	public void setChr(String chr) { fChr = chr; }

	public int getStart() { return fStart; }

	public void setStart(int start) { fStart = start; }

	public int getEnd() { return fEnd; }

	public void setEnd(int end) { fEnd = end; }

	public int getStep() { return fStep; }

	public void setStep(int step) { fStep = step; }

	public FileWrapper getFileWrapper() { return fFileWrapper; }

	public void setFileWrapper(FileWrapper fw) { fFileWrapper = fw; }

	public Long getStartOffset() { return fStartOffset; }

	public void setStartOffset(Long offset) { fStartOffset = offset; }

	public Long getEndOffset() { return fEndOffset; }

	public void setEndOffset(Long offset) { fEndOffset = offset; }

	public Integer getValIndex() { return fValIndex; }

	public void setValIndex(Integer vIndex) { fValIndex = vIndex; }
}
