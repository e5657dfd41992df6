/*
 * Assembles the main window: a menu bar at the top, the search control panel at the trailing edge
 * and the pattern browser in the centre. It then wires menu and search events to the browser. Menu
 * actions open analyses, save the current clustering and overlay data files, using the browser's
 * current parameters to pick a starting directory. Every edit of the search box asks the browser
 * for matching names and shows them as options. Arrow keys move the highlight, and Enter selects
 * the chosen region. The browser is created last in addComponents, so the listeners reach it only
 * when events fire after setup.
 */
package gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class GUI {
	private static Logger logger = 
		Logger.getLogger(GUI.class.getName());
	
	protected JFrame rootFrame;
	protected final int minWidth = 800;
	protected final int minHeight = 600;
	
	protected PatternBrowserGUI pb;
	protected Menu menu;
	protected ControlPanel panel;
	
	/**
	 * Last query text read from the search box or the panel, shared by the search listeners.
	 */
	protected String qName= "";
	protected int searchCaretPos=0;
	
		
	public void run() {
		rootFrame = new JFrame("PatternBrowser");
		rootFrame.setBackground(Color.WHITE);
		Toolkit tk = Toolkit.getDefaultToolkit();
		Dimension screenSize = tk.getScreenSize();
		rootFrame.setMinimumSize(new Dimension(minWidth, minHeight));
		// Preferred size is three quarters of the screen in each dimension; for example, a
		// 1920x1080 screen gives 1440x810.
		Dimension frameSize = 
			new Dimension(screenSize.width*3/4, screenSize.height*3/4);
		rootFrame.setPreferredSize(frameSize);		
		rootFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		rootFrame.setResizable(true);
		rootFrame.setMinimumSize(new Dimension(minWidth,minHeight));
		rootFrame.setLayout(new BorderLayout());
		addComponents();
		rootFrame.pack();
		rootFrame.addComponentListener(new ComponentAdapter(){
			public void componentResized(ComponentEvent e) {
				// Resizing below the minimum is undone here by snapping each dimension back up to
				// 800 or 600 independently.
				rootFrame.setSize(rootFrame.getWidth()<minWidth?minWidth:rootFrame.getWidth(), 
						rootFrame.getHeight()<minHeight?minHeight:rootFrame.getHeight());
			}
		});
		rootFrame.setVisible(true);
	}
	
	protected void addComponents() {
		// The browser is added and packed last, so its measured size already accounts for the menu
		// and panel placed before it.
		addMenu();
		addControlPanel();
		addPatternBrowser();
	}
	
	protected void addMenu() {
		menu = new Menu();
		menu.addOpenListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				boolean validFile = false;
				File analysisDir = null;
				// On the first open no analysis is loaded yet, so the chooser gets a null start
				// directory.
				if (pb != null && pb.getDisplayData() != null) {
					analysisDir = 
						pb.getDisplayData().getParam().getAnalysisDir().getParentFile();
				}
				// Keeps prompting after a failed load, which is logged, until a file loads or the
				// chooser returns null on cancel.
				while(!validFile) {
					File f = menu.chooseFileToOpen(analysisDir);
					if (f == null) {
						break;
					} else {
						try {
							pb.setAnalyses(f);
							validFile=true;
							menu.activateMenuItems();
							// Searching is enabled only after an analysis has loaded, since name
							// lookups go to the browser's data.
							panel.getSearchBox().setEnabled(true);
						} catch (IOException ex) {
							logger.severe(GUI.class.getName() + ": " +
									ex.getMessage());
						} catch (IllegalArgumentException ex) {
							logger.severe(GUI.class.getName() + ": " +
									ex.getMessage());
						}
					}
				}
			}
		});
		menu.addSaveAsListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				boolean validFile = false;
				File analysisDir = 
					pb.getDisplayData().getParam().getAnalysisDir().getParentFile();
				while(!validFile) {
					File f = menu.nameFileToWrite(analysisDir);
					if (f == null) {
						break;
					} else {
						try {
							boolean saved = pb.saveCurrentClustering(f);
							// A false result from the save also leads to another prompt for a
							// name.
							if (saved) {
								validFile = true;
							}
						} catch (IOException ex) {
							logger.severe(this.getClass() + ": " +
									ex.getMessage());
						} catch (IllegalArgumentException ex) {
							logger.severe(this.getClass() + ": " +
									ex.getMessage());
						}
					}
			    }
			}
		});
		menu.addDataListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				File dataDir = 
					pb.getDisplayData().getParam().getDataDir();
				File[] files = menu.chooseFilesToOpen(dataDir);
				// A null result means the chooser was cancelled, and nothing is overlaid.
				if (files == null) {
					return;
				}
				pb.overlayData(files);
			}
		});
		menu.addQuitListener(new ActionListener(){
			public void actionPerformed(ActionEvent w) {
				System.exit(0);
			}
		});
		rootFrame.getContentPane().add(menu.getMenuBar(),
				BorderLayout.PAGE_START);
	}
	
	protected void addControlPanel() {
		panel = new ControlPanel();
		// Every insert, remove or attribute change in the search box rebuilds the option list from
		// the full current text.
		panel.addSearchListener(new DocumentListener(){
			public void changedUpdate(DocumentEvent e) {
				populateSearchMenu();
			}
			public void insertUpdate(DocumentEvent e) {
				populateSearchMenu();
			}
			public void removeUpdate(DocumentEvent e) {
				populateSearchMenu();
			}
		});
		panel.addKeySearchListener(new KeyListener(){
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					// Clearing sets the search box text to empty, which itself fires the document
					// listener above.
					panel.clearSearchOptions();
				} else if (e.getKeyCode() == KeyEvent.VK_DOWN) {
					panel.incrementSelection();
				} else if (e.getKeyCode() == KeyEvent.VK_UP) {
					panel.decrementSelection();
				}
			}

			public void keyReleased(KeyEvent e) {}

			public void keyTyped(KeyEvent e) {
				char c = e.getKeyChar();
				// Enter is detected in keyTyped by comparing the typed character. The query is
				// read before clearing, so a highlighted option is used in place of the typed
				// text.
				if (c == KeyEvent.VK_ENTER) {
					qName = panel.getQuery();
					if (qName != null && !qName.equals("")) {
						pb.selectRegion(qName);
					}
					panel.clearSearchOptions();
				}
			}
		});
		rootFrame.getContentPane().add(panel.getControlPanel(), 
				BorderLayout.AFTER_LINE_ENDS);
	}
	
	protected void addPatternBrowser() {
		pb = new PatternBrowserGUI();
		pb.init();
		rootFrame.getContentPane().add(pb, BorderLayout.CENTER);
		rootFrame.pack();
		// Sizes are read after pack, when the layout has given the browser its real width and
		// height.
		pb.setDimension(pb.getWidth(), pb.getHeight());
	}
	
	private void populateSearchMenu() {
		qName = panel.getSearchBox().getText();
		List<String> names = pb.getPossibleNames(qName);
		// A null name list only empties the pane; the panel keeps its previous options and
		// selection.
		if (names == null) {
			panel.clearText();
		} else {
			panel.setSearchOptions(names);
		}
	}
}
