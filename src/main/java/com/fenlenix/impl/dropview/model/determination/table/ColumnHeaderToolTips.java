package com.fenlenix.impl.dropview.model.determination.table;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.HashMap;
import java.util.Map;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Listener for a table header that shows the tool tip set for the column under the mouse.
 */
public class ColumnHeaderToolTips extends MouseMotionAdapter {

	/**
	 * Tool tip of each column.
	 */
	private final Map<TableColumn, String> toolTips = new HashMap<>();

	/**
	 * Sets the tool tip of a column.
	 * 
	 * @param column
	 *            the column
	 * @param toolTip
	 *            its tool tip
	 */
	public void setToolTip(final TableColumn column, final String toolTip) {
		toolTips.put(column, toolTip);
	}

	/**
	 * Shows the tool tip of the column under the mouse, none between columns.
	 */
	@Override
	public void mouseMoved(final MouseEvent evt) {
		final JTableHeader header = (JTableHeader) evt.getSource();
		final TableColumnModel columnModel = header.getColumnModel();
		final int index = columnModel.getColumnIndexAtX(evt.getX());
		header.setToolTipText(index < 0 ? null : toolTips.get(columnModel.getColumn(index)));
	}
}
