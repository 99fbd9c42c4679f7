package com.fenlenix.impl.dropview.model.connection;

/**
 * Clase usada por diferentes hilos, que están todos ellos a la espera de un evento.
 */
public class WaitNotify {
	public static String SERIAL_NUMBER = "SERIAL_NUMBER";
	public static String FIRMWARE_VERSION = "FIRMWARE_VERSION";
	public static String MESSAGESPANEL_GUIMESSAGE_CLICKED = "MESSAGESPANEL_GUIMESSAGE_CLICKED";
	public static String SERIAL_EQUILIBRATION = "SERIAL_EQUILIBRATION";
	public static String SCRIPT_PAUSED = "SCRIPT_PAUSED";
	public static String SERIAL_E = "SERIAL_E";
	public static String ACK = "ACK";
	public static String BATTERY = "BATTERY";
	/**
	 * The monitor is the instance itself, so outside code synchronizing on this object competes
	 * with these methods.
	 */
	private Object myMonitorObject;
	private boolean wasSignalled = false;
	private boolean isWaiting = false;

	/**
	 * Constructor
	 */
	public WaitNotify() {
		myMonitorObject = this;
	}

	/**
	 * Suspende el thread a la espera de un evento
	 */
	public void doWait() {
		// Returns only after doNotify. The 2 s wait only bounds each pass and interrupts are
		// ignored. The signal is cleared on exit for the next wait.
		synchronized(myMonitorObject){
			isWaiting = true;
			while (!wasSignalled) {
				try{
					myMonitorObject.wait(2000);
				}
				catch(InterruptedException e){}
			}
			wasSignalled = false;
			isWaiting = false;
		}
	}

	/**
	 * Suspende el thread a la espera de un evento. Se usa un timer como timeout.
	 * 
	 * @return true: recepción correcta; false: timeout
	 */
	public boolean doWait(int timeout_ms) {
		// Clears any earlier signal, so a doNotify before this call is not counted. It waits once
		// and returns false on timeout, interrupt or a wakeup without a signal.
		this.wasSignalled = false;
		boolean noTimeout;
		synchronized (myMonitorObject) {
			isWaiting = true;
			if (!this.wasSignalled) {
				try{
					myMonitorObject.wait(timeout_ms);
				}
				catch(InterruptedException e){
					System.out.println("Error: " + e.getMessage());
				}
			}
			isWaiting = false;
			noTimeout = this.wasSignalled;
		}
		return noTimeout;
	}
	
	/**
	 * Libera del wait al trhead
	 */
	public void doNotify() {
		// With no thread waiting, the signal is not stored for a later doWait.
		if(!isWaiting) return;
		synchronized (myMonitorObject) {
			wasSignalled = true;
			myMonitorObject.notify();
		}
	}
	
	/**
	 * Checks if is waiting for notify.
	 * 
	 * @return true, if is waiting
	 */
	public boolean isWaiting() {
		return isWaiting;
	}
}
