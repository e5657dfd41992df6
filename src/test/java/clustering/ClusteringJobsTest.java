/*
 * Runs the clustering jobs end to end on example analyses: k-means and PROCLUS runs, per-cluster
 * member files, the mapping of cluster members back to the regions file, splitting a cluster in a
 * copy of the parameters, and filtering clusters by a data track. Two helpers read the written
 * cluster GFF: clusterIds maps each region name to its cluster id, and assertPatternsApart checks
 * that the 36 example regions fall into three clusters, each holding one name pattern.
 */
package clustering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import annotations.GFFParser;
import annotations.gComponent;

import cluster.ClusterFilter;
import cluster.DataMatrixCluster;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import indexing.Indexer;

import kMeansClustering.KMeansClusterGenerator;
import kMeansClustering.KMeansClusterMembers;

import org.junit.Test;

import parameters.Parameters;

import preProcessing.ExampleAnalysis;

import proclus.ProclusClustering;

public class ClusteringJobsTest {

	/** region name -> cluster id, from a cluster GFF */
	protected Map<String, String> clusterIds(File gff) throws IOException {
		Map<String, String> ids = new HashMap<String, String>();
		for (String line : Files.readAllLines(gff.toPath())) {
			// Column 9 holds the attributes. The first regex keeps the quoted name value; the
			// second keeps the text before cID= plus its digits, which is just the id when cID is
			// the first attribute.
			String attributes = line.split("\t")[8];
			ids.put(attributes.replaceAll(".*name=\"([^\"]*)\".*", "$1"), attributes.replaceAll("cID=\"(\\d+)\".*", "$1"));
		}
		return ids;
	}

	/** every region once, and the regions of one pattern (alpha, beta, gamma) in one cluster of their own */
	protected void assertPatternsApart(File clusterDir) throws IOException {
		Map<String, String> ids = clusterIds(new File(clusterDir, "clusters.gff"));
		assertEquals(36, ids.size());
		Map<String, Set<String>> patterns = new HashMap<String, Set<String>>();
		for (String name : ids.keySet())
			patterns.computeIfAbsent(ids.get(name), k -> new HashSet<String>()).add(name.replaceAll("\\d", ""));
		assertEquals(3, patterns.size());
		for (Set<String> p : patterns.values())
			assertEquals(1, p.size());
	}

	@Test
	public void kmeansClusteringWritesTheClustersAndTheirMeans() throws IOException {
		File dir = ExampleAnalysis.preprocessed();
		Locale locale = Locale.getDefault();
		// the second time under a locale whose decimal separator is a comma
		for (Locale l : new Locale[] { locale, Locale.GERMANY }) {
			Locale.setDefault(l);
			try {
				new KMeansClusterGenerator(dir).run();
			}
			finally {
				Locale.setDefault(locale);
			}
			assertPatternsApart(new File(dir, "clusters"));
			List<String> values = Files.readAllLines(new File(dir, "clusters/clusters.values").toPath());
			assertEquals(3, values.size());
			for (String line : values) {
				assertTrue(line, line.matches("gid=\\d;samples=\\(H3K4me3/.*:H3K27me3/.*:Pol2/.*\\)"));
				// Each of the three sample names takes one piece, with the prefix on the first;
				// the rest are means, so 30 means 10 bins for each of the three samples.
				assertEquals("one mean per sample and bin", 30, line.split("[/,:]").length - 3);
			}
		}
	}

	@Test
	public void clusterGeneratorClustersWithProclusAndKmeans() throws IOException {
		for (String method : new String[] { "proclus", "kmeans" }) {
			File dir = ExampleAnalysis.preprocessed();
			new ClusterGenerator(dir, method).run();
			assertEquals(method, 36, clusterIds(new File(dir, "clusters/clusters.gff")).size());
			// Only the kmeans result is checked for pattern separation; proclus only has to place
			// all 36 regions.
			if (method.equals("kmeans"))
				assertPatternsApart(new File(dir, "clusters"));
		}
		// two medoids with the same values: an error for the caller, not the end of the program
		DataPoint p = new SimpleDataMatrix(new Float[] { 1f, 2f }, 2);
		try {
			new ProclusClustering(Arrays.asList(p, p), 2, 1).findDimensions(Arrays.asList(0, 1));
			fail();
		}
		catch (IllegalStateException e) {
			assertTrue(e.getMessage().contains("should never be zero"));
		}
	}

