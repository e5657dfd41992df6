/*
 * Parses small wig and bedGraph texts and maps them onto three regions, two overlapping ones on
 * chr1 and one on chr2, then reads each region's values back through computeDataValues. Also
 * checks that an index written by LookupDataMatrixFileWriter reads back the same, and that
 * RefLookupDataMatrix builds fixed-size windows around each reference feature holding every
 * track's data.
 */
package indexing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import annotations.gComponent;

import bedGraph.BedGraphParser;

import gData.DataSlice;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import preProcessing.ExampleAnalysis;

import wig.WigFileParser;

public class LookupRulesTest {

	/**
	 * Regions span start to end without the end: 103-107 covers four bases and chr2 0-3 three, as
	 * the value lists below bear out.
	 */
	protected List<gComponent> regions = Arrays.asList(new gComponent("chr1", "t", "r", 103, 107, 0),
			new gComponent("chr2", "t", "r", 0, 3, 0), new gComponent("chr1", "t", "r", 100, 104, 0));

	protected RegionLookupDataMatrix matrix(File dir, String name, String text) throws IOException {
		File f = new File(dir, name);
		ExampleAnalysis.write(f, text);
		LookupFile data = name.endsWith(".wig") ? new WigFileParser(f).parseFile() : new BedGraphParser(f).parseFile();
		RegionLookupDataMatrix m = new RegionLookupDataMatrix();
		m.computeLookupDataMatrix(regions, data);
		return m;
	}

	/**
	 * Joins the first window's values of every slice, one bracketed list per region, in region
	 * order.
	 */
	protected String values(LookupDataMatrix m) {
		String s = "";
		for (LookupDataSlice slice : m.getSlices())
			s += slice.computeDataValues(-1).getDataWindow(0).getValues();
		return s;
	}

	@Test
	public void featuresAreClippedToEachRegionWithTheirValueIndexMoved() throws IOException {
		File dir = Files.createTempDirectory("lookup").toFile();
		RegionLookupDataMatrix wig = matrix(dir, "a.wig", "track name=A\nfixedStep chrom=chr1 start=100 step=2\n1\n2\n3\n4\n5\n");
		// With start 100 and step 2, base b of chr1 takes value (b-100)/2 + 1, so 103..106 give 2,
		// 3, 3, 4 and 100..103 give 1, 1, 2, 2; chr2 has no data and gets -1.
		assertEquals("[2.0, 3.0, 3.0, 4.0][-1.0, -1.0, -1.0][1.0, 1.0, 2.0, 2.0]", values(wig));
		LookupFeature clipped = wig.getWindow(0, 0).getLookups().get(0);
		// For region 103-107 the block is cut to the whole steps touching it, 102 to 108, and its
		// value index moves to 1, past the value for 100.
		assertEquals(Arrays.asList(102, 108, 1), Arrays.asList(clipped.getStart(), clipped.getEnd(), clipped.getValIndex()));

		RegionLookupDataMatrix bedGraph = matrix(dir, "b.bedGraph", "track name=B\nchr1 98 102 2\nchr1 106 109 3\n");
		// bedGraph ends are exclusive: 98-102 covers 100 and 101 but not 102, and 106-109 reaches
		// the region only at 106.
		assertEquals("[-1.0, -1.0, -1.0, 3.0][-1.0, -1.0, -1.0][2.0, 2.0, -1.0, -1.0]", values(bedGraph));
		// The track line's name becomes the slice's sample name.
		assertEquals("[B]", bedGraph.getSlice(1).getSampleNamesAsString());
	}

