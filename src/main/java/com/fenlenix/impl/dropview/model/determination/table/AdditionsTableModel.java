/*
 * Swing table model that shows each substance's concentration units and up to four
 * standard-addition concentrations. Rows are read on every call from the list held by a
 * SubstancesTableModel, not from a copy. Standards are stored in g/L on each Substance: getValueAt
 * converts them to the substance's units for display, and setValueAt converts edited text back to
 * g/L. Edits are pushed to registered observers through advise, while update repaints the table
 * when a substance is renamed.
 */
package com.fenlenix.impl.dropview.model.determination.table;

import com.fenlenix.dropview.model.IObservable;
import com.fenlenix.dropview.model.IObserver;
import com.fenlenix.dropview.model.devices.INotify;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.model.determination.dialogs.DeterminationConfigDialog;
import com.fenlenix.impl.dropview.model.determination.structures.ConcentrationUnits;
import com.fenlenix.impl.dropview.model.determination.structures.ConcentrationValue;
import com.fenlenix.impl.dropview.model.determination.structures.Substance;
import com.fenlenix.impl.dropview.model.device.notify.TableChangeUnits;
import com.fenlenix.impl.dropview.model.device.notify.TableSubstancesChangeStandard;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashSet;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.table.AbstractTableModel;

/**
 * <p>
 * Model that controls the table which determines the standard additions.
 */
public class AdditionsTableModel extends AbstractTableModel implements IObserver, IObservable {
	
	/** Serial id. */
	private static final long serialVersionUID = 1L;
	/** Maximum number of standard additions. */
	public static final int MAX_ADDITIONS = 4;
	/** Column substance. */
	public static final int COLUMN_SUBSTANCE = 0;
	/** Column units. */
	public static final int COLUMN_UNITS = 1;
	/** First standard addition column. */
	public static final int STANDARD_0 = 2;
	/** Second standard addition column. */
	public static final int STANDARD_1 = 3;
	/** Third standard addition column. */
	public static final int STANDARD_2 = 4;
	/** Fourth standard addition column. */
	public static final int STANDARD_3 = 5;

	/** Table Model with the list of substances. */
	private SubstancesTableModel substancesTableModel;
	/** Observers notified of changes. */
	private Set<IObserver> setObservers;

	/** Messages. */
	private ResourceBundle messages;

	/**
	 * @param substancesTableModel
	 *            substances table model that holds the substances list that is used to add the standard additions
	 */
	public AdditionsTableModel(final SubstancesTableModel substancesTableModel) {
		// The substance list is shared with the substances model, so the row count and contents
		// follow it with no copying.
		this.substancesTableModel = substancesTableModel;
		this.setObservers = new HashSet<IObserver>();

		// localization
		messages = PersistenceUtils.getInstance().getMessages();
	}

	/**
	 * @param substancesTableModel
	 *            the substancesTableModel to set
	 */
	public void setSubstancesTableModel(final SubstancesTableModel substancesTableModel) {
		// Swapping the source fires no table event, so the view shows the new rows only after the
		// next change notification.
		this.substancesTableModel = substancesTableModel;
	}

	/**
	 * @return the list
	 */
	public List<Substance> getListSubstances() {
		return substancesTableModel.getListSubstances();
	}

	@Override
	public int getRowCount() {
		return getListSubstances().size();
	}

	@Override
	public int getColumnCount() {
		return 2 + AdditionsTableModel.MAX_ADDITIONS;
		// Substance and units columns, then one column per standard addition
	}

