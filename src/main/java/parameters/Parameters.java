/*
 * Loads an analysis from a directory that holds exactly one .properties file. The properties are
 * read, checked and turned into the data, index, stats and normStats file paths, the regions, the
 * binning settings and the chromosome sizes; when asked for and present, the clustering in the
 * clusters subdirectory is read too. The lookup matrix and per-sample stats written by
 * preprocessing are not read at load time: getLookupMatrix and getStats read them on first use
 * through refreshData, and updateProperties clears them so they are read again. updateClusters and
 * getNextColLabel change the loaded state, and clone gives a copy whose properties and cluster
 * list can change without touching this one.
 */
package parameters;

import annotations.GFFParser;
import annotations.gComponent;

import cluster.ClusterFileParser;
import cluster.DataMatrixCluster;

import indexing.LookupDataMatrix;
import indexing.LookupDataMatrixFileParser;
import indexing.LookupDataSlice;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import stats.RegionStatsParser;
import stats.SampleStats;

/**
 * The loaded analysis: the properties of an analysis directory, the files and values derived
 * from them, the lookup matrix and stats written by preprocessing, and the clusters.
 */
public class Parameters implements Cloneable {
	/**
	 * The properties everything else is derived from; required and integer read this field, so
	 * updateProperties stores it before deriving anything.
	 */
	protected Properties fProps;
	protected File fAnalysisDir;
	protected File fDataDir;
	/**
	 * The four file arrays share one index: entry i of each belongs to the i-th name in dataFiles,
	 * and the index, stats and normStats files are named after it inside the analysis directory.
	 */
	protected File[] fDataFiles;
	protected File[] fIndexFiles;
	protected File[] fStatsFiles;
	protected File[] fNormStatsFiles;
	/**
	 * Starts as the number of colLabel labels, which must equal the number of data files;
	 * getNextColLabel raises it by one per call.
	 */
	protected int fColLabelCount;
	protected List<gComponent> fRegions;
	/**
	 * After updateProperties exactly one of fBinSize and fNumBins is non-null, and getAbsLength
	 * reports which one.
	 */
	protected Integer fBinSize;
	protected Integer fNumBins;
	protected float fPadValue;
	protected String fNormType;
	protected String fStatsType;
	/**
	 * Null when kValue is unset; getKvalue then throws rather than returning a default.
	 */
	protected Integer fKvalue;
	protected int fUpstreamWin;
	protected int fDownstreamWin;
	protected String[] fChrNames;
	protected int[] fChrSizes;
	/**
	 * A long because the sum of int chromosome sizes can pass Integer.MAX_VALUE; stays 0, with
	 * names and sizes null, when no chrSizesFile is given.
	 */
	protected long fGenomeSize;
	/**
	 * Null until getLookupMatrix or getStats first needs them; updateProperties sets both back to
	 * null.
	 */
	protected LookupDataMatrix fLookupMatrix;
	protected List<SampleStats> fStats;
	protected List<DataMatrixCluster> fClusters;

	public void setProperties(File analysisDir) throws IOException {
		setProperties(analysisDir, true);
	}

	/** Reads the single properties file of the analysis directory. */
	public void setProperties(File analysisDir, boolean loadClusters) throws IOException {
		// listFiles returns null when analysisDir is not a readable directory, so that case, no
		// properties file and several properties files all end in the same IOException.
		File[] pFiles = analysisDir.listFiles((dir, name) -> name.endsWith(".properties"));
		if (pFiles == null || pFiles.length != 1)
			throw new IOException(analysisDir + " is not an analysis directory containing a single properties file");
		Properties props = new Properties();
		try (FileInputStream in = new FileInputStream(pFiles[0])) {
			props.load(in);
		}
		setProperties(props, analysisDir, loadClusters);
	}

	/** With loadClusters, the clustering is read from the cluster directory when it exists. */
	public void setProperties(Properties props, File analysisDir, boolean loadClusters) throws IOException {
		fAnalysisDir = analysisDir;
		// fAnalysisDir is assigned before this call because updateProperties resolves relative
		// paths and builds the index and stats paths against it.
		updateProperties(props);
		// Clusters are loaded only after updateProperties, since loadClusters maps members onto
		// fRegions.
		if (loadClusters && getClusterDir().isDirectory())
			loadClusters();
	}

