/*
 * Holds the sample-side outcome of an external calibration: a result value, a standard deviation
 * that starts undefined, and a growing list of concentration values.
 */
package welletec.jni.va.calibration;

import java.util.ArrayList;

public class ExternalCalibrationSmplResult extends Result {
    private double _res = 0;
    private DefinedDouble _std = new DefinedDouble();
    private ArrayList<Double> _concValues = new ArrayList<Double>();
    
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
    
    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<Double> getConcValues() {
        return _concValues;
    }
    
    public void addConcValue(double concValue) {
        _concValues.add(concValue);
    }
}
