package parameters;

import cluster.DataMatrixCluster;

import java.util.List;

/**
 * 
 * DisplayState
 * 
 * This class is used to maintain the state of objects before they are actually 
 * stored in the Parameters of the current analysis.
 *
 */
public class DisplayState
{
	protected int clusterInProgress = -1;			//index of the cluster that is being drawn
	protected Integer clusterToUpdate;		//index of the cluster being updated
	protected int clusterSelected = -1;		//index of the currently selected cluster
	protected String currentCoord;		//the x-coordinate of the scroll cursor (a String that maps to a column)
	protected boolean dataInitialized = false;		//true if initialization is complete, false otherwise
	protected boolean drawInProgress = false;		//true if cluster box is currently being displayed, false otherwise
	protected int featureIndex;		//the index of the first feature in the browser
	protected int featureSelected;		//the currently selected feature
	protected boolean loadingInProgress = false;		//whether loading is in progress or not
	protected List<Integer> memberPointers;		//a list of the current cluster members
	protected List<DataMatrixCluster> newClusters;		//a list of the current new clusters being made
	protected Parameters overlayDataToUpdate;			//an overlaid Parameters to update
	protected float prevScroll_x;		//the x-coordinate of the scroll cursor (prior to move)
	protected float scrollCursorStart;		//the starting position of the scroll cursor
	
	/**
	 * Clears the currently selected feature and resets the column index to 0.
	 */
	public void clearFeatureSelection()
	{
		setFeatureSelected(-1);
		setFeatureIndex(0);
		setScrollCursorStart(0.0f);
		setCurrentCoord(null);
	}
	
	/**
	 * Clears the currently selected cluster.
	 */
	public void clearClusterSelection()
	{
		setClusterSelected(-1);
		setMemberPointers(null);
	}
	
	/**
	 * Clears the cluster update state once the update is complete.
	 */
	public void clusterUpdateComplete()
	{
		clusterToUpdate = null;
		newClusters = null;
	}
	
	/**
	 * Returns whether the initialization is complete.
	 * 
	 * @return true if initialization complete, false otherwise
	 */
	public boolean dataInitializationComplete() { return dataInitialized; }
	
	/**
	 * Returns whether the current cluster box drawing in progress.
	 * 
	 * @return true if in progress, false otherwise
	 */
	public boolean drawInProgress() { return drawInProgress; }
	
	/**
	 * Returns the index of the current cluster in progress.
	 * 
	 * @return the cluster in progress
	 */
	public int getClusterInProgress() { return clusterInProgress; }
	
	/**
	 * Returns the currently selected cluster index.
	 * 
	 * @return the selected cluster index
	 */
	public int getClusterSelected() { return clusterSelected; }
	
	/**
	 * Returns the index of the cluster to update.
	 * 
	 * @return the index of the cluster to update
	 */
	public Integer getClusterToUpdate() { return clusterToUpdate; }
	
	/**
	 * Returns the current value of the x-coord which is determined by the scroller cursor
	 * <br><br>
	 * This might not be the value that is currently on display.
	 * 
	 * @return the position of the scroller cursor head
	 */
	public String getCurrentCoord() { return currentCoord; }

	/**
	 * Gets the feature index (from which the browser starts showing columns).
	 * 
	 * @return the feature index
	 */
	public int getFeatureIndex() { return featureIndex; }

	/**
	 * Returns the index of the selected feature.
	 * 
	 * @return the selected feature
	 */
	public int getFeatureSelected() { return featureSelected; }
	
	/**
	 * Returns the list of members for the cluster.
	 * 
	 * @return the member list
	 */
	public List<Integer> getMemberPointers() { return memberPointers; }

	/**
	 * Returns the new clusters being created during clustering.
	 * 
	 * @return the new clusters being created
	 */
	public List<DataMatrixCluster> getNewClusters() { return newClusters; }
	
	/**
	 * Returns the starting position of the scroller cursor.
	 * 
	 * @return the scroller cursor initial position
	 */
	public float getScrollCursorStart() { return scrollCursorStart; }

