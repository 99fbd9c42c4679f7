package com.fenlenix.gui;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import com.fenlenix.dropview.model.curve.ICurve;
import com.fenlenix.dropview.model.technic.ITechnic;
import com.fenlenix.gui.scripts.ActionsEnum;
import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.business.utils.DataStore;
import com.fenlenix.impl.dropview.model.curve.CurveImpl;
import com.fenlenix.impl.dropview.model.curve.GeneratorIdCurve;
import com.fenlenix.impl.dropview.model.determination.structures.Determination;
import com.fenlenix.impl.dropview.model.technic.TechnicEnum;
import com.fenlenix.impl.dropview.model.technic.ustat400.TechnicFactoryUstat400Impl;

import welletec.jni.va.evaluation.DoEvalResult;
import welletec.jni.va.evaluation.Output;
import welletec.jni.va.evaluation.Point;

/**
 * Test helper: starts the program as {@link Main} does, gives it curves the way a loaded and
 * evaluated determination does, and works its menus and dialogs from the test thread.
 */
public final class GuiFixture {

	private GuiFixture() {
	}

	/** Code run on the Swing thread. */
	public interface EdtTask {
		void run() throws Exception;
	}

	/** Starts the program once and returns its window. */
	public static MainFrame start() throws Exception {
		Main.main(new String[0]);
		MainFrame frame = edt(MainFrame::getInstance);
		await(frame.getGraphicsPanel()::isShowing);
		return frame;
	}

	/**
	 * A new determination of DPV curves, each a peak of height 2 * (n + 1) uA at 0.1 V over
	 * -0.5 V .. 0.5 V, loaded to the panels as File > Load determination does. Each carries the
	 * evaluation a reprocess gives it (smoothed data, the peak of the first substance and its
	 * baseline); the substances are inactive, so reprocessing keeps it as it is.
	 */
	public static List<ICurve> loadCurves(String... names) throws Exception {
		List<ICurve> curves = new ArrayList<ICurve>();
		edt(() -> {
			DataStore.getInstance().resetDetermination();
			Determination det = DataStore.getInstance().getDetermination();
			det.getListSubstances().forEach(substance -> substance.setActive(false));
			for (int c = 0; c < names.length; c++) {
				ITechnic technic = new TechnicFactoryUstat400Impl().getTechnic(TechnicEnum.DPV);
				CurveImpl curve = new CurveImpl(GeneratorIdCurve.getNewId(), technic, 0);
				curve.setName(names[c]);
				curve.setPlayType(ActionsEnum.PLAYSAMPLE);
				for (int i = 0; i <= 100; i++) {
					float e = -0.5f + i * 0.01f;
					float peak = (float) (2 * (c + 1) * Math.exp(-Math.pow((e - 0.1) / 0.05, 2)));
					curve.addPoint(i * 0.1f, e, peak + 0.2f + 0.1f * e, 0.1f);
				}
				DoEvalResult evaluation = new DoEvalResult();
				for (float[] point : points(curve)) {
					evaluation.addSmoothedDataValue(point[1]);
				}
				Output peak = new Output();
				peak.setSubstanceName(det.getListSubstances().get(0).getName());
				peak.setPeakVoltage(0.1);
				peak.setPeakY(2 * (c + 1) + 0.11);
				peak.addBaseLineFunctionPoint(new Point(-0.05, 0.095));
				peak.addBaseLineFunctionPoint(new Point(0.25, 0.125));
				evaluation.addOutput(peak);
				curve.setEvalResult(evaluation);
				det.addCurve(curve);
				curves.add(curve);
			}
			det.loadToPanels();
			MainFrame.getInstance().updateTreeGraphicsPanel();
			MainFrame.getInstance().reprocess();
			MainFrame.getInstance().updatePanelCurves();
		});
		// the tree is rebuilt on a later turn of the Swing thread
		edt(() -> {
		});
		return curves;
	}

