package com.fenlenix.impl.dropview.model.curve;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Numbers the curves of a method run for their names (for example CV_0001_...). The numbering
 * starts again at 1 each time a script run starts (resetId).
 */
public class GeneratorIdCurveName {

	private static final AtomicLong lastId = new AtomicLong();

	/**
	 * Returns the next number for a curve name: 1 for the first curve after a reset.
	 * 
	 * @return the next number
	 */
	public static long getNewId() {
		return lastId.incrementAndGet();
	}

	/**
	 * Starts the numbering again, so that the next curve name gets number 1.
	 */
	public static void resetId() {
		lastId.set(0);
	}

}
