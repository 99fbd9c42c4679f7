package com.fenlenix.impl.dropview.model.determination.structures;

/**
 * Store the parameters for a curve for recalculation in the current.
 */
public class RecalculationParameter {

    /** Substance of the curve */
    private String substanceName;
    /** Curve Id */
    private long curveId;
    /** Curve valid? */
    private boolean valid;
    /** Curve used? */
    private boolean used;
    /** Force the baseline? */
    private boolean forceBaseLine;
    /** Start of the baseline */
    private double baseLineStart;
    /** End of the baseline */
    private double baseLineEnd;
    /** Custom baseline points? */
    private boolean customBaseLine;
    /** Custom start base point */
    private double customStartBasePoint;
    /** Custom end base point */
    private double customEndBasePoint;

    /**
     * Default constructor
     * @param substanceName substance name
     * @param valid valid?
     * @param used used?
     * @param forceBaseLine force a baseline?
     * @param baseLineStart start of the baseline
     * @param baseLineEnd end of the baseline
     * @param customBaseLine custom baseline?
     * @param customStartBasePoint custom start base point
     * @param customEndBasePoint custom end base point
     */
    public RecalculationParameter(String substanceName, boolean valid, boolean used, boolean forceBaseLine, double baseLineStart, double baseLineEnd,
            boolean customBaseLine, double customStartBasePoint, double customEndBasePoint) {
        // curveId is not a constructor argument. It always starts as -1L and must be set through
        // setCurveId.
        this.substanceName = substanceName;
        this.valid = valid;
        this.used = used;
        this.forceBaseLine = forceBaseLine;
        this.baseLineStart = baseLineStart;
        this.baseLineEnd = baseLineEnd;
        this.customBaseLine = customBaseLine;
        this.customStartBasePoint = customStartBasePoint;
        this.customEndBasePoint = customEndBasePoint;
        // -1 means that no curve has been assigned yet.
        this.curveId = -1L;
    }

    /**
     * Clone method
     * @return this object with a new memory space
     */
    @Override
    public RecalculationParameter clone() {
        // Built through the constructor instead of Object.clone, so the copy is a new object with
        // all nine constructor values. The class does not implement Cloneable and does not need
        // to.
        RecalculationParameter param = new RecalculationParameter(substanceName, valid, used, forceBaseLine, baseLineStart, baseLineEnd, customBaseLine,
                customStartBasePoint, customEndBasePoint);
        // Required, because the constructor resets curveId to -1. Without this line every clone
        // would lose its curve, for example a curveId of 42 would become -1.
        param.setCurveId(getCurveId());
        return param;
    }

    /**
     * @return the valid
     */
    public boolean isValid() {
        return valid;
    }

    /**
     * @param valid the valid to set
     */
    public void setValid(boolean valid) {
        this.valid = valid;
    }

    /**
     * @return the used
     */
    public boolean isUsed() {
        return used;
    }

    /**
     * @param used the used to set
     */
    public void setUsed(boolean used) {
        this.used = used;
    }

    /**
     * @return the forceBaseLine
     */
    public boolean isForceBaseLine() {
        return forceBaseLine;
    }

    /**
     * @param forceBaseLine the forceBaseLine to set
     */
    public void setForceBaseLine(boolean forceBaseLine) {
        this.forceBaseLine = forceBaseLine;
    }

    /**
     * @return the baseLineStart
     */
    public double getBaseLineStart() {
        return baseLineStart;
    }

    /**
     * @param baseLineStart the baseLineStart to set
     */
    public void setBaseLineStart(double baseLineStart) {
        // Stored as given. Nothing checks that the baseline start is below the end or inside the
        // curve.
        this.baseLineStart = baseLineStart;
    }

    /**
     * @return the baseLineEnd
     */
    public double getBaseLineEnd() {
        return baseLineEnd;
    }

    /**
     * @param baseLineEnd the baseLineEnd to set
     */
    public void setBaseLineEnd(double baseLineEnd) {
        // Stored as given. It is independent of the start value and of forceBaseLine.
        this.baseLineEnd = baseLineEnd;
    }

    /**
     * @return the substanceName
     */
    public String getSubstanceName() {
        return substanceName;
    }

    /**
     * @param substanceName the substanceName to set
     */
    public void setSubstanceName(String substanceName) {
        this.substanceName = substanceName;
    }

    /**
     * @return the customBaseLine
     */
    public boolean isCustomBaseLine() {
        return customBaseLine;
    }

    /**
     * @param customBaseLine the customBaseLine to set
     */
    public void setCustomBaseLine(boolean customBaseLine) {
        this.customBaseLine = customBaseLine;
    }

    /**
     * @return the customStartBasePoint
     */
    public double getCustomStartBasePoint() {
        return customStartBasePoint;
    }

    /**
     * @param customStartBasePoint the customStartBasePoint to set
     */
    public void setCustomStartBasePoint(double customStartBasePoint) {
        // The custom points are kept even when customBaseLine is false. The flag alone decides
        // whether they apply.
        this.customStartBasePoint = customStartBasePoint;
    }

    /**
     * @return the customEndBasePoint
     */
    public double getCustomEndBasePoint() {
        return customEndBasePoint;
    }

    /**
     * @param customEndBasePoint the customEndBasePoint to set
     */
    public void setCustomEndBasePoint(double customEndBasePoint) {
        this.customEndBasePoint = customEndBasePoint;
    }

    /**
     * @return the curveId
     */
    public long getCurveId() {
        return curveId;
    }

    /**
     * @param curveId the curveId to set
     */
    public void setCurveId(long curveId) {
        // A negative value, such as the initial -1, marks the curve as not yet assigned.
        this.curveId = curveId;
    }

    @Override
    public String toString() {
        // The output includes curveId even though the constructor never takes it, so unassigned
        // curves show curveId=-1.
        return new StringBuilder("RecalculationParameter [substanceName=").append(substanceName).append(", curveId=").append(curveId).append(", valid=")
                .append(valid).append(", used=").append(used).append(", forceBaseLine=").append(forceBaseLine).append(", baseLineStart=").append(baseLineStart)
                .append(", baseLineEnd=").append(baseLineEnd).append(", customBaseLine=").append(customBaseLine).append(", customStartBasePoint=")
                .append(customStartBasePoint).append(", customEndBasePoint=").append(customEndBasePoint).append("]").toString();
    }

}
