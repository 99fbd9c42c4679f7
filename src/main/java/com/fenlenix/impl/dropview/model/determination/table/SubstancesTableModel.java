/*
 * Backs a Swing table in which each row is a Substance from a private copy of the supplied list,
 * and each of the twelve columns maps to one of its properties. Numeric properties are shown as
 * plain strings rounded to three decimals (six for minimum measured quantity), and edits are
 * parsed back from strings at the same scale; a parse failure is reported through the config
 * dialog. Renames, additions, removals and unit changes are sent to registered observers through
 * advise, and the view is repainted with fireTableDataChanged. Whether a base point cell can be
 * edited depends on the automatic flag and the baseline type of the same row.
 */
package com.fenlenix.impl.dropview.model.determination.table;

import com.fenlenix.dropview.model.IObservable;
import com.fenlenix.dropview.model.IObserver;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.model.determination.dialogs.DeterminationConfigDialog;
import com.fenlenix.impl.dropview.model.determination.structures.ConcentrationUnits;
import com.fenlenix.impl.dropview.model.determination.structures.EnumBaselineType;
import com.fenlenix.impl.dropview.model.determination.structures.Substance;
import com.fenlenix.impl.dropview.model.device.notify.TableChangeUnits;
import com.fenlenix.impl.dropview.model.device.notify.TableSubstancesAddSubstance;
import com.fenlenix.impl.dropview.model.device.notify.TableSubstancesChangeNotify;
import com.fenlenix.impl.dropview.model.device.notify.TableSubstancesDeleteSubstance;
import com.fenlenix.impl.dropview.model.device.notify.TableSubstancesRenameSubstance;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.table.AbstractTableModel;

/**
 * Model for substances table.
 *
 */
public class SubstancesTableModel extends AbstractTableModel implements IObservable{

private static final long serialVersionUID = 1L;
	
	/**
	 * New substance name.
	 */
	public static final String SUBSTANCE_NEW_NAME="-";
	
	/**
	 * Substance column index.
	 */
	public static final int COLUMN_SUBSTANCE = 0;
	
	/**
	 * Active column index.
	 */
	public static final int COLUMN_ACTIVE = 1;
	
	/**
	 * Characteristic potential (V) column index
	 */
	public static final int COLUMN_CHARACTERISTIC_POTENTIAL = 2;
	
	/**
	 * Tolerance column index
	 */
	public static final int COLUMN_TOLERANCE = 3;
	
	/**
	 * Minimum width (V) column index
	 */
	public static final int COLUMN_MIN_WIDTH = 4;
	
	/**
	 * Maximum width (V) column index
	 */
	public static final int COLUMN_MAX_WIDTH = 5;
	
	/**
	 * Minimum measured quantity (uA) column index
	 */
	public static final int COLUMN_MIN_MEASURED_QUANTITY = 6;
	
	/**
	 * Baseline type column index
	 */
	public static final int COLUMN_BASELINE_TYPE = 7;
	
	/**
	 * Automatic baseline start/end column index
	 */
	public static final int COLUMN_BASE_POINT_AUTOMATIC = 8;
		
	/**
	 * Start baseline (V) column index
	 */
	public static final int COLUMN_START_BASE_POINT = 9;
	
	/**
	 * End baseline (V) column index
	 */
	public static final int COLUMN_END_BASE_POINT = 10;
	
	/**
	 * Results units column index
	 */
	public static final int COLUMN_RESULTS_UNITS = 11;
	
	/**
	 * Maximum length substance name.
	 */
	public static final int SUBSTANCE_NAME_MAX_LEN = 9;

	/**
	 * Column names of the table
	 */
	private static final String[] VEC_COLUMN_NAMES = {PersistenceUtils.getInstance().getMessages().getString("header.1"),
														  PersistenceUtils.getInstance().getMessages().getString("header.2"),
														  PersistenceUtils.getInstance().getMessages().getString("header.3")+" (V)",
														  PersistenceUtils.getInstance().getMessages().getString("header.4")+" (V)",
														  PersistenceUtils.getInstance().getMessages().getString("header.5")+" (V)",
														  PersistenceUtils.getInstance().getMessages().getString("header.6")+" (V)",
														  PersistenceUtils.getInstance().getMessages().getString("header.7")+" (uA)",
														  PersistenceUtils.getInstance().getMessages().getString("header.8"),
														  PersistenceUtils.getInstance().getMessages().getString("header.9"),
														  PersistenceUtils.getInstance().getMessages().getString("header.10")+" (V)",
														  PersistenceUtils.getInstance().getMessages().getString("header.11")+" (V)",
														  PersistenceUtils.getInstance().getMessages().getString("header.12")};
	
