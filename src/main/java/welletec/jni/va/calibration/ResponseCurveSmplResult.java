/*
 * Holds the sample-side outcome of a response-curve calibration: a result value, and a standard
 * deviation that starts as an undefined DefinedDouble.
 */
package welletec.jni.va.calibration;

public class ResponseCurveSmplResult extends Result {
    private double _res = 0;
    private DefinedDouble _std = new DefinedDouble();

    public double getRes() {
        return _res;
    }

    public void setRes(double res) {
        _res = res;
    }

    public DefinedDouble getStd() {
        return _std;
    }

    public void setStd(DefinedDouble std) {
        _std = std;
    }
}
