/*
 * Runs preprocessing on the example analysis and on a tiny analysis built here, then reads the
 * written stats files back as key=value fields to check counts, quartiles and normalization. The
 * tiny cases work out binned means by hand and check that global stats demand binSize, that the
 * genome past base 2^31 is still sampled, and that a missing properties or data file is refused,
 * also when started through Launcher.
 */
package preProcessing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import launch.Launcher;

import org.junit.Test;

public class PreProcessingJobTest {

	@Test
	public void preprocessingIndexesAndWritesStatsForEveryDataFile() throws IOException {
		File dir = ExampleAnalysis.preprocessed();
		for (String f : new String[] { "h3k4me3.wig", "h3k27me3.wig", "pol2.bedGraph" }) {
			assertTrue(new File(dir, f + ".index").isFile());
			assertEquals("10 bins of 36 regions", "360", stats(new File(dir, f + ".stats")).get("count"));
			assertEquals("normType=max", 1.0, number(new File(dir, f + ".normStats"), "max"), 0);
		}
	}

	/**
	 * Two regions, listed out of order, over a fixedStep file (step 2, a block clipped to a region)
	 * and a bedGraph file (a feature that starts before a region), two bins a region.
	 */
	protected File tinyAnalysis(String extraProps) throws IOException {
		File dir = Files.createTempDirectory("tiny").toFile();
		ExampleAnalysis.write(new File(dir, "tiny.properties"), "dataDir=.\ndataFiles=a.wig,b.bedGraph\ncolLabel=A,B\n"
				+ "regionsFile=regions.gff\npadValue=0\n" + extraProps);
		// r2 is listed first; chr1 200-204 covers bases 200 to 203, where a.wig's values 6 and 8
		// fall but not the 9 at 204.
		ExampleAnalysis.write(new File(dir, "regions.gff"), "chr1\tt\tr\t200\t204\t.\t-\t.\tname=r2\n"
				+ "chr1\tt\tr\t100\t110\t.\t+\t.\tname=r1\n");
		ExampleAnalysis.write(new File(dir, "a.wig"), "track type=wiggle_0 name=\"A\"\n"
				+ "fixedStep chrom=chr1 start=100 step=2\n1\n2\n3\n4\n5\nfixedStep chrom=chr1 start=202 step=1\n6\n8\n9\n");
		ExampleAnalysis.write(new File(dir, "b.bedGraph"), "track type=bedGraph name=\"B\" description=\"b\"\n"
				+ "chr1 98 103 2\nchr1\t103\t110\t4\nchr1 200 204 10\n");
		return dir;
	}

	@Test
	public void statsAreThoseOfTheBinnedValuesWithoutPadding() throws IOException {
		File dir = tinyAnalysis("numBins=2\nnormType=max\n");
		new PreProcessing(dir).run();
		// a.wig: r1 bins 1.8 and 4.2, r2 bins 0 (no data: left out) and 7
		assertStats(new File(dir, "a.wig.stats"), "A", 3, 1.8, 7, 13 / 3.0, 2.6026, 1.8, 1.8, 4.2);
		// normType=max divides every statistic by the max, 7, so 4.2 becomes 0.6.
		assertStats(new File(dir, "a.wig.normStats"), "A", 3, 1.8 / 7, 1, 13 / 21.0, 2.6026 / 7, 1.8 / 7, 1.8 / 7, 0.6);
		// b.bedGraph: r1 bins 2.8 and 4, r2 bins 10 and 10
		assertStats(new File(dir, "b.bedGraph.stats"), "B", 4, 2.8, 10, 6.7, 3.8419, 2.8, 4, 10);
	}

	@Test
	public void globalStatsNeedABinSize() throws IOException {
		File dir = tinyAnalysis("binSize=5\nstatsType=global\nchrSizesFile=sizes.txt\n");
		ExampleAnalysis.write(new File(dir, "sizes.txt"), "chr1\t1000\n");
		new PreProcessing(dir).run();
		assertTrue(stats(new File(dir, "a.wig.stats")).containsKey("thirdQuartile"));

		// Asking for numBins leaves no fixed bin size, and global stats then refuse to run.
		dir = tinyAnalysis("numBins=2\nstatsType=global\nchrSizesFile=sizes.txt\n");
		ExampleAnalysis.write(new File(dir, "sizes.txt"), "chr1\t1000\n");
		try {
			new PreProcessing(dir).run();
			fail();
		}
		catch (IllegalArgumentException e) {
			assertTrue(e.getMessage().contains("fixed bin size"));
		}
	}

	@Test
	public void globalStatsSamplePastTheFirst2To31BasesOfTheGenome() throws IOException {
		File dir = tinyAnalysis("binSize=100\nstatsType=global\nchrSizesFile=sizes.txt\n");
		ExampleAnalysis.write(new File(dir, "sizes.txt"), "chr1\t2147000000\nchr2\t20000000\n");
		// a.wig covers all of chr2, which lies past base 2^31 of the genome, and nothing of chr1
		ExampleAnalysis.write(new File(dir, "a.wig"), "track type=wiggle_0 name=\"A\"\n"
				+ "fixedStep chrom=chr2 start=1 step=100000\n" + "5\n".repeat(200));
		new PreProcessing(dir).run();
		assertTrue(Integer.parseInt(stats(new File(dir, "a.wig.stats")).get("count")) > 0);
	}

	@Test
	public void anAnalysisWithoutPropertiesOrDataIsRefused() throws IOException {
		try {
			new PreProcessing(Files.createTempDirectory("empty").toFile());
			fail();
		}
		catch (IOException e) {
			assertTrue(e.getMessage().contains("single properties file"));
		}
		File dir = ExampleAnalysis.copy();
		Path data = new File(dir, "data/pol2.bedGraph").toPath();
		Files.delete(data);
		try {
			new PreProcessing(dir);
			fail();
		}
		catch (IOException e) {
			assertEquals("Data file not found: " + data, e.getMessage());
		}
		// started as the program: the refusal goes to the log file
		Launcher.main(new String[] { "-p", "-a", dir.getPath() });
		assertTrue(Files.readString(new File("Log.txt").toPath()).contains("Data file not found: " + data));
	}

	/**
	 * Compares the sample name and count exactly and the seven values, in the order of keys, to
	 * within 1e-4.
	 */
	protected void assertStats(File f, String sample, int count, double... v) throws IOException {
		Map<String, String> s = stats(f);
		assertEquals(sample, s.get("sample"));
		assertEquals(Integer.toString(count), s.get("count"));
		String[] keys = { "min", "max", "mean", "std", "firstQuartile", "median", "thirdQuartile" };
		for (int i = 0; i < keys.length; i++)
			assertEquals(keys[i], v[i], Double.parseDouble(s.get(keys[i])), 1e-4);
	}

	protected double number(File f, String key) throws IOException {
		return Double.parseDouble(stats(f).get(key));
	}

	protected Map<String, String> stats(File f) throws IOException {
		Map<String, String> s = new HashMap<String, String>();
		// The file is one line of comma-separated key=value fields; trimming drops its line break
		// so the last value parses.
		for (String field : Files.readString(f.toPath()).trim().split(","))
			s.put(field.split("=")[0], field.split("=")[1]);
		return s;
	}
}
