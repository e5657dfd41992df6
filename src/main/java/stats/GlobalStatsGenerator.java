package stats;

import annotations.gComponent;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import parameters.Parameters;

/**
 * Class for generating randomly sampled regions
 * Method for sampling a vectors of fixed length
 * TODO: fix sampling scheme for variable length vectors
 *
 */
public class GlobalStatsGenerator extends StatsGenerator {
	
	public GlobalStatsGenerator(Parameters param) {
		super(param);
	}
	
	/**
	 * Randomly sample a portion of whole genome and dump the
	 * associated intervals
	 */
	public List<gComponent> randomlySample() {
		List<gComponent> regions = null;

		if (fParam.getAbsLength())
			regions = randomlySampleFixedBins();
		
		return regions;
	}

	/**
	 * Method for sampling fixed-length bins across the whole genome
	 * 
	 * @return the sampled regions
	 */
	protected List<gComponent> randomlySampleFixedBins() {
		long gSize = fParam.getGenomeSize();
		int binSize = fParam.getBinSize();
		long binCount = gSize / binSize;
		int binSampleCount = (int)(binCount * 100 / 10000); 
		List<gComponent> rRegions = new ArrayList<gComponent>(binSampleCount);
		Random generator = new Random();

		String [] cNames = fParam.getChrNames();
		int [] cSizes = fParam.getChrSizes();
		while (rRegions.size() < binSampleCount) {
			long gPos = Math.abs(generator.nextLong()) % (gSize - binSize); 
			
			// Find the chromosome containing the genome position
			long t  = 0;
			for (int i = 0; i < cSizes.length; i++) {
				t += cSizes[i];
				if (gPos < t) {
					long pos = gPos - (t - cSizes[i]);
					String chr = cNames[i];
					rRegions.add(new gComponent(chr, "", "", 
							(int)pos,
							(int)pos+binSize,
							0));
					break;
				}
			}
		}
		
		return rRegions;
	}
	
}
