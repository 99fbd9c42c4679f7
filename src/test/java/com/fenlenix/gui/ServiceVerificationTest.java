package com.fenlenix.gui;

import static com.fenlenix.gui.GuiFixture.await;
import static com.fenlenix.gui.GuiFixture.awaitState;
import static com.fenlenix.gui.GuiFixture.clickToolbar;
import static com.fenlenix.gui.GuiFixture.closeMessage;
import static com.fenlenix.gui.GuiFixture.components;
import static com.fenlenix.gui.GuiFixture.connect;
import static com.fenlenix.gui.GuiFixture.edt;
import static com.fenlenix.gui.GuiFixture.message;
import static com.fenlenix.gui.GuiFixture.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.io.File;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.fenlenix.gui.dialogs.VerificationSelectionDialog;
import com.fenlenix.gui.menumanager.EnumMenuState;
import com.fenlenix.gui.panels.determination.MessagesPanel;
import com.fenlenix.gui.utils.PersistenceUtils;

/**
 * Devices → Service → Verification, past the service password (which the test doesn't know): it
 * calls what the service submenu calls, on the instrument stand-in (stubs/device), started on a
 * port of its own, whose $g reads a 200 kOhm dummy cell.
 */
public class ServiceVerificationTest {

	private static Process standIn;

	@BeforeClass
	public static void startStandInAndProgram() throws Exception {
		standIn = GuiFixture.startStandIn("UST400V1");
	}

	@AfterClass
	public static void stopStandIn() throws Exception {
		GuiFixture.stopStandIn(standIn);
	}

	@Test(timeout = 120000)
	public void voltageBandVerificationWritesItsReport() throws Exception {
		File folder = new File(PersistenceUtils.getInstance().get_DIRECTORY_AUTOSAVE_SERVICE_REPORT());
		List<File> before = List.of(folder.listFiles());
		connect();
		try {
			SwingUtilities.invokeLater(MainFrame.getInstance()::menuVerification);
			VerificationSelectionDialog selection = await(VerificationSelectionDialog.class);
			edt(() -> {
				List<JCheckBox> boxes = components(selection, JCheckBox.class);
				// the voltage band alone
				boxes.forEach(box -> box.setSelected(box == boxes.get(0)));
			});
			press(selection, "OK");

			// "Connect the resistor and click here": clicked until the run goes on and reports
			File report = null;
			MessagesPanel messages = MainFrame.getInstance().getMessagesPanel();
			for (int i = 0; i < 120 && report == null; i++) {
				SwingUtilities.invokeLater(() -> messages.dispatchEvent(
						new MouseEvent(messages, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false)));
				Thread.sleep(500);
				report = List.of(folder.listFiles()).stream().filter(f -> !before.contains(f) && f.length() > 0)
						.findFirst().orElse(null);
			}
			assertNotNull("no report", report);
			// the report is saved and shown, or the host has no viewer for it
			await(JDialog.class, d -> d.getTitle().equals(message("mainframe.information"))
					|| d.getTitle().equals(message("reports.pdfreport")));
			closeMessage();

			String text;
			try (PDDocument document = PDDocument.load(report)) {
				text = new PDFTextStripper().getText(document);
			}
			String passed = message("verification.report.pdf.resistorband.result.passed");
			assertTrue(text, text.contains("200 kΩ") && text.contains("17.50000") && text.contains("-17.50000"));
			assertEquals(text, 5, text.split(passed).length - 1);
		} finally {
			clickToolbar("disconnect");
			awaitState(EnumMenuState.DISCONNECTED);
		}
	}
}
