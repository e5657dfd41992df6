package indexing;

import fixedStep.FixedStepLookupFeature;

import java.util.Collections;
import java.util.List;
import java.util.Vector;

// places windows centered on the ref_file peaks in fMatrix and for every window finds overlapping
// windows formed from other lookupfiles and adds overlapping windows to fMatrix 
// assumption is that the other lookupfiles are sorted in the same way as the ref lookupfile
// and that the ref peaks do not overlap
public class RefLookupDataMatrix extends LookupDataMatrix {

	private String fRefFileName = null;
	Runtime r;                                                                            

	public RefLookupDataMatrix(String refFileName) {
		super();
		r = Runtime.getRuntime();
		setRefFileName(refFileName);
	}
	
	public String getRefFileName() {
		return fRefFileName;
	}
	
	public void setRefFileName(String refFileName) {
		fRefFileName = refFileName;
	}

	public void computeWigMatrix(List<LookupFile> wigs, int regionSize) {
		System.out.println("free memory before slice retrieval: " + r.freeMemory());
		// get the regions in the reference file with centered windows of length regionSize
		// first region in slice corresponds to ref wig 
		getPeakCenteredSlices(wigs, regionSize);
		System.out.println("free memory after: " + r.freeMemory());
	}
		
	public void getPeakCenteredSlices (List<LookupFile> wigs, int regionSize) {
		int pStart = -1;
		int pEnd = -1;
		
		for (int i=0; i < wigs.size(); i++) {
			LookupFile wig = wigs.get(i);
			// The reference file is picked by an exact match on its file name.
			if (wig.getFileWrapper().getFileName().equals(fRefFileName)) {
				setSlices(new Vector<LookupDataSlice>(wig.getNumFeatures()));
				
				for ( int j = 0; j < wig.getNumFeatures(); j++ ) { 
					LookupFeature f = wig.getFeature(j);
					
					// The window is centred on the peak's middle value. For example, start 1000,
					// valCount 10, step 20 and regionSize 200 give centre 1000 + 10/2*20 = 1100,
					// so the window is 1000..1200. Integer division drops the odd half value.
					pStart = f.getStart() + (f.getValCount() / 2 * f.getStep()) - regionSize/2;
					pEnd = pStart + regionSize;
					
					LookupDataWindow ww = new LookupDataWindow(f.getChr(), pStart, pEnd, f.getStep());
					List<LookupFeature> lookups = getRegionLookups(wig, j, f.getChr(), pStart, pEnd);
					ww.setLookups(lookups);
									
					LookupDataSlice ws = new LookupDataSlice(f.getChr(), pStart, pEnd);
					// The capacity allows one window per file: the ref window first, then one per
					// other file.
					ws.setWindows(new Vector<LookupDataWindow>(wigs.size()));
					ws.addWindow(ww);
					addSlice(ws);
				}
			}
		}	
		
		// find overlaps with the ref wig slices for all other lookupfiles
		for (int i=0; i < wigs.size(); i++) {
			LookupFile wig = wigs.get(i);
			if (!wig.getFileWrapper().getFileName().equals(fRefFileName)) {
				System.out.println("WigOverlaps:getPeakCenteredSlices: Looking for overlaps to " + wig.getSampleName() );
				findOverlapsWithRefWigWindows(wig, i);
			}
		}
	}
	
	// checks to see whether a given lookupfile overlaps any windows in ref and adds columns for those windows
	// with overlapping windows into fMatrix
	// assumption: windows are neither overlapping or contained within one another
	public void findOverlapsWithRefWigWindows(LookupFile wig, int sampleIndex){
		
		// The ref slices must be built by getPeakCenteredSlices before any other file is matched.
		if (fSlices == null || fSlices.size() == 0) {
			System.out.println("WigOverlaps:findOverlapsWithRefWigWindows(): must first populate ref in fMatrix");
			System.exit(1);
		}
		// sIndex is never reset between ref windows, so each file is scanned once, front to back.
		// This relies on both files being sorted the same way and the ref windows not overlapping.
		int sIndex = 0;
		int overlaps = 0;
		boolean overlap = false;
		int valAssigned = 0;
		
		// for each ref wig window
		for (int rIndex = 0; rIndex < getNumSlices(); rIndex++) {
			// Window 0 of every slice is the ref window, because it is added first when the slice
			// is built.
			overlap = false;
			
			// get ref wig window
			LookupDataWindow rWigWindow = getWindow(0, rIndex);
			String rChr = rWigWindow.getChr();
			int rStart = rWigWindow.getStart();
			int rEnd = rWigWindow.getEnd();
			
			// run through slices of s until overlap or it has been determined that there is no overlap
			while (sIndex < wig.getFeatures().size()) { 
				LookupFeature sFeature = wig.getFeature(sIndex);
				String sChr = sFeature.getChr();
				int sStart = sFeature.getStart();
				int sEnd = sFeature.getEnd();
				
				// if next chromosome in list of wigs then no possible overlap
				if (rChr.compareTo(sChr) < 0) {
					// Chromosomes are ordered by String.compareTo, so the files must be sorted by
					// chromosome name in that order. sIndex is kept so the next ref window resumes
					// here.
					break;
				}
				// move down the list of wigs
				else if (rChr.compareTo(sChr) > 0) {
					sIndex++;
					continue;
				}
				// next feature chr same as slice chr
				else {
					// check for overlap
					if (rEnd <= sStart) {
						break;
					}
					else if (rStart >= sEnd) { // move down list of features
						sIndex++;
						continue;
					}
					else { // overlap exists
						overlaps++;
						// The new window takes the ref window's coordinates rather than the
						// feature's, so every sample's column in a slice covers the same span.
						List<LookupFeature> sLookups = getRegionLookups( wig, sIndex, rChr, rStart, rEnd);
						LookupDataSlice slice = getSlice(rIndex);
						LookupDataWindow sWigWindow = new LookupDataWindow(rChr, rStart, rEnd, sFeature.getStep());
						sWigWindow.setLookups(sLookups);
						slice.addWindow(sWigWindow);
						setSlice(rIndex, slice);
						overlap = true;
						valAssigned++;
						break;
					}
				}	
			}// end while loop over wig windows
			
			// A null window still takes up the column, keeping window positions aligned with
			// sample order in every slice.
			if (!overlap) {				
				recordNoOverlap(rIndex);
				valAssigned++;
			}		
		} // end for loop over all slices
	}
	
