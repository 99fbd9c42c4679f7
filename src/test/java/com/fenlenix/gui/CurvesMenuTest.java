/*
 * Drives the Curves menu of the running program through GuiFixture and checks that each action
 * reaches the curve model, the chart's legend or renderer, and the labels of the Graphics tree.
 * Each test calls loadCurves, which resets the determination, so tests share no curves but do
 * share the one window that start opens. Every action keeps the same order: select the curve in
 * the tree, post the menu click to the Swing thread, then answer any dialog from the test thread.
 * Results are read on the Swing thread through legend and treeLabels, and awaited where the
 * program updates them on a later turn.
 */
package com.fenlenix.gui;

import static com.fenlenix.gui.GuiFixture.answer;
import static com.fenlenix.gui.GuiFixture.await;
import static com.fenlenix.gui.GuiFixture.clickMenu;
import static com.fenlenix.gui.GuiFixture.closeMessage;
import static com.fenlenix.gui.GuiFixture.edt;
import static com.fenlenix.gui.GuiFixture.find;
import static com.fenlenix.gui.GuiFixture.loadCurves;
import static com.fenlenix.gui.GuiFixture.message;
import static com.fenlenix.gui.GuiFixture.press;
import static com.fenlenix.gui.GuiFixture.select;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JColorChooser;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;

import org.jfree.chart.LegendItemCollection;
import org.junit.BeforeClass;
import org.junit.Test;

import com.fenlenix.dropview.model.curve.ICurve;

/**
 * The Curves menu on the curves of a loaded determination: rename, visibility and colour reach the
 * curve, the chart and the Graphics tree.
 */
public class CurvesMenuTest {

	/**
	 * Set once before any test; the tests and the legend helper read the chart panel through it.
	 */
	private static MainFrame frame;

	@BeforeClass
	public static void start() throws Exception {
		frame = GuiFixture.start();
	}

	@Test
	public void renameReachesTheCurveTheLegendAndTheTree() throws Exception {
		List<ICurve> curves = loadCurves("Curve 1", "Curve 2");
		rename(curves.get(1), "Sample 1");
		// The tree is rebuilt after the rename returns, so this waits for the new label before the
		// model and legend are checked.
		await(() -> treeLabels().contains("Sample 1"));
		assertEquals("Sample 1", curves.get(1).getName());
		assertEquals(Arrays.asList("Curve 1", "Sample 1"), legend());
		// The old label must be gone from the tree, not just joined by the new one.
		assertFalse(treeLabels().contains("Curve 2"));

		// an empty name is refused with the program's message, and the curve keeps its name
		rename(curves.get(1), "");
		// The program's refusal message is read from the bundle, so the check holds in any
		// language; closing it leaves the previous name untouched.
		assertEquals(message("changename.error3"), closeMessage());
		assertEquals("Sample 1", curves.get(1).getName());
	}

	@Test
	public void visibilityEntriesShowAndHideCurvesInChartAndModel() throws Exception {
		List<ICurve> curves = loadCurves("A", "B", "C");
		ICurve a = curves.get(0);
		ICurve b = curves.get(1);

		// Only the selected curve B is hidden; a hidden curve drops out of the legend, so A and C
		// remain.
		visibility(b, "mainframe.menu.curves.visibility.selectedcurve");
		await(() -> legend().equals(Arrays.asList("A", "C")));
		assertFalse(b.isVisible());

		// Hides every curve but the selected A, including C, which was still visible.
		visibility(a, "mainframe.menu.curves.visibility.invisibleallbutthis");
		await(() -> legend().equals(Arrays.asList("A")));
		assertTrue(a.isVisible());
		assertFalse(b.isVisible() || curves.get(2).isVisible());

		// The reverse of the previous entry: A is hidden and B and C are shown again.
		visibility(a, "mainframe.menu.curves.visibility.visibleallbutthis");
		await(() -> legend().equals(Arrays.asList("B", "C")));
		assertFalse(a.isVisible());

		visibility(a, "mainframe.menu.curves.visibility.allvisible");
		await(() -> legend().equals(Arrays.asList("A", "B", "C")));

		// After every curve is hidden, the legend is empty.
		visibility(a, "mainframe.menu.curves.visibility.allinvisible");
		await(() -> legend().isEmpty());
		assertFalse(a.isVisible() || b.isVisible() || curves.get(2).isVisible());
	}

	@Test
	public void colourIsTakenAndWhiteIsRefused() throws Exception {
		ICurve curve = loadCurves("A").get(0);
		chooseColour(curve, Color.RED);
		// The chart's curve takes the colour on a later turn, so this waits for it before reading
		// the renderer and the model.
		await(() -> Color.RED.equals(frame.getCurvesPanel().getGraphicCurve(curve.getID()).getColor()));
		// With one curve loaded, series 0 is that curve.
		assertEquals(Color.RED, frame.getCurvesPanel().getPlot().getRenderer().getSeriesPaint(0));
		// The model keeps the colour as RGB ints, so red becomes {255, 0, 0}.
		assertArrayEquals(new int[] { 255, 0, 0 }, curve.getColor());

		chooseColour(curve, Color.WHITE);
		// Choosing white shows this message, and both the model and the chart keep red.
		assertEquals("The white color is forbidden", closeMessage());
		assertArrayEquals(new int[] { 255, 0, 0 }, curve.getColor());
		assertEquals(Color.RED, frame.getCurvesPanel().getGraphicCurve(curve.getID()).getColor());
	}

	/** Curves > Change name on a curve, answering the dialog with a name. */
	private static void rename(ICurve curve, String name) throws Exception {
		select(curve);
		clickMenu("mainframe.menu.curves", "mainframe.menu.curves.changename");
		answer(name);
	}

	/** An entry of Curves > Visibility on a curve. */
	private static void visibility(ICurve curve, String key) throws Exception {
		select(curve);
		clickMenu("mainframe.menu.curves", "mainframe.menu.curves.visibility", key);
	}

	/** Curves > Colour on a curve, choosing a colour. */
	private static void chooseColour(ICurve curve, Color colour) throws Exception {
		select(curve);
		clickMenu("mainframe.menu.curves", "mainframe.menu.curves.colour");
		// Waits for the chooser to show, since the menu click was only posted and the dialog is
		// modal.
		JColorChooser chooser = await(JColorChooser.class);
		edt(() -> chooser.setColor(colour));
		// The OK button is found by the look-and-feel's own text, so the check doesn't depend on
		// the program's bundle.
		press(SwingUtilities.getWindowAncestor(chooser), UIManager.getString("ColorChooser.okText"));
	}

	/** The names the legend of the curves chart shows. */
	private static List<String> legend() throws Exception {
		return edt(() -> {
			List<String> names = new ArrayList<String>();
			LegendItemCollection items = frame.getCurvesPanel().getPlot().getLegendItems();
			for (int i = 0; i < items.getItemCount(); i++) {
				names.add(items.get(i).getLabel());
			}
			return names;
		});
	}

	/** The texts of every node of the Graphics tree. */
	private static List<String> treeLabels() throws Exception {
		return edt(() -> {
			List<String> labels = new ArrayList<String>();
			JTree tree = find(frame.getGraphicsPanel(), JTree.class, t -> true);
			// Breadth-first from the root, so the list includes the root's own label as well as
			// every curve node.
			Enumeration<?> nodes = ((DefaultMutableTreeNode) tree.getModel().getRoot()).breadthFirstEnumeration();
			while (nodes.hasMoreElements()) {
				labels.add(nodes.nextElement().toString());
			}
			return labels;
		});
	}
}
