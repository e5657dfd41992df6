package preProcessing;

import annotations.gComponent;

import gui.GUI;

import indexing.Indexer;
import indexing.LookupFile;
import indexing.RegionLookupDataMatrix;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Logger;

import parameters.Parameters;

import stats.GlobalStatsGenerator;
import stats.RegionStatsWriter;
import stats.SampleStats;
import stats.StatsGenerator;

/** Wrapper class to handle the pre-processing of the samples, i.e.:
 * 	- build a lookup index on the samples
 *  - generate summary stats on the samples
 *
 */
public class PreProcessing {

	/**
	 * The logger is looked up under the GUI class name, so these messages go wherever that
	 * logger's handlers are set up.
	 */
	private static Logger logger = Logger.getLogger(GUI.class.getName());

	protected Parameters fParam;

	/** List of stats generated for each sample (stats are only generated on first region) */
	protected List<SampleStats> fStats = new Vector<SampleStats>();
	/** List of stats generated for each sample after normalization has been applied (stats are only generated on first region) */
	protected List<SampleStats> fNormStats = new Vector<SampleStats>();

	/** Constructor requiring properties list to extract parameters */
	public PreProcessing(Properties props, File analysisDir) throws IOException, IllegalArgumentException {

		fParam = new Parameters();
		fParam.setProperties(props, analysisDir, false);
	}

	/** Constructor requiring properties file to extract parameters */
	public PreProcessing(File analysisDir) throws IOException {

		fParam = new Parameters();
		fParam.setProperties(analysisDir, false);
	}

	/** Constructor requiring a Parameter object */
	public PreProcessing(Parameters p) {

		fParam = p;
	}

	/**
	 * Returns the live list, filled one entry per data sample in data file order.
	 */
	public List<SampleStats> getStats() { return fStats; }

	public List<SampleStats> getNormStats() { return fNormStats; }


	/** Builds indices and generates stats on samples and set class data members */
	protected void buildIndices() throws IllegalArgumentException {

		File[] dataFiles = fParam.getDataFiles();
		File[] indexFiles = fParam.getIndexFiles();
		List<gComponent> regions = fParam.getRegions();
		List<gComponent> bkgdRegions = null;

		/* Open a stats generator: either globally-sampled, or genome-wide regional */
		StatsGenerator g = null;
		// The global option picks its background regions once, before the sample loop, so every
		// sample gets stats over the same sampled set.
		if (fParam.getStatsType().equals("global")) {
			if (!fParam.getAbsLength())
				throw new IllegalArgumentException("Can only use the 'global' stats option when a fixed bin size is specified (not a number of bins)");

			g = new GlobalStatsGenerator(fParam);
			bkgdRegions = ((GlobalStatsGenerator) g).randomlySample();
			System.out.println("selected " + bkgdRegions.size() + " bkgd regions");
		} else {
			g = new StatsGenerator(fParam);
		}

		/* Generate reverse index on dataFiles */
		for (int j=0; j<dataFiles.length; j++) {
			File df = dataFiles[j];

			Indexer indexer = null;
			indexer = new Indexer(df, regions, fParam.getUpstreamWin(), fParam.getDownstreamWin());

			// Open index file and fill it up with stuff
			System.out.println("\nBuilding lookup index for sample " + j);
			indexer.buildIndex();
			// indexFiles, getStatsFiles() and getNormStatsFiles() are read by the same index j, so
			// each must hold at least one entry per data file, in the same order.
			indexer.writeIndex(indexFiles[j]);

			/* Retrieve an in-memory lookup data strucutre of values for each region in passed in gComponent list. */
			RegionLookupDataMatrix rMatrix = indexer.getIndexMatrix();

			/* Populate a list of statistics for each region in passed in gComponent list. */
			System.out.println("Computing stats...");

			if (fParam.getStatsType().equals("regional")) {

				/* -- regional stats option -- */
				g.computeStats(rMatrix);

			} else if (fParam.getStatsType().equals("global")) {

				/* -- global stats option -- */
				// reuse the basepair lookup from indexer to compute global stats
				LookupFile data = indexer.getDataLookups();
				// Reuses the lookup the sample indexer already built, so the data file is not read
				// again. This background index is never written to disk.
				Indexer bkgdIndexer = new Indexer(data, bkgdRegions, fParam.getUpstreamWin(), fParam.getDownstreamWin());
				bkgdIndexer.buildIndex();

				// parse in the requested bkgd regions as the regions to compute stats on
				RegionLookupDataMatrix bkgdMatrix = bkgdIndexer.getIndexMatrix();

				g.computeStats(bkgdMatrix);
			}

			List<SampleStats> stats = g.getStats();
			List<SampleStats> normStats = g.getNormStats();

			/* Write the stats out to the specified file. */
			System.out.println("Writing out stats files...");

			// first get stats file for the sample. May or may not have accompanying norm stats files
			File statsFile = fParam.getStatsFiles()[j];
			File normStatsFile = null;
			// A norm stats file is only looked up when normalization is not "none", but norm stats
			// are still collected below in every case.
			if (!fParam.getNormType().equals("none")) {  
				normStatsFile = fParam.getNormStatsFiles()[j];
			}

			// Write the stats to the output files
			RegionStatsWriter sWriter = new RegionStatsWriter(stats);
			sWriter.writeStats(statsFile.getAbsolutePath());

			if (normStatsFile != null) {
				sWriter = new RegionStatsWriter(normStats);
				sWriter.writeStats(normStatsFile.getAbsolutePath());
			}

			// treating each statsList as a single-element list for now (because we're only concerned with a single-region) 
			fStats.add(stats.get(0));
			fNormStats.add(normStats.get(0));

		} // for each data sample
	}

	/**
	 * Entry point; all work happens in buildIndices.
	 */
	public void run() throws IOException, IllegalArgumentException {

		buildIndices();
	}


	public static void main(String[] args) {

		String analysisDir = "";
		// Exactly one argument, the analysis directory, is accepted; anything else exits with
		// status 1.
		if (args.length == 1)
			analysisDir = args[0];
		else {
			System.err.println("PreProcessing Error:\nNeed to provide an analysis directory containing a single properties file and optional path to the workspace\n");
			System.exit(1);
		}

		PreProcessing p;
		try {
			p = new PreProcessing(new File(analysisDir));
			p.run();
		} catch (IOException e) {
			// Failures are only logged and not rethrown, so main returns normally after a failed
			// run.
			logger.severe(e.getMessage());
		} catch (IllegalArgumentException e) {
			logger.severe(e.getMessage());
		}
	}
}
