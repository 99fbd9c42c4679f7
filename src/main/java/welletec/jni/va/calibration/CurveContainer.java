/*
 * Collects input curves alongside a per-curve "used" flag in two parallel lists. addCurve appends
 * to both at once, so the flag at index k always belongs to the curve at index k.
 */
package welletec.jni.va.calibration;

import java.util.ArrayList;
import java.util.List;

public class CurveContainer {
    private List<double[]> inputCurves = new ArrayList<double[]>();
    private List<Boolean> usedCurves = new ArrayList<Boolean>();
    
    public void addCurve(double[] curve, boolean used) {
        inputCurves.add(curve);
        usedCurves.add(used);
    }
    
    /**
     * Returns the live list, and the double arrays inside it are the same ones passed to addCurve,
     * not copies.
     */
    public List<double[]> getInputCurves() {
        return inputCurves;
    }
    
    /**
     * Unboxes the flags into a new array of the same length and order as the curve list.
     */
    public boolean[] getUsedCurves() {
        boolean[] results = new boolean[usedCurves.size()];
        for (int k=0; k<usedCurves.size(); k++) {
            results[k] = usedCurves.get(k);
        }
        
        return results;
    }
}
