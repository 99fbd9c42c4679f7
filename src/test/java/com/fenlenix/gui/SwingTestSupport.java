package com.fenlenix.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Drives the program's windows from a test thread: starts it as {@link Main} does, runs code on the
 * Swing thread, waits for windows and finds their components. A click that opens a modal window is
 * posted with {@link #later(Runnable)}, so the test thread can go on and answer that window.
 */
public final class SwingTestSupport {

	private static final long TIMEOUT_MS = 15000;

	private SwingTestSupport() {
	}

	/** Starts the program once and waits for its main window. */
	public static MainFrame start() throws Exception {
		Main.main(new String[0]);
		MainFrame frame = call(MainFrame::getInstance);
		waitUntil(() -> call(frame::isShowing));
		return frame;
	}

	/** Runs the code on the Swing thread and returns its result. */
	public static <T> T call(Callable<T> code) {
		Object[] result = new Object[1];
		try {
			SwingUtilities.invokeAndWait(() -> {
				try {
					result[0] = code.call();
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			});
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		@SuppressWarnings("unchecked")
		T value = (T) result[0];
		return value;
	}

	/** Runs the code on the Swing thread and waits for it. */
	public static void run(Runnable code) {
		call(() -> {
			code.run();
			return null;
		});
	}

	/** Posts the code to the Swing thread without waiting, for clicks that open a modal window. */
	public static void later(Runnable code) {
		SwingUtilities.invokeLater(code);
	}

	/** Waits until the condition holds, or fails after the time limit. */
	public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + TIMEOUT_MS;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(50);
		}
		run(() -> { });
	}

	/** Waits for a showing window of the given type that matches. */
	public static <T extends Window> T waitForWindow(Class<T> type, Predicate<T> match) throws InterruptedException {
		Object[] found = new Object[1];
		waitUntil(() -> (found[0] = call(() -> {
			for (Window window : Window.getWindows()) {
				if (type.isInstance(window) && window.isShowing() && match.test(type.cast(window))) {
					return window;
				}
			}
			return null;
		})) != null);
		return type.cast(found[0]);
	}

	/** Waits for a message or input box of the program, or a window that holds one. */
	public static JOptionPane waitForOptionPane() throws InterruptedException {
		Window window = waitForWindow(Window.class, w -> find(w, JOptionPane.class, p -> true) != null);
		return call(() -> find(window, JOptionPane.class, p -> true));
	}

	/** Answers an input box: types the text and presses its first button (OK). */
	public static void answer(String text) throws InterruptedException {
		JOptionPane pane = waitForOptionPane();
		run(() -> find(pane, JTextField.class, f -> true).setText(text));
		later(() -> find(pane, AbstractButton.class, b -> true).doClick());
		waitUntil(() -> !call(pane::isShowing));
	}

	/** Closes a message box with its first button and returns its message. */
	public static String closeMessage() throws InterruptedException {
		JOptionPane pane = waitForOptionPane();
		String message = call(() -> String.valueOf(pane.getMessage()));
		later(() -> find(pane, AbstractButton.class, b -> true).doClick());
		waitUntil(() -> !call(pane::isShowing));
		return message;
	}

	/** Finds the first component of the given type that matches, searching the whole tree. */
	public static <T extends Component> T find(Component root, Class<T> type, Predicate<T> match) {
		if (type.isInstance(root) && match.test(type.cast(root))) {
			return type.cast(root);
		}
		Component[] children = root instanceof JMenu ? ((JMenu) root).getMenuComponents()
				: root instanceof Container ? ((Container) root).getComponents() : new Component[0];
		for (Component child : children) {
			T found = find(child, type, match);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Finds a button of a window by its text. */
	public static AbstractButton button(Component root, String text) {
		return find(root, AbstractButton.class, b -> text.equals(b.getText()));
	}

	/** Finds a menu item of the main window's menu bar by its text. */
	public static JMenuItem menuItem(MainFrame frame, String text) {
		return find(frame.getJMenuBar(), JMenuItem.class, i -> text.equals(i.getText()));
	}

	/** Finds the text field that follows the label with the given text in a form. */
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
}
