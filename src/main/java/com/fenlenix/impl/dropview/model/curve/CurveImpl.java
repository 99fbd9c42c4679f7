package com.fenlenix.impl.dropview.model.curve;

import com.fenlenix.dropview.model.curve.ICurve;
import com.fenlenix.dropview.model.curve.IPoint;
import com.fenlenix.dropview.model.technic.ITechnic;
import com.fenlenix.dropview.model.technic.ITypeGraph;
import com.fenlenix.gui.panels.graphicchart.TypeGraphicCurveEnum;
import com.fenlenix.gui.scripts.ActionsEnum;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.model.technic.graph.TypeGraphAImpl;
import com.fenlenix.impl.dropview.model.technic.graph.TypeGraphBImpl;
import com.fenlenix.impl.dropview.model.technic.graph.TypeGraphCImpl;
import com.fenlenix.impl.dropview.model.technic.graph.TypeGraphDImpl;
import com.fenlenix.impl.dropview.model.technic.graph.TypeGraphEImpl;
import com.fenlenix.impl.dropview.model.technic.graph.TypeGraphEnum;
import com.fenlenix.impl.dropview.model.technic.graph.TypeGraphFImpl;
import com.fenlenix.impl.dropview.model.technic.graph.TypeGraphGImpl;
import com.fenlenix.impl.dropview.model.technic.graph.TypeGraphHImpl;

import java.awt.Color;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import welletec.jni.va.evaluation.DoEvalResult;
import welletec.jni.va.evaluation.DoSmoothResult;

/**
 * A curve: the points one channel of a technique gives in a run (or that a curve action computes),
 * with the way it is shown and the results worked out on it.
 * <p>
 * During a run the protocol processor adds the points from the device thread while the Swing
 * thread reads them to draw, evaluate or save the curve. The point list is therefore guarded by its
 * own lock, and the list that getListPoints and getPoints go through takes that lock on each access
 * and never fails on a point added meanwhile: a walk through it simply also meets the new points.
 * <p>
 * Each point carries the charge passed since the first point of the curve: the net current I1 -
 * I2 (uA) integrated over time (s) by the trapezoid rule, in uC, which the coulometry graph (H)
 * shows.
 */
public class CurveImpl implements ICurve {

	private final long id;

	private final ITechnic technic;

	private final int channel;

	private final List<IPoint> points = new ArrayList<IPoint>();

	private final List<IPoint> listPoints = new AbstractList<IPoint>() {

		@Override
		public IPoint get(int index) {
			synchronized (points) {
				return points.get(index);
			}
		}

		@Override
		public IPoint set(int index, IPoint point) {
			synchronized (points) {
				return points.set(index, point);
			}
		}

		@Override
		public int size() {
			synchronized (points) {
				return points.size();
			}
		}
	};

	private TypeGraphicCurveEnum type = TypeGraphicCurveEnum.TEC;

	private String name = "";

	private boolean visible = true;

	private int[] color = { Color.BLUE.getRed(), Color.BLUE.getGreen(), Color.BLUE.getBlue() };

	private int lineWidth = 1;

	private int[] smooth = { 0, 0 };

	private boolean changed;

	private int amplification;

	private String value = "0";

	private boolean primitive;

	private float surface;

	private float weight;

	private float density;

	private DoEvalResult evalResult;

	private DoSmoothResult smoothResult;

	private ActionsEnum playType;

	private int indexAddition;

	private int indexReplica;

	/**
	 * Creates an empty curve of the TEC type.
	 * 
	 * @param id the unique identifier of the curve (see GeneratorIdCurve)
	 * @param technic the technique the curve is measured or computed with; it is kept as given, not
	 *            copied
	 * @param channel the channel that gives the curve
	 */
	public CurveImpl(long id, ITechnic technic, int channel) {
		this.id = id;
		this.technic = technic;
		this.channel = channel;
	}

	@Override
	public long getID() {
		return id;
	}

	@Override
	public TypeGraphicCurveEnum getType() {
		return type;
	}

	@Override
	public void setType(TypeGraphicCurveEnum type) {
		this.type = type;
		changed = true;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
		changed = true;
	}

	@Override
	public IPoint addPoint(float time, float potential, float i1, float i2) {
		return addPoint(time, potential, i1, i2, 0);
	}

	@Override
	public IPoint addPoint(float time, float potential, float i1, float i2, float ecl) {
		IPoint point;
		synchronized (points) {
			float charge = 0;
			if (!points.isEmpty()) {
				IPoint last = points.get(points.size() - 1);
				charge = last.getCharge() + (last.getI1minusI2() + (i1 - i2)) / 2 * (time - last.getTime());
			}
			point = new PointImpl(time, potential, i1, i2, ecl, charge);
			points.add(point);
		}
		changed = true;
		return point;
	}