	/**
	 * Column classes of the table
	 */
	private static final Class<?>[] VEC_COLUMN_CLASSES = new Class<?>[] {String.class,
																		 Boolean.class,
																		 String.class,
																		 String.class,
																		 String.class,
																		 String.class,
																		 String.class,
																		 EnumBaselineType.class,
																		 Boolean.class,
																		 String.class,
																		 String.class,
																		 ConcentrationUnits.class};
	
	/**
	 * {@link List}<{@link Substance}> to get the data.
	 */
	private List<Substance> lSubstances;

	/**
	 * {@link Set} {@link IObserver} to this object.
	 */
	private Set<IObserver> setObservers;
	
	/**
	 * Message bundle used for the parse-error text in setValueAt; it is reloaded each time
	 * setListSubstances runs.
	 */
	private ResourceBundle messages;

	/**
	 * Constructor parameter.
	 * @param lSubstances <code>List<Substance></code> to initialize the model.
	 */
	public  SubstancesTableModel(List<Substance> lSubstances){
		
		// Calling setListSubstances here also loads messages, so an edit can never run before the
		// bundle is set. The list is copied, so adding or removing rows does not change the
		// caller's list, but the Substance objects themselves are shared with it.
		setListSubstances(lSubstances);
		// Starts with no observers; the HashSet ignores an observer that is added twice.
		setObservers = new HashSet<IObserver>();		
	}
	
	/**
	 * Set the list of substances in the table.
	 * @param lSubstances {@link List}<{@link Substance}> to be set.
	 */
	public void setListSubstances(List<Substance> lSubstances){
		
		// The ArrayList copy constructor throws NullPointerException on a null list, so the model
		// never holds a null list.
		this.lSubstances = new ArrayList<Substance> (lSubstances);
		messages = PersistenceUtils.getInstance().getMessages();
	}
	

	/**
	 * Substances count.
	 */
	@Override
	public int getRowCount() {

			// Rows track the internal copy, so rows added or removed through this model show once
			// fireTableDataChanged runs.
			return lSubstances.size();
	}

	/**
	 * Columns count.
	 */
	@Override
	public int getColumnCount() {

		// VEC_COLUMN_CLASSES must keep the same length and order as the names, since both are
		// indexed by the COLUMN_ constants 0 to 11.
		return VEC_COLUMN_NAMES.length;
	}
	
	/**
	 * Get the column name.
	 * @return String column name.
	 */
	@Override
	public String getColumnName(int index) {
		
		if(index < 0 || index >= VEC_COLUMN_NAMES.length){
			throw new RuntimeException("Error SubstancesTableModel::getColumnName, index OOB");	
		}else{
			return VEC_COLUMN_NAMES[index];
		}
	}
	
	/**
	 * Get the column class.
	 * @return Class column class.
	 */
	@Override
	public Class<?> getColumnClass(int index) {
		
		// The bound is taken from the names array, which is only correct while both arrays keep
		// the same length.
		if(index < 0 || index >= VEC_COLUMN_NAMES.length){
			throw new RuntimeException("Error SubstancesTableModel::getColumnName, index OOB");	
		}else{
			return VEC_COLUMN_CLASSES[index];
		}
	}
	
	/**
	 * Cells that are editable.
	 */
	@Override
	public boolean isCellEditable(int row, int col) {
		
		// The baseline type is read for every column, so the bounds check in getValueAt rejects a
		// bad row even for columns that never use it.
		EnumBaselineType  baseLineType =  (EnumBaselineType) getValueAt(row, COLUMN_BASELINE_TYPE);
		
		switch (col) {
		case COLUMN_END_BASE_POINT:
		case COLUMN_START_BASE_POINT:
			// When base points are automatic, both start and end cells are read-only whatever the
			// baseline type.
			boolean basePointAutomatic = (boolean) getValueAt(row, COLUMN_BASE_POINT_AUTOMATIC);
			if(basePointAutomatic) {
				return false;
			}
			// With manual base points, HORIZONTAL_START leaves only the start cell editable and
			// HORIZONTAL_END only the end cell; every other type allows both.
			switch(baseLineType) {
			case HORIZONTAL_START:
				if(col == COLUMN_START_BASE_POINT) {
					return true;
				}else {
					return false;
				}
			case HORIZONTAL_END:
				if(col == COLUMN_START_BASE_POINT) {
					return false;
				}else {
					return true;
				}
			case EXPONENTIAL:
			case LINEAR:
			case POLYNOMIAL:
				return true;
			default:
				return true;
			}
		default:
			// All remaining columns, name and active included, are editable in every row.
			return true;
		}
	}
	
