package indexing;

import annotations.gComponent;

import bedGraph.BedGraphLookupFeature;

import fixedStep.FixedStepLookupFeature;

import java.util.List;
import java.util.Vector;

/**
 * One slice per region, in the regions' order, whose one window holds the lookups of the
 * parts of the data features that overlap the region.
 */
public class RegionLookupDataMatrix extends LookupDataMatrix {

	public void computeLookupDataMatrix(List<gComponent> regions, LookupFile data) {
		// With no features, type is null and step is 1, so every region still gets an empty
		// window.
		String type = data.getNumFeatures() == 0 ? null : data.getFeature(0).getType();
		int step = data.getNumFeatures() == 0 ? 1 : data.getFeature(0).getStep();
		for (gComponent region : regions) {
			String chr = region.getSeqName();
			int rStart = region.getStart();
			int rEnd = region.getEnd();
			List<LookupFeature> lookups = new Vector<LookupFeature>();
			// The scan assumes the features are sorted by chromosome name without "chr", then by
			// start, which is the order findFirstFeature searches.
			for (int i = findFirstFeature(data, chr, rStart); i < data.getNumFeatures(); i++) {
				LookupFeature f = data.getFeature(i);
				int c = chrName(f.getChr()).compareTo(chr);
				// Stop at the first feature past the region: a later chromosome, or a start at or
				// after rEnd.
				if (c > 0 || (c == 0 && f.getStart() >= rEnd))
					break;
				// Only the feature before the region can end at or before rStart, and it is
				// skipped.
				if (c == 0 && f.getEnd() > rStart)
					lookups.add(clip(f, rStart, rEnd));
			}
			LookupDataWindow w = new LookupDataWindow(chr, rStart, rEnd, step);
			w.setLookups(lookups);
			w.setSource(data.getSampleName(), type, data.getFileWrapper());
			LookupDataSlice s = new LookupDataSlice(chr, rStart, rEnd);
			s.addWindow(w);
			addSlice(s);
		}
	}

	/** Chromosome name without the 'chr' prefix, as gComponent keeps it. */
	protected static String chrName(String chr) {
		// For example, "chr1" becomes "1" and "1" stays "1".
		return chr.startsWith("chr") ? chr.substring(3) : chr;
	}

	// index of the last feature that starts before the region (it may reach into it), or of the first one
	protected int findFirstFeature(LookupFile data, String chr, int start) {
		int lo = 0;
		int hi = data.getNumFeatures();
		while (lo < hi) {
			int mid = (lo + hi) / 2;
			LookupFeature f = data.getFeature(mid);
			int c = chrName(f.getChr()).compareTo(chr);
			if (c < 0 || (c == 0 && f.getStart() < start))
				lo = mid + 1;
			else
				hi = mid;
		}
		// lo is the first feature starting at or after the region start. Stepping back one also
		// catches a feature that starts earlier but reaches into the region; at 0 there is none
		// before.
		return Math.max(lo - 1, 0);
	}

	// the part of the feature whose values cover positions of [rStart, rEnd), value index moved to match
	protected LookupFeature clip(LookupFeature f, int rStart, int rEnd) {
		int step = f.getStep();
		// Example: a feature starting at 100 with step 10, value index 5 and end 200, clipped to
		// [125, 160). vIndex is 25/10 = 2 and lStart is 120, which may lie up to one step before
		// rStart.
		int vIndex = Math.max(rStart - f.getStart(), 0) / step;
		int lStart = f.getStart() + vIndex * step;
		// This rounds up so a partly covered last step is kept. In the example, (160 - 120 + 9) /
		// 10 = 4 values, covering 120 to 160.
		int count = (Math.min(f.getEnd(), rEnd) - lStart + step - 1) / step;
		// Offsets stay those of the whole feature, so the value index is shifted by the feature's
		// own start index. In the example it becomes 2 + 5 = 7.
		vIndex += f.getValIndex();
		if (f.getType().equals("fixedStep"))
			return new FixedStepLookupFeature(f.getSampleName(), f.getChr(), lStart, lStart + count * step, step,
					f.getFileWrapper(), f.getStartOffset(), f.getEndOffset(), vIndex);
		return new BedGraphLookupFeature(f.getSampleName(), f.getChr(), lStart, lStart + count, f.getFileWrapper(),
				f.getStartOffset(), f.getEndOffset(), vIndex);
	}
}
