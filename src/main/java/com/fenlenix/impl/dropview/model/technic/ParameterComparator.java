/*
 * Compares parameters by the int difference of their priorityToShow values, so sorting places
 * smaller priorities first.
 */
package com.fenlenix.impl.dropview.model.technic;

import com.fenlenix.dropview.model.technic.IParameter;

import java.util.Comparator;

public class ParameterComparator implements Comparator<IParameter> {

	@Override
	public int compare(IParameter o1, IParameter o2) {
		return o1.getPriorityToShow() - o2.getPriorityToShow();
	}

}
