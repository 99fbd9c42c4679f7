/*
 * Adds nothing to LatResult and inherits its result value, deviation, R2, fung list and
 * concentration list unchanged.
 */
package welletec.jni.va.calibration;

public class StandardAdditionResult extends LatResult {
    
}
