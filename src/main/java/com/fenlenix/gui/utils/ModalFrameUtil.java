package com.fenlenix.gui.utils;

import java.awt.Frame;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Shows a window as a modal one: its owner takes no input and the caller waits until the window is
 * hidden or disposed.
 */
public class ModalFrameUtil {

	/**
	 * Constructor
	 */
	private ModalFrameUtil() {
	}

	/**
	 * Shows the window, blocks its owner, and returns once the window is hidden or disposed. Events
	 * keep being dispatched meanwhile, so it may be called on the event dispatch thread.
	 * 
	 * @param window
	 *            the window to show
	 * @param owner
	 *            the frame that is disabled while the window is shown
	 */
	public static void showAsModal(final Window window, final Frame owner) {
		final SecondaryLoop loop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
		// setVisible(false) tells the component listeners, dispose() only the window listeners.
		final ComponentAdapter hiddenListener = new ComponentAdapter() {
			@Override
			public void componentHidden(final ComponentEvent e) {
				loop.exit();
			}
		};
		final WindowAdapter closedListener = new WindowAdapter() {
			@Override
			public void windowClosed(final WindowEvent e) {
				loop.exit();
			}
		};
		window.addComponentListener(hiddenListener);
		window.addWindowListener(closedListener);
		owner.setEnabled(false);
		try {
			window.setVisible(true);
			// A window that is modal by itself has already been closed when setVisible returns.
			if (window.isVisible()) {
				loop.enter();
			}
		} finally {
			window.removeComponentListener(hiddenListener);
			window.removeWindowListener(closedListener);
			owner.setEnabled(true);
			owner.toFront();
		}
	}
}
