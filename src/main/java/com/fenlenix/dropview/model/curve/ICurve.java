package com.fenlenix.dropview.model.curve;

import com.fenlenix.dropview.model.technic.ITechnic;
import com.fenlenix.gui.panels.graphicchart.TypeGraphicCurveEnum;
import com.fenlenix.gui.scripts.ActionsEnum;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.model.technic.graph.TypeGraphEnum;

import welletec.jni.va.evaluation.DoEvalResult;
import welletec.jni.va.evaluation.DoSmoothResult;

import java.util.Iterator;
import java.util.List;

/**
 * Defines the interface that a curve has to follow
 */
public interface ICurve
{

	/**
	 * Returns the unique identifier of this curve
	 * 
	 * @return the unique identifier of this curve
	 */
	public long getID();

	/**
	 * Returns the type that inheriting this interface has to be a type, against an method instance (for example
	 * SearchResistanceCurve)
	 * 
	 * @return the type of the object implementing this Interface
	 */
	public TypeGraphicCurveEnum getType();

	/**
	 * Sets the type of the object implementing this Interface
	 * 
	 * @param type the type that inheriting this interface has to be a type, against an method instance (for example
	 * SearchResistanceCurve)
	 * @see TypeGraphicCurveEnum
	 */
	public void setType(TypeGraphicCurveEnum type);

	/**
	 * Returns the name of this curve
	 * 
	 * @return the name of this curve
	 */
	public String getName();

	/**
	 * Sets the name of this curve
	 * 
	 * @param name the name of this curve
	 */
	public void setName(String name);

	/**
	 * Adds a point to this curve
	 * 
	 * @param time the time of the point
	 * @param potential the potential of the point
	 * @param i1 the current of the point, first component
	 * @param i2 the current of the point, second component
	 * @return the newly created point
	 * @see IPoint
	 */
	public IPoint addPoint(float time, float potential, float i1, float i2);

	/**
	 * Adds a point to this curve, with electrochemical luminescence information
	 * 
	 * @param time the time of the point
	 * @param potential the potential of the point
	 * @param i1 the current of the point, first component
	 * @param i2 the current of the point, second component
	 * @param ecl the electrochemical luminiscence
	 * @return the newly created point
	 * @see IPoint
	 */
	public IPoint addPoint(float time, float potential, float i1, float i2, float ecl);

	/**
	 * Returns the points of the curve
	 * 
	 * @return the points of the curve
	 * @see IPoint
	 */
	public Iterator<IPoint> getPoints();

	/**
	 * Returns true if the curve should be shown or false if not
	 * 
	 * @return true if the curve should be shown, false otherwise
	 */
	public boolean isVisible();

	/**
	 * Shows this curve (if true) or don't show it (false)
	 * 
	 * @param visible indicates if the curve must be shown
	 */
	public void setVisible(boolean visible);

	/**
	 * Returns an array with the curve color
	 * 
	 * @return an array with the curve color [R, G, B] where R is red color, G is green color and B is blue color
	 */
	public int[] getColor();

	/**
	 * Sets the color of the curve
	 * 
	 * @param r the red component of the color
	 * @param g the green component of the color
	 * @param b the blue component of the color
	 */
	public void setColor(int r, int g, int b);

	/**
	 * Returns the curve line width
	 * 
	 * @return the curve line width
	 */
	public int getLineWidth();

	/**
	 * Sets the curve line width
	 */
	public void setLineWidth(int width);

	/**
	 * Activate the smooth function with a given method and window size
	 * 
	 * @param method the smooth method
	 * @param windowSize the window size
	 */
	public void setSmooth(int method, int windowSize);

	/**
	 * Returns the smooth configuration
	 * 
	 * @return an array of ints
	 */
	public int[] getSmooth();

	/**
	 * Returns true if the object has changed since the last database save or false if not
	 * 
	 * @return true if the object has changed since the last database save, false otherwise
	 */
	public boolean isChanged();

	/**
	 * Returns the technique of this curve
	 * 
	 * @return the technique of this curve
	 * @see ITechnic
	 */
	public ITechnic getTechnic();

	/**
	 * Returns the channel that generates this curve information
	 * 
	 * @return the channel that generates this curve information
	 */
	public int getChannel();

	/**
	 * Returns the amplification of the Electrochemical Cell
	 * 
	 * @return the amplification
	 */
	public int getAmplification();

	/**
	 * Sets the amplification of the Electrochemical Cell
	 * 
	 * @param amplification the amplification
	 */
	public void setAmplification(int amplification);

	/**
	 * Returns a list of float arrays, where each float array will have 1 or 2 elements depending on the type of graph.
	 * The type of the graph will depend on the used technique
	 * 
	 * @param typeGraph the type of graph
	 * @return a list of points
	 * @throws BusinessException
	 * @see TypeGraphEnum
	 */
	public List<float[]> getPointsByTypeGraph(TypeGraphEnum typeGraph) throws BusinessException;

	/**
	 * Returns the value of this curve. This value will be different depending of the sample
	 * 
	 * @return the value of this curve
	 */
	public String getValue();

	/**
	 * Sets the value of this curve
	 * 
	 * @param value
	 */
	public void setValue(String value);

	/**
	 * Returns true if the object implementing this Interface has been deserialized by a serializer false otherwise
	 * 
	 * @return true if the object implementing this Interface has been deserialized by a serializer, false otherwise
	 */
	public boolean isPrimitive();

	/**
	 * Counterpart of isPrimitive: marks this curve as one rebuilt by a serializer rather than
	 * built point by point.
	 */
	public void setAsPrimitive();

	/**
	 * Returns the list of points
	 * 
	 * @return the list of points
	 */
	public List<IPoint> getListPoints();

	/**
	 * Surface, weight and density are per-curve values kept with the points; each getter pairs
	 * with the setter below.
	 */
	public float getSurface();

	public float getWeight();

	public float getDensity();

	/**
	 * These setters declare no exception, so they accept any float, zero and negatives included,
	 * with no range check here.
	 */
	public void setSurface(float surface);

	public void setWeight(float weight);

	public void setDensity(float density);

	/**
	 * Holds the last evaluation result for this curve, which may be unset until an evaluation has
	 * been stored.
	 */
	public void setEvalResult(DoEvalResult result);

	public DoEvalResult getEvalResult();

	/**
	 * Holds the last smoothing result, kept apart from the smoothing configuration given to
	 * setSmooth.
	 */
	public void setSmoothResult(DoSmoothResult result);

	public DoSmoothResult getSmoothResult();

	/**
	 * The ActionsEnum value this curve was produced under, for use when the curve is replayed.
	 */
	public ActionsEnum getPlayType();

	public void setPlayType(ActionsEnum type);

	/**
	 * Position of this curve within a series of additions; read and written as a plain int.
	 */
	public int getIndexAddition();

	public void setIndexAddition(int index);

	/**
	 * Position of this curve within a series of replicas; kept separate from the addition index so
	 * a curve can carry both.
	 */
	public int getIndexReplica();

	public void setIndexReplica(int index);

}
