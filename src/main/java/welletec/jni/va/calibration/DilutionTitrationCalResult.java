/*
 * Holds the calibration step of a dilution titration. It stores a volume value, its variance as a
 * DefinedDouble, an integer length and an R2, plus an append-only list of fung values. The
 * messages and abort flag come from Result.
 */
package welletec.jni.va.calibration;

import java.util.ArrayList;

public class DilutionTitrationCalResult extends Result {
    private double _vstd = 0;
    /**
     * Defaults to an undefined DefinedDouble, so an unset variance is distinguishable from a
     * computed variance of zero.
     */
    private DefinedDouble _vstdvar = new DefinedDouble();
    private int _lencal = 0;
    private DefinedDouble _R2 = new DefinedDouble();
    private ArrayList<Double> _fung = new ArrayList<Double>();
        
    public double getVstd() {
        return _vstd;
    }

    public void setVstd(double vstd) {
        _vstd = vstd;
    }

    public DefinedDouble getVstdvar() {
        return _vstdvar;
    }

    public void setVstdvar(DefinedDouble vstdvar) {
        _vstdvar = vstdvar;
    }

    public int getLencal() {
        return _lencal;
    }

    public void setLencal(int lencal) {
        _lencal = lencal;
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
     * Copies the boxed list into a fresh primitive array on each call; it is empty when nothing
     * has been added.
     */
    public double[] getFung() {
        double[] fung = new double[_fung.size()];
        
        for (int i=0; i<_fung.size(); i++)
            fung[i] = _fung.get(i);
        
        return fung;
    }
    
    
}
