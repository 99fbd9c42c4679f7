package com.fenlenix.gui.pdf;

import static com.fenlenix.gui.GuiFixture.await;
import static com.fenlenix.gui.GuiFixture.choose;
import static com.fenlenix.gui.GuiFixture.clickToolbar;
import static com.fenlenix.gui.GuiFixture.closeMessage;
import static com.fenlenix.gui.GuiFixture.components;
import static com.fenlenix.gui.GuiFixture.edt;
import static com.fenlenix.gui.GuiFixture.message;
import static com.fenlenix.gui.GuiFixture.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.BeforeClass;
import org.junit.Test;

import com.fenlenix.dropview.model.curve.ICurve;
import com.fenlenix.gui.GuiFixture;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.scripts.ActionsEnum;
import com.fenlenix.gui.scripts.actions.AbstractScriptAction;
import com.fenlenix.gui.scripts.actions.AddStandardScriptAction;
import com.fenlenix.gui.scripts.actions.LoopBeginScriptAction;
import com.fenlenix.gui.scripts.actions.LoopEndScriptAction;
import com.fenlenix.gui.scripts.actions.PlaySampleScriptAction;
import com.fenlenix.gui.scripts.actions.PlayStandardScriptAction;
import com.fenlenix.impl.dropview.business.utils.DataStore;
import com.fenlenix.impl.dropview.model.curve.CurveImpl;
import com.fenlenix.impl.dropview.model.curve.GeneratorIdCurve;
import com.fenlenix.impl.dropview.model.determination.structures.Determination;
import com.fenlenix.impl.dropview.model.technic.TechnicEnum;
import com.fenlenix.impl.dropview.model.technic.ustat400.TechnicFactoryUstat400Impl;

/**
 * Report → PDF, from the toolbar button as a user does, on a determination with curves: the
 * sections chosen in the dialog, each on its pages, and the page count in every footer.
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

		String[] pages = report(boxes -> {
			for (int i = 0; i < 3; i++) {
				assertFalse(boxes.get(i).isEnabled() || boxes.get(i).isSelected());
			}
			boxes.get(4).setSelected(false);
		});

		String report = String.join("", pages);
		assertTrue(report, report.contains(message("reports.voltammetric")));
		assertFalse(report.contains(message("reports.determinationinformation")) || report.contains(message("reports.procedure")));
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
		DataStore.getInstance().resetDetermination();
		Determination det = DataStore.getInstance().getDetermination();
		det.getListSubstances().get(0).setName("Pb");
		det.getListSubstances().get(0).setCharacteristicPotential(-0.4);
		det.getListSubstances().get(0).getListStandardConcentrations().set(0, 4e-3);
		// the procedure: a sample, then two additions of the standard, each measured once
		det.addAction(loop(new LoopBeginScriptAction(true), "sample", 0));
		det.addAction(new PlaySampleScriptAction(true));
		det.addAction(loop(new LoopEndScriptAction(true), "sample", 1));
		det.addAction(loop(new LoopBeginScriptAction(true), "additions", 0));
		AddStandardScriptAction add = new AddStandardScriptAction(true);
		add.getDeterminationStandardParameters().getlStandardAdditions("Pb").forEach(std -> std.setVolume(5e-5));
		det.addAction(add);
		det.addAction(loop(new LoopBeginScriptAction(true), "replicates", 0));
		det.addAction(new PlayStandardScriptAction(true));
		det.addAction(loop(new LoopEndScriptAction(true), "replicates", 1));
		det.addAction(loop(new LoopEndScriptAction(true), "additions", 2));
		for (int c = 0; c < 3; c++) {
			ICurve curve = new CurveImpl(GeneratorIdCurve.getNewId(),
					new TechnicFactoryUstat400Impl().getTechnic(TechnicEnum.DPV), 0);
			curve.setName("curve" + c);
			curve.setPlayType(c == 0 ? ActionsEnum.PLAYSAMPLE : ActionsEnum.PLAYSTANDARD);
			curve.setIndexAddition(c);
			for (int i = 0; i <= 200; i++) {
				double e = -1.0 + i * 0.005;
				curve.addPoint(i, (float) e, (float) (0.2 + 0.3 * e + (1 + c) * Math.exp(-Math.pow((e + 0.4) / 0.025, 2) / 2)), 0f);
			}
			det.addCurve(curve);
		}
		det.rebuildHashRecalculationParameters();
		DataStore.getInstance().setDeterminationURI(new File(System.getProperty("user.home"), "Pb.det").toURI());
		edt(() -> {
			det.loadToPanels();
			det.loadActionsToScriptManager();
			MainFrame.getInstance().reprocess();
		});
	}

	private static AbstractScriptAction loop(AbstractScriptAction loop, String name, int loops) {
		if (loop instanceof LoopBeginScriptAction) {
			((LoopBeginScriptAction) loop).setName(name);
		} else {
			((LoopEndScriptAction) loop).setName(name);
			((LoopEndScriptAction) loop).setLoops(loops);
		}
		return loop;
	}
}
