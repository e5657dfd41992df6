/*
 * Exposes a point's flat float values and how they split across dimensions.
 */
package clustering;

import java.util.List;

public interface DataPoint {
	public int getNumDimensions();
	public int getNumValues();
	public int getNumValuesPerDimension();
	public List<Float> getAllValues();
}
