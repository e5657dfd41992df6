package gui;

import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * The menu bar: File > Open..., Save As..., Data..., Quit, and its file dialogs.
 */
public class Menu {
	protected JMenuBar menuBar;
	protected JMenuItem openItem;
	protected JMenuItem saveAsItem;
	protected JMenuItem dataItem;
	protected JMenuItem quitItem;

	public Menu() {
		menuBar = new JMenuBar();
		JMenu fileMenu = new JMenu("File");
		openItem = new JMenuItem("Open...");
		saveAsItem = new JMenuItem("Save As...");
		dataItem = new JMenuItem("Data...");
		quitItem = new JMenuItem("Quit");
		// nothing to save or overlay until an analysis is open
		saveAsItem.setEnabled(false);
		dataItem.setEnabled(false);
		fileMenu.add(openItem);
		fileMenu.add(saveAsItem);
		fileMenu.add(dataItem);
		fileMenu.addSeparator();
		fileMenu.add(quitItem);
		menuBar.add(fileMenu);
	}

	public JMenuBar getMenuBar() {
		return menuBar;
	}

	public void addOpenListener(ActionListener l) {
		openItem.addActionListener(l);
	}

	public void addSaveAsListener(ActionListener l) {
		saveAsItem.addActionListener(l);
	}

	public void addDataListener(ActionListener l) {
		dataItem.addActionListener(l);
	}

	public void addQuitListener(ActionListener l) {
		quitItem.addActionListener(l);
	}

	public void activateMenuItems() {
		saveAsItem.setEnabled(true);
		dataItem.setEnabled(true);
	}

	/** Asks for an analysis directory; null on cancel. */
	public File chooseFileToOpen(File dir) {
		JFileChooser chooser = new JFileChooser(dir);
		chooser.setDialogTitle("Open analysis directory");
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		if (chooser.showOpenDialog(menuBar) != JFileChooser.APPROVE_OPTION)
			return null;
		return chooser.getSelectedFile();
	}

	/** Asks for data files to overlay; null on cancel. */
	public File[] chooseFilesToOpen(File dir) {
		JFileChooser chooser = new JFileChooser(dir);
		chooser.setDialogTitle("Overlay data files");
		chooser.setMultiSelectionEnabled(true);
		if (chooser.showOpenDialog(menuBar) != JFileChooser.APPROVE_OPTION)
			return null;
		return chooser.getSelectedFiles();
	}

	/** Asks for the name of a new analysis directory; null on cancel. */
	public File nameFileToWrite(File dir) {
		JFileChooser chooser = new JFileChooser(dir);
		chooser.setDialogTitle("Save analysis as");
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		if (chooser.showSaveDialog(menuBar) != JFileChooser.APPROVE_OPTION)
			return null;
		return chooser.getSelectedFile();
	}
}
