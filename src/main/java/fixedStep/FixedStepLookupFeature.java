/*
 * Locates one fixed-step WIG feature by chromosome, start, step and end, and reads its values back
 * from the source file on demand. The location is stored as a byte range inside the file plus an
 * index into the values parsed from that range. computeValues maps the range, decodes it with the
 * file's decoder, parses exactly one feature from it and returns the run of its values that this
 * feature covers. Any format or I/O problem ends the process rather than returning partial data.
 */
package fixedStep;

import indexing.FileWrapper;
import indexing.LookupFeature;

import java.io.IOException;
import java.nio.CharBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.CharsetDecoder;
import java.util.List;
import java.util.Vector;

import wig.IterableWigLookupBuffer;
import wig.WigLookupFeatureBuffer;

/*****************************************************
 * A FixedStepLookupFeature embodies the location
 * of a fixed step WIG feature inside a WIG file.
 * <p>
 * Once identified, the feature sequence can be
 * read in from the file.
 *
 *****************************************************/
public class FixedStepLookupFeature extends LookupFeature {
	protected static String fType = "fixedStep";
	
	/**
	 * Shared by both constructors; the end is not passed here, so each constructor sets it
	 * afterwards.
	 */
	private void Init(String sampleName, String chr, int start, int step, FileWrapper fileWrapper,
		Long sOffset, Long eOffset, Integer vIndex) {
		setSampleName(sampleName);
		setChr(chr);
		setStart(start);
		setStep(step);
		setFileWrapper(fileWrapper);
		setStartOffset(sOffset);
		setEndOffset(eOffset);
		setValIndex(vIndex);
	}
	
	/**
	 * Basic constructor.
	 * 
	 * @param sampleName
	 * @param chr
	 * @param start
	 * @param end
	 * @param step
	 * @param fileWrapper
	 */
	public FixedStepLookupFeature(String sampleName, String chr, int start, int end, int step,
			FileWrapper fileWrapper) {
		
		// Offsets and value index stay null here, so they must be set before computeValues, which
		// unboxes them.
		Init(sampleName, chr, start, step, fileWrapper, null, null, null);
		setEnd(end);
	}
	
	// Constructor that also sets the file offsets and the value index.
	public FixedStepLookupFeature(String sampleName, String chr, int start, int end, int step,
			FileWrapper fileWrapper, Long sOffset, Long eOffset, Integer vIndex) {
		
				Init(sampleName, chr, start, step, fileWrapper, sOffset, eOffset, vIndex);	
				setEnd(end);
	}
	
	@Override
	public FixedStepLookupFeature clone() {
		// Builds each field as a new object when present and keeps nulls as null; the file wrapper
		// is rebuilt from its file instead of being shared with the copy.
		String nSampleName = null;
		if (fSampleName != null) {
			nSampleName = new String(fSampleName);
		}
		
		String nChr = null;
		if (fChr != null) {
			nChr = new String(fChr);
		}

		FileWrapper nFileWrapper = null;
		if (fFileWrapper != null) {
			nFileWrapper = new FileWrapper(fFileWrapper.getFile());
		}

		Long nStartOffset = null;
		if (fStartOffset != null) {
			nStartOffset = new Long(fStartOffset);
		}
		
		Long nEndOffset = null;
		if (fEndOffset != null) {
			nEndOffset = new Long(fEndOffset);
		}
		
		Integer nValIndex = null;
		if (fValIndex != null) {
			nValIndex = new Integer(fValIndex);
		}
		
		FixedStepLookupFeature nF = new FixedStepLookupFeature(nSampleName, nChr,
			fStart, fEnd, fStep, nFileWrapper, nStartOffset, nEndOffset, nValIndex);
		return nF;
	}
	
	
	/**
	 * The end lies featureLength steps past start: start 1000, 5 values and step 10 give an end of
	 * 1050.
	 */
	public void setEnd(int start, int featureLength) {
		fEnd = start+(featureLength*fStep);
	}
	
	/**
	 * Access type field.
	 * 
	 * @return "fixedStep"
	 */
	@Override
	public String getType() {
		return fType;
	}
	
	@Override
	public synchronized List<Float> computeValues() {
		// The value count from getValCount decides how many values are taken from the parsed
		// feature.
		int numValues = getValCount();
		List<Float> values = new Vector<Float>(numValues);
		
		try {
			FileChannel iFc = fFileWrapper.getFileChannel();
			MappedByteBuffer bb;
			// Maps only the bytes between the two offsets, read-only; the decoded text is what the
			// WIG buffer parses.
			bb = iFc.map(FileChannel.MapMode.READ_ONLY, fStartOffset, fEndOffset - fStartOffset);
			
			CharsetDecoder decoder = fFileWrapper.getDecoder();
			CharBuffer iCb = decoder.decode(bb);
			
			IterableWigLookupBuffer buffer = new IterableWigLookupBuffer(iCb);
			
			if (buffer.hasNext()) { // if it doesn't have anything: we've got a file format error
				WigLookupFeatureBuffer b = buffer.next();
			
				List<Float> wigValues = b.getValues();
				if (wigValues.size() == 0) { // also a file format error
					System.err.println("FixedStepFeatureLookup: " +
						"no values found for " + fChr + " " +
						fStart);
					System.exit(1);
				}
				else {
					// Takes values from fValIndex up to but not including fValIndex+numValues:
					// with index 3 and 4 values, positions 3 to 6. The result is a subList view
					// backed by the parsed list.
					int endIndex = fValIndex+numValues;
					try {
						values = wigValues.subList(fValIndex, endIndex);
					}
					catch(IndexOutOfBoundsException x) {
						System.err.println("FixedStepFeatureLookup: " +
							"value index out of range: subList from "+fValIndex+
							" "+endIndex+" in vector of size="+wigValues.size()+" " +
							"chr"+fChr+" "+fStart+" "+fEnd);
						System.exit(1);
					}
				}
			}
			else {
				System.err.println("FixedStepFeatureLookup: no WIG feature found in " +
						"source file " + fFileWrapper.getFileName());
				System.exit(1);
			}
			
			// there should only be one feature to read in here
			if (buffer.hasNext()) {
				System.err.println("FixedStepFeatureLookup: multiple WIG features found for " +
						"lookup " + fChr + " " + fStart);
				System.exit(1);
			}
		}
		catch (IOException x) {
			System.out.println(x);
			System.exit(1);
		}
		
		return values;
	}
}
