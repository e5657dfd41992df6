/*
 * Drives a PatternBrowserGUI without a frame over a freshly clustered copy of the example
 * analysis, calling its registered mouse and key listeners directly and painting it into a
 * 1000x700 image. Pixels are compared with getColour of values read from the same display data, so
 * checks hold whatever the colour scale is. Splitting and overlaying finish after the triggering
 * call returns, so those tests poll the display state with waitFor before painting.
 */
package gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cluster.DataMatrixCluster;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.Test;

import parameters.Parameters;

import preProcessing.ExampleAnalysis;

/** The display, headless: the panel without a frame, painted into an image. */
public class PatternBrowserGUITest {

	/**
	 * The size matches the image paint draws into, so layout positions read from dParam are pixel
	 * positions in it.
	 */
	protected PatternBrowserGUI open(File dir) throws IOException {
		PatternBrowserGUI pb = new PatternBrowserGUI();
		pb.init();
		pb.setDimension(1000, 700);
		pb.setAnalyses(dir);
		return pb;
	}

	protected BufferedImage paint(PatternBrowserGUI pb) {
		BufferedImage image = new BufferedImage(1000, 700, BufferedImage.TYPE_INT_RGB);
		// paintComponent is called straight with the image's graphics, so no window or event
		// thread is needed.
		pb.paintComponent(image.createGraphics());
		return image;
	}

	/** each cluster column shows, in each sample row, the colour of the cluster's mean value in its first bin */
	protected void assertClusterHeatMaps(PatternBrowserGUI pb, BufferedImage image) {
		List<DataMatrixCluster> clusters = pb.getDisplayData().getParam().getClusters();
		for (int c = 0; c < clusters.size(); c++) {
			for (int s = 0; s < pb.dParam.getSampleCount(); s++) {
				float v = clusters.get(c).getValues().getDataWindow(s).getValues().get(0);
				// Two pixels in from the column's left edge and halfway down row s keep the probe
				// inside the cell; with a row height of 20, sample 1 is probed 30 pixels below the
				// box top.
				int x = (int) pb.clusterX(c) + 2;
				int y = (int) (pb.dParam.getClusterBoxOffset_y() + (s + 0.5f) * pb.dParam.getClusterSampleHeight());
				assertEquals(pb.getColour(v).getRGB(), image.getRGB(x, y));
			}
		}
	}

	/**
	 * Every registered mouse listener gets the same press at the point cut to whole pixels, with a
	 * click count of one.
	 */
	protected void press(PatternBrowserGUI pb, float x, float y) {
		for (MouseListener l : pb.getMouseListeners())
			l.mousePressed(new MouseEvent(pb, MouseEvent.MOUSE_PRESSED, 0, 0, (int) x, (int) y, 1, false));
	}