	@Override
	public Object getValueAt(final int rowIndex, final int columnIndex) {
		// An out-of-range rowIndex fails here in the list lookup before the column switch runs.
		Substance substance = getListSubstances().get(rowIndex);
		int idxStandard;
		double concentrationGramLitre;
		ConcentrationValue conc;

		switch (columnIndex) {
			case COLUMN_SUBSTANCE:
				return substance.getName();
			case AdditionsTableModel.COLUMN_UNITS:
				return substance.getConcentrationUnits();
			case STANDARD_0:
			case STANDARD_1:
			case STANDARD_2:
			case STANDARD_3:
				// Columns 2 to 5 map to standard indexes 0 to 3; indexes at or beyond the
				// substance's number of standards show the "0.0" placeholder.
				idxStandard = columnIndex - STANDARD_0;
				if (idxStandard < substance.getNumStandards()) {
					try {
						final int DECIMALS = 3;
						concentrationGramLitre = substance.getListStandardConcentrations().get(idxStandard).doubleValue();
						conc = new ConcentrationValue(ConcentrationUnits.g_L, concentrationGramLitre);
						conc = conc.convertUnits(substance.getConcentrationUnits());
						// Rounds to three decimals half-even and then strips trailing zeros, so a
						// stored 2.0 g/L shown in g_L becomes "2" and 1.25 becomes "1.25".
						return new BigDecimal(conc.getValue()).setScale(DECIMALS, RoundingMode.HALF_EVEN).
								stripTrailingZeros().toPlainString();
					} catch (Exception e) {
						Register.getLogger().debug("AdditionsTableModel::getValueAt() row=" + rowIndex
								+ " col=" + columnIndex);
						// A failed conversion or lookup is only logged at debug level, and the
						// cell shows "0.0" instead of throwing into the table's painting.
						return "0.0";
					}
				} else {
					return "0.0";
				}
			default:
				throw new RuntimeException("Error AdditionsTableModel::getValueAt(), column=" + columnIndex
						+ " not expected");
		}
	}

	@Override
	public void setValueAt(final Object value, final int rowIndex, final int columnIndex) {
		if ((rowIndex < 0) || (rowIndex >= getListSubstances().size())) {
			throw new RuntimeException("Error SubstancesTableModel::getValueAt(), OOB");
		} else {
			Substance substance = getListSubstances().get(rowIndex);
			int idxStandard = columnIndex - STANDARD_0;
			// For the units column idxStandard is -1, so this check only rejects standard columns
			// past the substance's count.
			if (idxStandard >= substance.getNumStandards()) {
				throw new RuntimeException("Error SubstancesTableModel::getValueAt(), OOB");
			}

			switch (columnIndex) {
				case AdditionsTableModel.COLUMN_UNITS:
					try {
						// A value that is not a ConcentrationUnits throws ClassCastException,
						// which the RuntimeException handler below prints, leaving the units
						// unchanged.
						ConcentrationUnits concentrationUnits = (ConcentrationUnits) value;
						substance.setConcentrationUnits(concentrationUnits);
						fireTableDataChanged();
						// Observers get the standard-change event for this substance first, then
						// the units-change event.
						advise(new TableSubstancesChangeStandard(substance));
						advise(new TableChangeUnits());
					} catch (RuntimeException e) {
						e.printStackTrace();
					} catch (BusinessException e) {
						e.printStackTrace();
					}
					break;
				case STANDARD_0:
				case STANDARD_1:
				case STANDARD_2:
				case STANDARD_3:
					try {
						// Input is rounded to three decimals in the display units before
						// conversion, so "1.23456" is stored as the g/L equivalent of 1.235.
						BigDecimal valueBigDecimal = new BigDecimal((String) value).setScale(3, RoundingMode.HALF_EVEN);
						ConcentrationValue conc = new ConcentrationValue(substance.getConcentrationUnits(),
								valueBigDecimal.doubleValue());
						conc = conc.convertUnits(ConcentrationUnits.g_L);

						substance.getListStandardConcentrations().set(columnIndex - STANDARD_0, Double.valueOf(conc.getValue()));
						advise(new TableSubstancesChangeStandard(substance));
						Register.getLogger().debug("AdditionsTableModel::setValue() standard");
					} catch (NumberFormatException e) {
						// Text that is not a number leaves the stored standard unchanged and shows
						// a localized error in the configuration dialog.
						DeterminationConfigDialog.getInstance().showError(messages.getString("header.17"));
					} catch (BusinessException e) {
						e.printStackTrace();
					}
					break;
				default:
					throw new RuntimeException("Error AdditionsTableModel::setValueAt(), columnIndex=" + columnIndex
							+ " not expected");
			}
		}

		// Runs after either branch, so a units edit fires a table-changed event twice.
		fireTableDataChanged();
	}

