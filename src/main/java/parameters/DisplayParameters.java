package parameters;

import java.util.Vector;

/**
 * 
 * DisplayParameters
 * 
 * This class provides parameters for the display of the data 
 * given some viewport height/width.
 *
 */
public class DisplayParameters
{
	// Centralised source of parameters for displays
	protected float dWidth;			//applet width
	protected float dHeight;			//applet height
	protected int dClusterCount;		//number of clusters on display
	protected int dFeatureCount;		//feature count for display
	protected int sampleCount;		//sample count for display
	protected float legendOffset_x;			//x-offset for the legend
	protected float legendOffset_y;			//y-offset for the legend
	protected float legendTextOffset_x;	//x-offset for the legend text
	protected float legendColourBoxHeight;		//height of colour box in legend
	protected float legendColourBoxWidth;			//width of colour box in legend
	protected float sizeBar_x;				//x-offset of size bar
	protected float sizeBar_y;				//y-offset of size bar
	protected float sizeBarWidth;			//width of size bar
	protected float sizeBarHeight;			//height of size bar
	Vector<Float> clusterFractions;	//list of cluster fractions
	protected float cBoxWidthOffset;		//offset between adjacent cluster boxes
	protected float cBoxWidth;				//width of each cluster box
	protected float cBoxHeight;			//the height of the cluster boxes
	protected float cBoxOffset_x;			//x-offset of the cluster group
	protected float cBoxOffset_y;			//y-offset of top border of cluster boxes
	protected float clusterSampleHeight;	//height of each sample
	protected float clusterWidth;			//each cluster box width
	protected float clusterBinWidth;		//each cluster bin width
	protected float labelOffset;			//left offset of label
	protected float bBoxWidth;			//the box width of heat map browser box
	protected float bBoxHeight;			//the height of the heat map browser box
	protected float bBoxOffset_x;			//offset from the left of the applet
	protected float bBoxOffset_y;			//offset for browser boxy
	protected float featureWidth;			//width of each feature
	protected float featureBinWidth;		//width of each feature bin	
	protected float scrollBar_x;			//x-offset for scroll bar
	protected float scrollBar_y;			//y-offset for scroll bar
	protected float scrollBarWidth;		//width of scroll bar
	protected float scrollBarHeight;		//height of scroll bar
	protected float scrollBoxWidth;		//width of scroll box
	protected float coordText_y;			// y-offset of coordinate text
	
	/**
	 * Updates the number of clusters to be displayed.
	 * 
	 * @param k
	 * 			number of clusters
	 */
	public void updateK(int k)
	{
		// If k is 0, getClusterWidth divides by zero in float and returns infinity rather than
		// throwing.
		dClusterCount = k;
	}
	
	/**
	 * Changes the number of the samples to be displayed.
	 * 
	 * @param s
	 * 			the number of samples
	 */
	public void updateSampleCount(int s)
	{
		// If s is 0, the per-sample heights become infinity, because the division is in float.
		sampleCount = s;
	}
	
	/**
	 * 
	 * Returns the width of the display.
	 * 
	 * @return the display width
	 */
	public float getWidth() { return dWidth; }
	
	/**
	 * 
	 * Returns the height of the display.
	 * 
	 * @return the display height
	 */
	public float getHeight() { return dHeight; }
	
	/**
	 * 
	 * Returns the sample count of the display.
	 * 
	 * @return the number of samples to display
	 */
	public int getSampleCount() { return sampleCount; }
	
	/**
	 * 
	 * Returns the number of clusters that will be displayed.
	 * 
	 * @return the number of clusters
	 */
	public int getDisplayClusterCount() { return dClusterCount; }
	
	/**
	 * 
	 * Returns the feature count of the display for the browser.
	 * 
	 * @return the number of features to display
	 */
	public int getDisplayFeatureCount() { return 5; }
	
	/**
	 * Returns the distance between the colour box and label.
	 * 
	 * @return separator distance
	 */
	public float getLegendSeparator()
	{ return getLegendColourBoxWidth()/2; }
	
	/**
	 * This is the offset of the legend on the x-axis.
	 * 
	 * @return x-offset of legend
	 */
	public float getLegendOffset_x()
	{
		// Example: width 1000 gives box offset 250 and box width 500, so the legend starts at x
		// 800.
		return getClusterBoxOffset_x() + getClusterBoxWidth() + 50;
	}

	/**
	 * This is the offset of the legend on the y-axis.
	 * 
	 * @return y-offset of legend
	 */
	public float getLegendOffset_y()
	{
		return getClusterBoxOffset_y();
	}
	
	/**
	 * 
	 * This is the offset of the legend text.
	 * 
	 * @return x-offset of the text
	 */
	public float getLegendTextOffset_x()
	{
		// Example: with the legend at 800, the text starts at 850.
		return getLegendOffset_x() + 50;
	}
	
