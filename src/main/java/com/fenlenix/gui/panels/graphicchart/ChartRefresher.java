package com.fenlenix.gui.panels.graphicchart;

import com.fenlenix.dropview.utils.Register;

import org.jfree.chart.JFreeChart;

/**
 * Class that runs an updater task for a chart. It forces the chart to update
 * its contents and then waits for some ms.
 */
public class ChartRefresher implements Runnable {
	private Thread refresherThread;
	private int period = 100;
	/**
	 * Starts true, so the first start() call skips the join because no thread exists yet.
	 */
	private volatile boolean runThread = true;
	private JFreeChart chart;

	/**
	 * ChartRefresher Class Constructor Function.
	 *
	 * @param chart jfreechart object.
	 */
	public ChartRefresher(JFreeChart chart) {
		this.chart = chart;
	}

	/**
	 * It sets chart to notify of changes and then it sleep for the specified time (ms).
	 */
	public void run() {
		while (runThread) {
			// Turning notify on fires one chart change event. Turning it off again holds back the
			// events from points added before the next tick, so the chart redraws at most once per
			// period.
			chart.setNotify(true);
			chart.setNotify(false);
			try {
				Thread.sleep(period);
			} catch (InterruptedException e) {
				Register.getLogger().debug(e.getMessage());
			}
		}
		// Leaves notify on once the loop ends, so the chart goes back to redrawing on every
		// change.
		chart.setNotify(true);
		Register.getLogger().debug("Refresher stopped");
	}

	/**
	 * It waits for the old thread if was running and create a new one and executes it.
	 *
	 * @param p specified timing (ms) for the sleep time.
	 */
	public void start(int p) {
		try {
			// A refresher that is still running is stopped and joined before the period changes.
			// Otherwise its loop would keep going next to the new thread.
			if (runThread || refresherThread != null) {
				if (refresherThread != null) {
					runThread = false;
					refresherThread.join();
				}
			}
		} catch (InterruptedException e) {
			Register.getLogger().debug(e.getMessage());
		}
		period = p;
		runThread = true;
		// A finished Thread cannot be started again, so every start() builds a new one on this
		// same Runnable.
		refresherThread = new Thread(this, "Refresher chart");
		refresherThread.start();
		Register.getLogger().debug("Refresher started (" + period + " ms)");
	}

	/**
	 * Method to stop a refresher Thread.
	 */
	public void stop() {
		Register.getLogger().debug("Refresher stopping");
		runThread = false;
	}
}
