/*
 * Drives the View menu against the curves chart of a started program and checks the chart's axis
 * ranges, grid, legend and series stroke. Before each test two curves are loaded and the curves
 * panel is made the focused one, because the menu acts on whichever chart has the focus. Tests
 * then click menu items, or fill the manual scale and line width dialogs, and read the chart back.
 * The frame and chart are set once for the class and shared by every test. GuiFixture's edt hands
 * back what the code given to it returns, and await polls until a condition holds or a component
 * shows.
 */
package com.fenlenix.gui;

import static com.fenlenix.gui.GuiFixture.await;
import static com.fenlenix.gui.GuiFixture.clickMenu;
import static com.fenlenix.gui.GuiFixture.closeMessage;
import static com.fenlenix.gui.GuiFixture.components;
import static com.fenlenix.gui.GuiFixture.edt;
import static com.fenlenix.gui.GuiFixture.loadCurves;
import static com.fenlenix.gui.GuiFixture.message;
import static com.fenlenix.gui.GuiFixture.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.awt.BasicStroke;
import java.awt.Window;

import javax.swing.JFormattedTextField;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import org.jfree.chart.plot.XYPlot;
import org.jfree.data.Range;
import org.jfree.data.xy.XYSeriesCollection;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.fenlenix.gui.panels.graphicchart.GraphicChartPanel;
import com.fenlenix.gui.panels.graphicchart.SetManualScaleJDialog;

/**
 * The View menu changes the chart that has the focus: the curves of a loaded determination.
 */
public class ViewMenuTest {

	private static MainFrame frame;

	private static GraphicChartPanel chart;

	@BeforeClass
	public static void start() throws Exception {
		frame = GuiFixture.start();
		chart = frame.getCurvesPanel();
	}

	@Before
	public void focusTheCurves() throws Exception {
		// Both curves give the chart data to range over; the focus is asked for through edt, and
		// the test then waits until the frame reports the curves panel, since the change is not
		// seen at once.
		loadCurves("Blank", "Sample 1");
		edt(() -> frame.setFocusedPanel("curves"));
		await(() -> frame.getFocusedPanel() == chart);
	}

	@Test
	public void autorangeGridAndLegendChangeTheFocusedChart() throws Exception {
		// Narrowing both axes first gives each autorange item something to undo.
		zoom();
		clickMenu("mainframe.menu.view", "mainframe.menu.view.autorange", "mainframe.menu.view.autorange.domainaxis");
		// Domain autorange must widen x until -0.5 and 0.5 are both inside again, while the next
		// line checks that the zoomed range axis of 0..1 was left alone.
		await(() -> chart.getDomainRange().contains(-0.5) && chart.getDomainRange().contains(0.5));
		assertEquals(new Range(0, 1), chart.getRangeRange());
		clickMenu("mainframe.menu.view", "mainframe.menu.view.autorange", "mainframe.menu.view.autorange.rangeaxis");
		// 4.1 lies above the zoomed maximum of 1, so a range containing it shows that the range
		// axis was fitted again.
		await(() -> chart.getRangeRange().contains(4.1));

		zoom();
		clickMenu("mainframe.menu.view", "mainframe.menu.view.autorange", "mainframe.menu.view.autorange.allaxes");
		await(() -> chart.getDomainRange().contains(-0.5) && chart.getRangeRange().contains(4.1));

		// The flag is read before the click so the check holds from either starting state, and
		// await compares against it because the click is handled later.
		boolean grid = edt(chart::isShowGrid);
		clickMenu("mainframe.menu.view", "mainframe.menu.view.showgrid");
		await(() -> chart.isShowGrid() != grid);
		boolean legend = edt(chart::isShowLegend);
		clickMenu("mainframe.menu.view", "mainframe.menu.view.showlegend");
		await(() -> chart.isShowLegend() != legend);
		// This checks the JFreeChart legend object itself, not only the panel's own flag.
		assertNotEquals(legend, chart.getChartPanel().getChart().getLegend().isVisible());
	}

