package com.fenlenix.impl.dropview.model.determination.table;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.model.determination.structures.ConcentrationUnits;
import com.fenlenix.impl.dropview.model.determination.structures.EnumBaselineType;

/**
 * The combo boxes of the determination tables show what their models hold: a selection set on the
 * model reaches the combo box.
 */
public class ComboModelsTest {

	@Test
	public void aSelectionSetOnTheModelReachesTheComboBox() throws Exception {
		// the baseline names come from the messages, which the start loads this way
		PersistenceUtils.getInstance().setLocale(PersistenceUtils.getInstance().getLocale());
		assertEquals(Arrays.asList(EnumBaselineType.POLYNOMIAL),
				selectedItems(new ComboBaselineTypeModel(), EnumBaselineType.POLYNOMIAL));
		assertEquals(Arrays.asList(ConcentrationUnits.ug_L),
				selectedItems(new ComboConcentrationUnitsModel(), ConcentrationUnits.ug_L));
	}

	/** Sets the item on the model of a combo box and returns what the combo box reports selected. */
	private static <E> List<Object> selectedItems(ComboBoxModel<E> model, E item) throws Exception {
		List<Object> selected = new ArrayList<Object>();
		SwingUtilities.invokeAndWait(() -> {
			JComboBox<E> combo = new JComboBox<E>(model);
			combo.addItemListener(e -> selected.add(e.getItem()));
			model.setSelectedItem(item);
		});
		return selected;
	}
}
