package proclus;

import clustering.DataPoint;
import clustering.SimpleDataMatrix;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * Implementation of the PROCLUS projected clustering algorithm.
 */
public class ProclusClustering {
	/**
	 * Algorithm constants
	 */
	protected static int A = 4;			// A is a constant
	protected static int B = 2;			// B is a constant
	protected static int maxNoChangeSteps = 5; 	// termination criterion: max consecutive steps without improvement
	protected static float minDeviation = 0.1f;	// fraction of N/k below which a cluster's medoid counts as bad
	protected static float vThres = 0.01f;		// threshold on mean values, used to select relevant dimension
	
	protected static Random ranNumGen;
	
	/**
	 * Main inner variables. 
	 * P is the data set.
	 * l is the average dimensionality of the clusters.
	 * k is the number of clusters
	 * */
	protected List<DataPoint> P;
	protected int k;
	protected int l;
	
	/**
	 * Best set of k medoids found in the iterative phase.
	 * For each medoid, C_best stores the set of associated points.
	 * D_best stores for each cluster its currently best set of relevant dimensions.
	 * C_best and D_best are used to evaluate the goodness of a particular set of medoids.
	 */
	protected List<Integer> M_best;
	protected List<List<Integer>> C_best;
	protected List<List<Integer>> C_final;
	protected List<List<Integer>> D_final;
	protected List<List<Integer>> D_best;
	
	// constructor
	public ProclusClustering(List<DataPoint> P, int k, int l) {
		this.P = P;
		this.k = k;
		this.l = l;
		// The generator is static, so each constructor reseeds the one shared by all instances.
		// With the fixed seed, the same input gives the same draws and the same clustering.
		ranNumGen = new Random();
		ranNumGen.setSeed(2);
	}
	
	public List<Integer> getMedoids() {
		return M_best;
	}
	
	/**
	 * Returns k clusters from the best round with outliers removed, plus a last list holding the
	 * outliers. refinement is not run here.
	 */
	public List<List<Integer>> cluster() {
		
		System.out.println("initialization...");
		List<Integer> M = initialization();
		System.out.println("iteration...");
		iteration(M);
		C_final = C_best;
		List<Integer> outliers = findOutliers(M_best, D_best);
		C_final = removeOutliers(C_final, outliers);
		
		return C_final;
	}
	
	/**
	 * Selects a set of potential medoids for k clusters which are well separated.
	 * 
	 * @return set of medoids M
	 */
	public List<Integer> initialization() {
		// draw a random sample S of A*k points from the data set
		List<Integer> S = drawRandomIndices(P,A*k);
		// apply a greedy algorithm to S to obtain a set M of B*k medoids
		List<Integer> M = greedySearch(S,B*k);
		
		// M holds B*k candidates; iteration picks k of them at a time.
		return M;
	}
	
	/**
	 * Searches for k good medoids by repeatedly replacing bad medoids with random ones from M
	 */
	public void iteration(List<Integer> M) {
		// Picks k distinct medoids out of the B*k candidates.
		List<Integer> M_current = drawRandomValues(M,k);
		List<Integer> badM = new ArrayList<Integer>();
		// Starting at infinity, any finite objective of the first round becomes the best.
		float bestObjective = Float.POSITIVE_INFINITY;
		int noChangeSteps = 0;	// number of consecutive steps with no improvements
		
		while (true) {
			
			// Stops after maxNoChangeSteps (5) consecutive rounds without a lower objective.
			if (noChangeSteps >= maxNoChangeSteps)
				break;
			
			System.out.println("\nnoChangeSteps: " + noChangeSteps);
			
			System.out.println("finding dimensions...");
			List<List<Integer>> D = findDimensions(M_current);
			
			System.out.println("assigning points...");
			List<List<Integer>> C = assignPoints(D,M_current);
			
			System.out.println("evaluating clusters...");
			float objectiveFunction = evaluateClusters(C, D);
			System.out.println(objectiveFunction + " " + bestObjective);
			if (objectiveFunction < bestObjective) {
				bestObjective = objectiveFunction;
				// The best set keeps references to this round's lists. That is safe because every
				// round builds new ones.
				M_best = M_current;
				C_best = C;
				D_best = D; // this is used to find outliers
				// Bad medoids are recomputed only on improvement; otherwise the same ones are
				// replaced again with new random picks.
				badM = findBadMedoids(C,M_best);
				noChangeSteps = 0;
			} else {
				noChangeSteps++;
			}
			// Each round starts from the best set, not the current one.
			M_current = replaceBadMedoids(M,M_best,badM);
		}
	}
	
