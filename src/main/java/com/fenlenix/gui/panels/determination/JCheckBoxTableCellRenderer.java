package com.fenlenix.gui.panels.determination;

import com.fenlenix.gui.utils.ColorUtils;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Render a JCheckBox checkBox component in a cell of a
 * JTable
 */
class JCheckBoxTableCellRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1L;
	/**
	 * Default metrohmColor
	 */
	private Color metrohmColor = (new ColorUtils()).getMetrohmColor(0x48);
	/**
	 * meaning text color
	 */
	private Color foreGround;
	/**
	 * meaning background color
	 */
	private Color backGround;
	/**
	 * The checkBox component to display in the cell
	 */
	private JCheckBox checkBox;
	/**
	 * Normal background color
	 */
	private Color backGroundColor = new ColorUtils().getBackGroundColor();
	/**
	 * Selected back ground color for selected cells
	 */
	private Color selectedBackGround = new ColorUtils().getSelectedBackGroundColor();
	/**
	 * Normal text color for selected cells
	 */
	private Color selectedForeGround = new ColorUtils().getSelectedForeGroundColor();

	/**
	 * Normal text color
	 */
	private Color textColor = new ColorUtils().getTextColor();

	/**
	 * Constructor
	 */
	public JCheckBoxTableCellRenderer() {
		super();
	}

	/**
	 * A fresh checkbox is built on every call, so no state carries over from one cell to the next.
	 * The field keeps only the latest one.
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		// Set the background color of the checkboxes
		checkBox = new JCheckBox();
		this.checkBox.setHorizontalAlignment(JLabel.CENTER);
		// The model value at this cell must be a non-null Boolean, or unboxing throws.
		this.checkBox.setSelected((boolean) table.getValueAt(row, column));
		// Selection takes precedence over striping. Unselected even rows use the 0x48 color and
		// odd rows the normal background.
		if (isSelected) {
			this.foreGround = selectedForeGround;
			this.backGround = selectedBackGround;
		} else {
			if (row % 2 == 0) {
				this.foreGround = textColor;
				this.backGround = metrohmColor;  
			} else {
				this.foreGround = textColor;
				this.backGround = backGroundColor;
			}
		}
		this.checkBox.setForeground(foreGround);
		this.checkBox.setBackground(backGround);
		// Opaque, so the chosen background is actually painted.
		this.checkBox.setOpaque(true);
		return this.checkBox;
	}
}
