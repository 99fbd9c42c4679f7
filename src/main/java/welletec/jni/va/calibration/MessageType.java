/*
 * Defines two int message codes, INFO as 0 and WARNING as 1, as compile-time constants rather than
 * an enum.
 */
package welletec.jni.va.calibration;

public class MessageType {
    public static final int INFO = 0;
    public static final int WARNING = 1;     
}
