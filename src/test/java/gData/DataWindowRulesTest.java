/*
 * Builds small windows of one value per position and checks how computeDataValues bins them,
 * scales them by a sample maximum and maps them to threshold counts.
 */
package gData;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import stats.SampleStats;

public class DataWindowRulesTest {

	protected DataWindow window(float padValue, float... values) {
		DataWindow w = new DataWindow("s", "1", null, 0, values.length, 1, values.length);
		w.setPadValue(padValue);
		for (int i = 0; i < values.length; i++)
			w.addValue(i, values[i]);
		return w;
	}

	@Test
	public void binsAreMeansOfBinSizePositionsOrOfEqualParts() {
		DataWindow w = window(0, 1, 2, 3, 4, 5, 6, 7);
		// With size 3 over 1..7 the means are 2, 5 and 7 alone; with false, 2 means two equal
		// parts, 1..3 and 4..7, giving 2 and 5.5.
		assertEquals(Arrays.asList(2f, 5f, 7f), w.computeDataValues(3, true, "none", null, null).getValues());
		assertEquals(Arrays.asList(2f, 5.5f), w.computeDataValues(2, false, "none", null, null).getValues());
		assertEquals(w.getValues(), w.computeDataValues(null, true, "none", null, null).getValues());
	}

	@Test
	public void maxNormalizationDividesValuesAndPadValueByTheSampleMax() {
		SampleStats s = new SampleStats("s", 0);
		s.setMax(8);
		DataWindow n = window(2, 2, 4, 8).computeDataValues(null, true, "max", s, null);
		assertEquals(Arrays.asList(0.25f, 0.5f, 1f), n.getValues());
		// The sparse view drops the first value, which equals the pad value 2 scaled to 2/8 =
		// 0.25.
		assertEquals(Arrays.asList(0.5f, 1f), n.getValues("sparse"));
		DataWindow w = window(2, 2, 4, 8);
		w.normPadValue("max", s);
		assertEquals(0.25f, w.getNormPadValue(), 0);
	}

	@Test
	public void thresholdsCountTheThresholdsAValueReaches() {
		List<Float> thresholds = Arrays.asList(1f, 2f, 30f);
		// A value counts every threshold it is at or above: 29 reaches 1 and 2 but not 30.
		assertEquals(Arrays.asList(0f, 1f, 2f, 2f, 3f), window(0, 0.5f, 1, 2, 29, 30).computeDataValues(thresholds)
				.getValues());
	}
}
