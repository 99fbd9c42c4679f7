/*
 * Holds the calibration step of an internal-standard calibration. It keeps fit coefficients and
 * fung values as append-only lists, a variance, a covariance matrix and an R2. The matrix starts
 * with zero rows and must be sized by initCov before setCovValue can write into it.
 */
package welletec.jni.va.calibration;

import java.util.ArrayList;

public class InternalStandardCalResult extends Result {    
    private ArrayList<Double> _fit = new ArrayList<Double>();
    private double _varc = 0;
    private double[][] _cov = new double[0][0];
    private DefinedDouble _R2 = new DefinedDouble();    
    private ArrayList<Double> _fung = new ArrayList<Double>();
        
    public void addFitValue(double value) {
        _fit.add(value);
    }
    
    /**
     * Copies the fit list into a new primitive array in insertion order; it is empty if no fit
     * value was added.
     */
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
     * Indices must fall within the sizes given to the last initCov call. With the initial 0-by-0
     * matrix, any index throws ArrayIndexOutOfBoundsException.
     */
    public void setCovValue(int nRow, int nColumn, double value) {
        _cov[nRow][nColumn] = value;
    }

    /**
     * Allocates a fresh zero-filled matrix, dropping any entries written earlier.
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

    public void addFungValue(double value) {
        _fung.add(value);
    }
    
    public double[] getFung() {
        double[] fung = new double[_fung.size()];
        
        for (int i=0; i<_fung.size(); i++)
            fung[i] = _fung.get(i);
        
        return fung;
    }
}