	/**
	 * Get the value in a cell.
	 * @param row int value to indicate row.
	 * @param col int value to indicate column.
	 * @return Object value in the cell.
	 */
	@Override
	public Object getValueAt(int row, int col) {
		
		Substance sub;
		
		// An out-of-range row, or a column outside 0 to 11, throws RuntimeException instead of
		// returning null.
		if(row < 0 || row >= lSubstances.size()){
			throw new RuntimeException("Error SubstancesTableModel::getValueAt(), OOB");
		}else{
			if(col < 0 || col >= VEC_COLUMN_NAMES.length){
				throw new RuntimeException("Error SubstancesTableModel::getValueAt(), OOB");
			}else{
				
				sub = lSubstances.get(row);
				
				switch(col){
				
				case COLUMN_SUBSTANCE:
					return sub.getName();
				case COLUMN_ACTIVE:
					return sub.isActive();
				case COLUMN_CHARACTERISTIC_POTENTIAL:
					// new BigDecimal(double) takes the exact binary value, which is then rounded
					// HALF_EVEN to three places and stripped. For example 1.5 gives "1.5", 0.12345
					// gives "0.123", and 100.0 strips to 1E+2, which toPlainString turns into
					// "100".
					return new BigDecimal((sub.getCharacteristicPotential())).setScale(3, RoundingMode.HALF_EVEN).stripTrailingZeros().toPlainString();
				case COLUMN_TOLERANCE:
					return new BigDecimal((sub.getTolerance())).setScale(3, RoundingMode.HALF_EVEN).stripTrailingZeros().toPlainString();
				case COLUMN_MIN_WIDTH:
					return new BigDecimal((sub.getMinWidth())).setScale(3, RoundingMode.HALF_EVEN).stripTrailingZeros().toPlainString();
				case COLUMN_MAX_WIDTH:
					return new BigDecimal((sub.getMaxWidth())).setScale(3, RoundingMode.HALF_EVEN).stripTrailingZeros().toPlainString();
				case COLUMN_MIN_MEASURED_QUANTITY:
					// This column keeps six decimals, so a value such as 0.0000125 is not cut to
					// zero the way three decimals would cut it.
					return new BigDecimal((sub.getMinMeasuredQuantity())).setScale(6,RoundingMode.HALF_EVEN).stripTrailingZeros().toPlainString();
				case COLUMN_BASELINE_TYPE:
					// Enum and boolean columns return the objects themselves, matching
					// VEC_COLUMN_CLASSES, so the table can pick editors and renderers by type.
					return sub.getBaselineType();
				case COLUMN_BASE_POINT_AUTOMATIC:
					return sub.isBasePointAutomatic();
				case COLUMN_START_BASE_POINT:
					return new BigDecimal((sub.getStartBasePoint())).setScale(3, RoundingMode.HALF_EVEN).stripTrailingZeros().toPlainString();
				case COLUMN_END_BASE_POINT:
					return new BigDecimal((sub.getEndBasePoint())).setScale(3, RoundingMode.HALF_EVEN).stripTrailingZeros().toPlainString();				
				case COLUMN_RESULTS_UNITS:
					return sub.getResultsUnits();
				default:
					throw new RuntimeException("Error SubstancesTableModel::getValueAt()");
				
				}
				
			}
		}
	}
	