	/**
	 * Returns whether the cluster index is the same as the cluster currently in progress.
	 * 
	 * @param c
	 * 			the cluster index
	 * @return true if the cluster in progress, false otherwise
	 */
	public boolean isClusterInProgress(int c)
	{
		if(clusterInProgress == -1) return false;
		if(clusterInProgress == c) return true;
		return false;
	}
	
	/**
	 * Returns whether loading is in progress.
	 * 
	 * @return true if loading is in progress, false otherwise
	 */
	public boolean loadingInProgress() { return loadingInProgress; }
	
	/**
	 * Gets the overlaid data object.
	 * 
	 * @return the overlaid data
	 */
	public Parameters overlayDataToUpdate() { return overlayDataToUpdate; }
	
	/**
	 * Called when it is determined which cluster to draw.
	 * 
	 * @param c
	 * 			the index of the next cluster to draw
	 */
	public void setClusterInProgress(int c) 
	{ 
		clusterInProgress = c;				
	}
	
	/**
	 * Call to set the selected cluster.
	 * 
	 * @param clusterSelected
	 * 			index of the selected cluster
	 */
	public void setClusterSelected(int clusterSelected)
	{
		this.clusterSelected = clusterSelected;
	}
	
	/**
	 * Call when a cluster has been recognised as needing an 
	 * update.
	 * 
	 * @param c
	 * 			sets the index of the next cluster to update
	 */
	public void setClusterToUpdate(Integer c)
	{
		clusterToUpdate = c;
	}

	/**
	 * Call to set the current coordinate relative to the scroller cursor position.
	 * 
	 * @param currentCoord
	 * 			the new coordinate to set
	 */
	public void setCurrentCoord(String currentCoord)
	{
		this.currentCoord = currentCoord;
	}
	
	/**
	 * Call to say whether the data initialization is complete.
	 * 
	 * @param b
	 * 			true when data initialization complete, false otherwise
	 */
	public void setDataInitialized(boolean b)
	{
		dataInitialized = b;
	}
	
	/**
	 * Call to say whether the current cluster box drawing in progress.
	 * 
	 * @param b
	 * 			true when drawing is in progress, false otherwise
	 */
	public void setDrawInProgress(boolean b) { drawInProgress = b; }
	
	/**
	 * Call to set the feature index (the index from which the browser will be drawn).
	 * 
	 * @param featureIndex
	 * 			the feature index to set
	 */
	public void setFeatureIndex(int featureIndex)
	{
		this.featureIndex = featureIndex;
	}

	/**
	 * Indicates that the current feature has been selected.
	 * 
	 * @param featureSelected
	 * 			the index of the selected feature
	 */
	public void setFeatureSelected(int featureSelected)
	{
		this.featureSelected = featureSelected;
	}

	/**
	 * Called when the new analysis data are going to be loaded.
	 * 
	 * @param b
	 * 			true when loading is in progress, false otherwise
	 */
	public void setLoadingInProgress(boolean b)
	{
		loadingInProgress = b;
	}
	
	/**
	 * Sets the member pointers for a cluster.
	 * 
	 * @param mp
	 * 			the new member pointers
	 */
	public void setMemberPointers(List<Integer> mp) { memberPointers = mp; }
	
	/**
	 * Sets the new clusters being built during clustering.
	 * 
	 * @param c
	 * 			the new clusters
	 */
	public void setNewClusters(List<DataMatrixCluster> c)
	{
		newClusters = c;
	}
	
	/**
	 * Call to set the overlaid data to update.
	 * 
	 * @param p
	 * 			the new overlaid data
	 */
	public void setOverlayDataToUpdate(Parameters p)
	{
		overlayDataToUpdate = p;
	}
	
	/**
	 * Sets the initial position of the scroller cursor.
	 * 
	 * @param s
	 * 			the new scroll cursor start position
	 */
	public void setScrollCursorStart(float s)
	{
		scrollCursorStart = s;
	}
}
