/*
 * Presents the standard additions of every substance as one flat table, backed by a name-keyed map
 * of addition lists held in DeterminationActionsParameters. A row index is resolved by walking the
 * substances in list order and counting through each substance's list. The substance order and the
 * list lengths together fix which addition a row means. The model listens for rename, delete and
 * add events from the substance table and keeps the map in step. It notifies its own observers
 * when a volume is edited, and volumes are stored in litres but exchanged with the editor as
 * millilitre text.
 */
package com.fenlenix.impl.dropview.model.determination.table;

import com.fenlenix.dropview.model.IObservable;
import com.fenlenix.dropview.model.IObserver;
import com.fenlenix.dropview.model.devices.INotify;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.model.determination.structures.DeterminationActionsParameters;
import com.fenlenix.impl.dropview.model.determination.structures.StandardAddition;
import com.fenlenix.impl.dropview.model.determination.structures.Substance;
import com.fenlenix.impl.dropview.model.device.notify.TableAdditionsChangeVolumes;
import com.fenlenix.impl.dropview.model.device.notify.TableSubstancesAddSubstance;
import com.fenlenix.impl.dropview.model.device.notify.TableSubstancesChangeStandard;
import com.fenlenix.impl.dropview.model.device.notify.TableSubstancesDeleteSubstance;
import com.fenlenix.impl.dropview.model.device.notify.TableSubstancesRenameSubstance;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.table.AbstractTableModel;

/**
 * {@link AbstractTableModel} for the standard additions of each substance
 * number of rows: number of substances * determinationActionsParameters.getNumStandardAdditions()
 */
