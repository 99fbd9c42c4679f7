/*
 * Holds a result value, a standard deviation and an R2, the latter two as DefinedDouble so that
 * "unset" differs from zero. It also keeps append-only lists of fung values and concentrations.
 * StandardAdditionResult reuses it unchanged.
 */
package welletec.jni.va.calibration;

import java.util.ArrayList;

public class LatResult extends Result {
    private double _res = 0;
    private DefinedDouble _std = new DefinedDouble();
    private DefinedDouble _R2 = new DefinedDouble();
    /**
     * Created in the constructor, so it is never null for a newly built instance.
     */
    private ArrayList<Double> _concValues;
    private ArrayList<Double> _fung = new ArrayList<Double>();
    
    public LatResult() {
        _concValues = new ArrayList<Double>();
    }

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

    public DefinedDouble getR2() {
        return _R2;
    }

    public void setR2(DefinedDouble r2) {
        _R2 = r2;
    }
    
    public void addFungValue(double value) {
        _fung.add(value);
    }
    
    /**
     * Returns a new array each call, so callers cannot alter the stored fung values through it.
     */
    public double[] getFung() {
        double[] fung = new double[_fung.size()];
        
        for (int i=0; i<_fung.size(); i++)
            fung[i] = _fung.get(i);
        
        return fung;
    }
    
    /**
     * Returns the live list, so additions made through it show up in later calls.
     */
    public ArrayList<Double> getConcValues() {
        return _concValues;
    }
    
    public void addConcValue(double concValue) {
        _concValues.add(concValue);
    }
}
