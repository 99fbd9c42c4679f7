package com.fenlenix.gui.panels.ecl;

import com.fenlenix.gui.panels.AbstractTitleJPanel;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The control panel of the ECL module.
 *
 */
public class ECLPanel extends AbstractTitleJPanel {
	
	private static final long serialVersionUID = 1L;

	// The title and subtitle.
	private JLabel title;
	private JLabel subtitle;
	// The panel to scroll.
	private JPanel panelToScroll;
	
	private AmplificationPanel amplificationPanel;

	/**
	 * Constructor of the ECL control panel.
	 * 
	 * @param id
	 *            Panel id
	 * @param title
	 *            Panel title
	 */
	public ECLPanel(String id, String title) {
		super(id, title);
		this.title = new JLabel("ECL");
		this.subtitle = new JLabel("ECL configuration");
		
		// Created before initPanel, which adds it to the layout.
		this.amplificationPanel = new AmplificationPanel();
		
		initPanel();
	}

	/**
	 * Initializes the panel.
	 */
	private void initPanel() {
		// Create a new layout
		this.setLayout(new GridLayout());
		
		// Create the panelToScroll where all the elements will be showed.
		this.panelToScroll = new JPanel();
		// The outer GridLayout makes the scroll pane fill this panel, and the inner GridBagLayout
		// stacks the content.
		this.panelToScroll.setLayout(new GridBagLayout());
		
		// Include the panelToScroll into the panel. Add the panel where the
		// titles and elements will be showed with scroll bar.
		add(new JScrollPane(this.panelToScroll));
		
		// Create grid bag constraints. This object allows define how a Swing GUI
		// will be set out.
		GridBagConstraints constraints = new GridBagConstraints();

		// Configure title and subtitle of the panel and include them in
		// panelToScroll.
		constraints.gridx = 0;
		constraints.gridy = 0;
		this.title.setFont(new Font("Helvetica", Font.BOLD, 16));
		panelToScroll.add(this.title, constraints);
		constraints.gridx = 0;
		constraints.gridy = 1;
		panelToScroll.add(this.subtitle, constraints);
		// The third row, below title and subtitle, holds the amplification selector in the same
		// column.
		constraints.gridx = 0;
		constraints.gridy = 2;
		
		// Add the amplificationPanel into the panel
		
		panelToScroll.add(this.amplificationPanel, constraints);
		
	}
	
	/**
	 * It sends commands to the potenciostat to update the gain.
	 */
	public void actualizeState() {
		// Resends the gain sequence for the current selection even when it has not changed.
		amplificationPanel.commandProcess();
	}
	
	/**
	 * Returns the amplification of the potenciostat.
	 * 
	 * @return the index of the selected amplification
	 */
	public int getAmplification() {
		// The result is 0, 1 or 2, for x1, x10 or x100.
		return this.amplificationPanel.getAmplification();
	}

	/**
	 * Sets the amplification of the potenciostat.
	 * 
	 * @param amplification
	 *            index of the amplification to select
	 */
	public void setAmplification(int amplification) {
		// This also sends the command sequence to the device.
		amplificationPanel.setAmplification(amplification);
	}
	
	/**
	 * Updates the selector status.
	 */
	public void updateAmplificationSelector() {
		// The enabled state is left as it is when no device is connected.
		amplificationPanel.updateAmplificationSelector();
	}
}
