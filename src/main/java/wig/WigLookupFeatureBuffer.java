package wig;

import java.nio.CharBuffer;
import java.util.List;

/**
 * A buffer holding one WIG feature: its location and the part of the buffer
 * (fRelativeStartOffset..fEndOffset) that holds its header and values.
 */
public abstract class WigLookupFeatureBuffer {
	protected String fChr;
	protected int fStart;
	protected int fEnd;
	protected int fStep;
	protected CharBuffer fValueBuffer;
	protected int fRelativeStartOffset;
	protected int fEndOffset;

	public abstract String getType();

	public abstract List<Float> getValues();

	public String getChr() { return fChr; }

	public int getStart() { return fStart; }

	public int getEnd() { return fEnd; }

	public int getStep() { return fStep; }

	public int getStartOffset() { return fRelativeStartOffset; }

	public int getEndOffset() { return fEndOffset; }
}
