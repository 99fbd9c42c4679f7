package com.fenlenix.gui.panels.determination;

import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.utils.ColorUtils;
import com.fenlenix.impl.dropview.business.utils.DataStore;
import com.fenlenix.impl.dropview.model.determination.structures.BaseLineAndPeak;
import com.fenlenix.impl.dropview.model.determination.structures.Determination;
import com.fenlenix.impl.dropview.model.determination.structures.SubstanceData;

import java.awt.Color;
import java.awt.Component;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * The string cell renderer, that is the render class used to generate the cell
 * text of string elements of the substance results table.
 * <p>
 * Rows are painted with alternating colors, and values of invalid peaks are shown as '-'.
 */
class StringTableCellRenderer extends DefaultTableCellRenderer
{

	private static final long serialVersionUID = 1L;

	/**
	 * The table model that holds the information of the curve results.
	 */
	private SubstanceTableModel substanceTableModel;

	/**
	 * The metrohm color.
	 */
	private Color metrohmColor;

	/**
	 * The label of this render.
	 */
	private JLabel label;

	/**
	 * The foreground color.
	 */
	private Color foreGround;

	/**
	 * The background color.
	 */
	private Color backGround;

	private Color backGroundErrorColor;

	private Color selectedBackGround;

	private Color selectedForeGround;

	private Color textColor;

	private Color backGroundColor;

	private Determination determination;
	/**
	 * Constructor of StringTableCellRenderer class
	 */
	public StringTableCellRenderer(SubstanceTableModel substanceTableModel)
	{
		this.substanceTableModel = substanceTableModel;
		// Colours are fetched once per renderer, not on every paint.
		this.metrohmColor = (new ColorUtils()).getMetrohmColor(72);
		this.backGroundErrorColor = (new ColorUtils()).getBackGroundErrorColor();
		this.backGroundColor = (new ColorUtils()).getBackGroundColor();
		this.selectedBackGround = (new ColorUtils()).getSelectedBackGroundColor();
		this.selectedForeGround = (new ColorUtils()).getSelectedForeGroundColor();
		this.textColor = (new ColorUtils()).getTextColor();
		// The determination is captured at construction; a later one placed in DataStore is not
		// seen by this renderer.
		determination = (DataStore.getInstance()).getDetermination(); 
	}

	/**
	 * Returns the component that represents the cell.
	 * 
	 * @param table
	 *            The table to whom this renderer is assigned to
	 * @param value
	 *            The value to be displayed in the cell
	 * @param isSelected
	 *            If the cell is selected
	 * @param hasFocus
	 *            If the cell has focus
	 * @param row
	 *            The row of this cell
	 * @param column
	 *            The column of this cell
	 * 
	 * @return The cell component
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		// super returns one shared component for every cell, so foreground, background and text
		// must be set again on every call.
		label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		column = table.convertColumnIndexToModel(column);

		if (isSelected)
		{
			foreGround = selectedForeGround;
			backGround = selectedBackGround;
		} else
		{
			// Unselected rows alternate: even rows use metrohmColor, odd rows use the plain
			// background. Selection overrides both.
			if (row % 2 == 0)
			{
				foreGround = textColor;
				backGround = metrohmColor;
			} else
			{
				foreGround = textColor;
				backGround = backGroundColor;
			}
		}
		
		// Mark the baseline columns of a custom baseline when the determination is not recalculated
		if(substanceTableModel.getSubstanceData().getBaselinesAndPeaksOfCurvesMap().get(substanceTableModel.getCurvesName().get(row)).getBaseline().isCustomBaseLine())
			if ((column==4 || column==5)&&!determination.isRecalculated())
				backGround = backGroundErrorColor;

		// Now we override the foreGround/backGround color with the new colors
		label.setForeground(foreGround);
		label.setBackground(backGround);
		
		// Peak validity comes from the substance of the selected results tab, not from this
		// renderer's own model, so a substance tab must be selected while painting.
		String substanceName = MainFrame.getInstance().getResultsPanel().getSelectedSubstanceName();
		
		String curveName = substanceTableModel.getCurvesName().get(row);
		DataStore.getInstance().getDetermination();
		SubstanceData substanceData = determination.getCalculatesOfSustancesMap().get(substanceName);
        Map<String,BaseLineAndPeak> mapBaseLineAndPeak = substanceData.getBaselinesAndPeaksOfCurvesMap();
		
		BaseLineAndPeak baseLineAndPeak =mapBaseLineAndPeak.get(curveName);
		boolean valid = baseLineAndPeak.getPeak().isValid();
		
        // An invalid peak shows '-' in columns 2 and 3. Columns 4 and 5 keep their value when the
        // baseline is custom.
        switch(column)
        {
        	case 2:
        	case 3:
        	{
        		if (!valid)
        			label.setText("-"); //$NON-NLS-1$
        	}
        	break;
        	case 4:
        	case 5:
        	{
        		if (!valid && !baseLineAndPeak.getBaseline().isCustomBaseLine())
        			label.setText("-");
        	}
        }
 
		return label;
	}

}
