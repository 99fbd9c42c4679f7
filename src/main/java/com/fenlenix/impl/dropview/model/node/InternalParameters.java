package com.fenlenix.impl.dropview.model.node;

/**
 * List of all the internal parameters.
 */
public enum InternalParameters {
	/** Specifies the technic method label. */
	TECH("tech", "Type technic"),
	/** Specifies the measurements options. */
	MOPT("mopt","Measurements options"),
	/** Specifies the MultiChannel used in the node. */
	MCHN("mchn", "MultiChannel"),
	/** Specifies the conditioning potential. */
	VCON("vcon", "Conditioning potential"),
	/** Specifies the conditioning time. */
	TCON("tcon", "Conditioning time"),
	/** Specifies the deposition potential. */
	VDEP("vdep", "Deposition potential"),
	/** Specifies the deposition time. */
	TDEP("tdep", "Deposition time"),
	/** Specifies the equilibration time. */
	TEQL("teql", "Equilibration time"),
	/** Specifies the initial potential. */
	VINI("vini", "Measurement potential"),
	/** Specifies the interval time. */
	TINT("tint", "Interval time"),
	/** Specifies the pulse potential. */
	VPUL("vpul", "Pulse potential"),
	/** Specifies the pulse duration. */
	TPUL("tpul", "Pulse duration"),
	/** Specifies the time modulation. */
	TMUX("tmux", "Modulation time"),
	/** Specifies the first auxiliar potential. */
	VAX1("vax1", "First auxiliary potential"),
	/** Specifies the second auxiliar potential. */
	VAX2("vax2", "Second auxiliary potential"),
	/** Specifies the third auxiliar potential. */
	VAX3("vax3", "Third auxiliary potential"),
	/** Specifies the fourth auxiliar potential. */
	VAX4("vax4", "Fourth auxiliary potential"),
	/** Specifies the fifth auxiliar potential. */
	VAX5("vax5", "Fifth auxiliary potential"),
	/** Specifies the sixth auxiliar potential. */
	VAX6("vax6", "Sixth auxiliary potential"),
	/** Specifies the seventh auxiliar potential. */
	VAX7("vax7", "Seventh auxiliary potential"),
	/** Specifies the eighth auxiliar potential. */
	VAX8("vax8", "Eighth auxiliary potential"),
	/** Specifies the ninth auxiliar potential. */
	VAX9("vax9", "Ninth auxiliary potential"),
	/** Specifies the duration of the first auxiliar potential. */
	TAX1("tax1", "Duration of potential 1"),
	/** Specifies the duration of the second auxiliar potential. */
	TAX2("tax2", "Duration of potential 2"),
	/** Specifies the duration of the third auxiliar potential. */
	TAX3("tax3", "Duration of potential 3"),
	/** Specifies the duration of the fourth auxiliar potential. */
	TAX4("tax4", "Duration of potential 4"),
	/** Specifies the duration of the fifth auxiliar potential. */
	TAX5("tax5", "Duration of potential 5"),
	/** Specifies the duration of the sixth auxiliar potential. */
	TAX6("tax6", "Duration of potential 6"),
	/** Specifies the duration of the seventh auxiliar potential. */
	TAX7("tax7", "Duration of potential 7"),
	/** Specifies the duration of the eighth auxiliar potential. */
	TAX8("tax8", "Duration of potential 8"),
	/** Specifies the duration of the ninth auxiliar potential. */
	TAX9("tax9", "Duration of potential 9"),

	/**
	 * Upper limit for auxiliary potential n. The LIMn, LIDn and SOPn constants pair with VAXn and
	 * TAXn by the same index, 1 to 9.
	 */
	LIM1("lim1", "Top limit of potential 1"),

	LIM2("lim2", "Top limit of potential 2"),

	LIM3("lim3", "Top limit of potential 3"),

	LIM4("lim4", "Top limit of potential 4"),

	LIM5("lim5", "Top limit of potential 5"),

	LIM6("lim6", "Top limit of potential 6"),

	LIM7("lim7", "Top limit of potential 7"),

	LIM8("lim8", "Top limit of potential 8"),

	LIM9("lim9", "Top limit of potential 9"),

	/**
	 * Lower limit for auxiliary potential n, indexed 1 to 9 like LIMn.
	 */
	LID1("lid1", "Bottom limit of potential 1"),

	LID2("lid2", "Bottom limit of potential 2"),

	LID3("lid3", "Bottom limit of potential 3"),

	LID4("lid4", "Bottom limit of potential 4"),

	LID5("lid5", "Bottom limit of potential 5"),

	LID6("lid6", "Bottom limit of potential 6"),

	LID7("lid7", "Bottom limit of potential 7"),

	LID8("lid8", "Bottom limit of potential 8"),

	LID9("lid9", "Bottom limit of potential 9"),

	/**
	 * Options for auxiliary potential n, indexed 1 to 9 like LIMn.
	 */
	SOP1("sop1", "Options of potential 1"),

	SOP2("sop2", "Options of potential 2"),

	SOP3("sop3", "Options of potential 3"),

	SOP4("sop4", "Options of potential 4"),

	SOP5("sop5", "Options of potential 5"),

	SOP6("sop6", "Options of potential 6"),

	SOP7("sop7", "Options of potential 7"),

	SOP8("sop8", "Options of potential 8"),

	SOP9("sop9", "Options of potential 9"),

	VSTP("vstp", "Step potential"),

	NSCN("nscn", "Number of scans"),
	/** Specifies the number of steps. */
	NPNT("npnt", "Number of points"),
	/** Specifies the second number of steps. */
	NPN2("npn2", "Number of points 2"),
	/** Specifies the current measuramente maximum value of the first channel. */
	C1MX("c1mx", "Ch1 highest current range"),
	/** Specifies the current measuramente minimum value of the first channel. */
	C1MN("c1mn", "Ch1 lowest current range"),
	/** Specifies the current measuramente maximum value of the second channel. */
	C2MX("c2mx", "Ch2 highest current range"),
	/** Specifies the current measuramente minimum value of the second channel. */
	C2MN("c2mn", "Ch2 lowest current range"),
	/** Specifies the potential offset. */
	VOFF("voff", "V offset"),

	VOST("vost", "V ost"),
	/** Specifies the iR compensation. */
	COIR("coir", "iR compensation"),

	/**
	 * The last three constants use the same text for name and description. Unlike the others, that
	 * text is not a four-letter lowercase code and may contain spaces.
	 */
	NSTEPS("Steps", "Steps"),

	ACTIVECELLOFF("Cell Off", "Cell Off"),

	ACTIVELIMITS("Limits", "Limits");

	/**
	 * Set only by the constructor. Nothing in this enum reassigns them.
	 */
	private String name;
	private String desc;

	InternalParameters(String name, String desc) {
		this.name = name;
		this.desc = desc;
	}

	/**
	 * Returns the code string, not the constant identifier. For TECH, getName() gives "tech" while
	 * the built-in name() gives "TECH".
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * Human-readable label, kept separate from the code returned by getName().
	 */
	public String desc() {
		return desc;
	}

}
