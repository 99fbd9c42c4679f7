/*
 * Holds a single curve as a double array, starting as an empty array rather than null; the setter
 * stores the given reference and the getter returns it without copying.
 */
package welletec.jni.va.calibration;

public class CurveResult extends Result {
    private double[] _curveData = new double[0];

    public double[] getCurveData() {
        return _curveData;
    }

    public void setCurveData(double[] _curveData) {
        this._curveData = _curveData;
    }
    
}
