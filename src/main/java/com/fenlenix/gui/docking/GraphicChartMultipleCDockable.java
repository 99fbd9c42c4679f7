/*
 * Dockable window in a multi-window docking layout that wraps a chart panel and lets its owner
 * veto closing through the listener given at construction. The constructor keeps the panel as a
 * GraphicChartPanel when it is a single-chart or multiple-chart panel. The other methods delegate
 * to that panel or to the MainFrame singleton. Focus changes are reported to the status bar as the
 * panel's id or -1.
 */
package com.fenlenix.gui.docking;

import bibliothek.gui.dock.common.DefaultMultipleCDockable;
import bibliothek.gui.dock.common.MultipleCDockable;
import bibliothek.gui.dock.common.MultipleCDockableFactory;
import bibliothek.gui.dock.common.MultipleCDockableLayout;
import bibliothek.gui.dock.common.action.CAction;
import bibliothek.gui.dock.common.action.CButton;
import bibliothek.gui.dock.common.event.CVetoClosingListener;

import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.panels.graphicchart.GraphicChartPanel;
import com.fenlenix.gui.panels.graphicchart.MultipleGraphicChartPanel;
import com.fenlenix.gui.panels.graphicchart.SingleGraphicChartPanel;
import com.fenlenix.gui.tools.Tools;
import com.fenlenix.gui.utils.ImageUtils;
import com.fenlenix.impl.dropview.business.BusinessException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

public class GraphicChartMultipleCDockable extends DefaultMultipleCDockable {
	private GraphicChartPanel panel;
	private CButton manualScalebutton;
	private CButton autoScaleButton;
	private CButton gridButton;
	private CButton legendButton;
	private CButton cursorButton;
	private CButton onCurveMeasurementButton;
	private CButton freeMeasurementButton;
	private CButton stepMeasurementButton;
	private CButton autoMeasurementButton;
	private CButton clearAllMeasurementButton;
	private CButton exportMeasurementButton;
	private CVetoClosingListener closeListener;

	public GraphicChartMultipleCDockable(MultipleCDockableFactory<MultipleCDockable, MultipleCDockableLayout> multiDockFactory, String title, JPanel panel,
			CVetoClosingListener closeListener) {
		// The empty CAction array means the constructor puts no buttons in the title bar.
		super(multiDockFactory, title, panel, new CAction[0]);
		// Kept so that removeCloseListener can later unregister the same instance.
		this.closeListener = closeListener;
		addVetoClosingListener(closeListener);

		// Both chart panel types are stored through the common GraphicChartPanel field. Any other
		// panel is only logged, so this.panel stays null and getGraphicChartPanel returns null for
		// it.
		if (panel instanceof SingleGraphicChartPanel) {
			this.panel = (SingleGraphicChartPanel) panel;
		} else if (panel instanceof MultipleGraphicChartPanel) {
			this.panel = (MultipleGraphicChartPanel) panel;
		} else {
			Register.getLogger().info("ERROR: the panel for Multiple dockable is not a panel chart");
		}
	}

	public GraphicChartPanel getGraphicChartPanel() {
		return this.panel;
	}

	/**
	 * Once removed, closing this dockable no longer passes through the veto listener supplied to
	 * the constructor.
	 */
	public void removeCloseListener() {
		removeVetoClosingListener(this.closeListener);
	}