	@Test
	public void clusterMembersAreWrittenOneFilePerCluster() throws IOException {
		File dir = ExampleAnalysis.clustered();
		File regions = new File(dir, "regions.gff");
		KMeansClusterMembers.main(new String[] { dir.getPath(), regions.getPath() });
		Map<String, String> ids = clusterIds(new File(dir, "clusters/clusters.gff"));
		int members = 0;
		for (int c = 1; c <= 3; c++) {
			// Files are named regions.b10.k3.byCluster.c1 to c3. Each line's name attribute,
			// quoted or not, must map to that file's cluster in clusters.gff, and the three files
			// together must hold 36 lines.
			for (String line : Files.readAllLines(new File(dir, "regions.b10.k3.byCluster.c" + c + ".gff").toPath())) {
				assertEquals(line, Integer.toString(c), ids.get(line.replaceAll(".*name=\"?([^\"]*)\"?", "$1")));
				members++;
			}
		}
		assertEquals(36, members);
		// an analysis directory whose properties cannot be read: logged, nothing written
		File empty = Files.createTempDirectory("empty").toFile();
		// Only the directory listing is checked: the call must return normally and create nothing.
		KMeansClusterMembers.main(new String[] { empty.getPath(), new File(empty, "regions.gff").getPath() });
		assertEquals(0, empty.list().length);
	}

	@Test
	public void clusteringNeedsAKOfTwoAndAPreprocessedAnalysis() throws IOException {
		File dir = ExampleAnalysis.copy();
		try {
			// The copy was never preprocessed, so the lazy matrix read fails with the hint added
			// by Parameters.readData.
			new KMeansClusterGenerator(dir).run();
			fail();
		}
		catch (IllegalArgumentException e) {
			assertTrue(e.getMessage().contains("run the preprocessing first"));
		}
		dir = ExampleAnalysis.preprocessed();
		File props = new File(dir, "example.properties");
		// kValue=1 must be rejected with this exact message.
		ExampleAnalysis.write(props, Files.readString(props.toPath()).replace("kValue=3", "kValue=1"));
		try {
			new KMeansClusterGenerator(dir).run();
			fail();
		}
		catch (IllegalArgumentException e) {
			assertEquals("k value must be greater than 1", e.getMessage());
		}
	}

	@Test
	public void clusterMembersPointAtTheirRegionInTheRegionsFile() throws IOException {
		File dir = ExampleAnalysis.clustered();
		Parameters p = new Parameters();
		p.setProperties(dir);
		Map<String, String> ids = clusterIds(new File(dir, "clusters/clusters.gff"));
		// All members of one loaded cluster must share one cluster id in the GFF, which holds only
		// if their pointers were mapped to regions-file indices.
		for (DataMatrixCluster c : p.getClusters()) {
			String id = null;
			for (int m : c.getMemberPointers()) {
				String cId = ids.get(p.getRegions().get(m).getAttributes().get("name"));
				assertTrue(id == null || id.equals(cId));
				id = cId;
			}
		}
		// the merged lookup matrix: one window per data file in each region's slice
		assertEquals(36, p.getLookupMatrix().getNumSlices());
		assertEquals(Arrays.asList("H3K4me3", "H3K27me3", "Pol2"), p.getLookupMatrix().getSampleNames());
		// Window 2 is the third data file's window, and its start must equal the start of region
		// 5.
		assertEquals(p.getRegions().get(5).getStart().intValue(), p.getLookupMatrix().getSlice(5).getWindow(2).getStart());
		// The example has three labels, so the next two are 4 and 5; this advances p's counter.
		assertEquals(Arrays.asList("4", "5"), Arrays.asList(p.getNextColLabel(), p.getNextColLabel()));
		// a member line reads back as a region with the attributes it was written with
		File members = new File(dir, "clusters/clusters.gff");
		String[] line = Files.readAllLines(members.toPath()).get(0).split("\t");
		// Parsing the attributes column through the gComponent constructor must give what
		// GFFParser reads for the same line; then a cID added with addAttribute must survive
		// toString and parsing again.
		assertEquals(new GFFParser().readFile(members).get(0).getAttributes(),
				new gComponent(line[0], line[1], line[2], 1, 2, 0, line[8]).getAttributes());
		gComponent region = new gComponent("chr1", "t", "r", 1, 2, 0);
		region.addAttribute("cID", "1");
		assertEquals("1", new gComponent("1", "t", "r", 1, 2, 0, region.toString().split("\t")[8]).getAttributes().get("cID"));
	}