	public void recordNoOverlap(int rIndex) {
		LookupDataSlice slice = getSlice(rIndex);
		slice.addWindow(null);
		setSlice(rIndex, slice);
		// The run ends if the slice's sample-name count differs from getNumSamples().
		if (slice.getSampleNames().size() != getNumSamples()) {
			System.out.println("samples: " + (slice.getSampleNames().size()) + " expected: " + getNumSamples());
			System.exit(1);
		}
	}
	
	// collects the lookups of the feature at fIndex and of its flanking features that fall within rStart..rEnd
	public List<LookupFeature> getRegionLookups(LookupFile wig, int fIndex, String rChr, int rStart, int rEnd) {
		List<LookupFeature> lookups = new Vector<LookupFeature>();
				
		if (fIndex > 0) {
			List<LookupFeature> uLookups = upstreamOverlap(wig, fIndex, rChr, rStart, rEnd );
			if ( uLookups != null) {
				lookups.addAll(uLookups);
			}
		}
		
		// in general, there is an overlap for the slice in the centered window of the feature
		lookups.add(getOverlap(wig, fIndex, rChr, rStart, rEnd));
			
		// get any flanking windows downstream of the centered window
		if (fIndex < wig.getNumFeatures()-1) {
			List<LookupFeature> dLookups = downstreamOverlap(wig, fIndex, rChr, rStart, rEnd );
			if ( dLookups != null) {
				lookups.addAll(dLookups);
			}
		}
		
		// Upstream lookups are gathered nearest-first, so sorting puts them back in genomic order
		// before the centred and downstream ones.
		Collections.sort(lookups); //LookupFeature.compareTo() used
		return lookups;		
	}
	
	// find overlap between feature and window
	public LookupFeature getOverlap(LookupFile wig, int fIndex, String rChr, int rStart, int rEnd) {

		LookupFeature f = wig.getFeature(fIndex);
		int fStart = f.getStart();
		int fEnd = f.getEnd();
		String fChr = f.getChr();
		
		// the feature is expected to be on the window's chromosome
		if (!fChr.equals(rChr)) {
			System.out.println("Expect centered overlap to have same chr as feature");
			System.exit(1);
		}
		
		int vIndex = 0;
		int vCount = f.getValCount();
		int lStart = fStart; 
		if (fStart < rStart) {
			// diff rounds down, so lStart starts less than one step before rStart. For example,
			// fStart 100, rStart 135 and step 10 give diff 3, vIndex 3 and lStart 130.
			int diff = (rStart-fStart)/f.getStep();
			vIndex += diff;
			vCount -= diff;
			lStart = fStart+diff*f.getStep();
		}
		
		if (fEnd > rEnd) {
			// This trims only whole steps past rEnd, so the lookup may end less than one step
			// after rEnd. For example, fEnd 300, rEnd 275 and step 10 trim 2 values.
			int diff = (fEnd-rEnd)/f.getStep();
			vCount -= diff;
		}
		
		// make the equivalent lookup feature
		LookupFeature lookup = null;
		// Only fixedStep features are handled; any other type ends the run.
		if (f.getType().equals("fixedStep")) {
			lookup = new FixedStepLookupFeature(wig.getSampleName(), fChr, lStart, lStart+(vCount*f.getStep()), f.getStep(), wig.getFileWrapper(), f.getStartOffset(), f.getEndOffset(), vIndex);
		}
		else {
			System.err.println("Error RefWigMatrix:getOverlap(): cannot handle wig type " + f.getType());
			System.exit(1);
		}
		
		return lookup;
	}
	
