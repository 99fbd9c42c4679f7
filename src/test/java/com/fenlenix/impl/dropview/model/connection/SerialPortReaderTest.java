/*
 * Feeds SerialPortReader a read of a NACK followed by an ACK for command S. It checks that a
 * sender thread blocked in WaitNotifyACK.doWait for S is woken with true.
 */
package com.fenlenix.impl.dropview.model.connection;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import jssc.SerialPort;
import jssc.SerialPortEvent;

/**
 * The listener that wakes the sender waiting for a command's ACK.
 */
public class SerialPortReaderTest {

	@Test
	public void aNackDoesNotStopTheAcksThatFollowIt() throws Exception {
		// The port is never opened; readString is overridden to return both replies in one read.
		SerialPort port = new SerialPort("ttyTEST") {
			@Override
			public String readString() {
				return "$NACK_S;$ACK_S;";
			}
		};
		SerialPortReader reader = new SerialPortReader(port, new BlockingBufferImpl());
		final WaitNotifyACK waiter = WaitNotify_Factory.getInstance().createWaitNotifyACK("S");
		// A one-element array lets the sender's lambda hand its result back to the test thread.
		final boolean[] signalled = new boolean[1];
		Thread sender = new Thread(() -> signalled[0] = waiter.doWait(5000));
		sender.start();
		// The event is delivered only once the sender waits, so the ACK cannot be handled before
		// there is a waiter to wake.
		while (!waiter.isWaiting()) {
			Thread.sleep(10);
		}

		// The event's byte count is not used by the overridden readString, which always returns
		// the same text.
		reader.serialEvent(new SerialPortEvent(port, SerialPortEvent.RXCHAR, 15));
		// doWait returns by its 5000 ms limit at the latest, so join cannot hang.
		sender.join();

		assertTrue(signalled[0]);
	}
}
