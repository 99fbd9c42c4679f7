/*
 * Presents the standard additions of every substance in the current determination as one flat
 * table, with one row per addition, grouped by substance in the order DataStore lists the
 * substances. Additions are held in a map from substance name to a list of clones taken from
 * DeterminationStandardParameters. Edits made here therefore change only the clones until callers
 * read them back through getListStandardAdditions. Every row lookup walks the substance list and
 * each substance's list in order, so getRowCount, getValueAt and setValueAt all share that
 * ordering. addRow and removeRow change every substance's list together, which keeps the lists the
 * same length.
 */
package com.fenlenix.impl.dropview.model.determination.table;

import com.fenlenix.dropview.utils.Register;
import com.fenlenix.impl.dropview.business.utils.DataStore;
import com.fenlenix.impl.dropview.model.determination.structures.DeterminationStandardParameters;
import com.fenlenix.impl.dropview.model.determination.structures.StandardAddition;
import com.fenlenix.impl.dropview.model.determination.structures.Substance;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class AddStandardTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;
	private static final int MIN_ROWS = 0;
	/**
	 * Upper limit on additions per substance. addRow checks it only against the first substance's
	 * list.
	 */
	private static final int MAX_ROWS = 10;
	public static final int COLUMN_SUBSTANCE_INDEX = 0;
	public static final int COLUMN_NUM_ADDITION_INDEX = 1;
	public static final int COLUMN_STANDARD_INDEX = 2;
	public static final int COLUMN_VOLUME_INDEX = 3;
	private static final String[] VEC_COLUMN_NAMES = {"substance","num.addition","standard","volume (ml)"};
	/**
	 * The standard column holds an Integer index into the substance's standard concentrations, not
	 * the concentration itself.
	 */
	private static final Class<?>[] VEC_COLUMN_CLASSES = {Substance.class,Integer.class,Integer.class,Double.class};
		
	private DeterminationStandardParameters determinationStandardParameters;
	private Hashtable<String,List<StandardAddition> >hashListStandardAdditions;
	
	/**
	 * Numbers each substance's additions 1, 2, 3 and so on in list order. The number is set on the
	 * parameter object before it is cloned, so both the original and the stored copy carry it. A
	 * list is created only for a substance that has at least one addition. Every substance needs a
	 * list, either from here or from setListStandardAdditions, before the row methods are called.
	 */
	public AddStandardTableModel(DeterminationStandardParameters determinationStandardParameters) {
		this.determinationStandardParameters = determinationStandardParameters;
		this.hashListStandardAdditions = new Hashtable<String,List<StandardAddition> >();
		for (Substance substance:DataStore.getInstance().getDetermination().getListSubstances()) {
			int numAddition = 0;
			for (StandardAddition std:this.determinationStandardParameters.getlStandardAdditions(substance.getName())) {
				numAddition++;
				std.setNumAddition(numAddition);
				List<StandardAddition> lStd = this.hashListStandardAdditions.get(substance.getName());
				if (lStd==null) {
					lStd = new ArrayList<StandardAddition> ();
					this.hashListStandardAdditions.put(substance.getName(), lStd);
				}
				lStd.add(std.clone());
			}
		}
	}

	public int getRowCount() {
		int count=0;
		// Rows are the sum of all substances' list lengths; for example, three substances with two
		// additions each give six rows.
		for (Substance substance:DataStore.getInstance().getDetermination().getListSubstances()) {
			List<StandardAddition> l = this.hashListStandardAdditions.get(substance.getName());
			count += l.size();
		}
		return count;
	}

	public int getColumnCount() {
		return VEC_COLUMN_NAMES.length;
	}
	
	public String getColumnName(int columnIndex) {
		if (columnIndex<0 || columnIndex>=VEC_COLUMN_NAMES.length) throw new RuntimeException("Error AddStandardTableModel::getColumnName, index OOB");
		else return VEC_COLUMN_NAMES[columnIndex];
	}

	public Class<?> getColumnClass(int columnIndex) {
		if (columnIndex<0 || columnIndex>=VEC_COLUMN_NAMES.length) throw new RuntimeException("Error AddStandardTableModel::getColumnName, index OOB");
		else return VEC_COLUMN_CLASSES[columnIndex];
	}
	
	/**
	 * The row index is matched against a running counter across substances. With substances A and
	 * B holding two additions each, row 2 is B's first addition and row 3 is B's second.
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		if (rowIndex<0 || rowIndex>=getRowCount()) throw new RuntimeException("Error AddStandardTableModel::getValueAt(), OOB");
		else if (columnIndex<0 || columnIndex>=VEC_COLUMN_NAMES.length) throw new RuntimeException("Error AddStandardTableModel::getValueAt(), OOB");
		else {
			int cont =0;
			for (Substance substance:DataStore.getInstance().getDetermination().getListSubstances()) {
				List<StandardAddition> l = this.hashListStandardAdditions.get(substance.getName());
				for (StandardAddition std:l) {
					if (rowIndex==cont) {
						switch (columnIndex) {
						case COLUMN_SUBSTANCE_INDEX:return std.getSubstance();
						case COLUMN_NUM_ADDITION_INDEX:return std.getNumAddition();
						case COLUMN_STANDARD_INDEX:return std.getStandardIndex();
						case COLUMN_VOLUME_INDEX:return std.getVolume();
						default:throw new RuntimeException("Error AddStandardTableModel::getValueAt()");
						}
					}
					cont++;
				}
			}
		}
		// Reached only if the counter runs out, which the bound check against getRowCount already
		// excludes.
		throw new RuntimeException("Error AddStandardTableModel::getValueAt()");
	}
	
	public void setValueAt(Object value, int rowIndex, int columnIndex) {
		if (rowIndex<0 || rowIndex>=getRowCount()) throw new RuntimeException("Error AddStandardTableModel::getValueAt(), OOB");
		else if (columnIndex<0 || columnIndex>=VEC_COLUMN_NAMES.length) throw new RuntimeException("Error AddStandardTableModel::getValueAt(), OOB");
		else {
			int cont =0;
			for (Substance substance:DataStore.getInstance().getDetermination().getListSubstances()) {
				List<StandardAddition> l = this.hashListStandardAdditions.get(substance.getName());
				for (StandardAddition std:l) {
					if (rowIndex==cont) {
						switch (columnIndex) {
						// A String is refused because this column must hold a Substance object.
						case COLUMN_SUBSTANCE_INDEX: if (value instanceof String) throw new RuntimeException("Error AddStandardTableModel::setValueAt()");
													 else {
														 std.setSubstance((Substance)value);
														 debugPrintVector();
														 return;
													 }
						// The value is an Integer index from the editor's combo; -1 stores no
						// choice.
						case COLUMN_STANDARD_INDEX: std.setStandardIndex((int)value);
													debugPrintVector();
													return;							 
						// The editor hands over text in the displayed unit, and dividing by 1000
						// stores it at the model's scale, so "2.5" becomes 0.0025. Text that is
						// not a number makes parseDouble throw NumberFormatException.
						case COLUMN_VOLUME_INDEX: std.setVolume(Double.parseDouble((String)value)/1000);
												  debugPrintVector();
												  return;
						// The addition number cannot be set here. It is fixed by the constructor
						// and addRow, which matches isCellEditable.
						default:throw new RuntimeException("Error AddStandardTableModel::setValueAt()");
						}
					}
					cont++;
				}
			}
		}
		throw new RuntimeException("Error AddStandardTableModel::setValueAt()");
	}
	
	/**
	 * Logs every addition at debug level after each successful setValueAt.
	 */
	private void debugPrintVector() {
		for (Substance substance:DataStore.getInstance().getDetermination().getListSubstances()) {
			for (StandardAddition std:this.hashListStandardAdditions.get(substance.getName())) {
				Register.getLogger().debug(std.toString());
			}
		}
	}
	
	/**
	 * Only the standard and volume columns can be edited.
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		if (columnIndex!=COLUMN_SUBSTANCE_INDEX && columnIndex!=COLUMN_NUM_ADDITION_INDEX) return true;
		else return false;
	}
	
	/**
	 * Stores the given list itself, replacing any list already held for that name.
	 */
	public void setListStandardAdditions(String substanceName, List<StandardAddition> lStd) {
		this.hashListStandardAdditions.put(substanceName, lStd);
	}
	
	/**
	 * Returns the held list, so changes made by the caller show in the table; returns null if the
	 * name has no entry.
	 */
	public List<StandardAddition> getListStandardAdditions(String substanceName) {
		return this.hashListStandardAdditions.get(substanceName);
	}
	
	public void addRow() {
		// Only the first substance's list length is checked, because addRow and removeRow keep all
		// lists equal. An empty substance list makes get(0) throw.
		Substance substance0 = DataStore.getInstance().getDetermination().getListSubstances().get(0);
		if (this.hashListStandardAdditions.get(substance0.getName()).size()>=MAX_ROWS) throw new RuntimeException("Error AddStandardTableModel::addRow(), out of bounds");
		
		for (Substance substance:DataStore.getInstance().getDetermination().getListSubstances()) {			
			List<StandardAddition> l = this.hashListStandardAdditions.get(substance.getName());
			// Numbering continues from the last addition in that list, so additions 1 and 2 lead
			// to 3; an empty list starts at 1.
			int newNumAddition = (l.size()==0) ? 1 : l.get(l.size()-1).getNumAddition()+1;
			StandardAddition std = new StandardAddition();
			std.setSubstance(substance);
			std.setNumAddition(newNumAddition);
			l.add(std);
		}
		// Every group's row count changed, so the whole table is refreshed rather than single
		// rows.
		this.fireTableDataChanged();
	}
	
	public void removeRow() {
		Substance substance0 = DataStore.getInstance().getDetermination().getListSubstances().get(0);
		// Fails when there are no additions left to remove.
		if (this.hashListStandardAdditions.get(substance0.getName()).size()<=0) throw new RuntimeException("Error AddStandardTableModel::addRow(), out of bounds");
		
		for (Substance substance:DataStore.getInstance().getDetermination().getListSubstances()) {			
			List<StandardAddition> l = this.hashListStandardAdditions.get(substance.getName());
			l.remove(l.size()-1);
		}
		this.fireTableDataChanged();
	}
}