	/**
	 * Improves the clustering using multiple passes over the data
	 */
	public void refinement() {
		// find better dimensions using clusters discovered in iterative phase rather than localities
		D_final = findDimensionsForClusterPoints(C_best, M_best);
		// reassign the points to medoids along the computed dimensions
		C_final = assignPoints(D_final, M_best);
		// remove outliers
		List<Integer> outliers = findOutliers(M_best, D_final);
		C_final = removeOutliers(C_final, outliers);
	}
	
	// functional parts of the algorithm
	
	/**
	 * draws a random sample of n distinct values from the given list
	 * 
	 * @param points - list of values to draw from
	 * @param n - number of values
	 * @return random sample of n values
	 */
	public List<Integer> drawRandomValues(List<Integer> points, int n) {
		
		List<Integer> S = new ArrayList<Integer>(n);
		// points must hold at least n distinct values, or this loop never ends.
		while (S.size() < n) {
			int ranNum = ranNumGen.nextInt(points.size());
			Integer p = points.get(ranNum);
			
			if (S.contains(p))
				continue;
			
			S.add(p);
		}
		
		return S;
	}
	
	/**
	 * draws a random sample of n distinct indices into the given set of points
	 * 
	 * @param points - set of all points in the data set
	 * @param n - number of points
	 * @return random sample of n point indices
	 */
	public List<Integer> drawRandomIndices(List<?> points, int n) {
		
		List<Integer> S = new ArrayList<Integer>(n);
		// n must not exceed points.size(), or this loop never ends. This means P needs at least
		// A*k points.
		while (S.size() < n) {
			int ranNum = ranNumGen.nextInt(points.size());
			
			if (S.contains(ranNum))
				continue;
			
			S.add(ranNum);
		}
		
		return S;
	}
	
	/**
	 * Selects n medoids from S which are well separated
	 * 
	 * @param S - set of points
	 * @param n - number of well separated medoids
	 * @return set of well separated medoids
	 */
	public List<Integer> greedySearch(List<Integer> S, int n) {
		
		List<Integer> M = new ArrayList<Integer>(n);
		// pick a random point from S and add it to M
		int ranNum = ranNumGen.nextInt(S.size());
		int mi_index = S.get(ranNum);
		M.add(mi_index);
		DataPoint mi = P.get(mi_index);
		// minimum distances from all S points to the medoids chosen so far
		Float[] minDists = new Float[S.size()];
		// iteratively add point to set which maximizes the minimum (pair-wise) distance to points already in M
		for (int i=1; i<n; i++) {
			
			float maxDist = 0f;
			int maxDistIndex = 0;
			
			for (int j=0; j<S.size(); j++) {
				
				int mj_index = S.get(j);
				
				// skip all points already chosen in M
				if (M.contains(mj_index))
					continue;
				
				DataPoint x = P.get(mj_index);
				// calculate distance between mj and mi
				// update minimum distance between mj and set M
				float d = dist(x,mi);
				// null means S[j] has not yet been compared with any medoid.
				if (minDists[j] == null) {
					minDists[j] = d;
				} else if (d < minDists[j]) {
					minDists[j] = d;
				}
				
				if (minDists[j] > maxDist) {
					maxDist = minDists[j];
					maxDistIndex = j;
				}
			}
			// add point to M
			mi_index = S.get(maxDistIndex);
			mi = P.get(mi_index);
			M.add(mi_index);
		}
		
		return M;
	}
	
	/**
	 * calculates the distance between two values. This is the basic unit of distance used in PROCLUS.
	 * 
	 * @param v1
	 * @param v2
	 * @return absolute value difference between the two values
	 */
	public float dist(float v1, float v2) {
		// Summing these per-value differences makes the point distances Manhattan distances.
		return Math.abs(v1 - v2);
	}
	
	/**
	 * calculates the distance between two points
	 * 
	 * @param x1 - point 1
	 * @param x2 - point 2
	 * @return distance
	 */
	public float dist(DataPoint x1, DataPoint x2) {
		
		float d = 0f;
		List<Float> v1 = x1.getAllValues();
		List<Float> v2 = x2.getAllValues();
		
		// iterate over all values
		for (int i=0; i<v1.size(); i++) {
			// Both points must have the same number of values.
			d += dist(v1.get(i), v2.get(i));
		}
		
		return d;
	}
	
