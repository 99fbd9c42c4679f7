package com.fenlenix.gui.panels.graphicchart;

/**
 * The key of the chart series of a curve: the curve id, which identifies the series, and the curve
 * name, which the legend shows (toString). The name may change (setName renames the series in
 * place); equality, hash and order go by the id alone.
 */
public class XYSeriesId implements Comparable<XYSeriesId> {

	private String name;

	private final long id;

	/**
	 * @param name the name of the curve
	 * @param id the id of the curve
	 */
	public XYSeriesId(String name, long id) {
		this.name = name;
		this.id = id;
	}

	/**
	 * @return the id of the curve
	 */
	public long getId() {
		return id;
	}

	/**
	 * @return the name of the curve
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the new name of the curve
	 */
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public int compareTo(XYSeriesId other) {
		return Long.compare(id, other.id);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof XYSeriesId && ((XYSeriesId) obj).id == id;
	}

	@Override
	public int hashCode() {
		return Long.hashCode(id);
	}

	/**
	 * Returns the name, the text the chart legend shows for the series.
	 */
	@Override
	public String toString() {
		return name;
	}

}
