package com.fenlenix.gui.mcs.dialogs;

import static com.fenlenix.gui.GuiFixture.button;
import static com.fenlenix.gui.GuiFixture.closeMessage;
import static com.fenlenix.gui.GuiFixture.components;
import static com.fenlenix.gui.GuiFixture.edt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import com.fenlenix.gui.GuiFixture;

/**
 * The dialog of a stepped voltage ramp, with the ranges of the voltage variation command: Accept
 * lets through only what its getters read.
 */
public class IncreaseDecreaseCommandDialogTest {

	@BeforeClass
	public static void startProgram() throws Exception {
		GuiFixture.start();
	}

	/** A dialog and its text fields: lower cutoff, start, time, step, step time, upper cutoff. */
	private static IncreaseDecreaseCommandDialog dialog(List<JTextField> fields) throws Exception {
		IncreaseDecreaseCommandDialog dialog = edt(() -> new IncreaseDecreaseCommandDialog("Voltage variation", "mV", -2000,
				2000, 0, "s", 0.2, 65535, 1, "mV", -500, 500, 10, "s", 0.2, 65535, 1, "uC", 1000, 10));
		fields.addAll(components(dialog, JTextField.class));
		return dialog;
	}

	@Test
	public void aWholeStartAndStepWrittenWithAFractionOrExponentAreRead() throws Exception {
		List<JTextField> fields = new ArrayList<JTextField>();
		IncreaseDecreaseCommandDialog dialog = dialog(fields);
		edt(() -> {
			fields.get(1).setText("12.0");
			fields.get(3).setText("1e1");
			button(dialog, "Accept").doClick();
		});
		assertEquals(IncreaseDecreaseCommandDialog.Options.ACCEPT, dialog.getSelectedOption());
		assertEquals(12, (int) edt(dialog::getValue));
		assertEquals(10, (int) edt(dialog::getStepValue));
	}

	@Test
	public void anEmptyStartOrCutoffIsRefusedThoughZeroIsInRange() throws Exception {
		List<JTextField> fields = new ArrayList<JTextField>();
		IncreaseDecreaseCommandDialog dialog = dialog(fields);
		edt(() -> {
			dialog.setTopLimit(10);
			fields.get(1).setText("");
			fields.get(5).setText("");
			SwingUtilities.invokeLater(button(dialog, "Accept")::doClick);
		});
		// each unreadable field says so, then Accept lists them
		closeMessage();
		closeMessage();
		assertEquals("Start: is wrong.\nCutoff > is wrong.\n", closeMessage());
		assertNull(dialog.getSelectedOption());
	}
}
