package annotations;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Reads the regions of a GFF file (seq source feature start end score strand frame attributes),
 * in file order. Comment and track lines are skipped.
 */
public class GFFParser {

	public List<gComponent> readFile(File gffFile) throws IOException {
		List<gComponent> regions = new Vector<gComponent>();
		BufferedReader in = new BufferedReader(new FileReader(gffFile));
		String line;
		while ((line = in.readLine()) != null) {
			if (line.trim().length() == 0 || line.startsWith("#") || line.startsWith("track"))
				continue;
			String[] fields = line.split("\t");
			if (fields.length < 8) {
				in.close();
				throw new IOException("Format error in GFF file " + gffFile.getName() + ": " + line);
			}
			Integer strand = -1;
			if (fields[6].equals("+"))
				strand = 0;
			else if (fields[6].equals("-"))
				strand = 1;
			Float score = fields[5].equals(".") ? null : Float.valueOf(fields[5]);
			Integer frame = fields[7].equals(".") ? null : Integer.valueOf(fields[7]);
			regions.add(new gComponent(fields[0], fields[1], fields[2], Integer.valueOf(fields[3]),
					Integer.valueOf(fields[4]), strand, score, frame, parseAttributes(fields.length > 8 ? fields[8] : ".")));
		}
		in.close();
		return regions;
	}

	/** Attributes are split on ';', each 'key=value' or 'key value', spaces and quotes trimmed. */
	protected Map<String, String> parseAttributes(String aString) {
		Map<String, String> attributes = new HashMap<String, String>();
		for (String attribute : aString.split(";")) {
			String[] pair = attribute.trim().split("\\s*=\\s*|\\s+", 2);
			if (pair.length == 2)
				attributes.put(pair[0], pair[1].replace("\"", "").trim());
		}
		return attributes;
	}
}