	/**
	 * Update values from a {@link Substance}.
	 * @param value String value to be updated.
	 * @param row int value to indicate row.
	 * @param col int value to indicate column.
	 */
	@Override
	public void setValueAt(Object value, int row, int col) {
						
		Substance sub;
		
		// Uses the same bounds rules as getValueAt.
		if(row < 0 || row >= lSubstances.size()){
			throw new RuntimeException("Error SubstancesTableModel::getValueAt(), OOB");
		}else{
			if(col < 0 || col >= VEC_COLUMN_NAMES.length){
				throw new RuntimeException("Error SubstancesTableModel::getValueAt(), OOB");
			}else{
							
				sub = lSubstances.get(row);
					
				switch(col){
					
					case COLUMN_SUBSTANCE:
						String substanceNameOld = sub.getName();
						String substanceNameNew = (String) value;
						
						// Confirming an unchanged name returns at once, without repainting or
						// notifying observers.
						if (substanceNameNew.equals(substanceNameOld)){
							return;
						}
						
						// The row's own name is already excluded by the check above, so any match
						// is a different row. The error is shown and the name stays unchanged.
						if( lSubstances.stream().filter(p -> p.getName().equals(substanceNameNew)).count() > 0){
							DeterminationConfigDialog.getInstance().showError(
									PersistenceUtils.getInstance().getMessages().getString("header.substancefound.1") +
									substanceNameNew +
									PersistenceUtils.getInstance().getMessages().getString("header.substancefound.2"));

							return;							
						}			
						
						sub.setName(substanceNameNew);
						
						// The table is repainted here, before observers hear of the rename, and
						// again after the switch.
						fireTableDataChanged();
						
						try {
							// Observers get both the old and the new name. A BusinessException
							// from an observer is only printed, and the new name is kept.
							advise(new TableSubstancesRenameSubstance(substanceNameOld, substanceNameNew));
						} catch (BusinessException e) {
							e.printStackTrace();
						}
						break;
					case COLUMN_ACTIVE:
						sub.setActive((boolean) value);
						break;
					case COLUMN_CHARACTERISTIC_POTENTIAL:
						try{
							// The text is parsed and rounded HALF_EVEN to three places before it
							// is stored as a double. For example "1.2345" becomes 1.234 and
							// "1.2355" becomes 1.236. Text such as "abc" throws
							// NumberFormatException, which is caught: the value stays as it was
							// and the error dialog is shown.
							sub.setCharacteristicPotential(new BigDecimal((String) value).setScale(3, RoundingMode.HALF_EVEN).doubleValue());
						}catch (NumberFormatException e) {
							DeterminationConfigDialog.getInstance().showError(messages.getString("header.17"));
						}
						break;
					case COLUMN_TOLERANCE:
						try{
							sub.setTolerance(new BigDecimal((String) value).setScale(3, RoundingMode.HALF_EVEN).doubleValue());
						}catch (NumberFormatException e) {
							DeterminationConfigDialog.getInstance().showError(messages.getString("header.17"));
						}
						break;
					case COLUMN_MIN_WIDTH:
						try{
							sub.setMinWidth(new BigDecimal((String) value).setScale(3, RoundingMode.HALF_EVEN).doubleValue());
						}catch (NumberFormatException e) {
							DeterminationConfigDialog.getInstance().showError(messages.getString("header.17"));
						}
						break;
					case COLUMN_MAX_WIDTH:
						try{
							sub.setMaxWidth(new BigDecimal((String) value).setScale(3, RoundingMode.HALF_EVEN).doubleValue());
						}catch (NumberFormatException e) {
							DeterminationConfigDialog.getInstance().showError(messages.getString("header.17"));
						}
						break;
					case COLUMN_MIN_MEASURED_QUANTITY:
						try{
							// Six decimals here, matching how getValueAt displays this column.
							sub.setMinMeasuredQuantity(new BigDecimal((String) value).setScale(6, RoundingMode.HALF_EVEN).doubleValue());
						}catch (NumberFormatException e) {
							DeterminationConfigDialog.getInstance().showError(messages.getString("header.17"));
						}
						break;
					case COLUMN_BASELINE_TYPE:
						sub.setBaselineType((EnumBaselineType) value);
						break;
					case COLUMN_BASE_POINT_AUTOMATIC:
						boolean basePointAutomatic = (boolean) value;
						sub.setBasePointAutomatic(basePointAutomatic);
						// The repaint lets isCellEditable lock the base point cells at once.
						fireTableDataChanged();
						// Only when switching to automatic, a stored start or end point outside
						// ±4.095 is reset to 0; for example 5.0 becomes 0. Turning automatic off
						// leaves both values as they are.
						if(basePointAutomatic && (sub.getStartBasePoint() < - 4.095 || sub.getStartBasePoint() > 4.095)) sub.setStartBasePoint(0);
						if(basePointAutomatic && (sub.getEndBasePoint() < - 4.095 || sub.getEndBasePoint() > 4.095)) sub.setEndBasePoint(0);
						break;
					case COLUMN_START_BASE_POINT:
						try{
							sub.setStartBasePoint(new BigDecimal((String) value).setScale(3, RoundingMode.HALF_EVEN).doubleValue());
						}catch (NumberFormatException e) {
							DeterminationConfigDialog.getInstance().showError(messages.getString("header.17"));
						}
						break;
					case COLUMN_END_BASE_POINT:
						try{
							sub.setEndBasePoint(new BigDecimal((String) value).setScale(3, RoundingMode.HALF_EVEN).doubleValue());
						}catch (NumberFormatException e) {
							DeterminationConfigDialog.getInstance().showError(messages.getString("header.17"));
						}
						break;
					case COLUMN_RESULTS_UNITS:
						try {
							sub.setResultsUnits((ConcentrationUnits) value);
							// The units are stored first, so observers that read the substance on
							// TableChangeUnits already see the new value.
							advise(new TableChangeUnits());
						} catch (BusinessException e) {
							e.printStackTrace();
						}
						break;
					default:
						throw new RuntimeException("Error SubstancesTableModel::getValueAt()");
					
					}
						// Reached by every column except a rename that returns early, so even a
						// failed parse leads to a repaint.
						fireTableDataChanged();				
				}
			}
			
	}
	
