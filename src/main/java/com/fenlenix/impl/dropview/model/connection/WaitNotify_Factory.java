/*
 * Hands out shared WaitNotify and WaitNotifyACK objects keyed by string, so a thread waiting on a
 * key and the thread notifying it use the same instance. Entries stay until removed, and ACK
 * entries can be removed one at a time or all at once.
 */
package com.fenlenix.impl.dropview.model.connection;

import java.util.Hashtable;

/**
 * Factoría de WaitNotify's, que son usados para comunicación síncrona entre hilos.
 * Implementado como singleton
 */
public class WaitNotify_Factory {

	private static WaitNotify_Factory instance = null;
	private Hashtable<String, WaitNotify> hashWaits;
	private Hashtable<String, WaitNotifyACK> hashWaitsACK;
	private static int counter = 1;

	public static synchronized WaitNotify_Factory getInstance() {
		if (instance == null) {
			instance = new WaitNotify_Factory();
			return instance;
		}
		return instance;
	}

	private WaitNotify_Factory() {
		hashWaits = new Hashtable<String, WaitNotify>();
		hashWaitsACK = new Hashtable<String, WaitNotifyACK>();
	}

	public synchronized WaitNotify createWaitNotify(String id) {
		// Asking for the ACK id here only prints a stack trace; a WaitNotify is still created and
		// returned.
		if(id!=null && id.equals(WaitNotify.ACK))
		{
			try{
				throw new RuntimeException("createWaitNotify() id=ACK");
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		// Hashtable rejects null keys, so a null id throws NullPointerException.
		WaitNotify wait = hashWaits.get(id);

		if (wait != null){
			return wait;
		}
		wait = new WaitNotify();
		hashWaits.put(id, wait);
		return wait;
	}

	public synchronized WaitNotifyACK createWaitNotifyACK(String sMessage) {
		WaitNotifyACK wait = hashWaitsACK.get(sMessage);

		if (wait != null){
			return wait;
		}
		wait = new WaitNotifyACK(sMessage);
		hashWaitsACK.put(sMessage, wait);
		return wait;
	}

	public synchronized void removeWaitNotifyACK(String sMessage) {
		hashWaitsACK.remove(sMessage);
	}

	public synchronized void removeHashWaitACK() {
		hashWaitsACK.clear();
	}

	public synchronized int getNextCounter() {
		// A static counter shared by all callers: the first call returns 1, the next 2.
		return counter++;
	}
}