	/** The points of a curve as its chart shows them, {x, y}. */
	public static List<float[]> points(ICurve curve) throws Exception {
		return curve.getPointsByTypeGraph(curve.getTechnic().getTypeGraph().getTypeGraph());
	}

	/** Selects a curve in the Graphics tree, as a click on it does. */
	public static void select(ICurve curve) throws Exception {
		edt(() -> MainFrame.getInstance().getGraphicsPanel().selectNodeId(String.valueOf(curve.getID())));
	}

	/**
	 * Clicks the menu entry reached through the menu bar by the bundle keys of its texts, without
	 * waiting for a dialog it opens.
	 */
	public static void clickMenu(String... keys) throws Exception {
		MenuElement element = edt(() -> MainFrame.getInstance().getJMenuBar());
		for (String key : keys) {
			String text = PersistenceUtils.getInstance().getMessages().getString(key);
			MenuElement found = null;
			for (MenuElement child : children(element)) {
				String label = ((JMenuItem) child).getText();
				if (label.equals(text) || label.equals(text + "...")) {
					found = child;
				}
			}
			if (found == null) {
				fail("no menu entry " + key);
			}
			element = found;
		}
		JMenuItem item = (JMenuItem) element;
		SwingUtilities.invokeLater(item::doClick);
	}

	/** The entries of a menu bar or menu, through the popup menus that hold them. */
	private static List<MenuElement> children(MenuElement element) {
		List<MenuElement> children = new ArrayList<MenuElement>();
		for (MenuElement child : element.getSubElements()) {
			if (child instanceof JMenuItem) {
				children.add(child);
			} else {
				children.addAll(children(child));
			}
		}
		return children;
	}

	/** Waits for a showing component of a type in a showing window, such as a dialog's pane. */
	public static <T extends Component> T await(Class<T> type) throws Exception {
		return await(type, component -> true);
	}

	/** Waits for a showing component of a type that passes a test. */
	public static <T extends Component> T await(Class<T> type, Predicate<T> test) throws Exception {
		for (int i = 0; i < 200; i++) {
			T found = edt(() -> {
				for (Window window : Window.getWindows()) {
					T component = window.isShowing() ? find(window, type, test) : null;
					if (component != null) {
						return component;
					}
				}
				return null;
			});
			if (found != null) {
				return found;
			}
			Thread.sleep(50);
		}
		fail("no " + type.getSimpleName() + " shown");
		return null;
	}

	/** Waits until a condition holds. */
	public static void await(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200 && !edt(condition); i++) {
			Thread.sleep(50);
		}
		if (!edt(condition)) {
			fail("condition not reached");
		}
	}

	/** The first showing component of a type that passes a test, in a container. */
	public static <T extends Component> T find(Container container, Class<T> type, Predicate<T> test) {
		for (Component component : container.getComponents()) {
			if (type.isInstance(component) && component.isShowing() && test.test(type.cast(component))) {
				return type.cast(component);
			}
			if (component instanceof Container) {
				T found = find((Container) component, type, test);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Clicks the showing button with a text in a container. */
	public static void press(Container container, String text) throws Exception {
		AbstractButton button = edt(() -> find(container, AbstractButton.class, b -> text.equals(b.getText())));
		if (button == null) {
			fail("no button " + text);
		}
		SwingUtilities.invokeLater(button::doClick);
	}

	/** Runs code on the Swing thread and waits for it. */
	public static void edt(EdtTask task) throws Exception {
		edt(() -> {
			task.run();
			return null;
		});
	}

	/** Runs code on the Swing thread and returns its result. */
	public static <T> T edt(Callable<T> task) throws Exception {
		if (SwingUtilities.isEventDispatchThread()) {
			return task.call();
		}
		List<T> result = new ArrayList<T>();
		Exception[] error = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.add(task.call());
			} catch (Exception e) {
				error[0] = e;
			}
		});
		if (error[0] != null) {
			throw error[0];
		}
		return result.get(0);
	}
}
