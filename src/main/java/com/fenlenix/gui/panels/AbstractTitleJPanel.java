package com.fenlenix.gui.panels;

import javax.swing.JPanel;

/**
 * Base class of the panels of the main window. Each panel keeps the id by which the main window
 * finds it and the title shown on the dockable that holds it.
 */
public abstract class AbstractTitleJPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Identifier of the panel (for a chart panel, the node or file id it shows).
	 */
	private final String id;

	/**
	 * Title of the panel.
	 */
	private final String title;

	/**
	 * Creates the panel.
	 * 
	 * @param id
	 *            Panel identifier
	 * @param title
	 *            Panel title
	 */
	public AbstractTitleJPanel(final String id, final String title) {
		super();
		this.id = id;
		this.title = title;
	}

	/**
	 * @return the identifier of the panel
	 */
	public String getId() {
		return id;
	}

	/**
	 * @return the title of the panel
	 */
	public String getTitle() {
		return title;
	}
}
