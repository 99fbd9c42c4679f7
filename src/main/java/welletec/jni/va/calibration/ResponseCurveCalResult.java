/*
 * Holds the calibration step of a response-curve calibration. It keeps fit coefficients and fung
 * values as append-only lists, a variance, a covariance matrix, an R2, a normalising value and an
 * integer length. The covariance matrix begins with zero rows, so initCov must come before any
 * setCovValue call. The list-backed values are returned as copied primitive arrays, and the matrix
 * is returned live.
 */
package welletec.jni.va.calibration;

import java.util.ArrayList;

public class ResponseCurveCalResult extends Result {
    private ArrayList<Double> _fit = new ArrayList<Double>();
    private double _varc = 0;
    /**
     * Empty until initCov runs, so getCov returns a zero-row array before then.
     */
    private double[][] _cov = new double[0][0];
    private DefinedDouble _R2 = new DefinedDouble();
    /**
     * Both this value and _lencal default to 0, with no flag to tell an unset value from a real
     * zero.
     */
    private double _normcal = 0;
    private int _lencal = 0;
    private ArrayList<Double> _fung = new ArrayList<Double>();    
    
    public void addFitValue(double value) {
        _fit.add(value);
    }
    
    public double[] getFit() {
        double[] fit = new double[_fit.size()];
        
        for (int i=0;i<_fit.size();i++) {
            fit[i] = _fit.get(i);
        }
        
        return fit;
    }

    public void setVarc(double varc) {
        _varc = varc;
    }

    public double getVarc() {
        return _varc;
    }

    /**
     * Valid only inside the bounds of the last initCov. After initCov(3, 3), row and column
     * indices 0 to 2 can be written, and 3 throws ArrayIndexOutOfBoundsException.
     */
    public void setCovValue(int nRow, int nColumn, double value) {
        _cov[nRow][nColumn] = value;
    }
    
    /**
     * Replaces the matrix with a new zero-filled one, so earlier setCovValue writes are lost.
     */
    public void initCov(int nRows, int nColumns) {
        _cov = new double[nRows][nColumns];
    }
    
    public double[][] getCov() {
        return _cov;
    }

    public void setR2(DefinedDouble r2) {
        _R2 = r2;
    }

    public DefinedDouble getR2() {
        return _R2;
    }

    public void setNormcal(double normcal) {
        _normcal = normcal;
    }

    public double getNormcal() {
        return _normcal;
    }
    
    public void setLencal(int lencal) {
        _lencal = lencal;
    }

    public int getLencal() {
        return _lencal;
    }
    
    public void addFungValue(double value) {
        _fung.add(value);
    }
    
    /**
     * Copies the fung list into a fresh array in insertion order; it is empty when none were
     * added.
     */
    public double[] getFung() {
        double[] fung = new double[_fung.size()];
        
        for (int i=0; i<_fung.size(); i++)
            fung[i] = _fung.get(i);
        
        return fung;
    }
}
