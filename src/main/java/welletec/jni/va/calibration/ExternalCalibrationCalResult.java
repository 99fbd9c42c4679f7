/*
 * Holds the calibration step of an external calibration. It stores fit coefficients and fung
 * values as append-only lists, a variance, a covariance matrix, an R2, concentration values and a
 * count of calibration points. The covariance matrix must be sized with initCov before any
 * setCovValue call, because it starts with zero rows. List-backed values are read back as copied
 * primitive arrays, while the concentration list and the matrix are returned live.
 */
package welletec.jni.va.calibration;

import java.util.ArrayList;

public class ExternalCalibrationCalResult extends Result {
    private ArrayList<Double> _fit = new ArrayList<Double>();
    private double _varc = 0;
    /**
     * Starts as a 0-by-0 matrix, so getCov returns an empty array until initCov is called.
     */
    private double[][] _cov = new double[0][0];
    private DefinedDouble _R2 = new DefinedDouble();
    private ArrayList<Double> _concValues;
    private ArrayList<Double> _fung = new ArrayList<Double>();
    private int _numCalibPoints;
        
    public ExternalCalibrationCalResult() {
        _concValues = new ArrayList<Double>();
        _numCalibPoints = 0;
    }
    
    public void addFitValue(double value) {
        _fit.add(value);
    }
    
    /**
     * Returns the fit values in the order they were added, copied into a new array.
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
     * Writes into the matrix created by the last initCov call. After initCov(2, 2), indices 0 and
     * 1 are valid, and setCovValue(2, 0, v) throws ArrayIndexOutOfBoundsException.
     */
    public void setCovValue(int nRow, int nColumn, double value) {
        _cov[nRow][nColumn] = value;
    }
    
    /**
     * Replaces the whole matrix with a zero-filled one, discarding any values set before.
     */
    public void initCov(int nRows, int nColumns) {
        _cov = new double[nRows][nColumns];
    }
    
    /**
     * Returns the internal matrix itself, so changes made by the caller change this result.
     */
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
    
    public ArrayList<Double> getConcValues() {
        return _concValues;
    }
    
    public void addConcValue(double concValue) {
        _concValues.add(concValue);
    }
    
    /**
     * Stored separately from the concentration list and not derived from it; it stays 0 unless
     * set.
     */
    public void setNumCalibPoints(int numCalibPoints) {
        _numCalibPoints = numCalibPoints;
    }
    
    public int getNumCalibPoints() {
        return _numCalibPoints;
    }        
}
