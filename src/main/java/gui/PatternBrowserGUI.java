/*
 * Draws a clustered analysis as a Swing panel and handles its mouse and keyboard input.
 * setAnalyses loads the Parameters into a DisplayData and marks the state initialised; until then
 * press and paintComponent return at once. Results of the overlay and split threads are taken by
 * the register methods, which only store them in DisplayState and repaint; paintComponent applies
 * them before it draws. The browser shows a page of the selected cluster's members from the
 * feature index, moved by the arrows, the scroll bar or a name search.
 */
package gui;

import annotations.gComponent;

import cluster.ClusterFileWriter;
import cluster.DataMatrixCluster;

import gData.DataMatrix;
import gData.DataSlice;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.JPanel;

import kMeansClustering.kMeansClusteringRun;

import overlay.OverlayRun;

import parameters.DisplayData;
import parameters.DisplayParameters;
import parameters.DisplayState;
import parameters.Parameters;

/**
 * The display (the applet): the clusters of an analysis as heat maps, one column per cluster
 * and one row per sample, and a browser of the members of the selected cluster.
 * Laid out by DisplayParameters; its state is kept in DisplayState and DisplayData.
 */
public class PatternBrowserGUI extends JPanel {
	private static Logger logger = Logger.getLogger(PatternBrowserGUI.class.getName());

	protected DisplayParameters dParam = new DisplayParameters();
	/**
	 * dParam holds the layout geometry derived from the size and the cluster and sample counts;
	 * dState holds the selections and the pending thread results.
	 */
	protected DisplayState dState = new DisplayState();
	protected DisplayData dData;
	/**
	 * Set only in updateDisplay from the cluster means, so member values outside that range are
	 * clamped to white or full red by getColour.
	 */
	protected float minValue;	// low end of the colour scale
	protected float maxValue;	// high end of the colour scale

	/**
	 * Must run once to wire input: presses select clusters and move the browser, drags scroll only
	 * after a press on the scroll bar, moves update the coordinate text, keys 2 to 9 split the
	 * selected cluster into that many parts, and resizes pass the new size to the layout.
	 */
	public void init() {
		setBackground(Color.WHITE);
		setFocusable(true);
		MouseAdapter mouse = new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				// Focus is taken on each press so the panel receives the digit keys.
				requestFocusInWindow();
				press(e.getX(), e.getY());
			}

			public void mouseDragged(MouseEvent e) {
				// press sets this to -1 unless the press landed on the scroll bar, so only drags
				// begun there scroll.
				if (dState.getScrollCursorStart() >= 0)
					scrollTo(e.getX());
			}