	/**
	 * Initialise the buttons displayed in the docking frame. They are added to the title
	 */
	private void initActionButtons() {
		// Each CButton is stored in its field as it is added, so setEnableActions can later toggle
		// these same instances.
		addAction(this.manualScalebutton = new CButton("Manually edit axis ranges", ImageUtils.loadImageIcon(
				"com/fenlenix/gui/docking/resources/16x16/edit-scale.png", this.getClass().getClassLoader())));
		addAction(this.autoScaleButton = new CButton("AutoRange axis", ImageUtils.loadImageIcon("com/fenlenix/gui/docking/resources/16x16/view-fullscreen.png", this.getClass().getClassLoader())));
		addAction(this.gridButton = new CButton("Show grid", ImageUtils.loadImageIcon("com/fenlenix/gui/docking/resources/16x16/view-grid.png", this.getClass().getClassLoader())));
		addAction(this.legendButton = new CButton("Show legend", ImageUtils.loadImageIcon("com/fenlenix/gui/docking/resources/16x16/view-legend.png", this.getClass().getClassLoader())));
		addAction(this.cursorButton = new CButton("Cursor", ImageUtils.loadImageIcon("com/fenlenix/gui/docking/resources/16x16/mouseCursor.png", this.getClass().getClassLoader())));
		addAction(this.onCurveMeasurementButton = new CButton("OnCurve measurement tool", ImageUtils.loadImageIcon("com/fenlenix/gui/docking/resources/16x16/measure1.png", this
				.getClass().getClassLoader())));
		addAction(this.freeMeasurementButton = new CButton("Free measurement tool", ImageUtils.loadImageIcon("com/fenlenix/gui/docking/resources/16x16/measure2.png", this.getClass()
				.getClassLoader())));
		addAction(this.stepMeasurementButton = new CButton("Step measurement tool", ImageUtils.loadImageIcon("com/fenlenix/gui/docking/resources/16x16/measure4.png", this.getClass()
				.getClassLoader())));
		addAction(this.autoMeasurementButton = new CButton("Automatic measurement tool", ImageUtils.loadImageIcon("com/fenlenix/gui/docking/resources/16x16/measure3.png", this.getClass()
				.getClassLoader())));
		addAction(this.clearAllMeasurementButton = new CButton("Clear selected curve measurements", ImageUtils.loadImageIcon("com/fenlenix/gui/docking/resources/16x16/edit-clear.png", this.getClass()
				.getClassLoader())));
		addAction(this.exportMeasurementButton = new CButton("Export as png file", ImageUtils.loadImageIcon("com/fenlenix/gui/docking/resources/16x16/export.png", this.getClass()
				.getClassLoader())));

		// Export hands this dockable's own panel to MainFrame, while the view and measurement
		// buttons below call MainFrame actions without naming a panel.
		this.exportMeasurementButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				MainFrame.getInstance().saveChartAsImage(GraphicChartMultipleCDockable.this.panel);
			}
		});

		this.clearAllMeasurementButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				MainFrame.getInstance().clearCurveMeasurementsAction();
			}
		});

		this.autoMeasurementButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				MainFrame.getInstance().automaticMeasurementAction();
			}
		});

		this.stepMeasurementButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				MainFrame.getInstance().stepMeasurementAction();
			}
		});

		this.freeMeasurementButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				MainFrame.getInstance().freeMeasurementAction();
			}
		});

		this.onCurveMeasurementButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				MainFrame.getInstance().onCurveMeasurementAction();
			}
		});

		this.cursorButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				try {
					// The cursor tool is set on this dockable's panel directly rather than through
					// MainFrame; a BusinessException is only printed to the error stream.
					GraphicChartMultipleCDockable.this.panel.setTool(Tools.CURSOR);
				} catch (BusinessException e1) {
					e1.printStackTrace();
				}
			}
		});

		this.legendButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				MainFrame.getInstance().showLegendAction();
			}
		});

		this.gridButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				MainFrame.getInstance().showGridAction();
			}
		});

		this.autoScaleButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				MainFrame.getInstance().autoscaleAction();
			}
		});

		this.manualScalebutton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				MainFrame.getInstance().manualScaleAction();
			}
		});

	}

	/**
	 * Enable or disable the control actions.
	 */
	public void setEnableActions(boolean value) {
		// All eleven title buttons receive the same state at once; no button can be toggled on its
		// own through this method.
		this.manualScalebutton.setEnabled(value);
		this.autoScaleButton.setEnabled(value);
		this.gridButton.setEnabled(value);
		this.legendButton.setEnabled(value);
		this.cursorButton.setEnabled(value);
		this.onCurveMeasurementButton.setEnabled(value);
		this.freeMeasurementButton.setEnabled(value);
		this.stepMeasurementButton.setEnabled(value);
		this.autoMeasurementButton.setEnabled(value);
		this.clearAllMeasurementButton.setEnabled(value);
		this.exportMeasurementButton.setEnabled(value);
	}

	public void setSelectedGraphicInStatusBar(boolean focusGained) {
		// The panel id goes to the status bar only when focus is gained on a chart that did not
		// come from a file; losing focus, or a chart loaded from a file, sends -1 instead. For
		// example, gaining focus on a chart with id 7 that is not from a file passes 7.
		if (focusGained && !this.panel.isChartFromFile()) {
			MainFrame.getInstance().getStatusBar().setLastNodeSelected(Integer.valueOf(this.panel.getId()));
		} else {
			MainFrame.getInstance().getStatusBar().setLastNodeSelected(-1);
		}
	}

	public void selectFirstCurve() {
		// Delegates to the wrapped panel, which picks its own first curve.
		this.panel.selectFirstCurve();
	}
}
