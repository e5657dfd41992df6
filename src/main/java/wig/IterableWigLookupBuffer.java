package wig;

import fixedStep.FixedStepLookupFeatureBuffer;

import java.nio.CharBuffer;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Iterates over the fixedStep blocks of a WIG buffer; each block reaches from its
 * header line to the next header, or the end of the buffer.
 */
public class IterableWigLookupBuffer implements Iterable<WigLookupFeatureBuffer>, Iterator<WigLookupFeatureBuffer> {
	protected static Pattern headerPattern = Pattern
			.compile("fixedStep\\s+chrom=(\\S+)\\s+start=(\\d+)\\s+step=(\\d+)");
	/**
	 * A quoted name lands in group 1 and a bare name in group 2; exactly one of them is set on a
	 * match.
	 */
	protected static Pattern trackPattern = Pattern.compile("\\s*track[^\\n]*?\\sname=(?:\"([^\"]*)\"|(\\S+))");

	protected CharBuffer fBuffer;
	protected Matcher hp;
	protected boolean fFound;
	protected String fSampleName;

	public IterableWigLookupBuffer(CharBuffer cb) {
		fBuffer = cb;
		Matcher tp = trackPattern.matcher(cb);
		// lookingAt anchors the match at the buffer's start, so a track line found after other
		// text leaves the sample name null.
		if (tp.lookingAt())
			fSampleName = tp.group(1) != null ? tp.group(1) : tp.group(2);
		hp = headerPattern.matcher(cb);
		fFound = hp.find();
	}

	/** The name of the track line, null when there is none. */
	public String getSampleName() {
		return fSampleName;
	}

	/**
	 * Returns itself, so the blocks can be walked only once; a second loop yields nothing.
	 */
	public Iterator<WigLookupFeatureBuffer> iterator() {
		return this;
	}

	public boolean hasNext() {
		return fFound;
	}

	public WigLookupFeatureBuffer next() {
		if (!fFound)
			throw new NoSuchElementException();
		String chr = hp.group(1);
		int start = Integer.parseInt(hp.group(2));
		int step = Integer.parseInt(hp.group(3));
		int startOffset = hp.start();
		// Advancing first lets this block end where the next header begins.
		fFound = hp.find();
		int endOffset = fFound ? hp.start() : fBuffer.length();
		FixedStepLookupFeatureBuffer b = new FixedStepLookupFeatureBuffer(chr, start, step, fBuffer, startOffset, endOffset);
		b.computeEnd();
		return b;
	}
}
