/*
 * Checks the SampleStats rules: the toString line format, quartiles by rank, the sample standard
 * deviation, leaving out pad values, and that a line written by RegionStatsWriter reads back the
 * same through RegionStatsParser.
 */
package stats;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

public class SampleStatsRulesTest {

	@Test
	public void quartilesAreTakenAtRankNOverFourAndStdIsTheSampleOne() {
		SampleStats s = new SampleStats("test3", 0);
		s.addData(Arrays.asList(9, 3, 60, 55, 15, 22, 44, 25, 2, 61));
		s.calculateStats();
		// Sorted, the values run 2,3,9,15,22,25,44,55,60,61; ranks 10/4 = 2, 5 and 7 give 3, 22
		// and 44, and the mean is 296/10.
		assertEquals("sample=test3,padValue=0.0,count=10,min=2.0,max=61.0,mean=29.6,std=23.448288257828597,"
				+ "firstQuartile=3.0,median=22.0,thirdQuartile=44.0\n", s.toString());
	}

	@Test
	public void padValuesAreLeftOut() {
		SampleStats s = new SampleStats("s", -1);
		s.addData(Arrays.asList(-1f, 2f, -1f, 4f));
		s.calculateStats();
		// Only 2 and 4 count, so the std is sqrt(2) and every quartile falls on the first of the
		// two.
		assertEquals("sample=s,padValue=-1.0,count=2,min=2.0,max=4.0,mean=3.0,std=1.4142135623730951,"
				+ "firstQuartile=2.0,median=2.0,thirdQuartile=2.0\n", s.toString());
	}

	@Test
	public void theWrittenLineIsReadBack() throws IOException {
		List<Float> values = new Vector<Float>();
		for (float v = 1; v <= 10; v++) {
			values.add(v);
			values.add(v / 3);
		}
		SampleStats s = new SampleStats("sample one", 0);
		s.addData(values);
		s.calculateStats();
		File f = File.createTempFile("sample", ".stats");
		new RegionStatsWriter(Arrays.asList(s)).writeStats(f.getPath());
		assertEquals(s.toString(), new RegionStatsParser().readStats(f.getPath()).toString());
	}
}