			public void mouseMoved(MouseEvent e) {
				pointAt(e.getX(), e.getY());
			}
		};
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
		addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) {
				char c = e.getKeyChar();
				if (c >= '2' && c <= '9')
					splitSelectedCluster(c - '0');
			}
		});
		addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				setDimension(getWidth(), getHeight());
			}
		});
	}

	public void setDimension(int w, int h) {
		dParam.setWidth(w);
		dParam.setHeight(h);
		repaint();
	}

	public DisplayData getDisplayData() {
		return dData;
	}

	/** Opens an analysis directory that was preprocessed and clustered. */
	public void setAnalyses(File dir) throws IOException, IllegalArgumentException {
		Parameters p = new Parameters();
		p.setProperties(dir);
		// A count of 0 is taken to mean the folder was never clustered.
		if (p.getNumClusters() == 0)
			throw new IllegalArgumentException(dir + " is not a clustered analysis: it has no " + p.getClusterDir().getName()
					+ " directory");
		p.getLookupMatrix(); // read now: a folder that was never preprocessed is refused
		DisplayData d = new DisplayData();
		d.setParameters(p);
		// dData is replaced only after the checks and setParameters succeed, so a failed open
		// leaves the current analysis on display.
		dData = d;
		// Cluster and member indices of the previous analysis do not apply to the new one, so both
		// selections are cleared.
		dState.clearClusterSelection();
		dState.clearFeatureSelection();
		dState.setDataInitialized(true);
		updateDisplay();
	}

	// the cluster and sample counts and the colour scale, which spans the cluster mean values
	protected void updateDisplay() {
		Parameters p = dData.getParam();
		dParam.updateK(p.getNumClusters());
		dParam.updateSampleCount(p.getDataFiles().length);
		// Starting at the opposite extremes lets the first value set both bounds; e.g. means 0.2,
		// 1.5 and 0.7 give the scale 0.2 to 1.5. With no values the bounds stay inverted and
		// getColour returns white.
		minValue = Float.MAX_VALUE;
		maxValue = -Float.MAX_VALUE;
		for (DataMatrixCluster c : p.getClusters()) {
			for (float v : c.getValues().getAllValues()) {
				minValue = Math.min(minValue, v);
				maxValue = Math.max(maxValue, v);
			}
		}
		repaint();
	}

	/** Writes a new analysis directory that holds the clusters on display; false when it exists. */
	public boolean saveCurrentClustering(File dir) throws IOException {
		// The target must be new, so nothing already in a folder is overwritten or mixed with this
		// analysis.
		if (dir.exists()) {
			logger.severe(dir + " already exists: name a new folder");
			return false;
		}
		Parameters p = dData.getParam();
		dir.mkdirs();
		// The properties are cloned so the open analysis keeps its own; the path entries are made
		// absolute with p.resolve so they still name the same files from the new folder.
		Properties props = (Properties) p.getProps().clone();
		for (String key : new String[] { "dataDir", "regionsFile", "chrSizesFile" }) {
			if (props.getProperty(key) != null)
				props.setProperty(key, p.resolve(props.getProperty(key)).getAbsolutePath());
		}
		// The cluster count is written as it is now, which splits may have raised.
		props.setProperty("kValue", Integer.toString(p.getNumClusters()));
		try (FileOutputStream out = new FileOutputStream(new File(dir, dir.getName() + ".properties"))) {
			props.store(out, "PatternBrowser analysis");
		}
		// Index and stats files are copied unchanged; entries that are not regular files are
		// skipped.
		for (File[] files : new File[][] { p.getIndexFiles(), p.getStatsFiles(), p.getNormStatsFiles() }) {
			for (File f : files) {
				if (f.isFile())
					Files.copy(f.toPath(), new File(dir, f.getName()).toPath());
			}
		}
		// The clusters are written from a copy of the list, with the lookup matrix and regions,
		// into a directory named like the analysis's cluster directory.
		new ClusterFileWriter().writeClusters(new Vector<DataMatrixCluster>(p.getClusters()), p.getLookupMatrix(),
				p.getRegions(), new File(dir, p.getClusterDir().getName()));
		return true;
	}

	/** Overlays more data files of the data folder, on a thread of its own. */
	public void overlayData(File[] files) {
		// Returns at once without waiting for the thread.
		new Thread(new OverlayRun(this, dData, files)).start();
	}

	/** Takes the overlaid data; the display shows it at its next paint. */
	public void registerOverlaidData(Parameters p) {
		// Only stored here; applyUpdates swaps the data at the start of the next paint, before any
		// drawing reads it.
		dState.setOverlayDataToUpdate(p);
		repaint();
	}

	/** Takes the sub-clusters of the cluster being split; the display shows them at its next paint. */
	public void registerCompletedClustering(List<DataMatrixCluster> clusters) {
		dState.setNewClusters(clusters);
		repaint();
	}

	// applies the results of the overlay and clustering threads
	protected void applyUpdates() {
		// Each pending result is applied and then cleared, so later paints skip it; a failed
		// overlay is logged and still cleared, so it is not retried on every paint.
		if (dState.overlayDataToUpdate() != null) {
			try {
				dData.setParameters(dState.overlayDataToUpdate());
			}
			catch (IOException e) {
				logger.severe(getClass() + ": " + e.getMessage());
			}
			dState.setOverlayDataToUpdate(null);
			updateDisplay();
		}
		if (dState.getNewClusters() != null) {
			// The index of the split cluster was recorded by splitSelectedCluster before its
			// thread started.
			int c = dState.getClusterToUpdate();
			try {
				dData.addSubClusters(dState.getNewClusters(), c, dState.getNewClusters().size());
			}
			catch (IOException e) {
				logger.severe(getClass() + ": " + e.getMessage());
			}
			dState.clusterUpdateComplete();
			updateDisplay();
			// the first sub-cluster takes the place of the one that was split
			selectCluster(c);
		}
	}

	// splits the selected cluster into k sub-clusters, on a thread of its own
	protected void splitSelectedCluster(int k) {
		int c = dState.getClusterSelected();
		// Nothing happens with no cluster selected or while an earlier split is pending, so one
		// split runs at a time.
		if (c == -1 || dState.getClusterToUpdate() != null)
			return;
		int size = dData.getParam().getClusters().get(c).getMemberPointers().size();
		// k-means cannot form more groups than there are points; e.g. typing 5 on a cluster of 3
		// members is refused.
		if (k > size) {
			logger.severe("Cannot split a cluster of " + size + " members into " + k + " sub-clusters");
			return;
		}
		// Recorded before the thread starts, so a second key press sees the pending split and is
		// ignored.
		dState.setClusterToUpdate(c);
		new Thread(new kMeansClusteringRun(this, dData, c, k)).start();
	}

	/** The region names (name attribute) that start with the prefix, in any letter case; null for none. */
	public List<String> getPossibleNames(String prefix) {
		// A null or empty prefix gives null rather than every name; a prefix that matches nothing
		// gives an empty list.
		if (prefix == null || prefix.length() == 0)
			return null;
		List<String> names = new Vector<String>();
		// Regions without a name attribute are skipped; a name shared by several regions appears
		// once per region.
		for (gComponent r : dData.getParam().getRegions()) {
			String name = r.getAttributes().get("name");
			if (name != null && name.toLowerCase().startsWith(prefix.toLowerCase()))
				names.add(name);
		}
		return names;
	}

	/** Selects the cluster of the named region and moves the browser to it. */
	public void selectRegion(String name) {
		// Clusters and members are searched in order and the first case-insensitive match wins, so
		// a shared name selects the first region found.
		List<DataMatrixCluster> clusters = dData.getParam().getClusters();
		for (int c = 0; c < clusters.size(); c++) {
			List<Integer> members = clusters.get(c).getMemberPointers();
			for (int i = 0; i < members.size(); i++) {
				if (name.equalsIgnoreCase(dData.getParam().getRegions().get(members.get(i)).getAttributes().get("name"))) {
					selectCluster(c);
					dState.setFeatureSelected(members.get(i));
					// selectCluster ran first, so getMaxFeatureIndex uses this cluster; e.g.
					// member 95 of 100 with 10 shown starts the page at 90, keeping a full page.
					dState.setFeatureIndex(Math.min(i, getMaxFeatureIndex()));
					dState.setCurrentCoord(getCoordText(members.get(i)));
					repaint();
					return;
				}
			}
		}
		logger.severe("No region is named " + name);
	}

	protected void selectCluster(int c) {
		dState.setClusterSelected(c);
		// The browser takes the cluster's member list and the coordinate text shows its first
		// member.
		dState.setMemberPointers(dData.getParam().getClusters().get(c).getMemberPointers());
		dState.clearFeatureSelection();
		dState.setCurrentCoord(getCoordText(dState.getMemberPointers().get(0)));
		repaint();
	}

	// 'chr:start-end name' of a region
	protected String getCoordText(int m) {
		gComponent r = dData.getParam().getRegions().get(m);
		String name = r.getAttributes().get("name");
		// e.g. seq name 5, start 100, end 200 and name ABC give 'chr5:100-200 ABC'; without a name
		// only the coordinates remain.
		return "chr" + r.getSeqName() + ":" + r.getStart() + "-" + r.getEnd() + (name == null ? "" : " " + name);
	}

	protected int getMaxFeatureIndex() {
		// Largest first index that still fills the page; e.g. 25 members with 10 shown give 15,
		// and clusters smaller than a page give 0.
		return Math.max(0, dState.getMemberPointers().size() - dParam.getDisplayFeatureCount());
	}

	protected void moveFeatureIndex(int index) {
		// Clamped to 0..getMaxFeatureIndex, so arrow clicks and drags past either end stop there.
		dState.setFeatureIndex(Math.max(0, Math.min(index, getMaxFeatureIndex())));
		dState.setCurrentCoord(getCoordText(dState.getMemberPointers().get(dState.getFeatureIndex())));
		repaint();
	}

	// the scroll box follows the cursor
	protected void scrollTo(int x) {
		// track is how far the box's left edge can travel, and the cursor is taken as the box
		// centre; e.g. bar at 100 and 300 wide, box 20, maximum index 50: x 240 gives
		// (240-100-10)/280*50 = 23.2, rounded to 23.
		float track = dParam.getScrollBarWidth() - dParam.getScrollBoxWidth();
		moveFeatureIndex(Math.round((x - dParam.getScrollBar_x() - dParam.getScrollBoxWidth() / 2) / track
				* getMaxFeatureIndex()));
	}

	protected void press(int x, int y) {
		// Reset first so a drag scrolls only when this press lands on the scroll bar.
		dState.setScrollCursorStart(-1);
		if (!dState.dataInitializationComplete())
			return;
		if (inside(x, y, dParam.getClusterBoxOffset_x(), dParam.getClusterBoxOffset_y(), dParam.getClusterBoxWidth(),
				dParam.getClusterBoxHeight())) {
			// Each column is a cluster width plus the gap; e.g. offset 50, width 40, gap 10 and x
			// 175 give (175-50)/50 = 2.5, truncated to cluster 2. A press in a gap selects the
			// cluster to its left.
			selectCluster((int) ((x - dParam.getClusterBoxOffset_x()) / (dParam.getClusterWidth() + dParam
					.getClusterBoxOffset())));
			return;
		}
		// The arrows and scroll bar act only once a cluster is selected.
		if (dState.getClusterSelected() == -1)
			return;
		float ah = dParam.getArrowHeight();
		float aw = dParam.getArrowWidth();
		// The left arrow's x is its right edge: its triangle spans x - aw to x, as drawn in
		// drawBrowser.
		if (inside(x, y, dParam.getLeftArrow_x() - aw, dParam.getLeftArrow_y(), aw, ah))
			moveFeatureIndex(dState.getFeatureIndex() - 1);
		else if (inside(x, y, dParam.getRightArrow_x(), dParam.getRightArrow_y(), aw, ah))
			moveFeatureIndex(dState.getFeatureIndex() + 1);
		else if (inside(x, y, dParam.getScrollBar_x(), dParam.getScrollBar_y(), dParam.getScrollBarWidth(),
				dParam.getScrollBarHeight())) {
			dState.setScrollCursorStart(x);
			scrollTo(x);
		}
	}

	// the coordinate text shows the member under the cursor
	protected void pointAt(int x, int y) {
		if (dState.getClusterSelected() == -1
				|| !inside(x, y, dParam.getBrowserBoxOffset_x(), dParam.getBrowserBoxOffset_y(),
						dParam.getBrowserBoxWidth(), dParam.getBrowserBoxHeight()))
			return;
		// The column under the cursor is added to the first shown index; e.g. index 30, feature
		// width 8 and a cursor 20 px into the box give member 32.
		int i = dState.getFeatureIndex() + (int) ((x - dParam.getBrowserBoxOffset_x()) / dParam.getFeatureWidth());
		// Repaints only when the text changes, so moves within one column do not redraw.
		if (i < dState.getMemberPointers().size()
				&& !getCoordText(dState.getMemberPointers().get(i)).equals(dState.getCurrentCoord())) {
			dState.setCurrentCoord(getCoordText(dState.getMemberPointers().get(i)));
			repaint();
		}
	}

	protected static boolean inside(int x, int y, float bx, float by, float w, float h) {
		// Half-open box: the right and bottom edges belong to whatever lies next to it.
		return x >= bx && x < bx + w && y >= by && y < by + h;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (!dState.dataInitializationComplete())
			return;
		// Pending thread results are applied before anything is read, so this paint already shows
		// them.
		applyUpdates();
		Graphics2D g2 = (Graphics2D) g;
		List<DataMatrixCluster> clusters = dData.getParam().getClusters();
		// One comma-separated label per sample row; drawLabels trims the spaces.
		String[] labels = dData.getParam().getProps().getProperty("colLabel").split(",");
		int total = 0;
		for (DataMatrixCluster c : clusters)
			total += c.getMemberPointers().size();
		g.setColor(Color.BLACK);
		g.drawString("Total: " + total + " regions in " + clusters.size() + " clusters", (int) dParam.getTotalLabel_x(),
				(int) dParam.getTotalLabel_y());

		// size bar: one segment per cluster, as wide as its share of the members
		float x = dParam.getSizeBar_x();
		for (int c = 0; c < clusters.size(); c++) {
			// e.g. a bar 400 wide with clusters of 30 and 70 members gives segments of 120 and
			// 280; x advances so segments abut.
			float w = dParam.getSizeBarWidth() * clusters.get(c).getMemberPointers().size() / total;
			g.setColor(c == dState.getClusterSelected() ? Color.BLUE : c % 2 == 0 ? Color.GRAY : Color.LIGHT_GRAY);
			fill(g, x, dParam.getSizeBar_y(), w, dParam.getSizeBarHeight());
			x += w;
		}

		// cluster boxes: a heat map of the cluster's mean values, one row per sample
		for (int c = 0; c < clusters.size(); c++) {
			drawHeatMap(g, clusters.get(c).getValues(), clusterX(c), dParam.getClusterBoxOffset_y(),
					dParam.getClusterWidth(), dParam.getClusterSampleHeight());
		}
		drawLabels(g, labels, dParam.getClusterBoxOffset_y(), dParam.getClusterSampleHeight());
		// The browser is drawn only for a selected cluster, outlined in blue at 3 px; the stroke
		// goes back to 1 so later lines stay thin.
		if (dState.getClusterSelected() != -1) {
			g.setColor(Color.BLUE);
			g2.setStroke(new BasicStroke(3));
			g.drawRect((int) clusterX(dState.getClusterSelected()), (int) dParam.getClusterBoxOffset_y(),
					(int) dParam.getClusterWidth(), (int) dParam.getClusterBoxHeight());
			g2.setStroke(new BasicStroke(1));
			drawBrowser(g, labels);
		}

		// legend: the colour scale with its low and high values
		float ly = dParam.getLegendOffset_y();
		float lh = dParam.getLegendColourBoxHeight();
		// One 1-px row per step from max at the top to min at the bottom; e.g. height 100 and
		// scale 0 to 2 give row 25 the value 1.5.
		for (int i = 0; i < lh; i++) {
			g.setColor(getColour(maxValue - (maxValue - minValue) * i / lh));
			fill(g, dParam.getLegendOffset_x(), ly + i, dParam.getLegendColourBoxWidth(), 1);
		}
		g.setColor(Color.BLACK);
		g.drawString(String.format("%.2f", maxValue), (int) dParam.getLegendTextOffset_x(), (int) ly + 10);
		g.drawString(String.format("%.2f", minValue), (int) dParam.getLegendTextOffset_x(), (int) (ly + lh));
	}

	// the browser: getDisplayFeatureCount() members from the feature index, the scroll bar, its arrows, the coordinate text
	protected void drawBrowser(Graphics g, String[] labels) {
		List<Integer> members = dState.getMemberPointers();
		// A temporary cluster of just the members on the page, so getSubMatrix fetches only those
		// values.
		DataMatrixCluster shown = new DataMatrixCluster();
		for (int i = dState.getFeatureIndex(); i < members.size() && shown.getMemberPointers().size() < dParam
				.getDisplayFeatureCount(); i++)
			shown.addMemberPointer(members.get(i));
		DataMatrix values = dData.getSubMatrix(shown);
		for (int i = 0; i < values.getNumSlices(); i++) {
			float fx = dParam.getBrowserBoxOffset_x() + i * dParam.getFeatureWidth();
			drawHeatMap(g, values.getDataSlice(i), fx, dParam.getBrowserBoxOffset_y(), dParam.getFeatureWidth(),
					dParam.getBrowserSampleHeight());
		}
		drawLabels(g, labels, dParam.getBrowserBoxOffset_y(), dParam.getBrowserSampleHeight());
		g.setColor(Color.BLACK);
		g.drawRect((int) dParam.getBrowserBoxOffset_x(), (int) dParam.getBrowserBoxOffset_y(),
				(int) dParam.getBrowserBoxWidth(), (int) dParam.getBrowserBoxHeight());
		// Position of the selected member on the page; -1 when it is off the page, and then no
		// frame is drawn.
		int selected = shown.getMemberPointers().indexOf(dState.getFeatureSelected());
		if (selected != -1) {
			g.setColor(Color.BLUE);
			g.drawRect((int) (dParam.getBrowserBoxOffset_x() + selected * dParam.getFeatureWidth()),
					(int) dParam.getBrowserBoxOffset_y(), (int) dParam.getFeatureWidth(), (int) dParam.getBrowserBoxHeight());
		}

		float sx = dParam.getScrollBar_x();
		float sy = dParam.getScrollBar_y();
		float sh = dParam.getScrollBarHeight();
		g.setColor(Color.LIGHT_GRAY);
		fill(g, sx, sy, dParam.getScrollBarWidth(), sh);
		g.setColor(Color.DARK_GRAY);
		int max = getMaxFeatureIndex();
		// The box's left edge moves across the track in proportion to featureIndex over the
		// maximum; a maximum of 0 keeps it at the left instead of dividing by zero.
		fill(g, sx + (max == 0 ? 0 : (dParam.getScrollBarWidth() - dParam.getScrollBoxWidth())
				* dState.getFeatureIndex() / max), sy, dParam.getScrollBoxWidth(), sh);
		int lx = (int) dParam.getLeftArrow_x();
		int rx = (int) dParam.getRightArrow_x();
		int ay = (int) dParam.getLeftArrow_y();
		int aw = (int) dParam.getArrowWidth();
		int ah = (int) dParam.getArrowHeight();
		// The left triangle's tip is at lx - aw and the right one's at rx + aw, both at height ay
		// + ah/2.
		g.fillPolygon(new int[] { lx - aw, lx, lx }, new int[] { ay + ah / 2, ay, ay + ah }, 3);
		g.fillPolygon(new int[] { rx, rx, rx + aw }, new int[] { ay, ay + ah, ay + ah / 2 }, 3);
		g.setColor(Color.BLACK);
		// A 1-based range; e.g. index 0 with 10 slices in a 25-member cluster reads '1-10 of 25
		// members'.
		g.drawString((dState.getFeatureIndex() + 1) + "-" + (dState.getFeatureIndex() + values.getNumSlices()) + " of "
				+ members.size() + " members", (int) sx, (int) (sy + sh + 20));
		if (dState.getCurrentCoord() != null)
			g.drawString(dState.getCurrentCoord(), (int) sx, (int) dParam.getCoordText_y());
	}

	protected float clusterX(int c) {
		// The same column layout that press divides by to find the clicked cluster.
		return dParam.getClusterBoxOffset_x() + c * (dParam.getClusterWidth() + dParam.getClusterBoxOffset());
	}

	protected void drawLabels(Graphics g, String[] labels, float y, float sampleHeight) {
		g.setColor(Color.BLACK);
		for (int s = 0; s < labels.length; s++)
			g.drawString(labels[s].trim(), (int) dParam.getLabel_x(), (int) (y + (s + 0.5f) * sampleHeight) + 5);
	}

	protected void drawHeatMap(Graphics g, DataSlice values, float x, float y, float width, float sampleHeight) {
		for (int s = 0; s < values.getNumSamples(); s++) {
			// Each sample row spans the full width whatever its length; e.g. 4 values in a 40 px
			// box give 10 px cells.
			List<Float> v = values.getDataWindow(s).getValues();
			for (int b = 0; b < v.size(); b++) {
				g.setColor(getColour(v.get(b)));
				fill(g, x + b * width / v.size(), y + s * sampleHeight, width / v.size(), sampleHeight);
			}
		}
		g.setColor(Color.LIGHT_GRAY);
		g.drawRect((int) x, (int) y, (int) width, (int) (sampleHeight * values.getNumSamples()));
	}

	// white for the low end of the scale, red for the high end
	protected Color getColour(float v) {
		// t is the value's position within the scale, clamped to 0..1; e.g. min 0, max 2 and value
		// 0.5 give t 0.25 and the colour (1, 0.75, 0.75).
		float t = maxValue > minValue ? (v - minValue) / (maxValue - minValue) : 0;
		t = Math.max(0, Math.min(1, t));
		return new Color(1f, 1 - t, 1 - t);
	}

	protected static void fill(Graphics g, float x, float y, float w, float h) {
		// Both edges are rounded rather than the size, so float boxes meet without gaps or
		// overlaps; e.g. x 10.4 and w 10.4 give 10 to 21, width 11.
		int x0 = Math.round(x);
		int y0 = Math.round(y);
		g.fillRect(x0, y0, Math.round(x + w) - x0, Math.round(y + h) - y0);
	}
}