	/**
	 * calculates the distance between two points in a given set of dimensions
	 * 
	 * @param x1 - point 1
	 * @param x2 - point 2
	 * @param D - dimensions
	 * @return distance
	 */
	public float dist(DataPoint x1, DataPoint x2, List<Integer> D) {
		
		float d = 0f;
		List<Float> v1 = x1.getAllValues();
		List<Float> v2 = x2.getAllValues();
		
		int currDimension = 0;
		int currDimensionIndex = 0;
		// Values are stored dimension by dimension, vpd per dimension. With vpd 3, indices 0-2 are
		// dimension 0 and 3-5 are dimension 1.
		int vpd = x1.getNumValuesPerDimension();
		
		// iterate over all values
		for (int i=0; i<v1.size(); i++) {
			
			// switch to next dimension once we have iterated over all values
			if (currDimensionIndex == vpd) {
				currDimensionIndex = 0;
				currDimension++;
			}
			
			if (D.contains(currDimension)) {
				d += dist(v1.get(i), v2.get(i));
			}
			
			currDimensionIndex++;
		}
		
		return d;
	}
	
	/**
	 * calculates the distance between two points in a given dimension.
	 * 
	 * @param x1 - point 1
	 * @param x2 - point 2
	 * @param dim - dimension
	 * @return distance
	 */
	public float dist(DataPoint x1, DataPoint x2, int dim) {
		
		float d = 0f;
		List<Float> v1 = x1.getAllValues();
		List<Float> v2 = x2.getAllValues();
		int vpd = x1.getNumValuesPerDimension();	// number of values per dimension
		
		// select values that are specific to the given dimension
		int sIndex = vpd*dim;	// start index
		for (int i=sIndex; i<sIndex+vpd; i++) {
			
			d += dist(v1.get(i), v2.get(i));
		}
		
		return d;
	}
	
	/**
	 * evaluation of all medoids in order to determine which dimensions are important (relevant) for each cluster
	 * 
	 * @param M_current - set of currently selected medoids
	 * @return D - selected dimensions organized by medoid
	 */
	public List<List<Integer>> findDimensions(List<Integer> M_current) {
		// for each medoid
		List<List<Float>> Z = new ArrayList<List<Float>>(M_current.size());
		List<List<Integer>> D = new ArrayList<List<Integer>>();
		
		for (int i=0; i<M_current.size(); i++) {
			
			int mi_index = M_current.get(i);
			DataPoint mi = P.get(mi_index);
			List<Float> Zi = new ArrayList<Float>(mi.getNumDimensions());
			// find distance delta_i to nearest medoid
			float mDis = Float.POSITIVE_INFINITY;
			for (int j=0; j<M_current.size(); j++) {
				
				if (j==i)
					continue;
				
				int mj_index = M_current.get(j);
				DataPoint mj = P.get(mj_index);
				float d = dist(mi, mj);
				if (d < mDis)
					mDis = d;
			}
			// A zero radius admits no neighbour, since d < dThres never holds, so the means below
			// would divide by zero.
			if (mDis == 0) {
				throw new IllegalStateException("ProclusClustering Error: min distance between medoids should never be zero");
			}
			
			// calculate average distance X_ij between m_i and its neighboring points
			// neighbours are all points within distance mDis of the medoid m_i
			List<Float> Xi = getMeanNeighborhoodDistances(mi, mDis);
			// calculate Z scores
			float Yi = computeMean(Xi);
			float Si = computeStd(Xi, Yi);
			
			for (int j=0; j<Xi.size(); j++) {
				// The z score of dimension j is (X_ij - Y_i) / S_i. Lower means the neighbours are
				// closer in that dimension than in the others.
				Zi.add((Xi.get(j) - Yi)/Si);
			}
			Z.add(Zi);
		}
		
		// determine which dimensions will be chosen for each medoid
		D = selectBestDimensions_simple(Z);
		
		return D;
	}
	