	@Test
	public void theIndexFileIsReadBackAsItWasWritten() throws IOException {
		File dir = Files.createTempDirectory("lookup").toFile();
		RegionLookupDataMatrix m = matrix(dir, "a.wig", "track name=A\nfixedStep chrom=chr1 start=100 step=2\n1\n2\n3\n4\n5\n");
		File index = new File(dir, "a.wig.index");
		new LookupDataMatrixFileWriter().writeMatrix(m, index.getPath());
		// The parser looks for the data file named in the index inside the folder it is given.
		LookupDataMatrix read = new LookupDataMatrixFileParser().readNewMatrix(index, dir);
		assertEquals(values(m), values(read));
		assertEquals(m.getSlice(1).getTypesAsString() + m.getSlice(1).getSampleNamesAsString()
				+ m.getSlice(1).getFileNamesAsString(), read.getSlice(1).getTypesAsString()
				+ read.getSlice(1).getSampleNamesAsString() + read.getSlice(1).getFileNamesAsString());
		assertEquals(m.getSteps(), read.getSteps());

		try {
			// Given a folder without a.wig, reading fails with IOException naming the file.
			new LookupDataMatrixFileParser().readNewMatrix(index, Files.createTempDirectory("other").toFile());
			fail();
		}
		catch (IOException e) {
			assertTrue(e.getMessage().contains("a.wig not found"));
		}
	}

	@Test
	public void windowsAroundTheReferenceFeaturesHoldTheOtherTracksData() throws IOException {
		File dir = Files.createTempDirectory("ref").toFile();
		File ref = new File(dir, "r.wig");
		File other = new File(dir, "o.wig");
		ExampleAnalysis.write(ref, "track name=R\nfixedStep chrom=chr1 start=100 step=2\n1\n2\n3\n4\n5\n"
				+ "fixedStep chrom=chr1 start=110 step=1\n6\n7\nfixedStep chrom=chr2 start=1 step=1\n9\n9\n");
		ExampleAnalysis.write(other, "track name=O\nfixedStep chrom=chr1 start=99 step=3\n10\n20\n30\n40\n"
				+ "fixedStep chrom=chr1 start=112 step=2\n50\n60\n70\n");
		RefLookupDataMatrix m = new RefLookupDataMatrix("r.wig");
		// windows of 8 bases around the reference features: [100,108), [107,115) and [-2,6), where O has no data
		m.computeWigMatrix(Arrays.asList(new WigFileParser(ref).parseFile(), new WigFileParser(other).parseFile()), 8);
		String s = "";
		for (LookupDataSlice slice : m.getSlices())
			s += slice.computeDataValues(-1).getAllValues();
		// Each slice is one reference feature, holding eight values of R then eight of O; the chr2
		// window has only R's eight, as O has no data there.
		assertEquals("[1.0, 1.0, 2.0, 2.0, 3.0, 3.0, 4.0, 4.0, 10.0, 10.0, 20.0, 20.0, 20.0, 30.0, 30.0, 30.0]"
				+ "[4.0, 5.0, 5.0, 6.0, 7.0, -1.0, -1.0, -1.0, 30.0, 40.0, 40.0, 40.0, -1.0, 50.0, 50.0, 60.0]"
				+ "[-1.0, -1.0, -1.0, 9.0, 9.0, -1.0, -1.0, -1.0]", s);
		// the stats of the values that are not padding, over the windows that are there
		assertTrue(m.computePositionStats(-1).get(1).toString().contains(",count=15,min=10.0,max=60.0,"));
		DataSlice noFirst = new DataSlice("1", 0, 8, 0);
		noFirst.addDataWindow(null);
		noFirst.addDataWindow(m.getSlice(2).computeDataValues(-1).getDataWindow(0));
		// The per-dimension count comes from the window that is present, even though the first is
		// null.
		assertEquals(8, noFirst.getNumValuesPerDimension());

		// a data file that is not there
		try {
			// Building an index for a data file that does not exist fails with
			// IllegalArgumentException naming the file.
			new Indexer(new File(dir, "missing.wig"), regions).buildIndex();
			fail();
		}
		catch (IllegalArgumentException e) {
			assertTrue(e.getMessage().contains("missing.wig"));
		}
	}
}
