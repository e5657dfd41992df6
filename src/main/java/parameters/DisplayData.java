package parameters;

import cluster.DataMatrixCluster;

import gData.DataMatrix;

import indexing.LookupDataMatrix;
import indexing.LookupDataSlice;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * 
 * DisplayData
 * 
 * This class stores and provides access to the current analysis state.
 *
 */
public class DisplayData
{
	protected Parameters fParam;		//the current parameters
	protected Parameters fPrevParam;		//the parameters from the previous clustering
	
	/**
	 * 
	 * Takes in sub-clusters obtained from clustering of some cluster. Adjusts the 
	 * indexes of the members and generates new Parameters that reflect 
	 * this sub-clustering.
	 * 
	 * @param subClusters
	 * 			the sub-clusters representing the further division
	 * 			of an original cluster
	 * @param cIndex
	 * 			the index of the cluster in the original matrix that has been 
	 * 			subdivided
	 * @param k
	 * 			the subdivision of the cluster
	 * @throws IOException
	 * 			if the original data can't be accessed from the source file
	 */
	public void addSubClusters(List<DataMatrixCluster> subClusters, int cIndex, int k)
			throws IOException
	{
		//keep the current parameters as the previous ones
		fPrevParam = fParam;
		adjustSubClusterIndices(subClusters, cIndex);
		fParam = createNewParam(fPrevParam, subClusters, cIndex, k);
	}
	
	/**
	 * 
	 * Adjusts the member indexes of the sub-clusters (child clusters) 
	 * to match the indexes of the rows in the parent cluster. Corrects the index
	 * to match the actual rows that the member belongs to in original data 
	 * matrix.
	 * 
	 * @param subClusters
	 * 			the new clusters formed from subdivision
	 * @param cIndex
	 * 			the cluster index in the original list of clusters
	 */
	protected void adjustSubClusterIndices(List<DataMatrixCluster> subClusters, int cIndex)
	{
		DataMatrixCluster sourceCluster = fParam.getClusters().get(cIndex);
		List<Integer> sourcePointers = sourceCluster.getMemberPointers();
		// correct the indexes of sub-cluster to match the original matrix
		for(int i = 0; i < subClusters.size(); i++)
		{
			DataMatrixCluster subCluster = subClusters.get(i);
			List<Integer> subPointers = subCluster.getMemberPointers();
			for(int j = 0; j < subPointers.size(); j++)
			{
				int subPointer = subPointers.get(j);
				// assign a new pointer to the member to match the original matrix
				int sourcePointer = sourcePointers.get(subPointer);
				subPointers.set(j, sourcePointer);
			}
			Collections.sort(subPointers);
		}
	}
	
	/**
	 * 
	 * Updates the cluster information in the Parameters. That is,  
	 * the cluster that has been sub-divided is removed from the list and replaced by 
	 * its child clusters. The new cluster indexes are updated to indicate the position 
	 * of the child clusters. 
	 * 
	 * @param original
	 * 			the parameters containing the original analysis data (before this sub-clustering)
	 * @param subClusters
	 * 			the new clusters formed from the sub-division
	 * @param cIndex
	 * 			the index of the cluster being sub-divided in the current analysis
	 * @param k
	 * 			the number of sub-clusters formed from the cluster
	 * @return the update Parameters
	 * @throws IOException
	 * 			if resources can't be obtained
	 */
	protected Parameters createNewParam(Parameters original, List<DataMatrixCluster> subClusters, 
			int cIndex, int k) throws IOException
	{
		Parameters copy = original.clone();
		int newK = copy.getKvalue() + (k-1);
		copy.updateClusters(subClusters, cIndex, newK);
		
		return copy;
	}

	
	/**
	 * Returns the parameters for the current analysis. This parameter
	 * object contains the results of the cluster analysis and sub-clustering. 
	 * 
	 * @return the current parameter
	 */
	public Parameters getParam() { return fParam; }
	
	/**
	 * Generates a sub-matrix from a given cluster. In this matrix, each row 
	 * corresponds to a member of the cluster and the columns ordering is the same
	 * as the original matrix. The DataMatrix object responsible for the display of
	 * data is constructed incrementally. However, in cases where it is known before-hand
	 * that the matrix will be very large, this method can be inefficient.
	 * 
	 * @param c
	 * 			the cluster with the members that will appear in the sub-matrix
	 * @return the sub-matrix containing the members of the cluster
	 */
	public DataMatrix getSubMatrix(DataMatrixCluster c)
	{
		DataMatrix dMatrix = new DataMatrix();
		LookupDataMatrix lMatrix = fParam.getLookupMatrix();
		//loop through each member pointer to retrieve the slice
		for(int pointer : c.getMemberPointers())
		{
			LookupDataSlice s = lMatrix.getSlice(pointer);
			//add to the DataMatrix the data values of the slice
			if(fParam.getAbsLength())
			{
				dMatrix.addDataSlice(s.computeDataValues(fParam.getPadValue(), fParam.getBinSize(),
						fParam.getAbsLength(), fParam.getNormType(),fParam.getStats()));
			}
			else
			{
				dMatrix.addDataSlice(s.computeDataValues(fParam.getPadValue(), fParam.getNumBins(),
						fParam.getAbsLength(), fParam.getNormType(),fParam.getStats()));
			}
			
		}
		
		return dMatrix;
	}
	
	/**
	 * 
	 * Returns the sub-matrix of a cluster with a given index.
	 * 
	 * @param cIndex
	 * 			the index of the cluster
	 * @return the sub-matrix for that cluster
	 */
	public DataMatrix getSubMatrix(int cIndex)
	{
		DataMatrixCluster c = fParam.getClusters().get(cIndex);
		return getSubMatrix(c);
	}
	
	/**
	 * Sets the parameters for the current analysis.
	 * 
	 * @param p
	 * 			the new parameters
	 * @throws IOException
	 * 			if the parameter can't be set
	 */
	public void setParameters(Parameters p) throws IOException
	{
		fParam = p;
	}

}
