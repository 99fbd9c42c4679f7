package com.fenlenix.impl.dropview.model.curve;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Hands out the identifiers of curves. Every call gives a new one, 1 and up, unique in the whole
 * program while it runs, whichever thread asks (the protocol processors ask from the device
 * thread, the curve actions from the Swing thread).
 */
public class GeneratorIdCurve {

	private static final AtomicLong lastId = new AtomicLong();

	/**
	 * Returns a curve identifier that no earlier call has returned.
	 * 
	 * @return the new identifier
	 */
	public static long getNewId() {
		return lastId.incrementAndGet();
	}

}
