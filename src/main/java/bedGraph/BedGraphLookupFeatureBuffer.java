/*
 * Holds one parsed bedGraph feature together with the character offsets of its matched line in the
 * scanned buffer, and expands its single value into one entry per base.
 */
package bedGraph;

import java.util.List;
import java.util.Vector;

/**
 * One bedGraph line 'chr start end value': the value holds for each base of [start, end).
 */
public class BedGraphLookupFeatureBuffer {
	protected String fChr;
	protected int fStart;
	protected int fEnd;
	protected float fValue;
	protected int fStartOffset;
	protected int fEndOffset;

	public BedGraphLookupFeatureBuffer(String chr, int start, int end, float value, int startOffset, int endOffset) {
		fChr = chr;
		fStart = start;
		fEnd = end;
		fValue = value;
		fStartOffset = startOffset;
		fEndOffset = endOffset;
	}

	public String getChr() { return fChr; }

	public int getStart() { return fStart; }

	public int getEnd() { return fEnd; }

	public int getStartOffset() { return fStartOffset; }

	public int getEndOffset() { return fEndOffset; }

	/**
	 * For start 100, end 103 and value 2.5 the list is [2.5, 2.5, 2.5].
	 */
	public List<Float> getValues() {
		List<Float> values = new Vector<Float>(fEnd - fStart);
		for (int i = fStart; i < fEnd; i++)
			values.add(fValue);
		return values;
	}
}