	/**
	 * evaluation of all medoids in order to determine which dimensions are important (relevant) for each cluster
	 * uses the found clusters to select interesting dimensions (refinement phase)
	 * 
	 * @param C - clusters belonging to the medoids
	 * @param M_current - set of currently selected medoids
	 * @return D - selected dimensions organized by medoid
	 */
	public List<List<Integer>> findDimensionsForClusterPoints(List<List<Integer>> C, List<Integer> M_current) {
		// for each medoid
		List<List<Float>> Z = new ArrayList<List<Float>>(M_current.size());
		List<List<Integer>> D = new ArrayList<List<Integer>>();
		
		for (int i=0; i<M_current.size(); i++) {
			
			int mi_index = M_current.get(i);
			List<Integer> Ci = C.get(i);
			DataPoint mi = P.get(mi_index);
			List<Float> Zi = new ArrayList<Float>(mi.getNumDimensions());
			
			// calculate average distance X_ij between m_i and all points in C_i
			List<Float> Xi = getMeanNeighborhoodDistances(mi, Ci);
			// calculate Z scores
			float Yi = computeMean(Xi);
			float Si = computeStd(Xi, Yi);

			for (int j=0; j<Xi.size(); j++) {
				
				// dimensions with zero mean distance get Zi_dim = -inf and are not selected
				if (Xi.get(j) == 0)
					Zi.add(Float.NEGATIVE_INFINITY);
				else
					Zi.add((Xi.get(j) - Yi)/Si);
			}
			
			Z.add(Zi);
		}
		
		// determine which dimensions will be chosen for each medoid
		D = selectBestDimensions_simple(Z);
		
		return D;
	}
	
	/**
	 * Finds all points whose total distance from point mi is below dThres.
	 * Calculates the average distance for each dimension and returns them. 
	 * 
	 * @param mi - considered medoid
	 * @param dThres
	 * @return list of normalized dimensional distances 
	 */
	public List<Float> getMeanNeighborhoodDistances(DataPoint mi, float dThres) {
		
		int dim = mi.getNumDimensions();
		int n = 0;				// number of neighboring points
		Float[] temp1 = new Float[dim];
		Arrays.fill(temp1, 0f);
		List<Float> Xi = Arrays.asList(temp1);	// holds neighbourhood dimensional distances
		Float[] temp2 = new Float[dim];
		Arrays.fill(temp2, 0f);
		List<Float> Vi = Arrays.asList(temp2);	// keeps track of all values of neighbouring points
		
		DataPoint p;
		List<Float> pValues;
		List<Float> mValues = mi.getAllValues();
		int vpd = mi.getNumValuesPerDimension();
		
		// iterate over all points in the data set
		for (int i=0; i<P.size(); i++) {
			
			p = P.get(i);
			
			// skip point if it's the medoid itself 
			if (p == mi)
				continue;
			
			pValues = p.getAllValues();
			
			// sum up all dimensional distances to calculate means
			if (processNeighbour(Xi, Vi, pValues, mValues, dim, vpd, dThres))
				n++;
		}
		
		// divide by number of neighbouring points to get mean values
		System.out.print("\nmin dis:" + dThres + "\n" + n + "\t");
		for (int j=0; j<Xi.size(); j++) {
			float Vij = Vi.get(j);
			Vij /= n;
			Vi.set(j, Vij);
			float Xij = Xi.get(j);
			Xij /= n;
			Xi.set(j, Xij);
			System.out.print(Xi.get(j) + " (" + Vi.get(j) + ")\t");
		}
		System.out.println();
		
		return Xi;
	}
	
	/**
	 * Uses the given points which belong to the cluster of the medoid.
	 * Calculates the average distance for each dimension and returns them.
	 * Dimensions whose mean value is below vThres get a distance of 0.
	 * 
	 * @param mi - considered medoid
	 * @param neighbours - points which belong to the cluster
	 * @return list of normalized dimensional distances 
	 */
	public List<Float> getMeanNeighborhoodDistances(DataPoint mi, List<Integer> neighbours) {
		
		int dim = mi.getNumDimensions();
		Float[] temp1 = new Float[dim];
		Arrays.fill(temp1, 0f);
		List<Float> Xi = Arrays.asList(temp1);	// holds neighbourhood dimensional distances
		Float[] temp2 = new Float[dim];
		Arrays.fill(temp2, 0f);
		List<Float> Vi = Arrays.asList(temp2);	// keeps track of all values of neighbouring points
		
		DataPoint p;
		List<Float> pValues;
		List<Float> mValues = mi.getAllValues();
		int vpd = mi.getNumValuesPerDimension();
		
		// iterate over all points of the cluster
		for (int i=0; i<neighbours.size(); i++) {
			
			int p_index = neighbours.get(i);
			p = P.get(p_index);
			
			// skip point if it's the medoid itself 
			if (p == mi)
				continue;
			
			pValues = p.getAllValues();
			
			// sum up all dimensional distances to calculate means
			processNeighbour(Xi, Vi, pValues, mValues, dim, vpd, null);
		}
		
		int n = neighbours.size();		// number of neighboring points
		
		// divide by number of neighbouring points to get mean values
		System.out.print("\n" + n + "\t");
		for (int j=0; j<Xi.size(); j++) {
			float Vij = Vi.get(j);
			Vij /= n;
			Vi.set(j, Vij);
			// Vi[j] is the mean value of the cluster points in dimension j; below vThres, the
			// dimension's distance is set to 0.
			if (Vij >= vThres) {
				float Xij = Xi.get(j);
				Xij /= n;
				Xi.set(j, Xij);
			} else {
				Xi.set(j, 0f);
			}
			System.out.print(Xi.get(j) + " (" + Vi.get(j) + ")\t");
		}
		System.out.println();
		
		return Xi;
	}
	