	/**
	 * Returns the height of the colour boxes in the legend.
	 * 
	 * @return the legend colour box height 
	 */
	public float getLegendColourBoxHeight()
	{
		return getClusterBoxHeight();
	}

	/**
	 * Width of the colour boxes in the legend.
	 * 
	 * @return the legend colour box width
	 */
	public float getLegendColourBoxWidth()
	{
		// This is fixed, so getLegendSeparator is always 12.5.
		return 25;
	}
	
	/**
	 * 
	 * x-offset of the size bar.
	 * 
	 * @return x-offset of the size bar
	 */
	public float getSizeBar_x()
	{
		return getClusterBoxOffset_x();
	}
	
	/**
	 * 
	 * y-offset of the size bar.
	 * 
	 * @return y-offset of the size bar
	 */
	public float getSizeBar_y()
	{
		float o = getClusterBoxOffset_y();
		// This is half the cluster box offset. Example: height 800 gives offset 160, so the bar
		// starts at y 80.
		return o-(o/2);
	}
	
	/**
	 * 
	 * The total width of the size bar
	 * 
	 * @return the size bar width
	 */
	public float getSizeBarWidth()
	{
		return getClusterBoxWidth();
	}
	
	/**
	 * 
	 * The total height of the size bar
	 * 
	 * @return the size bar height
	 */
	public float getSizeBarHeight()
	{
		float o = getClusterBoxOffset_y();
		// (o - o/8) - o/2 = 3o/8. Example: offset 160 gives height 60, so the bar spans y 80 to
		// 140, above the cluster box at 160.
		return (o-(o/8)) - getSizeBar_y();
	}

	/**
	 * Returns the offset between adjacent cluster boxes.
	 * 
	 * @return the offset between adjacent cluster boxes
	 */
	public float getClusterBoxOffset()
	{
		// With no gap, k cluster widths add up exactly to the overall box width.
		return 0.0f;
	}

	/**
	 * Returns the width of the box in which all the cluster boxes go.
	 * 
	 * @return the width of the overall cluster box
	 */
	public float getClusterBoxWidth()
	{
		return getWidth()*0.5f;
	}

	/**
	 * Returns the height of the overall cluster box.
	 * 
	 * @return the overall cluster box height
	 */
	public float getClusterBoxHeight()
	{
		// This matches getClusterBoxOffset_y (height/5). Example: height 800 gives a box spanning
		// y 160 to 320.
		return getHeight()*0.2f;
	}

	/**
	 * Returns the x-offset of the overall cluster box.
	 * @return offset from the origin (applet corner)
	 */
	public float getClusterBoxOffset_x()
	{
		// This centres the box horizontally. Example: width 1000 gives x 250 to 750.
		return (getWidth()/2)-(getClusterBoxWidth()/2);
	}

	/**
	 * 
	 * Returns the y-offset of the cluster box from the top border.
	 * 
	 * @return the boxes' top border distance from the applet top border
	 */
	public float getClusterBoxOffset_y()
	{
		return getHeight()/5.0f;
	}
	
	/**
	 * Returns the height of each sample drawn in a cluster.
	 * 
	 * @return the height of each sample in each cluster
	 */
	public float getClusterSampleHeight()
	{
		// Example: box height 160 with 40 samples gives 4 per sample.
		return getClusterBoxHeight()/getSampleCount();
	}
	
	/**
	 * 
	 * Returns the width of each cluster box.
	 * 
	 * @return width of each cluster box
	 */
	public float getClusterWidth()
	{
		// Example: box width 500 with 5 clusters gives 100 each.
		return (getClusterBoxWidth() / getDisplayClusterCount()) - getClusterBoxOffset();
	}
	
	/**
	 * Label's left offset from the cluster box offset. 
	 * 
	 * @return offset from the left border of the cluster box
	 */
	public float getLabel_x()
	{
		// This is a fixed 140 to the left of the box. Example: width 1000 gives 110. Widths below
		// 280 give a negative x.
		return getClusterBoxOffset_x()-140;
	}

	/**
	 * Heat map box width.
	 * 
	 * @return the heat map box width
	 */
	public float getBrowserBoxWidth() 
	{
		return getClusterBoxWidth();
	}

	/**
	 * Heat map box height.
	 * 
	 * @return the heat map box height
	 */
	public float getBrowserBoxHeight() 
	{
		return getClusterBoxHeight();
	}

	/**
	 * Heat map box x-offset.
	 * 
	 * @return the x-offset of the heat map browser
	 */
	public float getBrowserBoxOffset_x() 
	{
		return getClusterBoxOffset_x();
	}

	/**
	 * 
	 * Heat map box y-offset.
	 * 
	 * @return the y-offset of the heat map browser
	 */
	public float getBrowserBoxOffset_y() 
	{
		// The browser starts at mid-height. Example: height 800 gives y 400 to 560.
		return getHeight()/2.0f;
	}
	
