/*
 * Pairs a double with a flag that says whether it holds a real value; a new instance is undefined
 * with value 0.0. setValue does not touch the flag, so both setters must be called to publish a
 * value.
 */
package welletec.jni.va.calibration;

public class DefinedDouble {
    private boolean _isDefined = false;
    private double _value = 0.0;

    public boolean isDefined() {
        return _isDefined;
    }

    public void setIsDefined(boolean isDefined) {
        _isDefined = isDefined;
    }

    public double getValue() {
        return _value;
    }

    public void setValue(double value) {
        _value = value;
    }        
}