	@Override
	public Iterator<IPoint> getPoints() {
		return listPoints.iterator();
	}

	@Override
	public boolean isVisible() {
		return visible;
	}

	@Override
	public void setVisible(boolean visible) {
		this.visible = visible;
		changed = true;
	}

	@Override
	public int[] getColor() {
		return color;
	}

	@Override
	public void setColor(int r, int g, int b) {
		this.color = new int[] { r, g, b };
		changed = true;
	}

	@Override
	public int getLineWidth() {
		return lineWidth;
	}

	@Override
	public void setLineWidth(int width) {
		this.lineWidth = width;
		changed = true;
	}

	@Override
	public void setSmooth(int method, int windowSize) {
		this.smooth = new int[] { method, windowSize };
		changed = true;
	}

	/**
	 * Returns {method, window size} as last given to setSmooth, {0, 0} while the curve has not been
	 * smoothed.
	 */
	@Override
	public int[] getSmooth() {
		return smooth;
	}

	/**
	 * Returns true once a point or a setting of the curve has been set after it was built.
	 */
	@Override
	public boolean isChanged() {
		return changed;
	}

	@Override
	public ITechnic getTechnic() {
		return technic;
	}

	@Override
	public int getChannel() {
		return channel;
	}

	@Override
	public int getAmplification() {
		return amplification;
	}

	@Override
	public void setAmplification(int amplification) {
		this.amplification = amplification;
		changed = true;
	}

	/**
	 * Maps every point through the graph of the given type (see ITypeGraph.getValue), whichever
	 * graph the technique shows now.
	 */
	@Override
	public List<float[]> getPointsByTypeGraph(TypeGraphEnum typeGraph) throws BusinessException {
		ITypeGraph graph = createTypeGraph(typeGraph);
		List<float[]> values = new ArrayList<float[]>();
		synchronized (points) {
			for (IPoint point : points) {
				values.add(graph.getValue(point));
			}
		}
		return values;
	}

	private ITypeGraph createTypeGraph(TypeGraphEnum typeGraph) throws BusinessException {
		switch (typeGraph) {
			case A:
				return new TypeGraphAImpl();
			case B:
				return new TypeGraphBImpl();
			case C:
				return new TypeGraphCImpl();
			case D:
				return new TypeGraphDImpl();
			case E:
				return new TypeGraphEImpl();
			case F:
				return new TypeGraphFImpl();
			case G:
				return new TypeGraphGImpl();
			case H:
				return new TypeGraphHImpl();
			default:
				throw new BusinessException("Type graph " + typeGraph + " not expected");
		}
	}

	/**
	 * Returns the value given to the curve, "0" until one is set.
	 */
	@Override
	public String getValue() {
		return value;
	}

	@Override
	public void setValue(String value) {
		this.value = value;
		changed = true;
	}

	@Override
	public boolean isPrimitive() {
		return primitive;
	}

	@Override
	public void setAsPrimitive() {
		this.primitive = true;
		changed = true;
	}

	/**
	 * Returns the points of the curve as a list that reads and writes the curve itself: a point
	 * replaced through set is replaced in the curve.
	 */
	@Override
	public List<IPoint> getListPoints() {
		return listPoints;
	}

	@Override
	public float getSurface() {
		return surface;
	}

	@Override
	public float getWeight() {
		return weight;
	}

	@Override
	public float getDensity() {
		return density;
	}

	@Override
	public void setSurface(float surface) {
		this.surface = surface;
		changed = true;
	}

	@Override
	public void setWeight(float weight) {
		this.weight = weight;
		changed = true;
	}

	@Override
	public void setDensity(float density) {
		this.density = density;
		changed = true;
	}

	@Override
	public void setEvalResult(DoEvalResult result) {
		this.evalResult = result;
	}

	@Override
	public DoEvalResult getEvalResult() {
		return evalResult;
	}

	@Override
	public void setSmoothResult(DoSmoothResult result) {
		this.smoothResult = result;
	}

	@Override
	public DoSmoothResult getSmoothResult() {
		return smoothResult;
	}

	@Override
	public ActionsEnum getPlayType() {
		return playType;
	}

	@Override
	public void setPlayType(ActionsEnum type) {
		this.playType = type;
		changed = true;
	}

	@Override
	public int getIndexAddition() {
		return indexAddition;
	}

	@Override
	public void setIndexAddition(int index) {
		this.indexAddition = index;
		changed = true;
	}

	@Override
	public int getIndexReplica() {
		return indexReplica;
	}

	@Override
	public void setIndexReplica(int index) {
		this.indexReplica = index;
		changed = true;
	}

}