	@Override
	public String getColumnName(final int column) {
		switch (column) {
			case COLUMN_SUBSTANCE:
				return messages.getString("header.1");
			case AdditionsTableModel.COLUMN_UNITS:
				return messages.getString("header.18");
			default:
				// Standard columns are numbered from 1, so column 2 gets the header.19 text
				// followed by " 1" and column 5 gets " 4".
				return messages.getString("header.19") + " " + (column - STANDARD_0 + 1);
		}
	}

	/**
	 * @return array of strings with the column names
	 */
	public String[] getColumnNames() {
		String[] columnNames = new String[getColumnCount()];
		for (int i = 0; i < getColumnCount(); i++) {
			columnNames[i] = getColumnName(i);
		}
		return columnNames;
	}

	@Override
	public Class<?> getColumnClass(final int columnIndex) {
		if ((columnIndex < 0) || (columnIndex >= getColumnCount())) {
			throw new RuntimeException("Error AdditionsTableModel::getColumnName, index OOB");
		} else {
			switch (columnIndex) {
				case COLUMN_SUBSTANCE:
					return String.class;
				case AdditionsTableModel.COLUMN_UNITS:
					// The units column reports ConcentrationUnits rather than String, so the view
					// can pick a renderer and editor by that class.
					return ConcentrationUnits.class;
				default:
					return String.class;
			}
		}
	}

	@Override
	public boolean isCellEditable(final int rowIndex, final int columnIndex) {
		Substance substance;
		switch (columnIndex) {
			case COLUMN_SUBSTANCE:
				return false;
			case AdditionsTableModel.COLUMN_UNITS:
				return true;
			default:
				substance = getListSubstances().get(rowIndex);
				// Editable only where getValueAt shows a real standard, so the "0.0" placeholders
				// cannot be edited.
				if (columnIndex - STANDARD_0 < substance.getNumStandards()) {
					return true;
				} else {
					return false;
				}
		}
	}

	/**
	 * Debug method. Prints the vector.
	 */
	private void debugPrintVector() {
		double concValueGramLitre;
		String cad;

		// Logs each substance's identity hash, name, units and stored g/L standards, one line per
		// substance.
		for (Substance sub : getListSubstances()) {
			cad = "";
			cad += "Substance id=" + Integer.toHexString(System.identityHashCode(sub)) + "  name=" + sub.getName();
			cad += ", concentrationUnits=" + sub.getConcentrationUnits() + " [";
			for (int i = 0; i < sub.getNumStandards(); i++) {
				concValueGramLitre = sub.getListStandardConcentrations().get(i).doubleValue();
				cad += concValueGramLitre;
				if (i < sub.getNumStandards() - 1) {
					cad += ",";
				}
			}
			cad += "]";
			Register.getLogger().info(cad);
		}
		Register.getLogger().info("");
	}

	@Override
	public void update(Object source, Object args) throws BusinessException {
		INotify evento;
		// Any args that is not an INotify throws ClassCastException here.
		evento = (INotify) args;

		// Refresh the table when a substance is renamed
		switch (evento.getType()) {
		// Only rename events trigger a repaint; all other notifications are ignored.
		case TABLESUBSTANCESRENAMESUBSTANCE:
			fireTableDataChanged();
			break;
		default:
			break;
		}
	}

	@Override
	public void advise(Object args) throws BusinessException {
		Register.getLogger().debug("Notify the observers");
		// Observers are held in a HashSet, so notification order is not fixed; a BusinessException
		// from one observer stops the loop, and the rest are not notified.
		for (IObserver o : setObservers) {
			o.update(this, args);
		}
	}

	@Override
	public void addObserver(IObserver observer) throws BusinessException {
		Register.getLogger().debug("Add a observer");
		// Being a set, adding the same observer twice still notifies it only once.
		setObservers.add(observer);
	}

	@Override
	public void removeObserver(IObserver observer) throws BusinessException {
		Register.getLogger().debug("Remove a observer");
		setObservers.remove(observer);
	}
}
