/*
 * Stand-in for the Savitzky-Golay filter library mr.go.sgfilter, which no package registry serves:
 * the padder that extends the data at its ends before filtering. Written from the project's calls
 * (SmoothAction) and the mathematics.
 */
package mr.go.sgfilter;

import java.util.Arrays;

/**
 * Fills the pads around the data with the value at the nearest end of the data, so the signal
 * continues flat beyond its ends and the filter window never reaches made-up zeros.
 */
public class ContinuousPadder {

	private final boolean paddingLeft;
	private final boolean paddingRight;

	/**
	 * @param paddingLeft whether the left pad is filled with the first data value
	 * @param paddingRight whether the right pad is filled with the last data value
	 */
	public ContinuousPadder(boolean paddingLeft, boolean paddingRight) {
		this.paddingLeft = paddingLeft;
		this.paddingRight = paddingRight;
	}

	/**
	 * Fills the enabled pads in place.
	 *
	 * @param data the data, not changed
	 * @param leftPad the values taken as lying before data[0]
	 * @param rightPad the values taken as lying after the last data value
	 */
	void apply(double[] data, double[] leftPad, double[] rightPad) {
		if (data.length == 0) {
			return;
		}
		if (paddingLeft) {
			Arrays.fill(leftPad, data[0]);
		}
		if (paddingRight) {
			Arrays.fill(rightPad, data[data.length - 1]);
		}
	}
}
