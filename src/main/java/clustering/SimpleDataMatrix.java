/*
 * Wraps a flat Float array with a dimension count and derives the values per dimension by
 * division.
 */
package clustering;

import java.util.Arrays;
import java.util.List;

public class SimpleDataMatrix implements DataPoint {
	protected Float[] values;
	protected int d; // dimensionality
	
	public SimpleDataMatrix(Float[] values, int d) {
		this.values = values;
		this.d = d;
	}
	
	public List<Float> getAllValues() {
		// Returns a fixed-size list backed by the array, so edits through either show in both.
		return Arrays.asList(values);
	}
	
	public int getNumDimensions() {
		return d;
	}
	
	public int getNumValues() {
		if (values == null) { return 0; }
		return values.length;
	}
	
	public int getNumValuesPerDimension() {
		if (values == null || d == 0) { return 0; }
		// Integer division drops leftovers, so 7 values with d=2 gives 3.
		return values.length/d;
	}
}
