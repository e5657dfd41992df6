package bedGraph;

import java.nio.CharBuffer;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Iterates over the feature lines of a bedGraph buffer, as BedGraphWriter writes them:
 * a track line, then lines 'chr start end value' (spaces or tabs).
 */
public class IterableBedGraphLookupBuffer implements Iterable<BedGraphLookupFeatureBuffer>, Iterator<BedGraphLookupFeatureBuffer> {
	/**
	 * A line needs four fields. Start and end are unsigned digits, and a trailing carriage return
	 * is accepted. Lines that do not match, such as the track line, are passed over by find().
	 */
	protected static Pattern linePattern = Pattern.compile("^(\\S+)[ \\t]+(\\d+)[ \\t]+(\\d+)[ \\t]+(\\S+)[ \\t]*\\r?$",
			Pattern.MULTILINE);
	/**
	 * The name may be quoted, giving group 1, or bare, giving group 2. Leading whitespace before
	 * "track" is allowed.
	 */
	protected static Pattern trackPattern = Pattern.compile("\\s*track[^\\n]*?\\sname=(?:\"([^\"]*)\"|(\\S+))");

	protected Matcher lp;
	protected boolean fFound;
	protected String fSampleName;

	public IterableBedGraphLookupBuffer(CharBuffer cb) {
		Matcher tp = trackPattern.matcher(cb);
		// lookingAt() only succeeds at the buffer start, so a buffer that does not begin with the
		// track line gives a null name.
		if (tp.lookingAt())
			fSampleName = tp.group(1) != null ? tp.group(1) : tp.group(2);
		lp = linePattern.matcher(cb);
		// The next match is always found in advance, so hasNext() only reports it.
		fFound = lp.find();
	}

	/** The name of the track line, null when there is none. */
	public String getSampleName() {
		return fSampleName;
	}

	/**
	 * The iterator is this object, so the buffer can be walked only once.
	 */
	public Iterator<BedGraphLookupFeatureBuffer> iterator() {
		return this;
	}

	public boolean hasNext() {
		return fFound;
	}

	public BedGraphLookupFeatureBuffer next() {
		if (!fFound)
			throw new NoSuchElementException();
		// A start or end beyond the int range, or a fourth field that is not a number, throws
		// NumberFormatException here.
		BedGraphLookupFeatureBuffer b = new BedGraphLookupFeatureBuffer(lp.group(1), Integer.parseInt(lp.group(2)),
				Integer.parseInt(lp.group(3)), Float.parseFloat(lp.group(4)), lp.start(), lp.end());
		fFound = lp.find();
		return b;
	}
}
