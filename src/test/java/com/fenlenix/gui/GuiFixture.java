package com.fenlenix.gui;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.IntToDoubleFunction;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import com.fenlenix.dropview.model.curve.ICurve;
import com.fenlenix.gui.menumanager.EnumMenuState;
import com.fenlenix.gui.menumanager.MenuManager;
import com.fenlenix.gui.scripts.ActionsEnum;
import com.fenlenix.gui.scripts.actions.AbstractScriptAction;
import com.fenlenix.gui.scripts.actions.AddStandardScriptAction;
import com.fenlenix.gui.scripts.actions.LoopBeginScriptAction;
import com.fenlenix.gui.scripts.actions.LoopEndScriptAction;
import com.fenlenix.gui.scripts.actions.PlaySampleScriptAction;
import com.fenlenix.gui.scripts.actions.PlayStandardScriptAction;
import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.business.utils.DataStore;
import com.fenlenix.impl.dropview.model.curve.CurveImpl;
import com.fenlenix.impl.dropview.model.curve.GeneratorIdCurve;
import com.fenlenix.impl.dropview.model.determination.structures.Determination;
import com.fenlenix.impl.dropview.model.determination.structures.DeterminationActionsParameters;
import com.fenlenix.impl.dropview.model.determination.structures.Substance;
import com.fenlenix.impl.dropview.model.technic.TechnicEnum;
import com.fenlenix.impl.dropview.model.technic.ustat400.TechnicFactoryUstat400Impl;

import welletec.jni.va.evaluation.DoEvalResult;
import welletec.jni.va.evaluation.Output;
import welletec.jni.va.evaluation.Point;

/**
 * Test helper: starts the program as {@link Main} does, and the instrument stand-in; gives it
 * determinations and curves the way a loaded and evaluated determination does; and works its
 * menus, toolbar and dialogs from the test thread. A click that opens a modal window is posted to
 * the Swing thread, so the test thread can go on and answer that window.
 */
public final class GuiFixture {

	/** The standard of {@link #leadDetermination} (g/L) and the volume of each addition (L). */
	private static final double STANDARD = 4e-3, ADDITION = 5e-5;

	private static final int TIMEOUT_SECONDS = 15;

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
	 * Starts the instrument stand-in (stubs/device) on a port of its own, its log in
	 * target/standin-SERIAL.log, then the program. As after an earlier session on that port, the
	 * port is the remembered one and the FTDI driver stand-in lists the serial number.
	 */
	public static Process startStandIn(String serial) throws Exception {
		String port = "/dev/ttyUSB" + ThreadLocalRandom.current().nextInt(100, 1000);
		File log = new File("target/standin-" + serial + ".log");
		ProcessBuilder builder = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/device/UStat400StandIn.java");
		builder.environment().put("STANDIN_PORT", port);
		builder.environment().put("STANDIN_SERIAL", serial);
		Process standIn = builder.redirectErrorStream(true).redirectOutput(log).start();
		await(30, () -> !standIn.isAlive() || new String(Files.readAllBytes(log.toPath())).contains("ready"));
		assertTrue(new String(Files.readAllBytes(log.toPath())), standIn.isAlive());
		System.setProperty("ftdi.serials", serial);
		PersistenceUtils.getInstance().setCommPort(port);
		start();
		return standIn;
	}

	/** Ends the stand-in that {@link #startStandIn} started. */
	public static void stopStandIn(Process standIn) throws Exception {
		System.clearProperty("ftdi.serials");
		standIn.destroy();
		standIn.waitFor();
	}

	/** Connects from the toolbar and waits until the program is connected. */
	public static void connect() throws Exception {
		clickToolbar("connect");
		awaitState(EnumMenuState.CONNECTED);
	}

	/** Waits until the menus are in a state. */
	public static void awaitState(EnumMenuState state) throws Exception {
		await(() -> MenuManager.getInstance().getState() == state);
	}