	/** Derives everything again from the properties; the lookup matrix and stats are read on next use. */
	public void updateProperties(Properties props) throws IOException {
		fProps = props;
		fDataDir = resolve(required("dataDir"));
		String[] names = required("dataFiles").split(",");
		// Both lists are comma separated and their counts must match; for example, three data
		// files need three labels, and fColLabelCount then starts at 3.
		fColLabelCount = required("colLabel").split(",").length;
		if (fColLabelCount != names.length)
			throw new IllegalArgumentException("colLabel needs one label per data file");
		fDataFiles = new File[names.length];
		fIndexFiles = new File[names.length];
		fStatsFiles = new File[names.length];
		fNormStatsFiles = new File[names.length];
		for (int i = 0; i < names.length; i++) {
			// Names are trimmed, so a space after a comma does not become part of the file name.
			// Only the data file must exist; the index and stats paths are not checked here.
			String name = names[i].trim();
			fDataFiles[i] = new File(fDataDir, name);
			if (!fDataFiles[i].isFile())
				throw new IOException("Data file not found: " + fDataFiles[i]);
			fIndexFiles[i] = new File(fAnalysisDir, name + ".index");
			fStatsFiles[i] = new File(fAnalysisDir, name + ".stats");
			fNormStatsFiles[i] = new File(fAnalysisDir, name + ".normStats");
		}
		fRegions = new GFFParser().readFile(resolve(required("regionsFile")));
		fBinSize = integer("binSize");
		fNumBins = integer("numBins");
		// Comparing the two null tests rejects both set and both unset; binSize=10 alone passes
		// and makes getAbsLength true.
		if ((fBinSize == null) == (fNumBins == null))
			throw new IllegalArgumentException("Exactly one of binSize and numBins must be set");
		// Defaults: padValue 0, normType none, statsType regional, and upstream and downstream
		// windows 0; kValue may stay unset.
		fPadValue = Float.parseFloat(props.getProperty("padValue", "0"));
		fNormType = props.getProperty("normType", "none");
		fStatsType = props.getProperty("statsType", "regional");
		fKvalue = integer("kValue");
		fUpstreamWin = Integer.parseInt(props.getProperty("upstreamWin", "0"));
		fDownstreamWin = Integer.parseInt(props.getProperty("downstreamWin", "0"));
		if (props.getProperty("chrSizesFile") != null)
			readChrSizes(resolve(props.getProperty("chrSizesFile")));
		else {
			fChrNames = null;
			fChrSizes = null;
			fGenomeSize = 0;
		}
		// Cleared so that the next getLookupMatrix or getStats reads the matrix and stats
		// belonging to the new files.
		fLookupMatrix = null;
		fStats = null;
	}

	protected String required(String key) {
		String value = fProps.getProperty(key);
		if (value == null)
			throw new IllegalArgumentException("Property '" + key + "' is missing");
		return value;
	}

	protected Integer integer(String key) {
		String value = fProps.getProperty(key);
		// Null for an unset key lets callers tell absence apart; a value that is not an integer
		// makes Integer.valueOf throw NumberFormatException.
		return value == null ? null : Integer.valueOf(value.trim());
	}

	/** A relative path is taken from the analysis directory. */
	public File resolve(String path) {
		File f = new File(path);
		return f.isAbsolute() ? f : new File(fAnalysisDir, path);
	}

	// lines chrName<TAB>size
	protected void readChrSizes(File f) throws IOException {
		List<String> lines = new Vector<String>();
		BufferedReader in = new BufferedReader(new FileReader(f));
		for (String line; (line = in.readLine()) != null;) {
			// Blank lines are dropped before the arrays are sized, so they leave no empty entries.
			if (line.trim().length() > 0)
				lines.add(line);
		}
		in.close();
		fChrNames = new String[lines.size()];
		fChrSizes = new int[lines.size()];
		fGenomeSize = 0;
		for (int i = 0; i < lines.size(); i++) {
			// Fields are split on any whitespace, not only tabs; a line with fewer than two fields
			// throws on fields[1].
			String[] fields = lines.get(i).split("\\s+");
			fChrNames[i] = fields[0];
			fChrSizes[i] = Integer.parseInt(fields[1]);
			fGenomeSize += fChrSizes[i];
		}
	}

	/**
	 * Reads the clustering of the cluster directory; each member pointer, the member's line in
	 * the cluster GFF, is mapped back to the index of the same region in the regions file.
	 */
	protected void loadClusters() throws IOException {
		File cDir = getClusterDir();
		List<DataMatrixCluster> clusters = new ClusterFileParser().parseClusters(cDir);
		List<gComponent> members = new GFFParser().readFile(new File(cDir, cDir.getName() + ".gff"));
		// The key holds only seqName, start and end, so attributes such as name play no part in
		// matching, and two regions at the same location map to the later index.
		Map<String, Integer> index = new HashMap<String, Integer>();
		for (int i = 0; i < fRegions.size(); i++)
			index.put(regionKey(fRegions.get(i)), i);
		for (DataMatrixCluster c : clusters) {
			List<Integer> pointers = c.getMemberPointers();
			for (int j = 0; j < pointers.size(); j++) {
				// A pointer indexes the member GFF list: pointer 7 reads the eighth member read,
				// its location is looked up, and the pointer is overwritten in place with that
				// region's index in fRegions.
				Integer i = index.get(regionKey(members.get(pointers.get(j))));
				if (i == null)
					throw new IOException("Cluster member " + members.get(pointers.get(j)) + " is not in the regions file");
				pointers.set(j, i);
			}
		}
		fClusters = clusters;
	}

	protected static String regionKey(gComponent r) {
		return r.getSeqName() + ":" + r.getStart() + "-" + r.getEnd();
	}

