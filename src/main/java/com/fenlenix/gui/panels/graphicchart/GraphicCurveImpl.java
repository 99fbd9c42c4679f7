/*
 * Represents one chart curve: an unsorted JFreeChart series of points plus its colour, visibility,
 * saved flag, lettered measurements, baseline and corrosion lines. The id and name live in an
 * XYSeriesId that is also the series key, so setName renames through that key object. Measurements
 * get a letter name when added, and equality and hashing depend on the id alone. isPrimitive and
 * setAsPrimitive look the curve up by id in the curve services on every call.
 */
package com.fenlenix.gui.panels.graphicchart;

import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jfree.data.xy.XYSeries;

/**
 * Class for encapsulating a curve.
 * 
 */
public class GraphicCurveImpl implements IGraphicCurve {

	private TypeGraphicCurveEnum curveType;

	private XYSeriesId curveID;

	private XYSeries xYSerie;

	private Color color;

	private List<IMeasurement> measurementsList;

	private boolean isVisible;

	private boolean isSaved;

	private IBaseLine baseLine;

	private ICorrosionLines corrosionLines;

	/**
	 * Constructor of a IGraphicCurve object.
	 * 
	 * @param name
	 *            the name to establish for this object
	 * @param id
	 *            the default long value to establish for this object
	 */
	public GraphicCurveImpl(String name, long id, TypeGraphicCurveEnum curveType) {
		this.curveID = new XYSeriesId(name, id);
		// With autoSort false, points stay in the order addPoint receives them rather than being
		// sorted by x.
		this.xYSerie = new XYSeries(curveID, false);
		this.color = Color.BLUE;
		this.curveType = curveType;
		this.measurementsList = new ArrayList<IMeasurement>();
		this.isVisible = true;
		this.isSaved = false;
		// The baseline and corrosion lines start empty and share this curve's id. Their getters
		// throw only if a caller later passes null to the setters.
		this.baseLine = new BaseLineImp(id);
		this.corrosionLines = new CorrosionLinesImpl(id);
	}

	/*
	 * Returns the first free letter from 'A' to 'Y' for a measurement name.
	 * If all of them are used, returns "A".
	 */
	private String createMeasurementName() {
		String charAct = "A";
		// The loop tries 'A' (65) up to 'Y' (89); the bound is exclusive, so 'Z' is never chosen.
		// With A and C taken the result is B, and when all 25 letters are taken the default "A"
		// repeats an existing name.
		for (int chId = 65; chId < 90; chId++) {
			String candidate = String.valueOf((char) (chId));
			if (!nameIsUsedInMeasurements(candidate)) {
				charAct = candidate;
				break;
			}
		}
		return charAct;
	}

	/*
	 * Look for a measurement with name 'name'...
	 */
	private boolean nameIsUsedInMeasurements(String name) {
		for (IMeasurement m : measurementsList) {
			if (m.getName().equals(name)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public long getId() {
		return curveID.getId();
	}

	@Override
	public XYSeries getXYSerie() {
		return xYSerie;
	}

	@Override
	public void addPoint(double x, double y) {
		xYSerie.add(x, y);
	}

	@Override
	public Color getColor() {
		// An invisible curve reports fully transparent blue (alpha 0) whatever colour was set, so
		// a renderer using this colour paints nothing. The stored colour is kept for when the
		// curve becomes visible again.
		if (isVisible)
			return color;
		else
			return new Color(Color.BLUE.getRed(), Color.BLUE.getGreen(), Color.BLUE.getBlue(), 0);
	}

	@Override
	public void setColor(Color color) {
		this.color = color;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Folds the 64-bit id into an int the same way Long.hashCode does, which keeps it
		// consistent with equals comparing ids only.
		result = prime * result + (int) (getId() ^ (getId() >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Because this uses getClass rather than instanceof, a subclass instance never equals a
		// GraphicCurveImpl with the same id.
		if (getClass() != obj.getClass())
			return false;
		final GraphicCurveImpl other = (GraphicCurveImpl) obj;
		if (getId() != other.getId())
			return false;
		return true;
	}

	@Override
	public void clearXYSerie() {
		xYSerie.clear();
	}

	@Override
	public void addMeasurement(IMeasurement measurement) {
		// The measurement is added before it is named, so its own current name counts as taken
		// during the letter search.
		measurementsList.add(measurement);
		measurement.setName(createMeasurementName());
	}

	@Override
	public Iterator<IMeasurement> getMeasurements() {
		return measurementsList.iterator();
	}

	@Override
	public void removeMeasurements() {
		measurementsList.clear();
	}

	@Override
	public boolean isVisible() {
		return isVisible;
	}

	@Override
	public void setVisible(boolean value) {
		this.isVisible = value;
	}

	@Override
	public String getName() {
		return curveID.getName();
	}

	@Override
	public void setName(String name) {
		curveID.setName(name);
	}

	@Override
	public void removeMeasurement(IMeasurement measurement) {
		measurementsList.remove(measurement);
	}

	@Override
	public void setSaved(boolean isSaved) {
		this.isSaved = isSaved;
	}

	@Override
	public boolean isSaved() {
		return isSaved;
	}

	@Override
	public boolean isPrimitive() throws BusinessException {
		ServicesFactoryImpl servicesFactory = new ServicesFactoryImpl();

		return servicesFactory.getCurvesServices().getCurve(curveID.getId()).isPrimitive();
	}

	public void setAsPrimitive() throws BusinessException {
		ServicesFactoryImpl servicesFactory = new ServicesFactoryImpl();
		servicesFactory.getCurvesServices().getCurve(curveID.getId()).setAsPrimitive();
		// The curve is marked saved only after the service call returns; if the call throws,
		// isSaved keeps its old value.
		isSaved = true;
	}

	@Override
	public void setBaseLine(IBaseLine baseline) throws BusinessException {
		this.baseLine = baseline;
	}

	@Override
	public IBaseLine getBaseLine() throws BusinessException {
		if(baseLine == null){
			throw new BusinessException("The curve " + this.getName() + " hasn't baseline");
		}
		return baseLine;
	}
	
	@Override
	public TypeGraphicCurveEnum getTypeGraphicCurveEnum() {
		return curveType;
	}

	@Override
	public void setCorrosionLines(ICorrosionLines corrosionLines) throws BusinessException {
		this.corrosionLines = corrosionLines;
	}

	@Override
	public ICorrosionLines getCorrosionLines() throws BusinessException {
		if(corrosionLines == null){
			throw new BusinessException("The curve " + this.getName() + " hasn't corrosion lines");
		}
		return corrosionLines;
	}
}