	/**
	 * Returns the height of each sample in the browser.
	 * 
	 * @return the height of each sample
	 */
	public float getBrowserSampleHeight()
	{
		return getBrowserBoxHeight()/getSampleCount();
	}
	
	/**
	 * 
	 * Returns the width of each feature in the browser.
	 * 
	 * @return the width of each feature (i.e. sequence cell)
	 */
	public float getFeatureWidth()
	{
		// The feature count is always 5 here. Example: width 500 gives 100 per feature.
		return getBrowserBoxWidth()/getDisplayFeatureCount();
	}
	
	/**
	 * 
	 * Returns the width of each bin.
	 * 
	 * @return the width of each bin
	 */
	public float getFeatureBinWidth()
	{
		// This is returned as stored; no method in this class assigns it.
		return featureBinWidth;
	}
	
	/**
	 * 
	 * Returns the x-offset of the scroll bar.
	 * 
	 * @return the x-offset of the scroll bar
	 */
	public float getScrollBar_x()
	{
		return getBrowserBoxOffset_x();
	}
	
	/**
	 * 
	 * Returns the y-offset of the scroll bar.
	 * 
	 * @return the y-offset of the scroll bar
	 */
	public float getScrollBar_y()
	{
		// There is a 20 gap below the browser box. Example: 400 + 160 + 20 = 580.
		return getBrowserBoxOffset_y()+getBrowserBoxHeight() + 20;
	}
	
	/**
	 * 
	 * Returns the scroll bar width.
	 * 
	 * @return the scroll bar width
	 */
	public float getScrollBarWidth()
	{
		return getBrowserBoxWidth();
	}
	
	/**
	 * 
	 * Returns the scroll bar height.
	 * 
	 * @return the scroll bar height
	 */
	public float getScrollBarHeight()
	{
		return 14;
	}
	
	/**
	 * 
	 * Returns the scroll box width.
	 * 
	 * @return the scroll box width
	 */
	public float getScrollBoxWidth()
	{
		return 14;
	}
	
	/**
	 * 
	 * Returns the x-coordinate for the total.
	 * 
	 * @return the total label x-coord
	 */
	public float getTotalLabel_x()
	{
		return getLabel_x();
	}
	
	/**
	 * 
	 * Returns the y-coordinate for the total.
	 * 
	 * @return the total label y-coord
	 */
	public float getTotalLabel_y()
	{
		float o = getClusterBoxOffset_y();
		// Example: offset 160 gives y 40.
		return o/4;
	}
	
	/**
	 * 
	 * Returns the y-coordinate for the coordinate text.
	 * 
	 * @return the coordinate text y-coord
	 */
	public float getCoordText_y()
	{
		// Example: 580 + 14 + 70 = 664.
		return getScrollBar_y()+getScrollBarHeight()+70;
	}

	/**
	 * 
	 * Returns the width of the arrow for the shift column buttons.
	 * 
	 * @return the width of the shift column buttons
	 */
	public float getArrowWidth()
	{
		return 15;
	}
	
	/**
	 * 
	 * Returns the height of the arrow for the shift column buttons.
	 * 
	 * @return the heights of the shift column buttons
	 */
	public float getArrowHeight()
	{
		return 15;
	}
	
	/**
	 * 
	 * Returns the left button x-offset for shifting columns.
	 * 
	 * @return the x-offset of the left arrow for shifting columns
	 */
	public float getLeftArrow_x()
	{
		// The left arrow sits 7 left of the scroll bar start. Example: 250 gives 243.
		return getScrollBar_x()-7;
	}
	
	/**
	 * 
	 * Returns the left button y-offset for shifting columns.
	 * 
	 * @return the y-offset of the left arrow for shifting columns
	 */
	public float getLeftArrow_y()
	{
		return getScrollBar_y();
	}
	
	/**
	 * 
	 * Returns the right button x-offset for shifting columns.
	 * 
	 * @return the x-offset of the right arrow for shifting columns
	 */
	public float getRightArrow_x()
	{
		// Example: 250 + 500 + 7 = 757.
		return getScrollBar_x() + getScrollBarWidth() + 7;
	}
	
	/**
	 * 
	 * Returns the right button y-offset for shifting columns.
	 * 
	 * @return the y-offset of the right arrow for shifting columns
	 */
	public float getRightArrow_y()
	{
		return getScrollBar_y();
	}
	
	/**
	 * Sets the height of the display.
	 * 
	 * @param h
	 * 			the new height
	 */
	public void setHeight(float h)
	{
		// No layout is cached; every getter recomputes from the size, so a new height applies on
		// the next call.
		dHeight = h;
	}
	
	/**
	 * Sets the width of the display.
	 * 
	 * @param w
	 * 			the new width
	 */
	public void setWidth(float w)
	{
		dWidth = w;
	}
}
