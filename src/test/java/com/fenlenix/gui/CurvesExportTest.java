/*
 * Drives the running window through the Curves menu and checks what each action produces: the
 * chosen CSV file for the two exports and the system clipboard for the copy. The program starts
 * once for the whole class, so all tests share one window and each loads its own curves. Files are
 * read through save, which answers the file chooser and polls until the file holds the expected
 * number of rows, since the export may not be complete when the menu click returns.
 */
package com.fenlenix.gui;

import static com.fenlenix.gui.GuiFixture.await;
import static com.fenlenix.gui.GuiFixture.choose;
import static com.fenlenix.gui.GuiFixture.clickMenu;
import static com.fenlenix.gui.GuiFixture.edt;
import static com.fenlenix.gui.GuiFixture.loadCurves;
import static com.fenlenix.gui.GuiFixture.points;
import static com.fenlenix.gui.GuiFixture.select;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import au.com.bytecode.opencsv.CSVReader;

import com.fenlenix.dropview.model.curve.ICurve;

/**
 * Curves > Export selected curve, Export all curves and Copy to clipboard on the curves of a
 * loaded determination.
 */
public class CurvesExportTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void start() throws Exception {
		GuiFixture.start();
	}

	@Test
	public void exportedCurveReadBackHoldsItsPoints() throws Exception {
		ICurve curve = loadCurves("Blank", "Sample 1").get(1);
		select(curve);
		clickMenu("mainframe.menu.curves", "mainframe.menu.curves.exportselected");
		// The count is 3 + 101: a name row, an empty row and a label row, then the curve's 101
		// points.
		List<String[]> rows = save("sample", 3 + 101);

		assertArrayEquals(new String[] { "Sample 1" }, rows.get(0));
		assertArrayEquals(new String[] { "" }, rows.get(1));
		assertArrayEquals(new String[] { "Potential (V)", "Current (uA)" }, rows.get(2));
		List<float[]> points = points(curve);
		for (int i = 0; i < points.size(); i++) {
			// Point i sits three rows down, after the header rows, and is compared within 1e-6
			// because the file holds the values as text.
			String[] row = rows.get(3 + i);
			assertEquals(points.get(i)[0], Double.parseDouble(row[0]), 1e-6);
			assertEquals(points.get(i)[1], Double.parseDouble(row[1]), 1e-6);
		}
	}

	@Test
	public void closingTheOverwritePromptKeepsTheFile() throws Exception {
		// newFile creates the file empty, so choosing it brings up the overwrite prompt, and a
		// length of 0 afterwards shows nothing was written.
		File file = folder.newFile("kept.csv");
		select(loadCurves("Sample 1").get(0));
		clickMenu("mainframe.menu.curves", "mainframe.menu.curves.exportselected");
		choose(file);
		JOptionPane prompt = await(JOptionPane.class);
		// the user closes the prompt's window instead of answering it
		edt(() -> {
			Window window = SwingUtilities.getWindowAncestor(prompt);
			window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
		});
		// Waiting until the prompt is hidden ensures the close was handled before the length is
		// checked.
		await(() -> !prompt.isShowing());
		assertEquals(0, file.length());
	}

	@Test
	public void exportAllWritesEveryCurveOfTheWindow() throws Exception {
		loadCurves("Blank", "Sample 1", "Standard 1");
		clickMenu("mainframe.menu.curves", "mainframe.menu.curves.exportalldeterminationcurves");
		// each curve: name, blank, labels and 101 points; two blank rows between curves
		List<String[]> rows = save("all", 3 * 104 + 2 * 2);

		// Curve names are the only rows with one non-empty cell, so they come out in export order.
		List<String> names = rows.stream().filter(row -> row.length == 1 && !row[0].isEmpty()).map(row -> row[0])
				.collect(Collectors.toList());
		assertEquals(Arrays.asList("Blank", "Sample 1", "Standard 1"), names);
		// Point rows are the two-cell rows whose first cell has six decimals, which excludes the
		// label rows; 3 × 101 shows every curve wrote all its points.
		assertEquals(3 * 101, rows.stream().filter(row -> row.length == 2 && row[0].matches("-?\\d+\\.\\d{6}")).count());
	}

	@Test
	public void copyPutsThePointsOnTheClipboard() throws Exception {
		ICurve curve = loadCurves("Sample 1").get(0);
		select(curve);
		// Clearing the clipboard first keeps earlier content from satisfying the 101-line wait.
		edt(() -> Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(""), null));
		clickMenu("mainframe.menu.curves", "mainframe.menu.curves.copytoclipboard");
		await(() -> clipboard().split("\n").length == 101);

		String[] lines = clipboard().split("\n");
		List<float[]> points = points(curve);
		for (int i = 0; i < points.size(); i++) {
			// Each line holds potential and current separated by ';', possibly quoted, so quotes
			// are stripped before parsing.
			String[] cells = lines[i].split(";");
			assertEquals(points.get(i)[0], Double.parseDouble(cells[0].replace("\"", "")), 1e-6);
			assertEquals(points.get(i)[1], Double.parseDouble(cells[1].replace("\"", "")), 1e-6);
		}
	}

	/** Answers the export's file chooser with a name in the test folder and reads the file back. */
	private List<String[]> save(String name, int rowCount) throws Exception {
		choose(new File(folder.getRoot(), name));
		// the program adds the extension
		File file = new File(folder.getRoot(), name + ".csv");
		// Polling on the row count as well as existence avoids reading a file that is still being
		// written.
		await(() -> file.exists() && read(file).size() == rowCount);
		return read(file);
	}

	private static List<String[]> read(File file) throws IOException {
		// The exports use ';' as separator, so the reader is built with it.
		try (CSVReader reader = new CSVReader(new FileReader(file), ';')) {
			return reader.readAll();
		}
	}

	private static String clipboard() throws Exception {
		return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
	}
}
