package com.fenlenix.impl.dropview.model.device;

import com.fenlenix.dropview.model.IObserver;
import com.fenlenix.dropview.model.devices.ILexicalAnalyzer;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.impl.dropview.business.BusinessException;

import java.util.HashSet;
import java.util.Set;

/**
 * Define the methods of abstract lexical analyzer
 * 
 *
 */
public abstract class AbstractLexicalAnalyzer implements ILexicalAnalyzer {
	
	/**
	 * This is a set of observers
	 */
	protected Set<IObserver> observers;
	/**
	 * This variable is true when want to stop a analyzer
	 */
	protected boolean stop;
	
	/**
	 * A HashSet, so adding the same observer twice notifies it once, and notification order is not
	 * defined.
	 */
	public AbstractLexicalAnalyzer(){
		Register.getLogger().debug(this.getClass().getName());
		this.observers = new HashSet<IObserver>();
		this.stop = false;
	}

	@Override
	public void stop(){
		
		// Only raises the flag. The running loop has to check it and exit.
		this.stop = true;
		
	}
	
	/**
	 * Add a observer to set of observers from this lexical
	 * @param observer       This is observer of lexical
	 */
	@Override
	public void addObserver(IObserver observer){
		Register.getLogger().debug("Add a observer in lexical class");
		this.observers.add(observer);
	}
	
	/**
	 * Advise to the observers when occur a event
	 * @param args     This are the raw data
	 */
	@Override
	public void advise(Object args) throws BusinessException{
		
		Register.getLogger().debug("Notify the observers");
		// Unlike AbstractDevice.advise, an exception from one observer stops the loop and
		// propagates to the caller.
		for(IObserver o: observers)
			o.update(this, args);
	}
	
	/**
	 * Remove a observer of lexical
	 * @param observer        This is observer for removing
	 */
	@Override
	public void removeObserver(IObserver observer){
		Register.getLogger().debug("Remove a observer of lexical");
		this.observers.remove(observer);
	}
}
