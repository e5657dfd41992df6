/*
 * Rebuilds a lookup matrix from an index file: a tab-separated header naming the data file and its
 * source, then 'slice' lines, each opening a one-window slice, followed by the feature lines for
 * that slice. All features share one FileWrapper on the data file.
 */
package indexing;

import bedGraph.BedGraphLookupFeature;

import fixedStep.FixedStepLookupFeature;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Vector;

/**
 * Reads back an index file written by LookupDataMatrixFileWriter.
 */
public class LookupDataMatrixFileParser {

	/**
	 * @param indexFile the index file
	 * @param dataDir the folder of the data file it names, which is opened once for all lookups
	 */
	public LookupDataMatrix readNewMatrix(File indexFile, File dataDir) throws IOException {
		LookupDataMatrix matrix = new LookupDataMatrix();
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(indexFile), "ISO-8859-15"));
		// Header fields: 0 must be 'file', 1 is the data file name inside dataDir, 2 and 3 go to
		// each window's setSource, and 2 also to every feature.
		String[] header = in.readLine().split("\t");
		File dataFile = new File(dataDir, header[1]);
		if (!header[0].equals("file") || !dataFile.isFile()) {
			in.close();
			throw new IOException("Cannot read index file " + indexFile + ": data file " + dataFile + " not found");
		}
		FileWrapper fw = new FileWrapper(dataFile);
		List<LookupFeature> lookups = null;
		String line;
		while ((line = in.readLine()) != null) {
			String[] f = line.split("\t");
			if (f[0].equals("slice")) {
				LookupDataWindow w = new LookupDataWindow(f[1], Integer.parseInt(f[2]), Integer.parseInt(f[3]),
						Integer.parseInt(f[4]));
				// Each slice line starts a fresh list, and the feature lines after it fill this
				// list until the next slice line.
				lookups = new Vector<LookupFeature>();
				w.setLookups(lookups);
				w.setSource(header[2], header[3], fw);
				LookupDataSlice s = new LookupDataSlice(f[1], w.getStart(), w.getEnd());
				s.addWindow(w);
				matrix.addSlice(s);
			}
			else if (f[1].equals("fixedStep")) {
				lookups.add(new FixedStepLookupFeature(header[2], f[2], Integer.parseInt(f[3]), Integer.parseInt(f[4]),
						Integer.parseInt(f[5]), fw, Long.valueOf(f[6]), Long.valueOf(f[7]), Integer.valueOf(f[8])));
			}
			else {
				lookups.add(new BedGraphLookupFeature(header[2], f[2], Integer.parseInt(f[3]), Integer.parseInt(f[4]), fw,
						Long.parseLong(f[6]), Long.parseLong(f[7]), Integer.parseInt(f[8])));
			}
		}
		in.close();
		return matrix;
	}
}
