/*
 * Each constant holds an axis caption made of a localized quantity name, looked up in the
 * PersistenceUtils message bundle, followed by a fixed unit suffix. The lookup runs once, when the
 * enum is initialized. A missing key therefore breaks class initialization, and the captions stay
 * fixed afterwards.
 */
package com.fenlenix.impl.dropview.model.technic.graph;

import com.fenlenix.gui.utils.PersistenceUtils;

public enum Labels {

    TIMEs(PersistenceUtils.getInstance()
                          .getMessages()
                          .getString("units.time") + " (s)"),
	CURRENTuA(PersistenceUtils.getInstance()
                              .getMessages()
                              .getString("units.current") + " (\u03bcA)"),
	POTENTIALv(PersistenceUtils.getInstance()
                               .getMessages()
                               .getString("units.potential") + " (V)"),
	LOG(PersistenceUtils.getInstance()
                        .getMessages()
                        .getString("units.log") + " (i)"),
	DER(PersistenceUtils.getInstance()
                        .getMessages()
                        .getString("units.dtde") + " (s/V)"),
    POTENTIALmv(PersistenceUtils.getInstance()
                                .getMessages()
                                .getString("units.potential") + " (mV)"),
    ECLau(PersistenceUtils.getInstance()
                          .getMessages()
                          .getString("units.ecl") + " (a.u.)"),
    CHARGEuC(PersistenceUtils.getInstance()
                             .getMessages()
                             .getString("units.charge") + " (\u03bcC)");


	private String longName;

	private Labels(String longName) {
		this.longName = longName;
	}

	public String getLongName() {
		return longName;
	}
}
