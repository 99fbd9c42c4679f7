package com.fenlenix.dropview.model.technic;

import com.fenlenix.dropview.model.curve.IPoint;
import com.fenlenix.impl.dropview.model.technic.graph.TypeGraphEnum;

/**
 * One graph style per TypeGraphEnum: supplies the axis labels and turns each IPoint into the float
 * array that is plotted. The array holds 1 or 2 elements depending on the graph type.
 */
public interface ITypeGraph
{

	/**
	 * Returns the type of graph that this class implements
	 * 
	 * @return the type of graph that this class implements
	 */
	public TypeGraphEnum getTypeGraph();

	/**
	 * Returns the type of graph that this class represents
	 * 
	 * @return the type of graph that this class represents
	 */
	public String getDescription();

	/**
	 * Returns the ecl label for the y axis
	 * 
	 * @return the ecl label for the y axis
	 */
	public String getECLDescription();

	/**
	 * Returns the label for the x axis
	 * 
	 * @return the label for the x axis
	 */
	public String getXLabel();

	/**
	 * Returns the label for the y axis
	 * 
	 * @return the label for the y axis
	 */
	public String getYLabel();

	/**
	 * Returns the time, potential, i1 and i2 parameters encapsulated in the right way to be sent to the graphic area to
	 * represent it, depending of the method implementation
	 * 
	 * @param point the point
	 * @return the point to represent in the graphic area
	 */
	public float[] getValue(IPoint point);
}