	/**
	 * Computes the per-dimension distances and mean values of a point relative to the medoid
	 * and adds them to Xi and Vi if the point lies within dThres (or dThres is null).
	 * 
	 * @param Xi
	 * @param Vi
	 * @param pValues
	 * @param mValues
	 * @param dim
	 * @param vpd
	 * @param dThres
	 * @return true if point was processed, false otherwise
	 */
	public boolean processNeighbour(List<Float> Xi, List<Float> Vi, List<Float> pValues, List<Float> mValues, 
				int dim, int vpd, Float dThres) {
		
		boolean processed = false;
		float d = 0f;
		Float[] temp3 = new Float[dim];
		Arrays.fill(temp3, 0f);
		List<Float> currXi = Arrays.asList(temp3);	// holds neighbourhood distances for a single point
		Float[] temp4 = new Float[dim];
		Arrays.fill(temp4, 0f);
		List<Float> currVi = Arrays.asList(temp4);	// holds summed values per dimension for a single point
		
		int currDimension = 0;						// keeps track of current dimension
		int currDimensionIndex = 0;					// keeps track of current index for a particular dimension
		float currXij;
		float currDis = 0f;
		
		// mValues and pValues must have the same length and dimension-major layout.
		for (int l=0; l<mValues.size(); l++) {
			
			// switch to next dimension once we have iterated over all values
			if (currDimensionIndex == vpd) {
				currDimensionIndex = 0;
				currDimension++;
			}
			
			currDis = dist(mValues.get(l), pValues.get(l));
			d += currDis;
			
			currXij = currXi.get(currDimension);
			currXij += currDis;
			currXi.set(currDimension, currXij);
			
			float currVij = currVi.get(currDimension);
			currVij += pValues.get(l);
			currVi.set(currDimension, currVij);
			
			currDimensionIndex++;
		}
		
		// The point counts only if its total distance over all dimensions is strictly below
		// dThres; null admits every point.
		if ((dThres == null) || (d < dThres)) {
			
			// add current values to overall values of all neighbours seen so far
			for (int j=0; j<Xi.size(); j++) {
				float Xij = Xi.get(j);
				Xij += currXi.get(j);
				Xi.set(j, Xij);
				float Vij = Vi.get(j);
				// The summed values of a dimension divided by vpd give the point's mean value
				// there, and that mean is what Vi accumulates.
				Vij += currVi.get(j)/vpd;
				Vi.set(j, Vij);
			}
			processed = true;
		}
		
		return processed;
	}
	
	public float computeMean(List<Float> values) {
		
		float m = 0f;
		// An empty or null list gives 0.
		if ((values == null) || (values.size() == 0)) {
			return m;
		}
		
		for (int i=0; i<values.size(); i++) {
			m += values.get(i);
		}
		
		return m/values.size();
	}
	
	public float computeStd(List<Float> values, float m) {
		
		float std = 0f;
		if ((values == null) || (values.size() < 1)) {
			return std;
		}
		
		for (int i=0; i<values.size(); i++) {
			// this will always be > 0, no need for Math.abs()
			std += Math.pow(values.get(i) - m, 2);
		}
		
		// This is the sample deviation (n - 1). One value gives 0/0, which is NaN, while an empty
		// list gives 0.
		return (float) Math.sqrt(std/(values.size() - 1));
	}
	