	protected void type(PatternBrowserGUI pb, char c) {
		for (KeyListener l : pb.getKeyListeners())
			l.keyTyped(new KeyEvent(pb, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
	}

	protected void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Polls every 100 ms for up to 600 tries, about a minute, and fails if the condition still
		// does not hold.
		for (int i = 0; i < 600 && !condition.getAsBoolean(); i++)
			Thread.sleep(100);
		assertTrue(condition.getAsBoolean());
	}

	protected void selectCluster(PatternBrowserGUI pb, int c) {
		press(pb, pb.clusterX(c) + 2, pb.dParam.getClusterBoxOffset_y() + 2);
	}

	@Test
	public void openShowsTheClustersAsHeatMaps() throws IOException {
		PatternBrowserGUI pb = open(ExampleAnalysis.clustered());
		assertEquals(3, pb.dParam.getDisplayClusterCount());
		assertClusterHeatMaps(pb, paint(pb));
	}

	@Test
	public void aFolderThatIsNoClusteredAnalysisIsRefused() throws IOException {
		try {
			// A folder that was only preprocessed is rejected with IllegalArgumentException, while
			// a folder with no properties file fails with IOException.
			open(ExampleAnalysis.preprocessed());
			fail();
		}
		catch (IllegalArgumentException e) {
			assertTrue(e.getMessage().contains("is not a clustered analysis"));
		}
		try {
			open(Files.createTempDirectory("empty").toFile());
			fail();
		}
		catch (IOException e) {
			assertTrue(e.getMessage().contains("single properties file"));
		}
	}

	@Test
	public void clickingAClusterBrowsesItsMembers() throws IOException {
		PatternBrowserGUI pb = open(ExampleAnalysis.clustered());
		selectCluster(pb, 0);
		List<Integer> members = pb.getDisplayData().getParam().getClusters().get(0).getMemberPointers();
		assertEquals(members, pb.dState.getMemberPointers());
		BufferedImage image = paint(pb);
		// The probe sits two pixels into the browser box and halfway down its first sample row,
		// where the first shown member's first value is drawn.
		float bx = pb.dParam.getBrowserBoxOffset_x() + 2;
		float by = pb.dParam.getBrowserBoxOffset_y() + pb.dParam.getBrowserSampleHeight() / 2;
		float v = pb.getDisplayData().getSubMatrix(0).getDataSlice(0).getDataWindow(0).getValues().get(0);
		assertEquals(pb.getColour(v).getRGB(), image.getRGB((int) bx, (int) by));

		// The right arrow moves the first shown member on by one and the left arrow moves it back.
		press(pb, pb.dParam.getRightArrow_x() + 2, pb.dParam.getRightArrow_y() + 2);
		assertEquals(1, pb.dState.getFeatureIndex());
		press(pb, pb.dParam.getLeftArrow_x() - 2, pb.dParam.getLeftArrow_y() + 2);
		assertEquals(0, pb.dState.getFeatureIndex());
		// Pressing the scroll bar's last pixel jumps to the final page, so the first shown index
		// becomes members minus shown count, for example 12 - 5 = 7.
		press(pb, pb.dParam.getScrollBar_x() + pb.dParam.getScrollBarWidth() - 1, pb.dParam.getScrollBar_y() + 2);
		assertEquals(members.size() - pb.dParam.getDisplayFeatureCount(), pb.dState.getFeatureIndex());
		// Hovering over the first browser cell sets the current coordinate to the chromosome span
		// and name of the member shown there, which the regex checks for chr1 or chr2.
		for (MouseMotionListener l : pb.getMouseMotionListeners())
			l.mouseMoved(new MouseEvent(pb, MouseEvent.MOUSE_MOVED, 0, 0, (int) bx, (int) by, 0, false));
		Parameters p = pb.getDisplayData().getParam();
		String name = p.getRegions().get(members.get(pb.dState.getFeatureIndex())).getAttributes().get("name");
		assertTrue(pb.dState.getCurrentCoord(), pb.dState.getCurrentCoord().matches("chr[12]:\\d+-\\d+ " + name));
	}

	@Test
	public void aDigitKeySplitsTheSelectedCluster() throws Exception {
		PatternBrowserGUI pb = open(ExampleAnalysis.clustered());
		Set<Integer> members = new HashSet<Integer>(pb.getDisplayData().getParam().getClusters().get(0).getMemberPointers());
		selectCluster(pb, 0);
		// The digit typed is the number of sub-clusters asked for; the result comes after type
		// returns, so newClusters is awaited rather than read at once.
		type(pb, '3');
		waitFor(() -> pb.dState.getNewClusters() != null);
		int n = pb.dState.getNewClusters().size();
		assertClusterHeatMaps(pb, paint(pb));
		List<DataMatrixCluster> clusters = pb.getDisplayData().getParam().getClusters();
		// The n sub-clusters take the places at the front and the other two clusters follow, so 3
		// sub-clusters give 5 clusters.
		assertEquals(2 + n, clusters.size());
		assertEquals(2 + n, pb.dParam.getDisplayClusterCount());
		Set<Integer> split = new HashSet<Integer>();
		for (DataMatrixCluster c : clusters.subList(0, n))
			split.addAll(c.getMemberPointers());
		// Together the sub-clusters hold exactly the split cluster's members; sets are compared
		// because member order may differ.
		assertEquals(members, split);
		// the first sub-cluster is selected in place of the split one
		assertEquals(0, pb.dState.getClusterSelected());
		assertEquals(clusters.get(0).getMemberPointers(), pb.dState.getMemberPointers());
	}

	@Test
	public void moreSubClustersThanMembersAreRefused() throws IOException {
		PatternBrowserGUI pb = open(ExampleAnalysis.clustered());
		List<Integer> members = pb.getDisplayData().getParam().getClusters().get(2).getMemberPointers();
		// Clearing from index 3 on leaves three entries in the member list, so asking for four
		// sub-clusters is more than there are members.
		members.subList(3, members.size()).clear();
		selectCluster(pb, 2);
		type(pb, '4');
		assertNull(pb.dState.getClusterToUpdate());
	}

	@Test
	public void searchListsNamesByPrefixAndSelectsTheRegion() throws IOException {
		PatternBrowserGUI pb = open(ExampleAnalysis.clustered());
		// An empty query gives null rather than every name, and 'GAM' matches names starting
		// 'gamma', so prefixes match regardless of case.
		assertNull(pb.getPossibleNames(""));
		List<String> names = pb.getPossibleNames("GAM");
		assertEquals(18, names.size());
		for (String name : names)
			assertTrue(name.startsWith("gamma"));
		assertEquals(List.of("alpha1"), pb.getPossibleNames("alpha1"));

		// Selecting the name selects its region, that region's cluster and a page of members that
		// shows it.
		pb.selectRegion("Beta7");
		Parameters p = pb.getDisplayData().getParam();
		int region = pb.dState.getFeatureSelected();
		assertEquals("beta7", p.getRegions().get(region).getAttributes().get("name"));
		List<Integer> members = p.getClusters().get(pb.dState.getClusterSelected()).getMemberPointers();
		int i = members.indexOf(region) - pb.dState.getFeatureIndex();
		assertTrue(i >= 0 && i < pb.dParam.getDisplayFeatureCount());
		assertTrue(pb.dState.getCurrentCoord().endsWith(" beta7"));

		// the search box: Down to the fifth name, typing on to a single one, Enter; then Escape, Down and Up
		ControlPanel panel = new ControlPanel();
		panel.setSearchOptions(names);
		for (int k = 0; k < 5; k++)
			panel.incrementSelection();
		assertEquals(names.get(4), panel.getQuery());
		panel.getSearchBox().setText("gamma11");
		panel.setSearchOptions(pb.getPossibleNames("gamma11"));
		assertEquals("gamma11", panel.getQuery());
		panel.clearSearchOptions();
		panel.incrementSelection();
		panel.decrementSelection();
		assertNull(panel.getQuery());
		// the width of a browser bin, which no step of the display sets
		assertEquals(0, pb.dParam.getFeatureBinWidth(), 0);
	}

	@Test
	public void dataFilesAreOverlaidAsMoreSampleRows() throws Exception {
		File dir = ExampleAnalysis.clustered();
		PatternBrowserGUI pb = open(dir);
		pb.overlayData(new File[] { new File(dir, "data/h3k36me3.bedGraph") });
		// Overlaying finishes after the call returns, so the test waits for the overlay update
		// before painting.
		waitFor(() -> pb.dState.overlayDataToUpdate() != null);
		BufferedImage image = paint(pb);
		// The added file becomes a fourth sample row, and colLabel gains the label 4 after the
		// three labels from the analysis.
		assertEquals(4, pb.dParam.getSampleCount());
		assertEquals("H3K4me3,H3K27me3,Pol2,4", pb.getDisplayData().getParam().getProps().getProperty("colLabel"));
		assertClusterHeatMaps(pb, image);
	}

	@Test
	public void aSavedClusteringOpensAgainAndAnExistingFolderIsRefused() throws IOException {
		File dir = ExampleAnalysis.clustered();
		PatternBrowserGUI pb = open(dir);
		// The target folder does not exist yet, so the first save succeeds; a second save to the
		// now existing folder returns false.
		File saved = new File(Files.createTempDirectory("saved").toFile(), "copy");
		assertTrue(pb.saveCurrentClustering(saved));
		assertFalse(pb.saveCurrentClustering(saved));
		List<DataMatrixCluster> clusters = pb.getDisplayData().getParam().getClusters();
		List<DataMatrixCluster> reopened = open(saved).getDisplayData().getParam().getClusters();
		assertEquals(clusters.size(), reopened.size());
		for (int c = 0; c < clusters.size(); c++)
			assertEquals(clusters.get(c).getMemberPointers(), reopened.get(c).getMemberPointers());
	}
}
