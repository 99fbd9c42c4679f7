/*
 * Holds the outcome of a dilution titration. It keeps a result value and a deviation, and separate
 * R2 and fung series for the calibration and for the sample. Each fung series is filled one value
 * at a time and read back as a copied primitive array.
 */
package welletec.jni.va.calibration;

import java.util.ArrayList;

public class DilutionTitrationResult extends Result {
    private double _res = 0;
    private DefinedDouble _std = new DefinedDouble();
    private DefinedDouble _R2 = new DefinedDouble();
    /**
     * Kept apart from _R2 so the sample fit and the calibration fit can each be defined or
     * undefined on their own.
     */
    private DefinedDouble _R2Sample = new DefinedDouble();
    private ArrayList<Double> _fung = new ArrayList<Double>();   
    /**
     * A second list independent of _fung; values added through addFungSampleValue never appear in
     * getFung.
     */
    private ArrayList<Double> _fungSample = new ArrayList<Double>();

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

    public DefinedDouble getR2Sample() {
        return _R2Sample;
    }

    public void setR2Sample(DefinedDouble r2Sample) {
        _R2Sample = r2Sample;
    }
    
    public void addFungValue(double value) {
        _fung.add(value);
    }
    
    public double[] getFung() {
        double[] fung = new double[_fung.size()];
        
        for (int i=0; i<_fung.size(); i++)
            fung[i] = _fung.get(i);
        
        return fung;
    }

    public void addFungSampleValue(double value) {
        _fungSample.add(value);
    }
    
    /**
     * Builds a new array from the sample list on each call. For example, after adding 0.5 and then
     * 0.7 it returns {0.5, 0.7} in insertion order.
     */
    public double[] getFungSample() {
        double[] fung = new double[_fungSample.size()];
        
        for (int i=0; i<_fungSample.size(); i++)
            fung[i] = _fungSample.get(i);
        
        return fung;
    }   
}
