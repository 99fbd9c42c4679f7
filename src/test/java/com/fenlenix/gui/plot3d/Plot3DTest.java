/*
 * Checks the 3D plot on three curves loaded before each test. First it builds the lines and
 * Delaunay surface views straight from CurveFor3DRepresentation objects and compares their scene
 * bounds with the curves' own points. Then it goes through View → 3D plot, where the curve list,
 * the value table and OK lead to a canvas that saves a PNG when S is pressed. It also checks that
 * a refused OK followed by closing the configuration leaves no plot window. The frame is shared by
 * the class, the curves are reloaded for each test, and the folder rule gives each test a fresh
 * directory for the image.
 */
package com.fenlenix.gui.plot3d;

import static com.fenlenix.gui.GuiFixture.await;
import static com.fenlenix.gui.GuiFixture.choose;
import static com.fenlenix.gui.GuiFixture.clickMenu;
import static com.fenlenix.gui.GuiFixture.closeMessage;
import static com.fenlenix.gui.GuiFixture.edt;
import static com.fenlenix.gui.GuiFixture.loadCurves;
import static com.fenlenix.gui.GuiFixture.message;
import static com.fenlenix.gui.GuiFixture.points;
import static com.fenlenix.gui.GuiFixture.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.jzy3d.maths.BoundingBox3d;
import org.jzy3d.plot3d.primitives.AbstractWireframeable;
import org.jzy3d.plot3d.rendering.canvas.CanvasAWT;
import org.jzy3d.plot3d.rendering.canvas.Quality;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.fenlenix.dropview.model.curve.ICurve;
import com.fenlenix.gui.GuiFixture;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.panels.graphicchart.IGraphicCurve;

/**
 * View > 3D plot on three curves of a loaded determination.
 */