	/**
	 * Get the list of substances in the table.
	 * @return {@link List}<{@link Substance}> substances.
	 */
	public List<Substance> getListSubstances(){
		
		// Returns the internal list itself; callers that change it bypass table events and
		// observer notification.
		return lSubstances;
	}	
	
	/**
	 * Add new substance to the model.
	 * @throws BusinessException 
	 */
	public void addNewSubstance() throws BusinessException{
		
		 // At most one row may carry the placeholder name "-". Another row can only be added once
		 // that one is renamed; otherwise a BusinessException with the duplicate message is
		 // thrown.
		 if( lSubstances.stream().filter(p -> p.getName().equals(SUBSTANCE_NEW_NAME)).count() > 0){
			 throw new BusinessException(PersistenceUtils.getInstance().getMessages().getString("header.substancefound.1") +
										 SUBSTANCE_NEW_NAME +
										 PersistenceUtils.getInstance().getMessages().getString("header.substancefound.2"));									 			
		}

		Substance substance;

		try {
			substance = new Substance();
			substance.setName(SubstancesTableModel.SUBSTANCE_NEW_NAME);					
			// The row is added before observers are told. If an observer throws, the substance
			// stays in the list, the exception is printed, and this call skips the repaint.
			lSubstances.add(substance);
			advise(new TableSubstancesAddSubstance(this,substance));
			fireTableDataChanged();
		} catch (BusinessException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * Delete a substance.
	 * @param vecRows <code>int[]</code> rows to be deleted.
	 */
	public void remove(int vecRows[]){
		
		// The table is never emptied: selecting as many rows as exist shows an error and removes
		// nothing. Only the counts are compared.
		if(lSubstances.size() == vecRows.length){
			DeterminationConfigDialog.getInstance().showError(PersistenceUtils.getInstance().getMessages().getString("header.emptytable"));				
		}else{
			// Indices must be distinct and ascending. Removing from the last index backwards keeps
			// the lower ones valid; for example {1,3} removes row 3 and then row 1.
			for(int i=vecRows.length-1; i>=0;i--){
				lSubstances.remove(vecRows[i]);	
			}
			
			try {
				// Change and delete notices are sent in that order; if the first throws, the
				// delete notice is skipped.
				advise(new TableSubstancesChangeNotify(this));
				advise(new TableSubstancesDeleteSubstance(this));
			} catch (BusinessException e) {
				e.printStackTrace();
			}

			fireTableDataChanged();
		}
	}
	
	/**
	 * Delete a substance by name
	 * @param substanceName <code>String</code> with the name to remove.
	 */
	public void remove(String substanceName){
		
		// Only the first row with that name is removed. An unknown name returns quietly, with no
		// notifications and no repaint.
		Optional<Substance> findSubstance = this.lSubstances.stream().filter(p -> p.getName().equals(substanceName)).findFirst();
		
		if(findSubstance.isPresent() == false) return;
		
		Substance substance = findSubstance.get();
		
		lSubstances.remove(substance);
		
		try {
			advise(new TableSubstancesChangeNotify(this));
			advise(new TableSubstancesDeleteSubstance(this));
		} catch (BusinessException e) {
			e.printStackTrace();
		}
		fireTableDataChanged();
	}
	
	/**
	 * Observable. Send data/messages to observables.
	 * @param args Object data.
	 * @throws BusinessException
	 */
	@Override
	public void advise(Object args) throws BusinessException {

		// Our observable is a model, so add this to the notification
		Register.getLogger().debug("Notify the observers");
		// HashSet order is unspecified. An exception from one observer ends the loop, so later
		// observers are not notified, and it propagates to the caller.
		for (IObserver o : setObservers) {
			o.update(this, args);
		}
	}
	
	/**
	 * Add observer to this object.
	 */
	@Override
	public void addObserver(IObserver observer) {

		Register.getLogger().debug("Add a observer");
		setObservers.add(observer);
	}

	/**
	 * Remove observer from this object.
	 */
	@Override
	public void removeObserver(IObserver observer) {

		Register.getLogger().debug("Remove a observer");
		setObservers.remove(observer);
	}
	
	/**
	 * Get column names.
	 */
	public String[] getColumnNames() {
		// Returns the shared static array, so changing an element alters the headers for every
		// instance.
		return VEC_COLUMN_NAMES;
	}
}