	@Test
	public void updateClustersReplacesTheSplitClusterInPlace() throws IOException {
		Parameters p = new Parameters();
		p.setProperties(ExampleAnalysis.clustered());
		List<DataMatrixCluster> before = new Vector<DataMatrixCluster>(p.getClusters());
		// The split is done on the clone: index 1 is replaced by two new clusters, giving four,
		// while p keeps its own list unchanged.
		Parameters copy = p.clone();
		List<DataMatrixCluster> sub = Arrays.asList(new DataMatrixCluster(), new DataMatrixCluster());
		copy.updateClusters(sub, 1, 4);
		assertEquals(Arrays.asList(before.get(0), sub.get(0), sub.get(1), before.get(2)), copy.getClusters());
		assertEquals(4, copy.getKvalue());
		assertEquals(before, p.getClusters());
	}

	@Test
	public void filteredClustersAreWrittenToTheOutputFolder() throws IOException {
		File dir = ExampleAnalysis.clustered();
		File clusters = new File(dir, "clusters/clusters.gff");
		// a track over every other member, so that each cluster keeps some, indexed over the cluster file's regions
		List<String> lines = Files.readAllLines(clusters.toPath());
		String track = "track type=bedGraph name=\"T\" description=\"t\"\n";
		Set<String> withData = new HashSet<String>();
		for (int i = 0; i < lines.size(); i += 2) {
			String[] f = lines.get(i).split("\t");
			track += f[0] + " " + f[3] + " " + f[4] + " 5\n";
			withData.add(f[8].replaceAll(".*name=\"([^\"]*)\".*", "$1"));
		}
		File data = new File(dir, "data/t.bedGraph");
		ExampleAnalysis.write(data, track);
		// an index over the cluster file's regions, and one over the regions file, in another order
		for (File indexed : new File[] { clusters, new File(dir, "regions.gff") }) {
			Indexer indexer = new Indexer(data, new GFFParser().readFile(indexed));
			indexer.buildIndex();
			// Both passes write the same index path, so the second filter reads the index built
			// over regions.gff, whose region order differs from the cluster file's.
			indexer.writeIndex(new File(dir, "t.bedGraph.index"));
			// The output folders are filteredc and filteredr, taken from the first letter of each
			// indexed file's name.
			File out = new File(dir, "filtered" + indexed.getName().charAt(0));
			new ClusterFilter().filterNoDataMembers(new File(dir, "clusters"), new File(dir, "t.bedGraph.index"),
					new File(dir, "data"), new Vector<String>(Arrays.asList("T")), out.getPath(), null, 1, 0,
					new Vector<Float>(Arrays.asList(1f, 5f)));
			// Only members covered by the track remain in either pass, and all three clusters
			// still get a values line.
			assertEquals(withData, clusterIds(new File(out, out.getName() + ".gff")).keySet());
			assertEquals(3, Files.readAllLines(new File(out, out.getName() + ".values").toPath()).size());
		}
	}
}
