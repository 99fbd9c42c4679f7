package com.fenlenix.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import com.fenlenix.gui.utils.PersistenceUtils;

/**
 * Drives the program's windows from a test as a user does: finds the dialog that opens and the
 * components in it.
 */
public final class SwingDriver {

	private SwingDriver() {
	}

	/** The text of a key of the program's bundle. */
	public static String message(String key) {
		return PersistenceUtils.getInstance().getMessages().getString(key);
	}

	/** Waits up to the given time for a showing dialog that passes the test, and returns it. */
	public static JDialog awaitDialog(Predicate<JDialog> test, long millis) throws Exception {
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(50)) {
			JDialog[] found = new JDialog[1];
			SwingUtilities.invokeAndWait(() -> {
				for (Window window : Window.getWindows()) {
					if (window instanceof JDialog && window.isShowing() && test.test((JDialog) window)) {
						found[0] = (JDialog) window;
					}
				}
			});
			if (found[0] != null) {
				return found[0];
			}
		}
		throw new AssertionError("no dialog");
	}

	/** The components of the given type under the container, in the order they were laid out. */
	public static <T> List<T> components(Container container, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component component : container.getComponents()) {
			if (type.isInstance(component)) {
				found.add(type.cast(component));
			}
			if (component instanceof Container) {
				found.addAll(components((Container) component, type));
			}
		}
		return found;
	}

	/** The texts of the labels under the container, one a line. */
	public static String texts(Container container) {
		StringBuilder texts = new StringBuilder();
		for (JLabel label : components(container, JLabel.class)) {
			if (label.getText() != null) {
				texts.append(label.getText()).append('\n');
			}
		}
		return texts.toString();
	}
}
