package fixedStep;

import java.nio.CharBuffer;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import wig.WigLookupFeatureBuffer;

/***********************************************************
 * A buffer for holding a WIG feature sequence.
 *
 ***********************************************************/
public class FixedStepLookupFeatureBuffer extends WigLookupFeatureBuffer {
	protected static String fType = "fixedStep";
	
	/**
	 * A pattern matcher for parsing out values.
	 */
	protected Matcher vp;
	
	/**
	 * Regular expression for finding values
	 * (format: beginning of line, an optional minus sign, one or more digits and any decimals).
	 */
	protected static Pattern valuePattern = Pattern.compile("\n(-?\\d+\\.?\\d*)");
	
	/**
	 * Constructor sets up the feature location
	 * and a value matcher over the given buffer.
	 * 
	 * @param chr
	 * @param start
	 * @param step
	 * @param valueBuffer
	 * @param startOffset
	 * @param endOffset
	 */
	public FixedStepLookupFeatureBuffer(String chr, int start, int step, CharBuffer valueBuffer,
			int startOffset, int endOffset) {
		fChr = chr;
		fStart = start;
		fStep = step;
		fValueBuffer = valueBuffer;
		fRelativeStartOffset = startOffset;
		fEndOffset = endOffset;
		
		// The matcher runs over the whole value buffer; the offsets bound which matches count.
		vp = valuePattern.matcher(fValueBuffer);
	}
	
	/**
	 * Example: start 1000, 4 values and step 10 give end 1040.
	 */
	public void computeEnd() {
		fEnd = fStart + enumerateValues()*fStep;	
	}
	
	/**
	 * find(int) resets the matcher, so this can be called again. It walks the same matches as
	 * getValues(), so the count equals getValues().size().
	 */
	public int enumerateValues() {
		int numValues = 0;
		
		// init the pattern search
		if (vp.find(fRelativeStartOffset)) {
			if (vp.start() < fEndOffset) {
				numValues++;
			}
			while (vp.find() && vp.start() <= fEndOffset) {
				numValues++;
			}
			
			return numValues;
		}
		
		return numValues;
	}
	
	
	@Override
	public String getType() {
		return fType;
	}
	
	/**
	 * Each value must follow a newline, so a value at position 0 of the buffer is never read.
	 */
	@Override
	public List<Float> getValues() {
		List<Float> values = new Vector<Float>();
		
		// move matcher to beginning of first
		// value line
		if (vp.find(fRelativeStartOffset)) {
			if (vp.start() < fEndOffset) {
				values.add(Float.parseFloat(vp.group(1)));
			}
			
			while (vp.find() && vp.start() <= fEndOffset) {
				values.add(Float.parseFloat(vp.group(1)));
			}
		}
		
		return values;
	}
}
