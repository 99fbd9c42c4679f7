package com.fenlenix.gui.pdf;

import static com.fenlenix.gui.GuiFixture.await;
import static com.fenlenix.gui.GuiFixture.choose;
import static com.fenlenix.gui.GuiFixture.clickToolbar;
import static com.fenlenix.gui.GuiFixture.closeMessage;
import static com.fenlenix.gui.GuiFixture.components;
import static com.fenlenix.gui.GuiFixture.edt;
import static com.fenlenix.gui.GuiFixture.leadDetermination;
import static com.fenlenix.gui.GuiFixture.measuredCurve;
import static com.fenlenix.gui.GuiFixture.message;
import static com.fenlenix.gui.GuiFixture.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.BeforeClass;
import org.junit.Test;

import com.fenlenix.dropview.model.curve.ICurve;
import com.fenlenix.gui.GuiFixture;
import com.fenlenix.gui.scripts.ActionsEnum;
import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.business.utils.DataStore;
import com.fenlenix.impl.dropview.model.determination.structures.Determination;

/**
 * Report → PDF, from the toolbar button as a user does, on a determination with curves: the
 * sections chosen in the dialog, each on its pages, and the page count in every footer; in
 * Chinese, the report's titles in the fonts the report loads.
 */
public class DeterminationReportTest {

	@BeforeClass
	public static void startProgram() throws Exception {
		GuiFixture.start();
	}

	@Test
	public void reportOfADeterminationHasTheChosenSectionsOnTheirPages() throws Exception {
		determinationWithCurves();

		// results, evaluation, curves, method, procedure: all but the method
		String[] pages = report(boxes -> boxes.get(3).setSelected(false));

		assertEquals(4, pages.length);
		for (int i = 0; i < pages.length; i++) {
			assertTrue(pages[i], pages[i].contains("Pb.det") && pages[i].contains((i + 1) + "/4"));
		}
		assertTrue(pages[0], pages[0].contains(message("reports.results")) && pages[0].contains("µg/L"));
		assertTrue(pages[1], pages[1].contains(message("reports.evaluationdetails")) && pages[1].contains("curve2"));
		assertTrue(pages[2], pages[2].contains(message("reports.curves")));
		assertTrue(pages[3], pages[3].contains(message("reports.procedure")));
		assertFalse(String.join("", pages).contains(message("reports.voltammetric")));
	}

	@Test
	public void withoutADeterminationOnlyTheMethodAndProcedureCanBeChosen() throws Exception {
		DataStore.getInstance().resetDetermination();
		DataStore.getInstance().setDeterminationURI(null);
		DataStore.getInstance().getDetermination().getDeterminationParameters().getActionsParam().setSampleReplications(3);

		String[] pages = report(boxes -> {
			for (int i = 0; i < 3; i++) {
				assertFalse(boxes.get(i).isEnabled() || boxes.get(i).isSelected());
			}
			boxes.get(4).setSelected(false);
		});

		String report = String.join("", pages);
		assertTrue(report, report.contains(message("reports.voltammetric")));
		assertTrue(report, report.contains(message("reports.numberofreplications") + ": 3")
				&& report.contains(message("reports.numberofadditions") + ": 2"));
		assertFalse(report.contains(message("reports.determinationinformation")) || report.contains(message("reports.procedure")));
	}

	@Test
	public void reportInChineseHasItsChineseSectionTitles() throws Exception {
		String english = message("reports.results");
		determinationWithCurves();
		File pdf = new File(System.getProperty("user.home"), "report-zh.pdf");
		PersistenceUtils.getInstance().setLocale(Locale.CHINESE);
		try {
			// what Report → PDF calls once the results are chosen
			edt(() -> new ReportDeterminationHelper(pdf).generatePDFReport(new boolean[] { true, false, false, false, false }));
			String results = message("reports.results");
			String text = String.join("", pages(pdf));
			assertTrue(text, !results.equals(english) && text.contains(results));
		} finally {
			PersistenceUtils.getInstance().setLocale(Locale.ENGLISH);
		}
	}

	/**
	 * Report → PDF from the toolbar: chooses the sections in the dialog, then the file, and returns
	 * the text of each page of the report; answers the dialog that says the host couldn't show it.
	 */
	private static String[] report(Consumer<List<JCheckBox>> choose) throws Exception {
		File pdf = new File(System.getProperty("user.home"), "report-" + System.nanoTime() + ".pdf");
		clickToolbar("pdfgenerator");
		JOptionPane sections = await(JOptionPane.class, p -> !components(p, JCheckBox.class).isEmpty());
		edt(() -> choose.accept(components(sections, JCheckBox.class)));
		press(sections, "OK");
		choose(new File(pdf.getPath().replace(".pdf", "")));
		await(20, () -> pdf.length() > 0);
		try {
			await(3, JDialog.class, d -> d.getTitle().equals(message("reports.createpdfreport")));
			closeMessage();
		} catch (AssertionError shown) {
		}
		return pages(pdf);
	}

	@Test
	public void aLongTableStartedJustAboveTheFooterGoesOnToTheNextPage() throws Exception {
		String[][] table = new String[60][2];
		for (String[] row : table) {
			Arrays.fill(row, "1.0");
		}
		// Each start line lower down the page, down to the footer, before the table.
		for (int lines = 50; lines < 70; lines++) {
			PDFHelper pdfHelper = new PDFHelper(PDRectangle.A4, 11, 20, 20, 20, 20, 2);
			pdfHelper.createNewDocument();
			pdfHelper.addNewPage();
			for (int l = 0; l < lines; l++) {
				pdfHelper.addNewLine("line " + l);
			}
			pdfHelper.drawTable(table, true, Color.WHITE, Color.LIGHT_GRAY, Color.GRAY);
			pdfHelper.closeDocument();
		}
	}

	/** The text of each page of the PDF file. */
	private static String[] pages(File pdf) throws Exception {
		try (PDDocument document = PDDocument.load(pdf)) {
			String[] pages = new String[document.getNumberOfPages()];
			PDFTextStripper stripper = new PDFTextStripper();
			for (int p = 0; p < pages.length; p++) {
				stripper.setStartPage(p + 1);
				stripper.setEndPage(p + 1);
				pages[p] = stripper.getText(document);
			}
			return pages;
		}
	}

	/**
	 * A determination of Pb, as after loading one: a sample and two standard additions, each a
	 * measured curve with its peak at -0.4 V, evaluated and calibrated by reprocessing.
	 */
	private static void determinationWithCurves() throws Exception {
		Determination det = leadDetermination(-0.4);
		for (int c = 0; c < 3; c++) {
			ICurve curve = measuredCurve("curve" + c, c == 0 ? ActionsEnum.PLAYSAMPLE : ActionsEnum.PLAYSTANDARD, -0.4, 1 + c, i -> 0);
			curve.setIndexAddition(c);
			det.addCurve(curve);
		}
		DataStore.getInstance().setDeterminationURI(new File(System.getProperty("user.home"), "Pb.det").toURI());
		GuiFixture.reprocess(det);
	}
}