	@Test
	public void manualScaleSetsTheAxesAndRefusesAMinimumAboveTheMaximum() throws Exception {
		// The first formatted field whose window is the manual scale dialog is Xmin, in the same
		// order that field() uses.
		clickMenu("mainframe.menu.view", "mainframe.menu.view.manualscale");
		JFormattedTextField xMin = await(JFormattedTextField.class,
				field -> SwingUtilities.getWindowAncestor(field) instanceof SetManualScaleJDialog);
		// The shown value is kept so the refused edit can be checked as rolled back.
		Object shown = edt(xMin::getValue);

		// The value is set with invokeLater so this thread stays free to read and close the error
		// message it raises; 10 is a minimum above the dialog's maximum.
		SwingUtilities.invokeLater(() -> xMin.setValue(10.0));
		assertEquals(message("setmanualscale.error1"), closeMessage());
		await(() -> shown.equals(xMin.getValue()));

		Window dialog = SwingUtilities.getWindowAncestor(xMin);
		// All four bounds are set in one EDT call (Xmin 0, Xmax 0.2, Ymin -1, Ymax 7), which
		// Accept should turn into domain 0..0.2 and range -1..7.
		edt(() -> {
			xMin.setValue(0.0);
			field(dialog, 1).setValue(0.2);
			field(dialog, 2).setValue(-1.0);
			field(dialog, 3).setValue(7.0);
		});
		press(dialog, message("setmanualscale.accept"));
		// The ranges are read only after the dialog has gone, so Accept has already applied them.
		await(() -> !dialog.isShowing());
		assertEquals(new Range(0, 0.2), chart.getDomainRange());
		assertEquals(new Range(-1, 7), chart.getRangeRange());
	}

	@Test
	public void manualScaleKeepsBoundsFinerThanThreeDecimals() throws Exception {
		// At three decimals both bounds would read 0.000, so the exact range after Accept shows
		// that the dialog kept their full precision.
		edt(() -> chart.setRangeRange(1.5e-6, 4.2e-6));
		clickMenu("mainframe.menu.view", "mainframe.menu.view.manualscale");
		JFormattedTextField xMin = await(JFormattedTextField.class,
				field -> SwingUtilities.getWindowAncestor(field) instanceof SetManualScaleJDialog);
		Window dialog = SwingUtilities.getWindowAncestor(xMin);
		// Leaving a field commits the text it shows.
		edt(() -> field(dialog, 2).commitEdit());
		// The other fields are left untouched, so their shown values are committed as they stand.
		press(dialog, message("setmanualscale.accept"));
		await(() -> !dialog.isShowing());
		assertEquals(new Range(1.5e-6, 4.2e-6), chart.getRangeRange());
	}

	@Test
	public void lineWidthWidensCurvesDrawnAfterIt() throws Exception {
		clickMenu("mainframe.menu.view", "mainframe.menu.view.linewidth");
		JSlider slider = await(JSlider.class);
		edt(() -> slider.setValue(3));
		press(SwingUtilities.getWindowAncestor(slider), message("setlinewidth.ok"));
		// The fourth curve, at index 3, is loaded after the width changed, so it is the one that
		// must carry the new stroke.
		long id = loadCurves("Blank", "Sample 1", "Sample 2", "Sample 3").get(3).getID();
		assertEquals(3f, edt(() -> {
			XYPlot plot = chart.getPlot();
			// The curve's series index in the plot's dataset gives its renderer stroke; with a
			// delta of 0, the width must be exactly 3.
			int series = ((XYSeriesCollection) plot.getDataset()).indexOf(chart.getGraphicCurve(id).getXYSerie());
			return ((BasicStroke) plot.getRenderer().getItemStroke(series, 0)).getLineWidth();
		}), 0f);
	}

	/** Zooms the chart into a corner, as a drag over it does. */
	private static void zoom() throws Exception {
		edt(() -> {
			// Domain 0..0.05 and range 0..1: a corner well inside the curves' span.
			chart.setDomainRange(0, 0.05);
			chart.setRangeRange(0, 1);
		});
	}

	/** The n-th value field of the manual scale dialog: Xmin, Xmax, Ymin, Ymax. */
	private static JFormattedTextField field(Window dialog, int n) {
		// n counts from 0, so 1 is Xmax and 3 is Ymax, by the order in which components finds the
		// fields.
		return components(dialog, JFormattedTextField.class).get(n);
	}
}
