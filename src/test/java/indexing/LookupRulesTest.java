package indexing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import annotations.gComponent;

import evveNo.EvveNoParser;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import preProcessing.ExampleAnalysis;

import wig.WigFileParser;

public class LookupRulesTest {

	protected List<gComponent> regions = Arrays.asList(new gComponent("chr1", "t", "r", 103, 107, 0),
			new gComponent("chr2", "t", "r", 0, 3, 0), new gComponent("chr1", "t", "r", 100, 104, 0));

	protected RegionLookupDataMatrix matrix(File dir, String name, String text) throws IOException {
		File f = new File(dir, name);
		ExampleAnalysis.write(f, text);
		LookupFile data = name.endsWith(".wig") ? new WigFileParser(f).parseFile() : new EvveNoParser(f).parseFile();
		RegionLookupDataMatrix m = new RegionLookupDataMatrix();
		m.computeLookupDataMatrix(regions, data);
		return m;
	}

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
		assertEquals("[2.0, 3.0, 3.0, 4.0][-1.0, -1.0, -1.0][1.0, 1.0, 2.0, 2.0]", values(wig));
		LookupFeature clipped = wig.getWindow(0, 0).getLookups().get(0);
		assertEquals(Arrays.asList(102, 108, 1), Arrays.asList(clipped.getStart(), clipped.getEnd(), clipped.getValIndex()));

		RegionLookupDataMatrix evveNo = matrix(dir, "b.evveNo", "track name=B\nchr1 98 102 2\nchr1 106 109 3\n");
		assertEquals("[-1.0, -1.0, -1.0, 3.0][-1.0, -1.0, -1.0][2.0, 2.0, -1.0, -1.0]", values(evveNo));
		assertEquals("[B]", evveNo.getSlice(1).getSampleNamesAsString());
	}

	@Test
	public void theIndexFileIsReadBackAsItWasWritten() throws IOException {
		File dir = Files.createTempDirectory("lookup").toFile();
		RegionLookupDataMatrix m = matrix(dir, "a.wig", "track name=A\nfixedStep chrom=chr1 start=100 step=2\n1\n2\n3\n4\n5\n");
		File index = new File(dir, "a.wig.index");
		new LookupDataMatrixFileWriter().writeMatrix(m, index.getPath());
		LookupDataMatrix read = new LookupDataMatrixFileParser().readNewMatrix(index, dir);
		assertEquals(values(m), values(read));
		assertEquals(m.getSlice(1).getTypesAsString() + m.getSlice(1).getSampleNamesAsString()
				+ m.getSlice(1).getFileNamesAsString(), read.getSlice(1).getTypesAsString()
				+ read.getSlice(1).getSampleNamesAsString() + read.getSlice(1).getFileNamesAsString());
		assertEquals(m.getSteps(), read.getSteps());

		try {
			new LookupDataMatrixFileParser().readNewMatrix(index, Files.createTempDirectory("other").toFile());
			fail();
		}
		catch (IOException e) {
			assertTrue(e.getMessage().contains("a.wig not found"));
		}
	}
}
