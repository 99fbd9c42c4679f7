/*
 * Drives the docking layouts from the toolbar and the View menu over the curves chart and one
 * calibration chart, waiting each time for the expected visibility. The calibration chart exists
 * only after the first substance is made active and the regression panels are rebuilt on the Swing
 * thread. A mosaic layout must show both charts, and a tab layout exactly one. The last round
 * first maximizes the front chart, so the layouts must also handle a maximized window. The cleanup
 * after each test deactivates every substance, so the calibration chart does not stay in the
 * shared frame.
 */
package com.fenlenix.gui;

import static com.fenlenix.gui.GuiFixture.await;
import static com.fenlenix.gui.GuiFixture.clickMenu;
import static com.fenlenix.gui.GuiFixture.clickToolbar;
import static com.fenlenix.gui.GuiFixture.edt;
import static com.fenlenix.gui.GuiFixture.loadCurves;

import java.util.Iterator;

import javax.swing.JPanel;

import org.junit.After;
import org.junit.Test;

import bibliothek.gui.dock.common.MultipleCDockable;
import bibliothek.gui.dock.common.mode.ExtendedMode;

import com.fenlenix.gui.docking.GraphicChartMultipleCDockable;
import com.fenlenix.impl.dropview.business.utils.DataStore;
import com.fenlenix.impl.dropview.model.determination.structures.Determination;

/**
 * The layouts of the toolbar and the View menu arrange the chart windows: the curves and the
 * calibration chart of an active substance.
 */
public class LayoutTest {

	@Test
	public void mosaicShowsEveryChartAndTabsOneEvenFromAMaximizedChart() throws Exception {
		MainFrame frame = GuiFixture.start();
		loadCurves("Sample 1");
		// The panel is looked up by "RG-" plus the substance name, and only after
		// createRegressionsPanels has run with the substance active.
		JPanel calibration = edt(() -> {
			Determination det = DataStore.getInstance().getDetermination();
			det.getListSubstances().get(0).setActive(true);
			frame.createRegressionsPanels(false);
			return frame.getRegressionsPanel("RG-" + det.getListSubstances().get(0).getName());
		});
		JPanel curves = frame.getCurvesPanel();

		clickToolbar("mosaicperspective");
		await(() -> curves.isShowing() && calibration.isShowing());
		clickToolbar("tabsperspective");
		// Comparing with != passes only when one chart is showing and the other is not, as tabs
		// stack the two.
		await(() -> curves.isShowing() != calibration.isShowing());

		// a maximized chart is brought back before the windows are laid out
		JPanel front = edt(() -> curves.isShowing() ? curves : calibration);
		edt(() -> dockable(frame, front).setExtendedMode(ExtendedMode.MAXIMIZED));
		await(() -> dockable(frame, front).getExtendedMode() == ExtendedMode.MAXIMIZED);
		clickMenu("mainframe.menu.view", "mainframe.menu.view.mosaicworkspace");
		await(() -> curves.isShowing() && calibration.isShowing());
		clickMenu("mainframe.menu.view", "mainframe.menu.view.defaultworkspace");
		await(() -> curves.isShowing() != calibration.isShowing());
	}

	@After
	public void removeTheCalibrationChart() throws Exception {
		edt(() -> {
			// Every substance is deactivated before the rebuild, so no calibration panel is
			// recreated for the next test.
			DataStore.getInstance().getDetermination().getListSubstances().forEach(substance -> substance.setActive(false));
			MainFrame.getInstance().createRegressionsPanels(false);
		});
	}

	private static MultipleCDockable dockable(MainFrame frame, JPanel chart) {
		Iterator<MultipleCDockable> dockables = frame.getDockingHelper().getMultipleCDockableIterator();
		// The loop ends only by returning, so the chart must be docked, and each multiple dockable
		// is cast to GraphicChartMultipleCDockable before its panel is compared by identity.
		while (true) {
			MultipleCDockable dockable = dockables.next();
			if (((GraphicChartMultipleCDockable) dockable).getGraphicChartPanel() == chart) {
				return dockable;
			}
		}
	}
}