	/**
	 * Create a set of dimensions for each cluster (one for each medoid).
	 * All dimensions whose z score is not -inf are chosen.
	 * 
	 * @param Z - dimensional z-scores organized by medoid
	 * @return List of dimensions organized by medoid
	 */
	public List<List<Integer>> selectBestDimensions_simple(List<List<Float>> Z) {
		
		List<List<Integer>> D = new ArrayList<List<Integer>>();
		
		// select all dimensions which have Z != -inf 
		for (int i=0; i<Z.size(); i++) {
			
			List<Float> clusterZ = Z.get(i);
			List<Integer> clusterDim = new ArrayList<Integer>(2);
			for (int j=0; j<clusterZ.size(); j++) {
				Float Zij = clusterZ.get(j);
				
				// Only -inf drops a dimension; NaN scores are kept, because NaN is unequal to
				// everything.
				if (Zij != Float.NEGATIVE_INFINITY) {
					clusterDim.add(j);
				}
			}
			D.add(clusterDim);
		}

		return D;
	}
	
	
	/**
	 * Create a set of dimensions for each cluster (one for each medoid).
	 * 1. Two smallest z scores chosen per medoid and added to D_i
	 * 2. Chooses K*l - 2*k dimensions with lowest z scores
	 * 
	 * @param Z - dimensional z-scores organized by medoid
	 * @return List of dimensions organized by medoid
	 */
	public List<List<Integer>> selectBestDimensions(List<List<Float>> Z) {
		
		List<List<Integer>> D = new ArrayList<List<Integer>>();
		
		// select 2 dimensions with lowest z score per medoid 
		for (int i=0; i<Z.size(); i++) {
			
			List<Float> clusterZ = Z.get(i);
			List<Integer> clusterDim = new ArrayList<Integer>(2);
			// Each row of Z needs at least two entries.
			while (clusterDim.size() < 2) {
				
				float minZ = Float.POSITIVE_INFINITY;
				int minZindex = -1;
				for (int j=0; j<clusterZ.size(); j++) {
					
					float Zij = clusterZ.get(j);
					
					if (clusterDim.contains(j)) {
						continue;
					}
					
					if (Zij < minZ) {
						minZ = Zij;
						minZindex = j;
						continue;
					}
				}
				clusterDim.add(minZindex);
			}
			D.add(clusterDim);
		}
		// select (k*l - 2*k) remaining dimensions which have the lowest z score
		int remaining_dim = l*k - 2*Z.size();
		
		for (; remaining_dim > 0; remaining_dim--) {
			
			float minZ = Float.POSITIVE_INFINITY;
			int minZindex = -1;
			int minZcluster = -1;
			
			for (int i=0; i<Z.size(); i++) {
				
				List<Float> clusterZ = Z.get(i);
				List<Integer> clusterDim = D.get(i);
				
				for (int j=0; j<clusterZ.size(); j++) {
					
					// we need remaining dimensions, not chosen ones
					if (clusterDim.contains(j))
						continue;
					
					float Zij = clusterZ.get(j);
					
					if (Zij < minZ) {
						minZ = Zij;
						minZindex = j;
						minZcluster = i;
					}
				}
			}
			D.get(minZcluster).add(minZindex);
		}
		
		return D;
	}
	
	/**
	 * assign all points to their nearest medoid by Manhattan distance in each medoid's dimensions D
	 * 
	 * @param D - dimensions organized by medoid
	 * @param M - set of currently selected medoids
	 * @return List of points organized by medoid
	 */
	public List<List<Integer>> assignPoints(List<List<Integer>> D, List<Integer> M) {
		
		List<List<Integer>> clusters = new ArrayList<List<Integer>>(k);
		// init cluster array
		for (int i=0; i<M.size(); i++) {
			clusters.add(new ArrayList<Integer>());
		}
		
		// assign points to nearest medoid according to distance in the medoid's dimensions
		for (int j=0; j<P.size(); j++) {
			
			DataPoint p = P.get(j);
			float minDis = Float.POSITIVE_INFINITY;
			int minDisIndex = -1;
			
			// find nearest medoid
			float d = Float.POSITIVE_INFINITY;
			// On equal distances the lower medoid index wins, since the comparison is strict.
			// Every point, medoids included, is assigned.
			for (int i=0; i<M.size(); i++) {
				
				// get medoid i
				int mi_index = M.get(i);
				DataPoint mi = P.get(mi_index);
				
				// calculate distance d between p and mi in the dimensions of mi
				d = dist(p, mi, D.get(i));
				
				// update nearest medoid
				if (d < minDis) {
					minDis = d;
					minDisIndex = i;
				}
			}
			
			// add point to nearest medoid
			List<Integer> cluster = clusters.get(minDisIndex);
			cluster.add(j);
			clusters.set(minDisIndex, cluster);
		}		
		
		return clusters;
	}
	
