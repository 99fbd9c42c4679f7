/*
 * Shows one substance's per-curve peak and baseline results as a Swing table, read from the
 * determination held by the DataStore singleton. refreshRows rebuilds the row list of curve names,
 * sorted by curve id. getValueAt, isCellEditable and setValueAt each look up the row's
 * BaseLineAndPeak in the substance's map by that curve name. Edits write both to the baseline or
 * peak and to its recalculation parameters, and base point edits clear the determination's
 * recalculated flag.
 */
package com.fenlenix.gui.panels.determination;

import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.business.utils.DataStore;
import com.fenlenix.impl.dropview.model.determination.structures.BaseLineAndPeak;
import com.fenlenix.impl.dropview.model.determination.structures.Determination;
import com.fenlenix.impl.dropview.model.determination.structures.Substance;
import com.fenlenix.impl.dropview.model.determination.structures.SubstanceData;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.table.AbstractTableModel;

class SubstanceTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	/**
	 * Reloaded on every refreshRows; substanceData is null when the determination holds no entry
	 * under this substance name, and then the table has no rows.
	 */
	private Determination determination;
	private SubstanceData substanceData;
	private final String[] columnNames;
	/**
	 * Row order of the table; each entry is the key used to find that row's BaseLineAndPeak in the
	 * substance's map.
	 */
	private List<String> curvesName;
	/**
	 * Created only inside getValueAt, yet setValueAt parses edited text with it, so a cell must
	 * have been read before one is edited.
	 */
	private DecimalFormat voltagedf;
	private DecimalFormat currentdf;
	private BaseLineAndPeak baselineAndPeak;
	private Object value;
	private String substanceName;
	private ResourceBundle messages = PersistenceUtils.getInstance().getMessages();
	
	//Defines the index of each column of the table
	public static final int COLUMN_USED = 0;
	public static final int COLUMN_CURVE = 1;
	public static final int COLUMN_POTENTIAL = 2;
	public static final int COLUMN_HEIGHT = 3;
	public static final int COLUMN_START_BASE_POINT = 4;
	public static final int COLUMN_END_BASE_POINT = 5;
	public static final int COLUMN_CUSTOM = 6;

	/**
	 * Builds the header texts from the message bundle, appending the unit of each numeric column,
	 * then loads the rows for the named substance.
	 */
	SubstanceTableModel(Substance substance) {
		super();

		this.substanceName=substance.getName();

		this.columnNames = new String[] { messages.getString("substancetable.used"),
				messages.getString("substancetable.curve"),
				messages.getString("substancetable.potential") + " (V)",
				messages.getString("substancetable.height") + " (\u00b5A)",
				messages.getString("substancetable.startbasepoint") + " (V)",
				messages.getString("substancetable.endbasepoint") + " (V)",
				messages.getString("substancetable.custom")
		};
		// Must exist before refreshRows, which clears it first.
		this.curvesName = new ArrayList<String>();
		
		refreshRows();
	}
	
	public void refreshRows(){
		try{
			// Clean list of curves names.
			this.curvesName.clear();
			
			// Get the determination.
			this.determination = DataStore.getInstance().getDetermination();
			// Get from substanceCalculatesMap the SubstanceData of the current Substance.
			this.substanceData = determination.getCalculatesOfSustancesMap().get(substanceName);
			
			// Without data the name list stays empty, yet listeners are still notified so a shown
			// table empties.
			if(this.substanceData != null){
				// Get the list of BaseLineAndPeak stored on SubstanceData, sorted by curve id.
				Object[] baselinesAndPeaksOfCurvesArray=substanceData.getBaselinesAndPeaksOfCurvesMap().values().stream().sorted(new Comparator<BaseLineAndPeak>(){
					@Override
					public int compare(BaseLineAndPeak o1, BaseLineAndPeak o2) {
						 return (int) (o1.getPeak().getCurveId()-o2.getPeak().getCurveId());
					}}).toArray();
				
				// Get each BaseLineAndPeak from the list.
				for (int i = 0; i < baselinesAndPeaksOfCurvesArray.length; i++) {
					// Get the name of each curve.
					this.curvesName.add(((BaseLineAndPeak)baselinesAndPeaksOfCurvesArray[i]).getPeak().getCurveName());
				}
			}
			// Tells the JTable to re-query the row count and all cells after the list was rebuilt.
			fireTableDataChanged();
		}catch(Exception e){
			Register.getLogger().debug("");
			e.printStackTrace();
		}
		
	}
	
	SubstanceData getSubstanceData() {
		return this.substanceData;
	}
	
	List<String> getCurvesName(){
		return curvesName;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.AbstractTableModel#getColumnName(int)
	 */
	@Override
	public String getColumnName(int column) {
		return columnNames[column];
	}
	
	String [] getColumnNames() {
		return columnNames;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	@Override
	public int getColumnCount() {
		return this.columnNames.length;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	@Override
	public int getRowCount() {
		return this.curvesName.size();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		
		// Fallback text returned for a column index outside the switch.
		this.value = messages.getString("error");
		// Three decimals for volts, six for microamps; a potential of 0.12345 shows as "0.123".
		this.voltagedf= new DecimalFormat("0.000");
		this.currentdf= new DecimalFormat("0.000000");
		
		baselineAndPeak = this.substanceData.getBaselinesAndPeaksOfCurvesMap().get(curvesName.get(rowIndex));
		
		switch (columnIndex) {
		case COLUMN_USED:
			value = baselineAndPeak.getPeak().getRecalcParam().isUsed();
			break;
		case COLUMN_CURVE:
			value = baselineAndPeak.getPeak().getCurveName();
			break;
		case COLUMN_POTENTIAL:
			value = this.voltagedf.format(baselineAndPeak.getPeak().getPeakPotential());
			break;
		case COLUMN_HEIGHT:
			value = this.currentdf.format(baselineAndPeak.getPeak().getPeakHeight());
			break;
		// With a custom baseline the user's point is shown, otherwise the computed one; the end
		// column follows the same rule.
		case COLUMN_START_BASE_POINT:
			if(baselineAndPeak.getBaseline().isCustomBaseLine())
				value = this.voltagedf.format(baselineAndPeak.getBaseline().getCustomStartBasePoint());
			else
				value = this.voltagedf.format(baselineAndPeak.getBaseline().getStartBasePoint());
			break;
		case COLUMN_END_BASE_POINT:
			if(baselineAndPeak.getBaseline().isCustomBaseLine())
				value = this.voltagedf.format(baselineAndPeak.getBaseline().getCustomEndBasePoint());
			else
				value = this.voltagedf.format(baselineAndPeak.getBaseline().getEndBasePoint());
			break;
		case COLUMN_CUSTOM:
			value = baselineAndPeak.getBaseline().isCustomBaseLine();
			break;
		default:
			value = messages.getString("error");
			break;
		}
		return value;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.AbstractTableModel#getColumnClass(int)
	 */
	@Override
	public Class<?> getColumnClass(int c) {
		// What's the type of columns?
		switch (c) {
		// Boolean columns make JTable draw and edit check boxes, and setValueAt casts their edited
		// values to Boolean.
		case COLUMN_CUSTOM:
		case COLUMN_USED:
			return Boolean.class;
		case COLUMN_CURVE:
		case COLUMN_POTENTIAL:
		case COLUMN_HEIGHT:
		case COLUMN_START_BASE_POINT:
		case COLUMN_END_BASE_POINT:
		default:
			return String.class;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.AbstractTableModel#isCellEditable(int, int)
	 */
	@Override
	public boolean isCellEditable(int row, int col) {
		//Can any of the columns of the JTable be edited?
		
		baselineAndPeak = this.substanceData.getBaselinesAndPeaksOfCurvesMap().get(curvesName.get(row));

		// Curve, potential and height are always read-only; base points are editable only with a
		// custom baseline; the used and custom columns are always editable.
		if ((col == COLUMN_CURVE) || (col == COLUMN_POTENTIAL)|| (col == COLUMN_HEIGHT)){
			return false;
		}else if( (col == COLUMN_START_BASE_POINT || col == COLUMN_END_BASE_POINT) && !baselineAndPeak.getBaseline().isCustomBaseLine()){
			return false;
		}else{
		return true;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.AbstractTableModel#setValueAt(java.lang.Object, int, int)
	 */
	@Override
	public void setValueAt(Object value, int row, int col) {
		
		baselineAndPeak = this.substanceData.getBaselinesAndPeaksOfCurvesMap().get(curvesName.get(row));

			try{
				switch (col) {
				case COLUMN_USED:
					// Changes the peak's recalculation parameter only, not the peak itself.
					baselineAndPeak.getPeak().getRecalcParam().setUsed((Boolean)value);
					break;
				case COLUMN_START_BASE_POINT:
					if(baselineAndPeak.getBaseline().isCustomBaseLine()){
						// Text is parsed with the voltage format; a ParseException on the first
						// parse leaves both values unchanged, and the same text gives the same
						// number to the baseline and its recalculation parameters.
						baselineAndPeak.getBaseline().setCustomStartBasePoint(voltagedf.parse((String) value).doubleValue());
						baselineAndPeak.getBaseline().getRecalcParam().setCustomStartBasePoint(voltagedf.parse((String) value).doubleValue());
						// Marks the determination as needing recalculation after a custom point
						// changes.
						determination.setRecalculated(false);
					}
					break;
				case COLUMN_END_BASE_POINT:
					if(baselineAndPeak.getBaseline().isCustomBaseLine()){
						baselineAndPeak.getBaseline().setCustomEndBasePoint(voltagedf.parse((String) value).doubleValue());
						baselineAndPeak.getBaseline().getRecalcParam().setCustomEndBasePoint(voltagedf.parse((String) value).doubleValue());
						determination.setRecalculated(false);
					}
					break;
				case COLUMN_CUSTOM:
					// Switching the custom flag either way copies the computed start and end
					// points into the custom fields of both the baseline and its recalculation
					// parameters, so custom editing starts from the computed values.
					baselineAndPeak.getBaseline().setCustomBaseLine((Boolean)value);
					baselineAndPeak.getBaseline().getRecalcParam().setCustomBaseLine((Boolean)value);
					//Sets original value to custom value
					baselineAndPeak.getBaseline().setCustomStartBasePoint(baselineAndPeak.getBaseline().getStartBasePoint());
					//Sets original value to custom value
					baselineAndPeak.getBaseline().getRecalcParam().setCustomStartBasePoint(baselineAndPeak.getBaseline().getStartBasePoint());
					//Sets original value to custom value
					baselineAndPeak.getBaseline().setCustomEndBasePoint(baselineAndPeak.getBaseline().getEndBasePoint());
					//Sets original value to custom value
					baselineAndPeak.getBaseline().getRecalcParam().setCustomEndBasePoint(baselineAndPeak.getBaseline().getEndBasePoint());
					break;
				default:
					break;
				}
			} catch (ParseException e) {}
		// A full data change is needed because toggling the custom flag alters the shown base
		// points and their editability in the same row.
		fireTableDataChanged();
	}
	
	public String getSubstanceName() {
		return substanceName;
	}
}
