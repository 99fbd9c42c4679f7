/*
 * Wraps one parameter so that toString yields the parameter's description, and getIparameter hands
 * back the wrapped object.
 */
package com.fenlenix.impl.dropview.model.determination.structures;

import com.fenlenix.dropview.model.technic.IParameter;

public class CurrentComboItem {
	
	private IParameter iParameter;

	public CurrentComboItem(IParameter iParameter) {
		this.iParameter = iParameter;
	}

	@Override
	public String toString() {
		return iParameter.getDescription();
	}
	
	public IParameter getIparameter() {
		return iParameter;
	}

}