	/**
	 * Measures the quality of a clustering.
	 * It averages the distance of each point to the centroid of its given cluster.
	 * 
	 * @param C - assigned clusters
	 * @param D - dimensions of each cluster
	 * @return evaluation
	 */
	public float evaluateClusters(List<List<Integer>> C, List<List<Integer>> D) {
		
		// The objective is the sum over clusters of size times mean per-dimension distance to the
		// centroid, divided by all points. Example: sizes 10 and 30 with means 2 and 1 give (20 +
		// 30) / 40 = 1.25.
		float e = 0f;
		int n = 0;
		// calculate centroid for each cluster
		for (int i=0; i<C.size(); i++) {
			
			float Yi = 0f;
			List<Integer> Ci = C.get(i);
			DataPoint centroid = computeCentroid(Ci);
			List<Integer> Di = D.get(i);
			
			// for every dimension (d_j) belonging to subspace D_i
			for (int j=0; j<Di.size(); j++) {
				
				// for every point p_i belonging to cluster C_i
				float Yij = 0f;
				for (Integer index : Ci) {
					// calculate distance between p_i and centroid in dimension d_j
					Yij += dist(centroid, P.get(index), Di.get(j));
				}
				Yi += Yij/Ci.size();
			}
			
			float wi = Yi/Di.size();
			e += wi * Ci.size();
			n += Ci.size();
		}
		
		// calculate summary e for all k clusters as the sum of the weights associated with each cluster
		// weights are proportional to cluster sizes
		e /= n;
		
		return e;
	}
	
	/**
	 * Constructs a DataPoint with the set of mean values for points belonging to the cluster
	 * 
	 * @param C - points belonging to the cluster
	 * @return centroid
	 */
	public DataPoint computeCentroid(List<Integer> C) {
		
		if ((C == null) || (C.size() == 0))
			return null;

		// Value and dimension counts are taken from the first member; all members must have the
		// same shape.
		int ci_index = C.get(0);
		DataPoint ci = P.get(ci_index);
		int n = ci.getNumValues();
		Float[] means = new Float[n];
		Arrays.fill(means, 0f);
		
		for (int i=0; i<C.size(); i++) {
			
			ci_index = C.get(i);
			DataPoint p = P.get(ci_index);
			List<Float> values = p.getAllValues();
			
			for(int j=0; j<n; j++) {
				means[j] += values.get(j);
			}
		}
		
		for(int j=0; j<n; j++) {
			means[j] /= C.size();
		}
		DataPoint centroid = new SimpleDataMatrix(means,ci.getNumDimensions());
		
		return centroid;
	}
	
	/**
	 * Determines the medoid of the smallest cluster and medoids of clusters which have a number of associated
	 * points less than: totalNumberOfPoints/k * minDeviation.
	 * 
	 * @param C - currently selected clusters
	 * @param M - medoids of the clusters
	 * @return Set of bad medoids
	 */
	public List<Integer> findBadMedoids(List<List<Integer>> C, List<Integer> M) {
		
		List<Integer> badM = new ArrayList<Integer>();
		
		// find medoid which has the smallest number of assigned points
		float minSize = Float.POSITIVE_INFINITY;
		int minSizeIndex = -1;
		for (int i=0; i<C.size(); i++) {
			
			int n = C.get(i).size();
			// The first smallest cluster wins ties, so at least one medoid is always bad.
			if (n < minSize) {
				minSize = n;
				minSizeIndex = i;
			}
		}
		badM.add(M.get(minSizeIndex));
		
		// find further medoids which have less than minDeviation*(N/k) assigned points  
		float minClusterSize = P.size()/k * minDeviation;
		for (int i=0; i<C.size(); i++) {
			
			if (i == minSizeIndex)
				continue;
			
			List<Integer> Ci = C.get(i);
			int n = Ci.size();
			if (n < minClusterSize)
				badM.add(M.get(i));
		}
		
		
		return badM;
	}
	
	/**
	 * random selection of medoids from M to replace bad medoids in the current configuration
	 * 
	 * @param M - set of all medoids returned from greedy algorithm
	 * @param M_best - best set of k medoids found so far
	 * @param badM - bad medoids in the current configuration
	 * @return new configuration of medoids
	 */
	public List<Integer> replaceBadMedoids(List<Integer> M, List<Integer> M_best, List<Integer> badM) {
		
		System.out.println(M.size() + " " + M_best.size() + " " + badM.size());
		// select randomly badM.size() points from M which are not the same as the current points
		List<Integer> newMedoids = new ArrayList<Integer>(badM.size());
		// M must hold at least badM.size() values outside M_best, or this loop never ends.
		while (newMedoids.size() < badM.size()) {
			
			int ranNum = ranNumGen.nextInt(M.size());
			int mi_index = M.get(ranNum);
			if ((M_best.contains(mi_index)) || (newMedoids.contains(mi_index)))
				continue;
			newMedoids.add(mi_index);
		}
		
		// new configuration uses all "good" medoids from current configuration (medoids which are not bad)
		// and replaces all bad ones with the set of points just generated
		List<Integer> M_current = new ArrayList<Integer>(M_best.size());
		// New medoids come first and kept ones follow, so medoid order changes between rounds.
		// Cluster i always matches medoid i of the same list.
		M_current.addAll(newMedoids);
		for (int i=0; i<M_best.size(); i++) {
			
			int mi_index = M_best.get(i);
			if (!badM.contains(mi_index))
				M_current.add(mi_index);
		}
		
		System.out.println("replaced bad medoids");
		
		return M_current;
	}
	
