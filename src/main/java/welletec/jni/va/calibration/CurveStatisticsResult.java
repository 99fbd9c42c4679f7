/*
 * Adds to CurveResult a second array of per-point standard deviations, which also starts empty
 * rather than null and is stored and returned by reference.
 */
package welletec.jni.va.calibration;

public class CurveStatisticsResult extends CurveResult {
    private double[] _curveStdDev = new double[0];
        
    public double[] getCurveStdDev() {
        return _curveStdDev;
    }

    public void setCurveStdDev(double[] curveStdDev) {
        this._curveStdDev = curveStdDev;
    }
}
