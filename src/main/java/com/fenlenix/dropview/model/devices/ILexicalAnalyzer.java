package com.fenlenix.dropview.model.devices;

import com.fenlenix.dropview.model.IObservable;

/**
 * Defines the interface that must follow a LexicalAnalyzer, which does the lexical analysis of the incoming
 * information in the connection buffer
 */
public interface ILexicalAnalyzer extends Runnable, IObservable
{

	/**
	 * Stops the lexical analysis
	 */
	public void stop();
}
