/*
 * Holds one genomic feature in GFF-like form: sequence name, source, feature type, start, end,
 * optional score and frame, a strand code and named attributes. Every constructor goes through
 * init, and some also parse an attribute string or take a ready map. toString writes the record as
 * a tab-separated line with chr restored, in an attribute form initializeAttributes can read back.
 * compareTo orders records by sequence name, then start.
 */
package annotations;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class gComponent implements Comparable<gComponent> {

	protected String seqName;
	protected String source;
	protected String feature;
	protected Integer start;
	protected Integer end;
	protected Float score;
	protected Integer strand;
	protected Integer frame;
	protected Map<String, String> attributes = new HashMap<String, String>();

	protected void init(String chrName, String sourceName, String featureName, Integer startPos, Integer endPos,
			Integer strandValue) {
		// Every occurrence of chr is removed, not only a leading one, so "chr12" is stored as
		// "12"; toString adds the prefix back.
		if (chrName.startsWith("chr"))
			seqName = chrName.replace("chr", "");
		else
			seqName = chrName;
		source = sourceName;
		feature = featureName;
		start = startPos;
		end = endPos;
		strand = strandValue;
	}

	public gComponent(String chrName, String sourceName, String featureName, Integer startPos, Integer endPos,
			Integer strandValue) {
		init(chrName, sourceName, featureName, startPos, endPos, strandValue);
	}

	public gComponent(String chrName, String sourceName, String featureName, Integer startPos, Integer endPos,
			Integer strandValue, String attributeString) {
		init(chrName, sourceName, featureName, startPos, endPos, strandValue);
		initializeAttributes(attributeString);
	}

	public gComponent(String chrName, String sourceName, String featureName, Integer startPos, Integer endPos,
			Integer strandValue, Map<String, String> attributeMap) {
		init(chrName, sourceName, featureName, startPos, endPos, strandValue);
		// Keeps the caller's map itself rather than a copy, so later changes through either
		// reference are seen by both.
		attributes = attributeMap;
	}

	public gComponent(String chrName, String sourceName, String featureName, Integer startPos, Integer endPos,
			Integer strandValue, Float scoreValue, Integer frameValue) {
		init(chrName, sourceName, featureName, startPos, endPos, strandValue);
		score = scoreValue;
		frame = frameValue;
	}

	public gComponent(String chrName, String sourceName, String featureName, Integer startPos, Integer endPos,
			Integer strandValue, Float scoreValue, Integer frameValue, String attributeString) {
		init(chrName, sourceName, featureName, startPos, endPos, strandValue);
		score = scoreValue;
		frame = frameValue;
		initializeAttributes(attributeString);
	}

	public gComponent(String chrName, String sourceName, String featureName, Integer startPos, Integer endPos,
			Integer strandValue, Float scoreValue, Integer frameValue, Map<String, String> attributeMap) {
		init(chrName, sourceName, featureName, startPos, endPos, strandValue);
		score = scoreValue;
		frame = frameValue;
		attributes = attributeMap;
	}

	/**
	 * Builds a fresh map from a semicolon-separated list; null or "." keeps the current map. Each
	 * item is split once at the first equals sign or whitespace run, and quotes are dropped from
	 * the value, so gene_id "g1" and gene_id="g1" both give gene_id -> g1. An item with no
	 * separator throws IllegalArgumentException.
	 */
	protected void initializeAttributes(String aString) {
		if (aString == null || aString.equals("."))
			return;
		String[] aList = aString.split(";");
		attributes = new HashMap<String, String>(aList.length);
		for (String attribute : aList) {
			// 'key value' or 'key="value"', as toString writes it
			String[] pair = attribute.trim().split("\\s*=\\s*|\\s+", 2);
			if (pair.length != 2)
				throw new IllegalArgumentException("Format error with GFF attribute: " + attribute);
			attributes.put(pair[0], pair[1].replace("\"", ""));
		}
	}

	public void addAttribute(String key, String value) {
		attributes.put(key, value);
	}

	/**
	 * Copies every field and each attribute key and value into a new record; start, end, strand
	 * and all attribute values must be non-null, since each is unboxed or passed to new String.
	 */
	@Override
	public gComponent clone() {

		Map<String, String> nMap = new HashMap<String, String>(attributes.size());
		for (String key : attributes.keySet())
			nMap.put(new String(key), new String(attributes.get(key)));

		gComponent c = new gComponent(new String(seqName), new String(source), new String(feature), new Integer(
				start.intValue()), new Integer(end.intValue()), new Integer(strand.intValue()), nMap);

		if (score != null)
			c.setScore(new Float(score.floatValue()));
		if (frame != null)
			c.setFrame(new Integer(frame.intValue()));
		return c;
	}

	public String getSeqName() {
		return seqName;
	}

	public void setSeqName(String chr) {
		this.seqName = chr;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String src) {
		this.source = src;
	}

	public String getFeature() {
		return feature;
	}

	public void setFeature(String f) {
		this.feature = f;
	}

	public Integer getStrand() {
		return strand;
	}

	public void setStrand(Integer strandValue) {
		this.strand = strandValue;
	}

	public Integer getStart() {
		return start;
	}

	public void setStart(int startPos) {
		this.start = startPos;
	}

	public Integer getEnd() {
		return end;
	}

	public void setEnd(int endPos) {
		this.end = endPos;
	}

	public Integer getFrame() {
		return frame;
	}

	public void setFrame(int frameValue) {
		this.frame = frameValue;
	}

	public Float getScore() {
		return score;
	}

	public void setScore(float scoreValue) {
		this.score = scoreValue;
	}

	public Map<String, String> getAttributes() {
		return attributes;
	}

	/**
	 * Strand code 0 gives "+" and 1 gives "-"; any other code gives null, which toString prints as
	 * ".".
	 */
	public String getStrandSign() {
		if (strand.intValue() == 0)
			return "+";
		else if (strand.intValue() == 1)
			return "-";
		return null;
	}

	/**
	 * Compares names as plain strings, so "10" sorts before "2", then start; end is ignored, so
	 * records with the same name and start compare equal.
	 */
	public int compareTo(gComponent other) {
		if (seqName.compareTo(other.seqName) == 0) {
			if (start.intValue() > other.start.intValue())
				return 1;
			else if (start.intValue() == other.start.intValue())
				return 0;
			else
				return -1;
		}
		return seqName.compareTo(other.seqName);
	}

	/**
	 * For seqName "1", source src, feature exon, 100 to 200, strand 1, no score or frame and
	 * attributes {b=2, a=1}, the tab-separated fields are chr1, src, exon, 100, 200, ., -, .,
	 * a="1" ; b="2".
	 */
	public String toString() {
		String strandSign = getStrandSign();
		if (strandSign == null)
			strandSign = ".";

		String chrom = seqName;
		if (!seqName.startsWith("chr"))
			chrom = "chr" + seqName;

		String output = chrom + "\t" + source + "\t" + feature + "\t";
		output += start + "\t" + end;

		if (score == null)
			output += "\t" + ".";
		else
			output += "\t" + score;

		output += "\t" + strandSign;

		if (frame == null)
			output += "\t" + ".";
		else
			output += "\t" + frame;

		int i = 0;
		int count = 0;
		if (attributes != null)
			count = attributes.keySet().size();

		if (count != 0) {
			output += "\t";
			// Sorting the keys makes the output independent of HashMap order.
			String[] aList = attributes.keySet().toArray(new String[count]);
			Arrays.sort(aList);
			for (String key : aList) {
				output += key + "=\"" + attributes.get(key) + "\"";
				i++;
				if (i < count)
					output += " ; ";
			}
		}
		else output += "\t.";
		
		return output;
	}
}
