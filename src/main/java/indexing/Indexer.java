/*
 * Builds a region lookup matrix that links a list of regions to values from one data track, and
 * can write that matrix to a file. The data comes either as an already parsed LookupFile or as a
 * file that buildIndex parses on demand, with a wig or bedGraph parser chosen by extension.
 * buildIndex must run before getIndexMatrix or writeIndex, since both use the matrix it stores.
 */
package indexing;

import annotations.gComponent;

import bedGraph.BedGraphParser;

import java.io.File;
import java.util.List;

import wig.WigFileParser;

public class Indexer {
	protected File fDataFile;
	protected LookupFile fData;
	protected List<gComponent> fRegions;
	protected int fUpstreamWin;
	protected int fDownstreamWin;
	protected RegionLookupDataMatrix fRegionMatrix;
	
	public Indexer(File dataFile,
			List<gComponent> regions, int upstreamWin, int downstreamWin) {
		// Constructors taking a file leave the lookup data null, so buildIndex parses it;
		// constructors without window sizes pass 0 for both windows.
		Init(dataFile, null, regions, upstreamWin, downstreamWin);
	}
	
	public Indexer(File dataFile, List<gComponent> regions) {
		Init(dataFile, null, regions, 0, 0);
	}
	
	public Indexer(LookupFile data, 
			List<gComponent> regions, int upstreamWin, int downstreamWin) {
		Init(null, data, regions, upstreamWin, downstreamWin);
	}
	
	public Indexer (LookupFile data, 
			List<gComponent> regions) {
		Init(null, data, regions, 0, 0);
	}
	
	protected void Init(File dataFile, LookupFile data, 
			List<gComponent> regions, int upstreamWin, int downstreamWin) {
		fDataFile = dataFile;
		fData = data;
		fRegions = regions;
		fUpstreamWin = upstreamWin;
		fDownstreamWin = downstreamWin;
	}
	
	/**
	 * Returns the parsed data lookups.
	 */
	public LookupFile getDataLookups() {
		return fData;
	}
	
	/**
	 * Returns the computed region index matrix.
	 */
	public RegionLookupDataMatrix getIndexMatrix() {
		return fRegionMatrix;
	}
	
	/**
	 * Builds the region index matrix, parsing the data file first if needed.
	 */
	public void buildIndex() {
		// Parsing is skipped when a LookupFile was given or an earlier call already parsed the
		// file.
		if (fData == null) {
			// Parse the data file
			fData = parseDataFile();
		}
		System.out.println("Computing indices...");
		fRegionMatrix = new RegionLookupDataMatrix();
		fRegionMatrix.computeLookupDataMatrix(fRegions, fData);
	}
	
	protected LookupFile parseDataFile() {
		System.out.print("Parsing data file...");
		LookupFile dataFile = null;
		System.out.println(fDataFile);
		String[] parts = fDataFile.getName().split("\\.");
		// The extension is the text after the last dot and is compared without regard to case; for
		// example, "sample.bedGraph" gives "bedGraph". A name with no dot yields the whole name.
		String ext = parts[parts.length-1];
		if (ext.equalsIgnoreCase("wig")) {
			WigFileParser p = new WigFileParser(fDataFile);
			dataFile = p.parseFile();
		} else if (ext.equalsIgnoreCase("bedgraph")) {
			BedGraphParser p = new BedGraphParser(fDataFile);
			dataFile = p.parseFile();
		} else {
			System.err.println("Indexer Error:\n"
					+ "Cannot parse data file: " + fDataFile
					+ "Unknown file extension: " + ext + "\n");
			// An unrecognised extension ends the whole process with status 1 instead of returning.
			System.exit(1);
		}
		return dataFile;
	}
	
	public void writeIndex(File indexFile) {
		System.out.println("Writing indices to a file...");
		LookupDataMatrixFileWriter writer = new LookupDataMatrixFileWriter();
		String outName = indexFile.getAbsolutePath();
		writer.writeMatrix(fRegionMatrix, outName);
	}
}
