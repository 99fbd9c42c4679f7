package com.fenlenix.gui.panels.determination;

import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.model.determination.structures.Substance;

import java.awt.BorderLayout;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Tab content for one substance: a results table with checkbox columns 0 and 6, header tooltips
 * and a copy-to-clipboard popup.
 */
public class SubstanceJPanel extends JPanel
{
	private static final long serialVersionUID = 1L;

	/**
	 * The result table of peak points and curves info.
	 */
	private JTable table;

	/**
	 * The substance table model that holds the information of the results of the peak
	 * found in the curve.
	 */
	private TableModel substanceTableModel;

	private JScrollPane scrollPane;

	/**
	 * Header class
	 *
	 *
	 */
	private class Header extends JTableHeader
	{
		private static final long serialVersionUID = 1L;

		private String[] toolTipsText;

		/**
		 * Constructor of Header class
		 *
		 * @param tableColumnModel
		 */
		Header(TableColumnModel tableColumnModel)
		{
			super(tableColumnModel);
			this.setReorderingAllowed(false);
		}

		/**
		 * Returns the tool tip text for the header
		 */
		@Override
		public String getToolTipText(MouseEvent e)
		{
			// Tooltips are indexed by model column. An empty tooltip string falls back to the
			// default header tooltip.
			int modelColumnIndex = table.convertColumnIndexToModel(columnAtPoint(e.getPoint()));

			if (toolTipsText[modelColumnIndex].length() == 0)
			{
				return super.getToolTipText(e);
			}

			return toolTipsText[modelColumnIndex];
		}

		/**
		 * Sets the tool tips text.
		 *
		 * @param myToolTipsText
		 */
		void setToolTipsText(String[] myToolTipsText)
		{
			toolTipsText = myToolTipsText;
		}
	}

	/**
	 * Constructor of SubstancePanel class
	 *
	 * @param substance
	 */
	@SuppressWarnings("boxing")
	public SubstanceJPanel(Substance substance)
	{
		super(new BorderLayout());

		// The name must equal the substance name; ResultsPanel finds, selects and tracks tabs by
		// getName().
		this.setName(substance.getName());
		substanceTableModel = new SubstanceTableModel(substance);
		table = new JTable(substanceTableModel);
		table.setDefaultRenderer(String.class, new StringTableCellRenderer((SubstanceTableModel) substanceTableModel));
		// Commits or stops an open cell edit when the table loses focus, so checkbox edits are not
		// left pending.
		table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);	 //$NON-NLS-1$
		// Columns 0 and 6 are rendered and edited as checkboxes; other String columns use
		// StringTableCellRenderer.
		TableColumn tcFirst = table.getColumnModel().getColumn(0);
        tcFirst.setCellRenderer(new JCheckBoxTableCellRenderer());
        TableColumn tcSeven = table.getColumnModel().getColumn(6);
        tcSeven.setCellRenderer(new JCheckBoxTableCellRenderer());
		TableColumn tcTemp = table.getColumnModel().getColumn(0);
		tcTemp.setCellEditor(new JCheckboxTableCellEditor());
		tcTemp = table.getColumnModel().getColumn(6);
		tcTemp.setCellEditor(new JCheckboxTableCellEditor());

		table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);

		Header header = new Header(table.getColumnModel());
		// The column names double as header tooltips, one per model column.
		header.setToolTipsText(((SubstanceTableModel) substanceTableModel).getColumnNames());

		table.setTableHeader(header);

		/*	Popup *********************************************/
		JPopupMenu popup = new JPopupMenu();
		
		// Add copyToClipboard menu to the curve panel -> table
		JMenuItem copyToClipboardMenu = new JMenuItem(PersistenceUtils.getInstance().getMessages().getString("mainframe.menu.curves.copytoclipboard")); //$NON-NLS-1$
		copyToClipboardMenu.addActionListener(event -> MainFrame.getInstance().JTableToClipBoard(table));

		popup.add(copyToClipboardMenu);
		
		table.setComponentPopupMenu(popup);
		/**************************************************/

		scrollPane = new JScrollPane(table);

		this.add(scrollPane, BorderLayout.CENTER);
	}

	/**
	 * Returns the substanceTableModel.
	 *
	 * @return the substanceTableModel.
	 */
	public SubstanceTableModel getSubstanceTableModel()
	{
		return (SubstanceTableModel) substanceTableModel;
	}
}
