package com.fenlenix.gui.utils;

import com.fenlenix.gui.panels.AbstractTitleJPanel;

import java.util.Comparator;

/**
 * Compares two panels which the title is a variable of them, this implementation compares the titles by comparing the words by the ASCII characters 
 * 
 */
public class AbstractTitleJPanelComparator implements Comparator<AbstractTitleJPanel> {

	@Override
	public int compare(AbstractTitleJPanel o1, AbstractTitleJPanel o2) {
		// Null panels throw here; a null title throws on toLowerCase.
		if(o1 != null && o2 != null) {
			// Case-insensitive by lowercasing in the default locale, then ordered by UTF-16 code
			// units.
			return o1.getTitle().toLowerCase().compareTo(o2.getTitle().toLowerCase());
		} else {
			throw new NullPointerException("Can't compare the title panels");
		}
	}
}
