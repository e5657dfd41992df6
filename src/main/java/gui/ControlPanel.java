/*
 * Builds a white panel holding a search field above a read-only styled text pane, and shows a list
 * of search options in that pane, one line per option. The option list and the index of the
 * highlighted option are kept as fields. Every change to either goes through resetDocument, which
 * empties the pane and redraws it from the list. The search field starts disabled and its
 * listeners are attached from outside, so the owning frame decides when typing or arrow keys
 * change the options and the selection. getQuery prefers the highlighted option over the typed
 * text.
 */
package gui;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.KeyListener;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

public class ControlPanel {
	private static Logger logger = 
		Logger.getLogger(ControlPanel.class.getName());
	
	protected JPanel panel;
	protected JTextField searchBox;
	protected JTextPane textPane;
	protected StyledDocument doc;
	protected List<String> searchOptions;
	/**
	 * Index into searchOptions of the highlighted line; -1 means nothing is highlighted, which is
	 * the value every option reset restores.
	 */
	protected int selectedOption = -1;
	
	
	public ControlPanel() {
		panel = new JPanel();
		GridBagLayout gridbag = new GridBagLayout();
		panel.setLayout(gridbag);
		panel.setBackground(Color.WHITE);
		addComponents();
	}
	
	
	protected void addComponents() {
		searchBox = new JTextField(15);
		// Stays disabled until the owner enables it; nothing in this class turns it on.
		searchBox.setEnabled(false);
		GridBagConstraints cSearch = new GridBagConstraints();
		cSearch.gridx = 0;
		cSearch.gridy = 0;
		cSearch.weightx = 1.0;
		cSearch.fill = GridBagConstraints.HORIZONTAL;
		panel.add(searchBox, cSearch);
		
        textPane = new JTextPane();
        textPane.setEditable(false);
        doc = textPane.getStyledDocument();
        
        // Set the default font 
        Style def = StyleContext.getDefaultStyleContext().
        getStyle(StyleContext.DEFAULT_STYLE);
        StyleConstants.setFontFamily(def, "SansSerif");

        // Create styles for displaying the search options
        Style regular = doc.addStyle("regular", def);
        StyleConstants.setForeground(regular, new Color(150, 150, 150));
        
        // The selected style inherits from regular and changes only the colour, so the highlighted
        // option shows black among grey ones in the same font.
        Style selected = doc.addStyle("selected", regular);
        StyleConstants.setForeground(selected, new Color(0, 0, 0));
        
        Style bold = doc.addStyle("bold", regular);
        StyleConstants.setBold(bold, true);
        
        GridBagConstraints tPane = new GridBagConstraints();
		tPane.gridx = 0;
		tPane.gridy = 1;
		tPane.fill = GridBagConstraints.BOTH;
		tPane.anchor = GridBagConstraints.PAGE_END;
		tPane.weighty = 1.0;
		panel.add(textPane,tPane);
	}
	
	/**
	 * Updates the document with the new list of options
	 */
	public void setDocument() {
		// Appends at the current end of the document without clearing it, so callers go through
		// resetDocument to avoid duplicated lines.
		doc = textPane.getStyledDocument();
		// Display the term options
		try {
			for (int i = 0; i < searchOptions.size(); i++) {
				String format = "regular";
				if (i == selectedOption) { // Hilite the selection
					format = "selected";
				}
				doc.insertString(doc.getLength(), 
						searchOptions.get(i) + "\n", doc.getStyle(format));
			}
		} catch (BadLocationException ble) {
			logger.warning(ControlPanel.class.getName() + ": " +
					"Problem formating search options");
		}
	}
	
	public void addKeySearchListener(KeyListener l) {
		searchBox.addKeyListener(l);
	}
	
	public void addSearchListener(DocumentListener l) {
		searchBox.getDocument().addDocumentListener(l);
	}
	
	public JPanel getControlPanel() {
		return panel;
	}
	
	public JTextField getSearchBox() {
		return searchBox;
	}
	
	/**
	 * Returns the query in the search box.
	 * If an option from the list has been selected, that is returned.
	 * Returns null if the query is blank.
	 */
	public String getQuery() {
		String q = searchBox.getText();
		// A highlighted option overrides whatever was typed; for example, typed "ch" with option
		// "chr2" highlighted returns "chr2".
		if (getSelection() != null) {
			q = getSelection();
		}
		// Whitespace-only text such as "  " counts as blank and yields null.
		if (q.trim().length() == 0) {
			return null;
		}
		return q;
	}
	
	/**
	 * Returns the seleceted value of the list of search options.
	 * Returns null if an option has not been selected.
	 */
	public String getSelection() {
		if (selectedOption != -1) {
			return searchOptions.get(selectedOption);
		}
		return null;
	}
	
	public JTextPane getTextPane() {
		return textPane;
	}
	
	public void addSearchOptions(List<String> options) {
		for (String o : options) {
			searchOptions.add(o);
		}
		resetDocument();
	}
	
	public void setSearchOptions(List<String> options) {
		// The list is stored by reference, so later changes to it appear on the next redraw.
		searchOptions = options;
		selectedOption = -1;
		resetDocument();
	}
	
	public void clearSearchOptions() {
		searchBox.setText("");
		// With the list dropped, the arrow-key methods return early until new options are set.
		searchOptions = null;
		selectedOption = -1;
		clearText();
	}
	
	protected void clearText() {
		try {
			doc.remove(0, doc.getLength());
		} catch (BadLocationException ble) {
			logger.warning(ControlPanel.class.getName() + ": " +
					"Problem clearing search options");
		} 
	}
	
	protected void resetDocument() {
		clearText();
		setDocument();
	}
	
	protected void decrementSelection() {
		if (searchOptions == null) {
			return;
		}
		selectedOption--;
		// Clamped at -1, so moving up from the first option removes the highlight rather than
		// wrapping around.
		if (selectedOption < -1) {
			selectedOption = -1;
		}
		resetDocument();
	}
	
	protected void incrementSelection() {
		if (searchOptions == null) {
			return;
		}
		selectedOption++;
		// Clamped to the last option: with 3 options, index 2 plus one gives 3, which is reset to
		// 2. With an empty list the bound is -1, so the selection stays at -1.
		if (selectedOption >= searchOptions.size()) {
			selectedOption = searchOptions.size()-1;
		}
		resetDocument();
	}
}
