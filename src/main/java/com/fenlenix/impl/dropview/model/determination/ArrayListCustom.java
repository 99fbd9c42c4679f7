/*
 * Subclass of ArrayList whose add simply hands the element to the inherited add.
 */
package com.fenlenix.impl.dropview.model.determination;

import java.util.ArrayList;

public class ArrayListCustom<E> extends ArrayList<E> {

	private static final long serialVersionUID = 1L;

	@Override
	public boolean add(E e) {
	
		return super.add(e);
	}
}
