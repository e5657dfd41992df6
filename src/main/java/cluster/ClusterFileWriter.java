/*
 * Writes a list of clusters as a directory holding a ".gff" members file and a ".values" summary
 * file, the same layout ClusterFileParser reads. writeClusters sorts the clusters, writes every
 * member file line, then reopens the shared oFc channel on the values file and writes one summary
 * line per cluster. Ids are assigned by sorted position and do not come from each cluster's stored
 * gid, so both files agree on them. writeCluster and writeClusterValues write to whichever channel
 * writeClusters currently has open.
 */
package cluster;

import annotations.gComponent;

import gData.DataSlice;

import indexing.LookupDataMatrix;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.CharBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ClusterFileWriter {

	protected static Charset charset = Charset.forName("ISO-8859-15");
	protected static CharsetEncoder encoder = charset.newEncoder();
	// encoder elements
	protected FileChannel oFc;

	// output files
	protected File cMemberFile, cValuesFile;

	/**
	 * Writes the cluster members (GFF) and cluster summary values files into
	 * cDir.
	 * 
	 * @param clusters
	 * @param lMatrix
	 * @param regions
	 * @param cDir
	 * @throws FileNotFoundException
	 * @throws IOException
	 * @throws CharacterCodingException
	 */
	public void writeClusters(List<DataMatrixCluster> clusters, LookupDataMatrix lMatrix, List<gComponent> regions, File cDir)
			throws FileNotFoundException, IOException, CharacterCodingException {

		// mkdir creates only the last directory level; if it fails, opening the output stream
		// below throws FileNotFoundException.
		if (!cDir.isDirectory())
			cDir.mkdir();

		// create the two files to which clusters will be written
		cMemberFile = new File(cDir, cDir.getName() + ".gff");
		cValuesFile = new File(cDir, cDir.getName() + ".values");

		FileOutputStream fos = new FileOutputStream(cMemberFile);
		oFc = fos.getChannel();
		// The caller's list is reordered in place. Collections.sort is stable, so clusters of
		// equal size keep their relative order.
		Collections.sort(clusters); // sort clusters by decreasing length (number
									// of members)

		// write cluster members
		int cIndex;
		try {
			for (cIndex = 0; cIndex < clusters.size(); cIndex++) {
				// Ids start at 1, so the largest cluster becomes id 1 in both files.
				writeCluster(clusters.get(cIndex), cIndex + 1, lMatrix, regions);
			}
		} finally {
			oFc.close();
		}

		fos = new FileOutputStream(cValuesFile);
		oFc = fos.getChannel();
		try {
			for (cIndex = 0; cIndex < clusters.size(); cIndex++) {
				writeClusterValues(clusters.get(cIndex), cIndex + 1, lMatrix, regions);
			}
		} finally {
			oFc.close();
		}
	}

	protected void writeCluster(DataMatrixCluster cluster, int id, LookupDataMatrix lMatrix, List<gComponent> regions) throws CharacterCodingException, IOException {
		List<Integer> pointers = cluster.getMemberPointers();
		// Sorting the pointers in place writes each cluster's regions in their original list
		// order.
		Collections.sort(pointers);
		for (int p : pointers) {
			// The cID attribute is set on the caller's gComponent objects, so the regions list
			// still carries these ids after the call.
			regions.get(p).addAttribute("cID", Integer.toString(id));
			oFc.write(encoder.encode(CharBuffer.wrap(regions.get(p).toString() + "\n")));
		}
	}

	/**
	 * Builds one summary line per cluster. For samples a and b with bins [0.5, 1.25] and [2], the
	 * line is "gid=1;samples=(a/0.5000, 1.2500:b/2.0000)". Window sIndex is labelled with
	 * lMatrix's sample sIndex, so both must list samples in the same order.
	 */
	protected void writeClusterValues(DataMatrixCluster cluster, int id, LookupDataMatrix lMatrix, List<gComponent> regions)
			throws CharacterCodingException, IOException {
		String cText = "gid=" + id + ";";
		cText += "samples=(";
		DataSlice mValues = cluster.getValues();
		int numSamples = mValues.getNumSamples();
		int sIndex;
		for (sIndex = 0; sIndex < numSamples; sIndex++) {
			List<Float> binValues = mValues.getDataWindow(sIndex).getValues();
			cText += lMatrix.getSampleName(sIndex) + "/";
			int bIndex;
			for (bIndex = 0; bIndex < binValues.size() - 1; bIndex++) {
				// Locale.ROOT forces "." as the decimal mark, so Float.parseFloat can read the
				// value back.
				cText += String.format(Locale.ROOT, "%.4f, ", binValues.get(bIndex));
			}
			// After the loop, bIndex is the last position, which is written without a separator.
			// Each window needs at least one value.
			cText += String.format(Locale.ROOT, "%.4f", binValues.get(bIndex));
			if (sIndex < numSamples - 1) {
				cText += ":";
			}
		}
		cText += ")\n";
		oFc.write(encoder.encode(CharBuffer.wrap(cText)));
	}
}
