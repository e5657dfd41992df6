/*
 * Writes small wig and bedGraph texts, parses them into LookupFile features and prints each as
 * chromosome, span, step and the values computed from its stored offsets. Parsing is repeated with
 * the parser's maxSize lowered so files are read in several chunks, and the same features must
 * come out.
 */
package wig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import bedGraph.BedGraphLookupFeature;
import bedGraph.BedGraphParser;
import bedGraph.IterableBedGraphLookupBuffer;

import indexing.LookupFeature;
import indexing.LookupFile;

import java.io.File;
import java.io.IOException;
import java.nio.CharBuffer;
import java.util.Arrays;

import org.junit.Test;

import preProcessing.ExampleAnalysis;

public class DataFileParsingTest {

	protected static final String WIG = "track type=wiggle_0 name=\"sample one\" visibility=full\n"
			+ "fixedStep chrom=chr2 start=50 step=1\n7\n8.5\n"
			+ "fixedStep chrom=chr1 start=10 step=5\n1\n2.5\n3\n";

	protected String describe(LookupFile file) {
		String s = file.getSampleName();
		for (LookupFeature f : file.getFeatures())
			s += " " + f.getChr() + ":" + f.getStart() + "-" + f.getEnd() + "/" + f.getStep() + f.computeValues();
		return s;
	}

	@Test
	public void fixedStepBlocksAreFeaturesSortedWithTheirValuesReadBackFromTheirOffsets() throws IOException {
		File f = File.createTempFile("data", ".wig");
		ExampleAnalysis.write(f, WIG);
		// Features come out with chr1 first though chr2 comes first in the file; three values a
		// step of 5 apart from 10 end at 10 + 3*5 = 25.
		String expected = "sample one chr1:10-25/5[1.0, 2.5, 3.0] chr2:50-52/1[7.0, 8.5]";
		assertEquals(expected, describe(new WigFileParser(f).parseFile()));
		// in chunks smaller than a block
		int maxSize = WigFileParser.maxSize;
		// maxSize is static, so the old value is restored in finally to leave other tests
		// unaffected.
		WigFileParser.maxSize = 40;
		try {
			assertEquals(expected, describe(new WigFileParser(f).parseFile()));
		}
		finally {
			WigFileParser.maxSize = maxSize;
		}
		// values with more decimals, and negative ones
		ExampleAnalysis.write(f, "track name=A\nfixedStep chrom=chr1 start=1 step=1\n1.25\n-2\n0.125\n");
		assertEquals("A chr1:1-4/1[1.25, -2.0, 0.125]", describe(new WigFileParser(f).parseFile()));
	}

	@Test
	public void bedGraphLinesAreFeaturesWithOneValuePerBase() throws IOException {
		File f = File.createTempFile("data", ".bedGraph");
		ExampleAnalysis.write(f, "track type=bedGraph name=\"B\" description=\"b c\"\nchr1 12 15 2.5\nchr1\t3\t5\t1\n");
		LookupFile file = new BedGraphParser(f).parseFile();
		// Each bedGraph line is one feature with its value repeated per base, 3-5 giving two bases
		// and 12-15 three.
		assertEquals("B chr1:3-5/1[1.0, 1.0] chr1:12-15/1[2.5, 2.5, 2.5]", describe(file));
		assertEquals(Arrays.asList(2.5f, 2.5f), new IterableBedGraphLookupBuffer(CharBuffer.wrap("chr1 0 2 2.5\n")).next()
				.getValues());
		// Without a track line there is no sample name.
		assertNull(new IterableBedGraphLookupBuffer(CharBuffer.wrap("chr1 0 2 2.5\n")).getSampleName());
		// in chunks that end inside a line
		assertEquals("B chr1:3-5/1[1.0, 1.0] chr1:12-15/1[2.5, 2.5, 2.5]", describe(new BedGraphParser(f) {
			LookupFile parseInChunks(int size) {
				int m = maxSize;
				maxSize = size;
				try {
					return parseFile();
				}
				finally {
					maxSize = m;
				}
			}
		}.parseInChunks(57)));
		// a clone reads the same values, also of a feature without offsets
		LookupFeature feature = file.getFeature(1);
		assertEquals(feature.computeValues(), feature.clone().computeValues());
		// A feature built without offsets clones to one without offsets.
		assertNull(new BedGraphLookupFeature("B", "chr1", 3, 5, null).clone().getStartOffset());
	}
}
