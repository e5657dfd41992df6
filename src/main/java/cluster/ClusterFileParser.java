/*
 * Loads a cluster directory, named after itself with a ".gff" members file and a ".values" summary
 * file, into a list of DataMatrixCluster objects. parseClusters must run parseValues before
 * parseMembers. parseValues creates the clusters in the order of the values file and fills idHash
 * with each gid's position in the list. parseMembers then uses that map to attach every GFF region
 * to its cluster. The clusters list and idHash are instance state shared by the two steps.
 */
package cluster;

import annotations.GFFParser;
import annotations.gComponent;

import gData.DataSlice;
import gData.DataWindow;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.CharBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ClusterFileParser {
	// parser elements
	protected static Charset charset = Charset.forName("ISO-8859-15");
	protected static CharsetDecoder decoder = charset.newDecoder();
	static public Pattern clusterPattern = Pattern
			.compile("(\\d+:\\(\\S+\\):\\d+.\\d+),(\\d+:\\(\\S+\\):\\d+.\\d+)");
	public Matcher cp;
	public CharBuffer iCb;
	protected FileChannel oFc;

	// input files
	protected File cMemberFile, cValuesFile;

	// data matrix clusters parsed from GFF and joined with values
	protected List<DataMatrixCluster> clusters;
	
	// maps cluster id to its position in the clusters list
	protected HashMap<Integer, Integer> idHash = new HashMap<Integer, Integer>();

	public List<DataMatrixCluster> parseClusters(File cDir) throws IOException {

		// create list to fill with DataMatrixClusters
		clusters = new Vector<DataMatrixCluster>();
		cMemberFile = new File(cDir, cDir.getName() + ".gff");
		cValuesFile = new File(cDir, cDir.getName() + ".values");

		// parse values first to get idHash
		parseValues();

		// then parse members file and add members to the appropriate clusters
		parseMembers();

		// return DataMatrix Clusters
		return clusters;
	}

	/**
	 * Reads the cluster summary values file and creates one cluster per
	 * "gid=" line.
	 * 
	 * @throws IOException
	 */
	protected void parseValues() throws IOException {
		FileInputStream fis = new FileInputStream(cValuesFile);
		FileChannel iFc = fis.getChannel();
		MappedByteBuffer bb = iFc.map(FileChannel.MapMode.READ_ONLY, 0, iFc.size());
		// The whole file is mapped and decoded into one CharBuffer in a single pass, so the stream
		// can be closed before the text is scanned.
		iCb = decoder.decode(bb);
		fis.close();
		Scanner s = new Scanner(iCb).useDelimiter("\n");
		int index = 0;
		while (s.hasNext()) {
			String line = s.next();
			if (line.startsWith("gid=")) {
				// A line such as "gid=3;samples=(a/0.5000, 1.2500:b/2.0000)" splits on ";" into
				// exactly two fields, and any other count aborts. The parsing depends on sample
				// names containing none of ";", "=", ":" or "/".
				String[] fields = line.split(";");
				if (fields.length != 2)
					throw new IOException("Unexpected file format for storing cluster summary values");
				int gid = Integer.parseInt(fields[0].split("=")[1]);
				// index grows only when a cluster is added, so it always equals the new cluster's
				// position in clusters. A repeated gid overwrites the map entry, and the earlier
				// cluster then receives no members.
				idHash.put(gid, index);
				index++;
				// Continuing the example, this gives "a/0.5000, 1.2500:b/2.0000", which splits
				// into one string per sample; Float.parseFloat accepts the space after each comma.
				String sampleString = fields[1].split("=")[1].replace("(", "").replace(")", "");
				String[] samples = sampleString.split(":");
				DataSlice ds = new DataSlice(null, 0, 0, 0);
				for (String sample : samples) {
					String[] sFields = sample.split("/");
					int valueIndex = 0;
					// the sample name (sFields[0]) is ignored
					String[] values = sFields[1].split(",");
					// The window is sized to the number of values and filled by position, so bin
					// order in the file is kept.
					DataWindow dw = new DataWindow(null, null, null, 0, 0, 1,
							values.length);
					for (String v : values) {
						dw.addValue(valueIndex, Float.parseFloat(v));
						valueIndex++;
					}
					ds.addDataWindow(dw);
				}
				DataMatrixCluster c = new DataMatrixCluster();
				c.setGid(gid);
				c.setValues(ds);
				clusters.add(c);
			}
		}
	}

	/**
	 * A member pointer is the region's position in the list GFFParser returns, which is the same
	 * index ClusterFileWriter uses when it looks regions up by pointer. A region without cID, or
	 * with a cID unknown to the values file, aborts the whole parse.
	 */
	protected void parseMembers() throws IOException {
		GFFParser p = new GFFParser();
		List<gComponent> regions = p.readFile(cMemberFile);
		for (int i=0; i<regions.size(); i++) {
			gComponent region = regions.get(i);
			if (!region.getAttributes().containsKey("cID"))
				throw new IOException("No cluster ids found in the cluster members file: " + cMemberFile.getName());
			int gid = Integer.parseInt(region.getAttributes().get("cID"));
			if (!idHash.containsKey(gid)) 
				throw new IOException("Cluster id " + gid + " not found in the cluster members file, but reported in the cluster values file");
			int index = idHash.get(gid);
			clusters.get(index).addMemberPointer(i);
		}
	}

}