	/** The text of a key of the program's bundle. */
	public static String message(String key) {
		return PersistenceUtils.getInstance().getMessages().getString(key);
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
				CurveImpl curve = new CurveImpl(GeneratorIdCurve.getNewId(), new TechnicFactoryUstat400Impl().getTechnic(TechnicEnum.DPV), 0);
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

	/**
	 * A new determination of lead, as the configuration window and the method editor leave one: Pb
	 * expected at a potential, with a standard of {@link #STANDARD}, 10 mL of sample, and a
	 * procedure of the given actions, then a sample and two standard additions of
	 * {@link #ADDITION}, each measured once.
	 */
	public static Determination leadDetermination(double potential, AbstractScriptAction... first) throws Exception {
		DataStore.getInstance().resetDetermination();
		Determination det = DataStore.getInstance().getDetermination();
		Substance pb = det.getListSubstances().get(0);
		pb.setName("Pb");
		pb.setCharacteristicPotential(potential);
		pb.getListStandardConcentrations().set(0, STANDARD);
		DeterminationActionsParameters actions = new DeterminationActionsParameters(det.getListSubstances());
		det.getDeterminationParameters().setActionsParam(actions);
		actions.setSampleVolume(10);
		actions.getHashListStandardAdditions().get("Pb").forEach(std -> std.setVolume(ADDITION));

		for (AbstractScriptAction action : first) {
			det.addAction(action);
		}
		det.addAction(loop(new LoopBeginScriptAction(true), "sample", 0));
		det.addAction(new PlaySampleScriptAction(true));
		det.addAction(loop(new LoopEndScriptAction(true), "sample", 1));
		det.addAction(loop(new LoopBeginScriptAction(true), "additions", 0));
		AddStandardScriptAction add = new AddStandardScriptAction(true);
		add.getDeterminationStandardParameters().getlStandardAdditions("Pb").forEach(std -> std.setVolume(ADDITION));
		det.addAction(add);
		det.addAction(loop(new LoopBeginScriptAction(true), "replicates", 0));
		det.addAction(new PlayStandardScriptAction(true));
		det.addAction(loop(new LoopEndScriptAction(true), "replicates", 1));
		det.addAction(loop(new LoopEndScriptAction(true), "additions", 2));
		return det;
	}

	/** Names a loop's begin or end; an end gets its number of loops. */
	private static AbstractScriptAction loop(AbstractScriptAction loop, String name, int loops) {
		if (loop instanceof LoopBeginScriptAction) {
			((LoopBeginScriptAction) loop).setName(name);
		} else {
			((LoopEndScriptAction) loop).setName(name);
			((LoopEndScriptAction) loop).setLoops(loops);
		}
		return loop;
	}

	/**
	 * The peak height (uA) of lead after a number of additions of {@link #leadDetermination}, for
	 * its 10 mL of a sample of 20 ug/L in a cell of a volume (mL), at 1e5 uA per g/L in the cell.
	 */
	public static double leadPeakHeight(int additions, double cellMl) {
		double amount = 20e-6 * 10 / 1000;
		return 1e5 * (amount + additions * STANDARD * ADDITION) / (cellMl / 1000 + additions * ADDITION);
	}

	/**
	 * A differential pulse curve from -1 V to 0 V in 5 mV steps, as a run measures it: a sloping
	 * background and a peak of a height (uA) at a potential, plus what extra adds at each step.
	 */
	public static ICurve measuredCurve(String name, ActionsEnum playType, double potential, double height,
			IntToDoubleFunction extra) throws Exception {
		ICurve curve = new CurveImpl(GeneratorIdCurve.getNewId(), new TechnicFactoryUstat400Impl().getTechnic(TechnicEnum.DPV), 0);
		curve.setName(name);
		curve.setPlayType(playType);
		for (int i = 0; i <= 200; i++) {
			double e = -1.0 + i * 0.005;
			double current = 0.2 + 0.3 * e + height * Math.exp(-Math.pow((e - potential) / 0.025, 2) / 2) + extra.applyAsDouble(i);
			curve.addPoint(i, (float) e, (float) current, 0f);
		}
		return curve;
	}

	/** Shows the determination as after loading it, then reprocesses it as the menu does. */
	public static void reprocess(Determination det) throws Exception {
		det.rebuildHashRecalculationParameters();
		edt(() -> {
			det.loadToPanels();
			MainFrame.getInstance().reprocess();
		});
	}

	/** Selects a curve in the Graphics tree, as a click on it does. */
	public static void select(ICurve curve) throws Exception {
		edt(() -> MainFrame.getInstance().getGraphicsPanel().selectNodeId(String.valueOf(curve.getID())));
	}

	/**
	 * Clicks the menu entry reached through the menu bar by the bundle keys of its texts (or the
	 * texts, for entries the program names outright), without waiting for a dialog it opens.
	 */
	public static void clickMenu(String... keys) throws Exception {
		ResourceBundle messages = PersistenceUtils.getInstance().getMessages();
		MenuElement element = edt(() -> MainFrame.getInstance().getJMenuBar());
		for (String key : keys) {
			String text = messages.containsKey(key) ? messages.getString(key) : key;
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
		SwingUtilities.invokeLater(((JMenuItem) element)::doClick);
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

	/** Clicks the toolbar button of a key, without waiting for a dialog it opens. */
	public static void clickToolbar(String key) {
		SwingUtilities.invokeLater(MainFrame.getInstance().getToolbarButtons().get(key)::doClick);
	}

	/** Waits for a showing component of a type in a showing window, or such a window. */
	public static <T extends Component> T await(Class<T> type) throws Exception {
		return await(type, component -> true);
	}

	/** Waits for a showing component of a type that passes a test. */
	public static <T extends Component> T await(Class<T> type, Predicate<T> test) throws Exception {
		return await(TIMEOUT_SECONDS, type, test);
	}

	/** Waits up to a number of seconds for a showing component of a type that passes a test. */
	public static <T extends Component> T await(int seconds, Class<T> type, Predicate<T> test) throws Exception {
		List<T> found = new ArrayList<T>();
		await(seconds, () -> {
			for (Window window : Window.getWindows()) {
				T component = window.isShowing() ? find(window, type, c -> c.isShowing() && test.test(c)) : null;
				if (component != null) {
					return found.add(component);
				}
			}
			return false;
		});
		return found.get(0);
	}

	/** Waits until a condition, checked on the Swing thread, holds. */
	public static void await(Callable<Boolean> condition) throws Exception {
		await(TIMEOUT_SECONDS, condition);
	}

	/**
	 * Waits up to a number of seconds until a condition, checked on the Swing thread, holds, then
	 * lets the Swing thread handle what was posted to it meanwhile.
	 */
	public static void await(int seconds, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!edt(condition)) {
			if (System.currentTimeMillis() > end) {
				fail("condition not reached in " + seconds + " s");
			}
			Thread.sleep(50);
		}
		edt(() -> {
		});
	}

	/**
	 * Answers the message or input box that shows: types the text into its field, if one is given,
	 * presses its first button (OK, Yes), waits for it to close and returns its message.
	 */
	public static String answer(String text) throws Exception {
		JOptionPane pane = await(JOptionPane.class);
		String message = edt(() -> {
			if (text != null) {
				find(pane, JTextField.class, field -> true).setText(text);
			}
			SwingUtilities.invokeLater(components(pane, AbstractButton.class).get(0)::doClick);
			return String.valueOf(pane.getMessage());
		});
		await(() -> !pane.isShowing());
		return message;
	}

	/** Closes the message box that shows with its first button and returns its message. */
	public static String closeMessage() throws Exception {
		return answer(null);
	}

	/** Picks a file in the file chooser that shows. */
	public static void choose(File file) throws Exception {
		JFileChooser chooser = await(JFileChooser.class);
		edt(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}

	/** The components of a type in a tree, the root first, then in the order they were laid out. */
	public static <T> List<T> components(Component root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof Container) {
			for (Component child : ((Container) root).getComponents()) {
				found.addAll(components(child, type));
			}
		}
		return found;
	}

	/** The first component of a type that passes a test, in a tree, or null. */
	public static <T> T find(Component root, Class<T> type, Predicate<T> test) {
		return components(root, type).stream().filter(test).findFirst().orElse(null);
	}

	/** The button with a text in a tree, or null. */
	public static AbstractButton button(Component root, String text) {
		return find(root, AbstractButton.class, b -> text.equals(b.getText()));
	}

	/** The text field that follows the label with a text in a form. */
	public static JTextField fieldAfter(Component root, String label) {
		JLabel lb = find(root, JLabel.class, l -> label.equals(l.getText()));
		Component[] row = lb.getParent().getComponents();
		for (int i = 0; i < row.length - 1; i++) {
			if (row[i] == lb) {
				return (JTextField) row[i + 1];
			}
		}
		throw new AssertionError("no field after " + label);
	}

	/** The texts of the labels in a tree. */
	public static List<String> texts(Component root) {
		List<String> texts = new ArrayList<String>();
		for (JLabel label : components(root, JLabel.class)) {
			if (label.getText() != null) {
				texts.add(label.getText());
			}
		}
		return texts;
	}

	/** Clicks the button with a text in a tree, without waiting for a dialog it opens. */
	public static void press(Component root, String text) throws Exception {
		AbstractButton button = edt(() -> button(root, text));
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

	/** Runs code on the Swing thread and returns its result; what it throws, the caller gets. */
	public static <T> T edt(Callable<T> task) throws Exception {
		if (SwingUtilities.isEventDispatchThread()) {
			return task.call();
		}
		List<T> result = new ArrayList<T>();
		Throwable[] error = new Throwable[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.add(task.call());
			} catch (Throwable e) {
				error[0] = e;
			}
		});
		if (error[0] instanceof Exception) {
			throw (Exception) error[0];
		}
		if (error[0] != null) {
			throw (Error) error[0];
		}
		return result.get(0);
	}
}