	/**
	 * Treats points outside of the spheres of influence of all medoids as outliers.
	 * Each medoid m_i (which belongs to set of medoids M) has a sphere of influence with radius delta_i.
	 * Sphere of influence is radius of smallest sphere centered at m_i containing the nearest medoid to m_i.
	 * 
	 * Compares each point against each medoid sphere.
	 * 
	 * @param M - all medoids
	 * @param D - set of all dimensions organized by medoid
	 * @return indices of the outlier points
	 */
	public List<Integer> findOutliers(List<Integer> M, List<List<Integer>> D) {
		
		List<Integer> outliers = new ArrayList<Integer>();
		
		List<Float> deltas = new ArrayList<Float>(M.size());
		// find sphere of influence for each medoid
		for (int i=0; i<M.size(); i++) {
			int mi_index = M.get(i);
			DataPoint mi = P.get(mi_index);
			// The radius is measured only in this medoid's dimensions D_i.
			float di = findSphereOfInfluence(M, mi, D.get(i));
			deltas.add(di);
		}
		
		// check every point against medoids sphere of influence
		for (int p_index=0; p_index<P.size(); p_index++) {
			
			DataPoint p = P.get(p_index);
			// for each medoid
			boolean isOutlier = true;
			for (int i=0; i<deltas.size(); i++) {
				
				int mi_index = M.get(i);
				DataPoint mi = P.get(mi_index);
				
				float d = dist(p, mi, D.get(i));
				// A point is an outlier unless it lies strictly inside some sphere. A medoid is at
				// distance 0 from itself, so it stays unless its radius is 0.
				if (d < deltas.get(i)) {
					isOutlier = false;
				}
			}
			
			if (isOutlier) {
				outliers.add(p_index);
				for (int i=0; i<deltas.size(); i++) {
					
					int mi_index = M.get(i);
					DataPoint mi = P.get(mi_index);
					dist(p, mi, D.get(i));
				}
			}
		}
		
		System.out.println("found " + outliers.size() + " outliers");
		
		return outliers;
	}
	
	/**
	 * Returns the minimum distance between this medoid and any other medoid in the set.
	 * 
	 * @param M - set of medoids
	 * @param mi - considered medoid
	 * @param dim - dimensions in which the distance is measured
	 * @return minimum distance to another medoid
	 */
	public float findSphereOfInfluence(List<Integer> M, DataPoint mi, List<Integer> dim) {
		
		float minDis = Float.POSITIVE_INFINITY;
		
		for (int j=0; j<M.size(); j++) {
			
			int mj_index = M.get(j);
			DataPoint mj = P.get(mj_index);
			
			// do not compare medoid with itself
			if (mi == mj)
				continue;
			
			float d = dist(mi, mj, dim);
			if (d < minDis)
				minDis = d;
		}
		
		// With a single medoid this is +inf, so no point is an outlier.
		return minDis;
	}	
	
	/**
	 * Removes the outliers from all clusters and appends them as an additional last cluster.
	 */
	public List<List<Integer>> removeOutliers(List<List<Integer>> C, List<Integer> outliers) {
		
		List<List<Integer>> nC = new ArrayList<List<Integer>>(C.size());
		int total = 0;
		for (int i=0; i<C.size(); i++) {
			
			List<Integer> Ci = C.get(i);
			System.out.println(Ci.size());
			
			List<Integer> nCi = new ArrayList<Integer>(Ci.size()); 
			for (int j=0; j<Ci.size(); j++) {
				
				int member = Ci.get(j);
				total++;
				
				if (outliers.contains(member))
					continue;
				
				nCi.add(member);
			}
			nC.add(nCi);
		}
		// The outlier list itself is appended, giving C.size() + 1 lists; the last may be empty.
		nC.add(outliers);
		System.out.println(total);
		
		return nC;
	}
}