public class StandardAdditionsTableModel extends AbstractTableModel 
		implements IObserver, IObservable {

	private static final long serialVersionUID = 1L;

	/** Number of min rows */
	private static final int MIN_ROWS = 0;

	/** Number of max rows */
	private static final int MAX_ROWS = 10;
	
	/** Model will be like this:
	 *         substance   addition   std       vol (ml)
	 * _r0     Fe          1          1         0.1
	 * _r1     Fe          2          1         0.1
	 * _r2     Cu          1          1         0.1
	 * Row Fe from dAP.getListStandardAdditions.get(Fe)
	 * Row Cu from dAP.getListStandardAdditions.get(Cu)
	 */

	/** Column substance index */
	public static final int COLUMN_SUBSTANCE_INDEX = 0;

	/** Column num standard addition index */
	public static final int COLUMN_NUM_ADDITION_INDEX = 1;
	
	/** Column num standard index */
	public static final int COLUMN_STANDARD_INDEX = 2;

	/** Column volume index */
	public static final int COLUMN_VOLUME_INDEX = 3;

	/** Vector column names */
	private static final String[] VEC_COLUMN_NAMES = {
			PersistenceUtils.getInstance().getMessages().getString("header.1"),
			PersistenceUtils.getInstance().getMessages().getString("header.13"),
			PersistenceUtils.getInstance().getMessages().getString("header.14"),
            PersistenceUtils.getInstance().getMessages().getString("header.15")+ " (ml)" };
	
	/** Vector column classes */
	private static final Class<?>[] VEC_COLUMN_CLASSES = {
			Substance.class,
			Integer.class, 
			Integer.class, 
			Double.class};
	
	/** DeterminationActionsParameters */
	private DeterminationActionsParameters determinationActionsParameters;

	/**
	 * Observers told of volume edits through advise; being a HashSet, adding the same observer
	 * twice registers it once, and the call order is not fixed.
	 */
	private Set<IObserver> setObservers;

	/**
	 * Constructor
	 *
	 * @param determinationActionsParameters DeterminationActionsParameters
	 */
	public StandardAdditionsTableModel(DeterminationActionsParameters determinationActionsParameters) {
		super();
		this.determinationActionsParameters = determinationActionsParameters;
		// Tengo que ver si tengo standardAddition para cada substancia
		for (Substance substance : this.determinationActionsParameters.getListSubstances()) {
			int numAddition = 0;
			// Makes sure a list exists under each substance's name so the row walk in getValueAt
			// and setValueAt finds one; existing additions are renumbered 1, 2, 3 in list order
			// whatever numbers they held.
			List<StandardAddition>lStd = this.determinationActionsParameters.getHashListStandardAdditions().get(substance.getName());
			// Esta sustancia no la uso NADA la inicializo
			if (lStd == null) {
				lStd = new ArrayList<>();
				this.determinationActionsParameters.getHashListStandardAdditions().put(substance.getName(), lStd);
			}
			for (StandardAddition std : lStd) {
				numAddition++;
				std.setNumAddition(numAddition);
			}
		}
		setObservers = new HashSet<>();
	}

	@Override
	public int getRowCount() {
		// Takes every substance to hold exactly getNumStandardAdditions entries, e.g. 2 substances
		// with 3 additions give 6 rows.
		int count = determinationActionsParameters.getListSubstances().size()*determinationActionsParameters.getNumStandardAdditions();
		return count;
	}

	@Override
	public int getColumnCount() {
		return VEC_COLUMN_NAMES.length;
	}

	/**
	 * Gets the column name for the given column index
	 *
	 * @param columnIndex {@link Integer} with the column index
	 * @return {@link String} with the column name
	 */
	@Override
	public String getColumnName(int columnIndex) {
		if (columnIndex < 0 || columnIndex >= VEC_COLUMN_NAMES.length) {
			throw new RuntimeException("Error StandardAdditionsTableModel::getColumnName, index OOB");
		}
		return VEC_COLUMN_NAMES[columnIndex];
	}
	

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		if (columnIndex < 0 || columnIndex >= VEC_COLUMN_NAMES.length) {
			throw new RuntimeException("Error StandardAdditionsTableModel::getColumnName, index OOB");
		}
		return VEC_COLUMN_CLASSES[columnIndex];
	}
	
	/**
	 * For SUBSTANCE, COLUMN_NUM_ADDITION_INDEX, COLUMN_STANDARD_INDEX and COLUMN_VOLUME_INDEX
	 */
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		if (rowIndex < 0 || rowIndex >= getRowCount()) {
			throw new RuntimeException("Error StandardAdditionsTableModel::getValueAt(), OOB"); // Can't allow this
		}
		if (columnIndex < 0 || columnIndex >= VEC_COLUMN_NAMES.length) {
			throw new RuntimeException("Error StandardAdditionsTableModel::getValueAt(), OOB"); // Can't allow this
		}
		// Es como una matriz de (numFilas tableModelSubstances * dAP.getNumStandardAdditions())
		int cont = 0;
		// Rows count through substances in order, then through each one's additions: with Fe
		// holding 2 and Cu 1, rows 0 and 1 are Fe's and row 2 is Cu's first addition.
		for (Substance substance : determinationActionsParameters.getListSubstances()) {
			List<StandardAddition> l = determinationActionsParameters.getHashListStandardAdditions().get(substance.getName());
			for (StandardAddition std : l) {
				if (rowIndex == cont) {
					switch (columnIndex) {
					case COLUMN_SUBSTANCE_INDEX:
						return substance;
					case COLUMN_NUM_ADDITION_INDEX:
						return Integer.valueOf(std.getNumAddition());
					case COLUMN_STANDARD_INDEX:
						return Integer.valueOf(std.getStandardIndex());
					case COLUMN_VOLUME_INDEX:
						// Volume in litres as a Double, matching the column class.
						return std.getVolume();
					default:
						throw new RuntimeException("Error StandardAdditionsTableModel::getValueAt()"); // Can't allow this
					}
				}
				cont ++;
			}
		}
		// Reached when the row is below getRowCount but beyond the entries the lists actually
		// hold.
		throw new RuntimeException("Error StandardAdditionsTableModel::getValueAt()"); // Can't allow this
	}

	/**
	 * For SUBSTANCE, COLUMN_STANDARD_INDEX and COLUMN_VOLUME_INDEX
	 */
	@Override
	public void setValueAt(Object value, int rowIndex, int columnIndex) {
		if (rowIndex < 0 || rowIndex >= getRowCount()) {
			throw new RuntimeException("Error StandardAdditionsTableModel::getValueAt(), OOB"); // Can't allow this
		}
		if (columnIndex < 0 || columnIndex >= VEC_COLUMN_NAMES.length) {
			throw new RuntimeException("Error StandardAdditionsTableModel::getValueAt(), OOB"); // Can't allow this
		}
		// Es como una matriz de (numFilas tableModelSubstances * dAP.getNumStandardAdditions())
		int cont = 0;
		for (Substance substance : determinationActionsParameters.getListSubstances()) {
			List<StandardAddition> l = determinationActionsParameters.getHashListStandardAdditions().get(substance.getName());
			for (StandardAddition std : l) {
				if (rowIndex == cont) {
					switch (columnIndex) {
					// Reachable only by direct calls, since isCellEditable rejects this column;
					// the addition-number column has no case and falls to the default throw.
					case COLUMN_SUBSTANCE_INDEX:
						if (value instanceof String) { // No deberia
							throw new RuntimeException("Error StandardAdditionsTableModel::setValueAt()"); // Can't allow this							
						} else {
							std.setSubstance((Substance) value);
							debugPrintVector();
						}
						return;
					case COLUMN_STANDARD_INDEX:
						// Index into the substance's standard list, as produced by the editor's
						// combo.
						std.setStandardIndex(((Integer) value).intValue());
						debugPrintVector();
						return;
					case COLUMN_VOLUME_INDEX:
						// Expects millilitre text from the editor and stores litres, e.g. "0.1"
						// becomes 0.0001; text that is not a number makes parseDouble throw before
						// anything is stored.
						std.setVolume(Double.parseDouble((String) value)/1_000);
						debugPrintVector();
						try {
							advise(new TableAdditionsChangeVolumes());
						} catch (BusinessException e) {
							e.printStackTrace();
						}
						return;
					default:
						throw new RuntimeException("Error StandardAdditionsTableModel::setValueAt()"); // Can't allow this
					}
				}
				cont ++;
			}
		}
		throw new RuntimeException("Error StandardAdditionsTableModel::setValueAt()"); // Can't allow this
	}

	/**
	 * Debug hook, currently does nothing
	 */
	private void debugPrintVector() {
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// Only the standard and volume columns can be edited, which lets the cell editor handle
		// just those two columns.
		if (columnIndex != StandardAdditionsTableModel.COLUMN_SUBSTANCE_INDEX 
				&& columnIndex != StandardAdditionsTableModel.COLUMN_NUM_ADDITION_INDEX) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Replaces the list under that name without renumbering it or firing a table event.
	 */
	public void setListStandardAdditions(String substanceName, List<StandardAddition> lStd) {
		determinationActionsParameters.getHashListStandardAdditions().put(substanceName, lStd);
	}
	
	public List<StandardAddition> getListStandardAdditions(String substanceName) {
		return determinationActionsParameters.getHashListStandardAdditions().get(substanceName);
	}
	
	/**
	 * Adds one addition to every substance at once so all lists grow together; the first
	 * substance's list is the one checked against MAX_ROWS, and get(0) throws if there are no
	 * substances.
	 */
	public void addRow() {
		Substance substance = determinationActionsParameters.getListSubstances().get(0);
		substance = determinationActionsParameters.getListSubstances().get(0);
		if (determinationActionsParameters.getHashListStandardAdditions().get(substance.getName()).size() >= MAX_ROWS) {
			throw new RuntimeException("Error StandardAdditionsTableModel::addRow(), out of bounds");
		}
		for (Substance sub : determinationActionsParameters.getListSubstances()) {
			List<StandardAddition> l = determinationActionsParameters.getHashListStandardAdditions().get(sub.getName());
			// Numbers follow the last entry, so a list numbered 1, 2 gets 3, and an empty list
			// starts at 1.
			int newNumAddition = (l.size() == 0)?1:(l.get(l.size()-1).getNumAddition()+1);
			StandardAddition std = new StandardAddition();
			std.setSubstance(sub);
			std.setNumAddition(newNumAddition);
			l.add(std);
		}
		// A full data change, since the new rows land at several places in the flat layout.
		fireTableDataChanged();
	}
	
	/**
	 * Drops the last addition of every substance; as in addRow, the bound is checked on the first
	 * substance's list, and get(0) throws if there are no substances.
	 */
	public void removeRow() {
		Substance substance = determinationActionsParameters.getListSubstances().get(0);
		if (determinationActionsParameters.getHashListStandardAdditions().get(substance.getName()).size() <= MIN_ROWS) {
			throw new RuntimeException("Error StandardAdditionsTableModel::addRow(), out of bounds");
		}	
		for (Substance sub : determinationActionsParameters.getListSubstances()) {
			List<StandardAddition> lStd = determinationActionsParameters.getHashListStandardAdditions().get(sub.getName());
			lStd.remove(lStd.size()-1);
		}
		fireTableDataChanged();
	}
	
	@Override
	public void update(Object source, Object args) throws BusinessException {
		// Args must be an INotify or the cast throws; event types not listed here are ignored.
		INotify evento = (INotify)args;
	    switch (evento.getType()) {
	    case TABLESUBSTANCESRENAMESUBSTANCE:
	    	TableSubstancesRenameSubstance tRename = (TableSubstancesRenameSubstance)evento;
	    	renameSubstances(tRename.getSubstanceNameOld(), tRename.getSubstanceNameNew());
	    	// Renaming does not fire an event itself, so the refresh is raised here; the delete
	    	// and add handlers fire their own.
	    	fireTableDataChanged();
	    	break;
	    case TABLESUBSTANCESDELETESUBSTANCE:
	    	TableSubstancesDeleteSubstance tDelete = (TableSubstancesDeleteSubstance)evento;
	    	removeSubstancesDeleted(tDelete.getSubstancesTableModel().getListSubstances());
	    	break;
	    case TABLESUBSTANCESADDSUBSTANCE:
	    	TableSubstancesAddSubstance tAdd = (TableSubstancesAddSubstance)evento;
	    	addSubstance(tAdd.getSubstance());
	    	break;
	    case TABLESUBSTANCESCHANGESTANDARD:
	    	TableSubstancesChangeStandard tChange = (TableSubstancesChangeStandard)evento;
	    	changeStandard(tChange.getSubstance());
	    	break;
	    default:
	    	break;
	    }
	}
	
	private void renameSubstances(String substanceNameOld, String substanceNameNew) {
		// Renombrar en el substancia
		Optional<Substance> optSubstance = determinationActionsParameters.getListSubstances().stream().filter(p -> (p.getName().equals(substanceNameOld))).findFirst();
		if (optSubstance.isPresent()) {
			optSubstance.get().setName(substanceNameNew);
		}
		// Renombrar en el vector
		Substance substance = determinationActionsParameters.getListSubstances().stream().filter(p -> (p.getName().equals(substanceNameNew))).findFirst().get();
		// The additions keep their list but are pointed at the renamed substance and moved from
		// the old key to the new one; the map must hold a list under the old name.
		List<StandardAddition> lStd = determinationActionsParameters.getHashListStandardAdditions().get(substanceNameOld);
		for (StandardAddition std : lStd) {
			std.setSubstance(substance);
		}
		// Me cepillo el hash
		determinationActionsParameters.getHashListStandardAdditions().remove(substanceNameOld);
		determinationActionsParameters.getHashListStandardAdditions().put(substanceNameNew, lStd);
	}

	private void removeSubstancesDeleted(List<Substance> newListSubstances) {
		// Me quedo con las claves (nombres) del hash
		Set<String> keySet = determinationActionsParameters.getHashListStandardAdditions().keySet();
		// Matching is by name, so a map key is kept whenever any substance in the new list has
		// that name.
		List<String> newListSubstancesNames = newListSubstances.stream().map(Substance::getName).collect(Collectors.toList());
		List<String> listSubstancesRemove = new ArrayList<>();
		for (String substanceName : keySet) {
			if (!newListSubstancesNames.contains(substanceName)) {
				listSubstancesRemove.add(substanceName);
			}
		}
		// Eliminar 
		for (String substanceName : listSubstancesRemove) {
			this.determinationActionsParameters.removeSubstance(substanceName);
		}
		// Redibujar
		fireTableDataChanged();
	}

	private void addSubstance(Substance substance) {
		// The new substance gets the full count of additions, numbered 1 to
		// getNumStandardAdditions with standard 0 and zero volume, so its rows line up with the
		// others; any list already under the same name is replaced.
		determinationActionsParameters.getListSubstances().add(substance);
		List<StandardAddition> lStd = new ArrayList<>();
		for (int i=1;i<=determinationActionsParameters.getNumStandardAdditions();i++) {
			StandardAddition std = new StandardAddition();
			std.setNumAddition(i);
			std.setStandardIndex(0); // Estandar por defecto
			std.setSubstance(substance);
			std.setVolume(0d);
			lStd.add(std);
		}
		determinationActionsParameters.getHashListStandardAdditions().put(substance.getName(), lStd);
		fireTableDataChanged();
	}
	
	private void changeStandard(Substance substance) {
		
	}

	/**
	 * Gets the {@link DeterminationActionsParameters}
	 * @return the {@link DeterminationActionsParameters}
	 */
	public DeterminationActionsParameters getDeterminationActionsParameters() {
		return determinationActionsParameters;
	}
	

	/**
	 * Devuelve suma de todo el volumen (l) 
	 *
	 * @return suma de todos (l) 
	 */
	public double getSumVolumes() {
		// Total in litres over all rows; a row whose lookup throws is logged at debug level and
		// skipped, so it adds nothing.
		double sum = 0d;
		for (int i = 0;i<getRowCount();i++) {
			try {
				sum += ((Double)getValueAt(i, StandardAdditionsTableModel.COLUMN_VOLUME_INDEX)).doubleValue();
			} catch (Exception e) {
				Register.getLogger().debug("StandardAdditionsTableModel::getSumVolumes() out of bounds row="+i);
			}
		}
		return sum;
	}
	
	@Override
	public void advise(Object args) throws BusinessException {
		Register.getLogger().debug("Notify the observers");
		// An exception from one observer ends the loop, so observers later in the set are not
		// told.
		for (IObserver o : this.setObservers) {
			o.update(this, args);
		}
	}

	@Override
	public void addObserver(IObserver observer) throws BusinessException {
		Register.getLogger().debug("Add a observer");
		this.setObservers.add(observer);
	}

	@Override
	public void removeObserver(IObserver observer) throws BusinessException {
		Register.getLogger().debug("Remove a observer");
		this.setObservers.remove(observer);
	}

	/**
	 * Sets the standard index of every standard addition to zero
	 */
	public void setStandardIndexesZero() {
		// Resets every addition of every substance to the first standard, then fires one table
		// refresh.
		for (Substance sub : determinationActionsParameters.getListSubstances()) {
			List<StandardAddition> lStd = determinationActionsParameters.getHashListStandardAdditions().get(sub.getName());
			for (StandardAddition std : lStd) {
				std.setStandardIndex(0);
			}
		}
		fireTableDataChanged();
	}

	private void loadStandardAdditionsTableModel() {
	}

}