	/** Reads the lookup matrix (all index files merged: one window per data file in each slice) and the stats. */
	public void refreshData() throws IOException {
		List<LookupDataMatrix> matrices = new Vector<LookupDataMatrix>();
		for (File indexFile : fIndexFiles) {
			// Each index file must yield one slice per region, which the merge below relies on
			// when it takes region i from every matrix.
			LookupDataMatrix m = new LookupDataMatrixFileParser().readNewMatrix(indexFile, fDataDir);
			if (m.getNumSlices() != fRegions.size())
				throw new IOException("Index file " + indexFile + " does not match the regions file");
			matrices.add(m);
		}
		LookupDataMatrix merged = new LookupDataMatrix();
		for (int i = 0; i < fRegions.size(); i++) {
			// The slice location comes from the first data file's matrix. One window per matrix is
			// appended for region i in data file order, so with three data files each merged slice
			// holds three windows.
			LookupDataSlice first = matrices.get(0).getSlice(i);
			LookupDataSlice slice = new LookupDataSlice(first.getChr(), first.getStart(), first.getEnd());
			for (LookupDataMatrix m : matrices)
				slice.addWindow(m.getWindow(0, i));
			merged.addSlice(slice);
		}
		List<SampleStats> stats = new Vector<SampleStats>();
		for (File statsFile : fStatsFiles)
			stats.add(new RegionStatsParser().readStats(statsFile.getAbsolutePath()));
		// Both fields are assigned only after every file has been read, so an IOException leaves
		// the earlier state unchanged.
		fLookupMatrix = merged;
		fStats = stats;
	}

	protected void readData() {
		try {
			refreshData();
		}
		catch (IOException e) {
			// The IOException becomes an unchecked IllegalArgumentException whose message names
			// the preprocessing step, which lets the getters below declare no checked exception.
			throw new IllegalArgumentException("Cannot read the preprocessed data of " + fAnalysisDir
					+ " (run the preprocessing first): " + e.getMessage());
		}
	}

	public LookupDataMatrix getLookupMatrix() {
		// The first call to either getter reads the matrix and the stats together through
		// refreshData.
		if (fLookupMatrix == null)
			readData();
		return fLookupMatrix;
	}

	public List<SampleStats> getStats() {
		if (fStats == null)
			readData();
		return fStats;
	}

	public Properties getProps() { return fProps; }

	public File getAnalysisDir() { return fAnalysisDir; }

	public File getDataDir() { return fDataDir; }

	public File[] getDataFiles() { return fDataFiles; }

	public File[] getIndexFiles() { return fIndexFiles; }

	public File[] getStatsFiles() { return fStatsFiles; }

	public File[] getNormStatsFiles() { return fNormStatsFiles; }

	public List<gComponent> getRegions() { return fRegions; }

	/** true when binSize (bases per bin) is set, false for numBins (bins per region) */
	public boolean getAbsLength() { return fBinSize != null; }

	public Integer getBinSize() { return fBinSize; }

	public Integer getNumBins() { return fNumBins; }

	public float getPadValue() { return fPadValue; }

	public String getNormType() { return fNormType; }

	public String getStatsType() { return fStatsType; }

	public int getKvalue() {
		if (fKvalue == null)
			throw new IllegalArgumentException("Property 'kValue' is missing");
		return fKvalue;
	}

	public int getUpstreamWin() { return fUpstreamWin; }

	public int getDownstreamWin() { return fDownstreamWin; }

	public long getGenomeSize() { return fGenomeSize; }

	public String[] getChrNames() { return fChrNames; }

	public int[] getChrSizes() { return fChrSizes; }

	public File getClusterDir() { return new File(fAnalysisDir, "clusters"); }

	public List<DataMatrixCluster> getClusters() { return fClusters; }

	public int getNumClusters() { return fClusters == null ? 0 : fClusters.size(); }

	public void setClusters(List<DataMatrixCluster> clusters) { fClusters = clusters; }

	/** The cluster at cIndex is replaced, in place, by the sub-clusters; k becomes newK. */
	public void updateClusters(List<DataMatrixCluster> subClusters, int cIndex, int newK) {
		// Removing and then inserting at the same index puts the sub-clusters where the old
		// cluster was: replacing index 1 of [a, b, c] by [x, y] gives [a, x, y, c]. fClusters must
		// be non-null.
		fClusters.remove(cIndex);
		fClusters.addAll(cIndex, subClusters);
		fKvalue = newK;
	}

	/** Each call a new column label, numbering on from the labels in colLabel. */
	public String getNextColLabel() {
		// Pre-increment: with three labels, successive calls return 4, then 5.
		return Integer.toString(++fColLabelCount);
	}

	/** A copy with its own properties and cluster list; the lookup matrix is shared. */
	@Override
	public Parameters clone() {
		try {
			// super.clone copies fields shallowly, so the arrays, regions and stats are shared as
			// well; only the properties and the cluster list are copied below, and the cluster
			// objects in the new list are the same ones.
			Parameters p = (Parameters) super.clone();
			p.fProps = (Properties) fProps.clone();
			if (fClusters != null)
				p.fClusters = new Vector<DataMatrixCluster>(fClusters);
			return p;
		}
		catch (CloneNotSupportedException e) {
			// Not reached, since the class implements Cloneable.
			throw new InternalError(e);
		}
	}
}
