/*
 * Describes one bedGraph feature in an indexed file: sample, chromosome, coordinates, strand and
 * the byte range of its text in the file. Each constructor stores these through the inherited
 * setters with a step of 1. computeValues later maps that byte range, re-parses it with
 * IterableBedGraphLookupBuffer and returns the run of values starting at the value index.
 */
package bedGraph;

import indexing.FileWrapper;
import indexing.LookupFeature;

import java.io.IOException;
import java.nio.CharBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.CharsetDecoder;
import java.util.List;
import java.util.Vector;

public class BedGraphLookupFeature extends LookupFeature {
	
	protected static String fType = "bedGraph";
	
	/**
	 * The length check reads the fields after the setters run and ends the process with status 0
	 * when end is not greater than start, for example start 100 and end 100.
	 */
	private void Init(String sampleName, String chr, int start, int end, FileWrapper fileWrapper, Long sOffset, Long eOffset, Integer vIndex) {
		setSampleName(sampleName);
		setChr(chr);
		setStart(start);
		setEnd(end);
		setStep(1);
		setFileWrapper(fileWrapper);
		setStartOffset(sOffset);
		setEndOffset(eOffset);
		setValIndex(vIndex);
		if (fEnd <= fStart) {
			System.err.println("BedGraphLookupFeature Error:\nNegative or zero length feature: " + fChr + " " + fStart
					+ " " + fEnd + " " + fStep);
			System.exit(0);
		}	
	}
	
	public BedGraphLookupFeature(String sampleName, String chr, int start, int end, FileWrapper fileWrapper)
	{
		// Offsets and value index stay null here, and computeValues unboxes them, so they must be
		// set before values are read.
		Init(sampleName, chr, start, end, fileWrapper, null, null, null);
		fStrand = 0;		
	}
	
	public BedGraphLookupFeature(String sampleName, String chr, int start, int end, FileWrapper fileWrapper, long sOffset, long eOffset, int vIndex)
	{
		Init(sampleName, chr, start, end, fileWrapper, sOffset, eOffset, vIndex);
		fStrand = 0;
	}

	public BedGraphLookupFeature(String sampleName, String chr, int strand, int start, int end, FileWrapper fileWrapper, Long sOffset, Long eOffset, Integer vIndex)
	{
		Init(sampleName, chr, start, end, fileWrapper, sOffset, eOffset, vIndex);
		fStrand = strand;
	}

	/**
	 * Copies sample, chromosome, strand, coordinates, offsets and value index, but builds a fresh
	 * FileWrapper over the same file instead of sharing the existing one.
	 */
	public BedGraphLookupFeature clone()
	{		
		String nSampleName = null;
		if (fSampleName != null)
			nSampleName = new String(fSampleName);
		
		String nChr = null;
		if (fChr != null)
			nChr = new String(fChr);

		FileWrapper nFileWrapper = null;
		if (fFileWrapper != null)
			nFileWrapper = new FileWrapper(fFileWrapper.getFile());

		Long nStartOffset = null;
		if(fStartOffset != null)
			nStartOffset = new Long(fStartOffset.longValue());

		Long nEndOffset = null;
		if(fEndOffset!= null)
			nEndOffset= new Long(fEndOffset.longValue());
		
		Integer nValIndex = null;
		if(fValIndex != null)
			nValIndex = new Integer(fValIndex.intValue());

		BedGraphLookupFeature nF = new BedGraphLookupFeature(nSampleName, nChr, fStrand, fStart, fEnd, nFileWrapper, 
				nStartOffset, nEndOffset, nValIndex);
				
		return nF;	
	}
	
	public String getType()
	{
		return fType;
	}

	/**
	 * The mapped range must hold exactly one bedGraph feature. No feature, an empty value list, an
	 * out-of-range slice, a second feature or an IOException each end the process with status 1.
	 */
	public List<Float> computeValues() {

		int numValues = getValCount();
		if (numValues < 0) {
			System.err.println("\nBedGraphLookupFeature:computeValuesFromChannel() Error:\nNegative number of values found: "
					+ numValues + "\n" + "end=" + fEnd + " start=" + fStart + " step=" + fStep);
			System.exit(0);
		}

		List<Float> values = new Vector<Float>(numValues);		
		try {
			FileChannel iFc = fFileWrapper.getFileChannel();
			MappedByteBuffer bb = iFc.map(FileChannel.MapMode.READ_ONLY, fStartOffset, fEndOffset - fStartOffset);
			CharsetDecoder decoder = fFileWrapper.getDecoder();				
			CharBuffer iCb = decoder.decode(bb);		
			IterableBedGraphLookupBuffer buffer = new IterableBedGraphLookupBuffer(iCb);

			if (buffer.hasNext()) {
				BedGraphLookupFeatureBuffer b = buffer.next();				
				List<Float> bedValues = b.getValues();
				if (bedValues.size()==0) {
					System.out.println("BedGraphFeatureLookup: no values found for " + fChr + " " + fStart);
					System.exit(1);
				}
				else {
					try {
						// Returns a view of the parsed list, not a copy: with index 0, three
						// values and a list of five, it holds entries 0 to 2.
						values = bedValues.subList(fValIndex, fValIndex+numValues);
					}
					catch (IndexOutOfBoundsException x) {
						System.out.println("BedGraphFeatureLookup: value index out of range: index=" +
								fValIndex + " in vector of size=" + bedValues.size());
						System.exit(1);
					}
				}
			}
			else {
				System.out.println("BedGraphFeatureLookup: no bedGraph feature found in source file " + fFileWrapper.getFileName());
				System.exit(1);
			}
			if (buffer.hasNext()) {
				System.out.println("BedGraphFeatureLookup: multiple WIG features found for lookup " + fChr + " " + fStart);
				System.exit(1);
			}
		}
		catch (IOException x) {
			System.out.println (x);
			System.exit(1);
		}

		return values;
	}
}