	// get features upstream of a centered feature that overlap with the window from rStart to rEnd
	// considers features to the left
	public List<LookupFeature> upstreamOverlap (LookupFile wig, int fIndex, String rChr, int rStart, int rEnd) {
		List<LookupFeature> lookups = null;
		
		int lStart = -1;
		boolean overlap = true;
		fIndex--;
		// The walk goes left until it meets a feature on another chromosome or one ending at or
		// before rStart. Because of the sort order, nothing further left can overlap.
		while (overlap && fIndex > -1) {
			LookupFeature f = wig.getFeature(fIndex);
			String fChr = f.getChr();
	
			// compare chromosomal coordinates
			if (rChr.equals(fChr)) { // check for overlap
				int fStart = f.getStart();
				int fEnd = f.getEnd();
				LookupFeature lookup = null;
				
				if (fEnd > rStart) {  // overlap
					
					// An upstream feature must end inside the window; otherwise the run stops.
					if (rEnd < fEnd) { // not expected case
						System.out.println("upstreamOverlap: Unexpected case: " + rChr + " " + fEnd + " " + rEnd);
						System.exit(1);
					}
					
					int vIndex = 0;		
					int vCount = 0;
					if (fStart < rStart) { // feature starts before window
						// Ceiling division counts every value that ends after rStart. For example,
						// fEnd 100, rStart 75 and step 10 give 3, and with valCount 10 that makes
						// vIndex 7.
						int diff = (fEnd-rStart+f.getStep()-1)/f.getStep();
						vCount = diff;
						vIndex = f.getValCount()-diff;
						lStart = fStart+vIndex*f.getStep();
					}
					else { // feature starts within window
						vCount = f.getValCount(); 
						vIndex = 0;
						lStart = fStart;						
					}
				
					if (f.getType().equals("fixedStep")) {
						lookup = new FixedStepLookupFeature(wig.getSampleName(), fChr, lStart, lStart+(vCount*f.getStep()), f.getStep(), wig.getFileWrapper(), f.getStartOffset(), f.getEndOffset(), vIndex);
					}
					else {
						System.err.println("Error RefWigMatrix:upstreamOverlap(): cannot handle wig type " + f.getType());
						System.exit(1);
					}
					
					if (lookups==null) {
						lookups = new Vector<LookupFeature>();
					}
					lookups.add(lookup);
					
				}
				else { // no overlap, no point in looking at upstream overlap
					overlap = false;
				}	
			}
			else { // no overlap, no point in looking at upstream overlap
				overlap = false;
			}
			fIndex--;
		}// no  more upstream features to consider
		
		return lookups;
	}
	
	// looks at features downstream of the centered window overlapping the window
	public List<LookupFeature> downstreamOverlap (LookupFile wig, int fIndex, String rChr, int rStart, int rEnd) {
		List<LookupFeature> lookups = null;
		
		int lStart = -1;
		boolean overlap = true;
		fIndex++;
		while (overlap && fIndex < wig.getNumFeatures()) {
			LookupFeature f = wig.getFeature(fIndex);
			String fChr = f.getChr();
	
			// compare chromosome coordinates
			if (rChr.equals(fChr)) { // check for overlap
				int fStart = f.getStart();
				int fEnd = f.getEnd();
				LookupFeature lookup = null;
				
				if (fStart < rEnd) {  // overlap
					
					if (fStart < rStart) { // not expected case
						System.out.println("downstreamOverlap: Unexpected case: " + rChr + " " + fStart + " " + rStart);
						System.exit(1);
					}
					
					lStart = fStart;
					// Downstream features start inside the window, so values are read from their
					// first one.
					int vIndex = 0;
					int vCount = 0;
					if (fEnd > rEnd) { // feature ends after the window
						// This is also a ceiling, so a value straddling rEnd is kept. For example,
						// fStart 500, rEnd 525 and step 10 give 3 values, covering 500..530.
						vCount = (rEnd - fStart + f.getStep() - 1) / f.getStep();
					}
					else { 
						vCount = f.getValCount();
					}
					
					if (f.getType().equals("fixedStep")) {
						lookup = new FixedStepLookupFeature(wig.getSampleName(), fChr, lStart, lStart+(vCount*f.getStep()), f.getStep(), wig.getFileWrapper(), f.getStartOffset(), f.getEndOffset(), vIndex);
					}
					else {
						System.err.println("Error RefWigMatrix:downstreamOverlap(): cannot handle wig type " + f.getType());
						System.exit(1);
					}
					
					if (lookups==null) {
						lookups = new Vector<LookupFeature>();
					}
					lookups.add(lookup);
					
				}
				else { // no overlap, no point in looking at more downstream overlap
					overlap = false;
				}	
			}
			else { // no overlap, no point in looking at more downstream overlap
				overlap = false;
			}
			fIndex++;
		}
		return lookups;
	}
	
}