public class Plot3DTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static MainFrame frame;

	private List<ICurve> curves;

	@BeforeClass
	public static void start() throws Exception {
		frame = GuiFixture.start();
	}

	@Before
	public void loadThreeCurves() throws Exception {
		// The curves keep their load order; index c later picks both the graphic curve and its
		// expected bounds.
		curves = loadCurves("Curve 1", "Curve 2", "Curve 3");
	}

	@Test
	public void linesAndSurfaceHoldTheCoordinatesOfTheCurves() throws Exception {
		List<CurveFor3DRepresentation> curves3d = new ArrayList<CurveFor3DRepresentation>();
		for (int c = 0; c < 3; c++) {
			IGraphicCurve curve = frame.getCurvesPanel().getGraphicCurve(curves.get(c).getID());
			// Each curve keeps its name, points and colour, and gets the value 10 * c (0, 10, 20)
			// as its Y coordinate.
			curves3d.add(new CurveFor3DRepresentation(curve.getName(), curve.getXYSerie().toArray(), 10 * c, curve.getColor()));
		}

		LinesRepresentation lines = new LinesRepresentation(curves3d, Quality.Nicest, false, false, "E", "value", "I", 2);
		lines.init();
		// After init, the scene must hold exactly one drawable per curve, in input order.
		List<AbstractWireframeable> strips = lines.getChart().getScene().getGraph().getDrawables();
		assertEquals(3, strips.size());
		for (int c = 0; c < 3; c++) {
			// a line at value 10 * c, through the points of curve c: from -0.5 V to 0.5 V, up to
			// its peak of 2 * (c + 1) uA above the background
			assertBounds(strips.get(c).getBounds(), 10 * c, 10 * c, curves.get(c));
		}

		GeneratedDelaunaySurfaceCoord surface = new GeneratedDelaunaySurfaceCoord(curves3d, Quality.Nicest, false, false,
				"E", "value", "I");
		surface.init();
		// The surface spans all three values, so Y runs from 0 to 20; its Z extremes are compared
		// with the third curve's points alone, the one with the largest peak.
		assertBounds(surface.getChart().getScene().getGraph().getBounds(), 0, 20, curves.get(2));
	}

	@Test
	public void menuPlotIsShownAndSavedAsPngOnS() throws Exception {
		// The menu plots the focused chart, so the curves panel is focused and confirmed before
		// clicking.
		edt(() -> frame.setFocusedPanel("curves"));
		await(() -> frame.getFocusedPanel() == frame.getCurvesPanel());
		clickMenu("mainframe.menu.view", "mainframe.menu.view.3dplot");
		JList<?> choice = await(JList.class);
		// Selecting indices 0..2 picks all three curves.
		edt(() -> choice.setSelectionInterval(0, 2));
		press(SwingUtilities.getWindowAncestor(choice), message("3dplot.ok"));
		// The table is confirmed with the values it shows, which gives the plot its default
		// spacing.
		press(await(JTable.class).getTopLevelAncestor(), message("3dplot.ok"));

		CanvasAWT canvas = await(CanvasAWT.class);
		// S is sent straight to the canvas; the chooser is answered with a name without an
		// extension, and the file is read back as surface.png.
		edt(() -> canvas.dispatchEvent(new KeyEvent(canvas, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_S, 's')));
		choose(new File(folder.getRoot(), "surface"));
		assertEquals(message("3dplot.succesful"), closeMessage());
		BufferedImage image = ImageIO.read(new File(folder.getRoot(), "surface.png"));
		// A width equal to the canvas width shows that the saved image is the canvas render.
		assertEquals(canvas.getWidth(), image.getWidth());

		Window window = SwingUtilities.getWindowAncestor(canvas);
		// WINDOW_CLOSING is what the window's close button sends; the test waits until the window
		// is hidden.
		edt(() -> window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING)));
		await(() -> !window.isShowing());
	}

	@Test
	public void closingTheConfigurationAfterARefusedOkPlotsNothing() throws Exception {
		edt(() -> frame.setFocusedPanel("curves"));
		await(() -> frame.getFocusedPanel() == frame.getCurvesPanel());
		clickMenu("mainframe.menu.view", "mainframe.menu.view.3dplot");
		JList<?> choice = await(JList.class);
		edt(() -> choice.setSelectionInterval(0, 2));
		press(SwingUtilities.getWindowAncestor(choice), message("3dplot.ok"));
		JTable table = await(JTable.class);
		// the second curve gets the value of the first: OK is refused
		edt(() -> table.getModel().setValueAt(0.0, 1, 1));
		press(table.getTopLevelAncestor(), message("3dplot.ok"));
		// The refusal joins two messages with a newline in one dialog.
		assertEquals(message("3dplot.error2") + "\n" + message("3dplot.error3"), closeMessage());

		Window window = SwingUtilities.getWindowAncestor(table);
		edt(() -> window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING)));
		await(() -> !window.isShowing());
		// No showing frame may carry the plot's title, so closing after the refusal drew nothing.
		assertFalse(edt(() -> Arrays.stream(Frame.getFrames())
				.anyMatch(f -> f.isShowing() && message("3dplot.titlegraphichelper").equals(f.getTitle()))));
	}

	/** Bounds over -0.5 .. 0.5 V, the values given, and the currents of a curve's points. */
	private static void assertBounds(BoundingBox3d bounds, double valueMin, double valueMax, ICurve curve) throws Exception {
		// Starting at MAX_VALUE and -MAX_VALUE lets the first point set both extremes;
		// Double.MIN_VALUE would be a positive number, not the lowest.
		double min = Double.MAX_VALUE;
		double max = -Double.MAX_VALUE;
		// point[1] is a point's current, which the plots put on Z.
		for (float[] point : points(curve)) {
			min = Math.min(min, point[1]);
			max = Math.max(max, point[1]);
		}
		// X and Z come from float points and are checked to 1e-6; the Y values are given exactly
		// and are checked to 1e-9.
		assertEquals(-0.5, bounds.getXmin(), 1e-6);
		assertEquals(0.5, bounds.getXmax(), 1e-6);
		assertEquals(valueMin, bounds.getYmin(), 1e-9);
		assertEquals(valueMax, bounds.getYmax(), 1e-9);
		assertEquals(min, bounds.getZmin(), 1e-6);
		assertEquals(max, bounds.getZmax(), 1e-6);
	}
}
