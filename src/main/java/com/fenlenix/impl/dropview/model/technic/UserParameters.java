package com.fenlenix.impl.dropview.model.technic;

import com.fenlenix.gui.utils.PersistenceUtils;

import java.util.ResourceBundle;

/**
 * Known technique parameters. The string passed to each constant is its display name, and the
 * constant name is the key used for its localized description.
 */
public enum UserParameters {

	EBEGIN("Ebegin"), /*!< Initial potential value */
	EEND("Eend"), /*!< Final potential value */
	ESTEP("Estep"), /*!< Potential step value */
	SRATE("Srate"), /*!< Scan rate value */
	ECOND("Econd"), /*!< Conditioning potential value */
	TCOND("tcond"), /*!< Conditioning time value */
	EDEP("Edep"), /*!< Deposition potential value */
	TDEP("tdep"), /*!< Deposition time value */
	TEQUIL("tequil"), /*!< Equilibration time value */
	CURRENT("Current"), /*!< Current value */
	EVTX1("Evtx1"), /*!< First potential vertex value */
	EVTX2("Evtx2"), /*!< Second potential vertex value */
	NSCANS("nscans"), /*!< Number of scans value */
	NPNT("Repeat"), /*!< Repeat value */
	EAMP("Eamp"), /*!< Pulse amplitude potential value */
	FREQ("Freq"), /*!< Frequency value */
	EPULS("Epuls"), /*!< Base potential value */
	TPULS("tpuls"), /*!< Pulse time value */
	E("E"), /*!< Potential value */
	T("t"), /*!< Time value */
	INTER("Interval"), /* Interval time */
	E1("E1"), /*!< Potential value 1 */
	E2("E2"), /*!< Potential value 2 */
	E3("E3"), /*!< Potential value 3 */
	E4("E4"), /*!< Potential value 4 */
	E5("E5"), /*!< Potential value 5 */
	E6("E6"), /*!< Potential value 6 */
	E7("E7"), /*!< Potential value 7 */
	E8("E8"), /*!< Potential value 8 */
	E9("E9"), /*!< Potential value 9 */
	EI("Ei"), /* Initial potential value */
	I1("I1"), /*!< Current value 1 */
	I2("I2"), /*!< Current value 2 */
	I3("I3"), /*!< Current value 3 */
	I4("I4"), /*!< Current value 4 */
	I5("I5"), /*!< Current value 5 */
	I6("I6"), /*!< Current value 6 */
	I7("I7"), /*!< Current value 7 */
	I8("I8"), /*!< Current value 8 */
	I9("I9"), /*!< Current value 9 */
	T1("t1"), /*!< Time value 1 */
	T2("t2"), /*!< Time value 2 */
	T3("t3"), /*!< Time value 3 */
	T4("t4"), /*!< Time value 4 */
	T5("t5"), /*!< Time value 5 */
	T6("t6"), /*!< Time value 6 */
	T7("t7"), /*!< Time value 7 */
	T8("t8"), /*!< Time value 8 */
	T9("t9"), /*!< Time value 9 */
	/**
	 * The potential limits L1..L9 and the current limits LI1..LI9 share the text "LimN" and differ
	 * only in the trailing > or <.
	 */
	L1("Lim1 >"), /*!< Potential limit 1 value */
	L2("Lim2 >"), /*!< Potential limit 2 value */
	L3("Lim3 >"), /*!< Potential limit 3 value */
	L4("Lim4 >"), /*!< Potential limit 4 value */
	L5("Lim5 >"), /*!< Potential limit 5 value */
	L6("Lim6 >"), /*!< Potential limit 6 value */
	L7("Lim7 >"), /*!< Potential limit 7 value */
	L8("Lim8 >"), /*!< Potential limit 8 value */
	L9("Lim9 >"), /*!< Potential limit 9 value */
	LI1("Lim1 <"), /*!< Current limit 1 value */
	LI2("Lim2 <"), /*!< Current limit 2 value */
	LI3("Lim3 <"), /*!< Current limit 3 value */
	LI4("Lim4 <"), /*!< Current limit 4 value */
	LI5("Lim5 <"), /*!< Current limit 5 value */
	LI6("Lim6 <"), /*!< Current limit 6 value */
	LI7("Lim7 <"), /*!< Current limit 7 value */
	LI8("Lim8 <"), /*!< Current limit 8 value */
	LI9("Lim9 <"), /*!< Current limit 9 value */
	TI("ti"), /* Initial time value */
	IBEGIN("Ibegin"), /*!< Initial current value */
	ICOND("Icond"), /*!< Conditioning current value */
	IDEP("Idep"), /*!< Deposition current value */
	IEND("Iend"), /*!< Final current value */
	ISTEP("Istep"), /*!< Current step value */
	TINT("tint"), /*!< Current integ. time value */
	TMOD("tmod"), /*!< Modulation time value */
	ELIM("Elimit"), /*!< Potential limit value */
	SCUR("S. Cur"), /*!< Sensivity current value */
	TMAX("tmax"), /* Applied potential-maximun value */
	EBASE("Ebase"), /* Base potential value */
	IVTX1("Ivtx1"), /*!< First current vertex value */
	IVTX2("Ivtx2"), /*!< Second current vertex value */
	C1("Cell 1"),
	C2("Cell 2"),
	C3("Cell 3"),
	C4("Cell 4"),
	C5("Cell 5"),
	C6("Cell 6"),
	C7("Cell 7"),
	C8("Cell 8"),
	C9("Cell 9"),
	NSTEPS("Steps"),
	ACTIVECELLOFF("Cell Off"),
	ACTIVELIMITS("Limits"),
	CUTOFFOCP("dE/dt lim"),
	/**Time of sample stabilization cut off ocp**/
	TOCP("tmaxOCP"),
	/** Is based on the sample stabilization to cut off precond
	* step (interval equilibration) **/
	TOCPPRECOND("tprecond");

	/**
	 * Display name, which may contain spaces or symbols (for example "S. Cur" or "dE/dt lim"). It
	 * is not used to find the description.
	 */
	private String name;

	private UserParameters(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

    /**
     * Loaded once, when the class is initialized. Constant constructors run before this field is
     * set, so they must not use it.
     */
    private static ResourceBundle messages = PersistenceUtils.getInstance()
                                                             .getMessages();
	/**
	 * The key uses the constant name, not the display name. For example, NPNT looks up
	 * "userparameter.NPNT" rather than "Repeat". A missing key makes ResourceBundle throw
	 * MissingResourceException.
	 */
	public String getDescription() {
		return messages.getString("userparameter."+name());
	}
}
