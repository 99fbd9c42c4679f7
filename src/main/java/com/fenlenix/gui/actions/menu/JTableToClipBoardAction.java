/*
 * Copies a JTable's contents to the system clipboard as semicolon-separated text: one header line,
 * then one line per model row. execute must run first, since it loads the message bundle that
 * CSV2Clipboard needs for Boolean cells.
 */
package com.fenlenix.gui.actions.menu;

import com.fenlenix.gui.actions.AbstractAction;
import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.business.BusinessException;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.text.ParseException;
import java.util.ResourceBundle;

import javax.swing.JTable;

public class JTableToClipBoardAction extends AbstractAction {

	private JTable table;
	private ResourceBundle messages;

	public JTableToClipBoardAction(JTable table) throws BusinessException {
		this.table = table;
	}

	@Override
	public Object execute() throws BusinessException {
		messages = PersistenceUtils.getInstance().getMessages();
		try {
			this.CSV2Clipboard();
		} catch (ParseException e) {
			new BusinessException(e.getMessage());
		}

		return null;
	}

	public void CSV2Clipboard() throws BusinessException, ParseException {

		Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
		StringBuffer sb = new StringBuffer();
		int columns = table.getModel().getColumnCount();
		int rows = table.getModel().getRowCount();

		// Headers are written unquoted, and every field, including the last one on a line, ends
		// with ';'.
		for (int i = 0; i < columns; i++) {
			sb.append(table.getTableHeader().getColumnModel().getColumn(i)
					.getHeaderValue().toString() + ";");
		}

		sb.append("\n");

		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < columns; j++) {
				// Boolean columns become the quoted localized yes or no; other values are quoted
				// through string concatenation, so a null cell appears as the word null in quotes.
				if (table.getModel().getColumnClass(j) == Boolean.class) {
					sb.append((((((Boolean) table.getModel().getValueAt(i, j))
							.booleanValue()) ? "\""
							+ messages.getString("yes") + "\""
							: "\"" + messages.getString("no") + "\"") + ";" ));
				} else {
					sb.append(("\"" + table.getModel().getValueAt(i, j) + "\";"));
				}
			}
			sb.append("\n");
		}

		StringSelection ss = new StringSelection(sb.toString());
		// No clipboard owner is registered, so this action is not notified when another copy
		// replaces the contents.
		cb.setContents(ss, null);
	}

	@Override
	public void undo() throws BusinessException {

	}

	@Override
	public void redo() throws BusinessException {

	}

	@Override
	protected void initServices() throws BusinessException {
	}
}
