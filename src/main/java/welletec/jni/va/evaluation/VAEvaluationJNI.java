/*
 * Declares native entry points that evaluate or smooth voltage data and report messages and
 * versions. Their bodies live in a native library, which must be loaded before the first call or
 * the JVM throws UnsatisfiedLinkError.
 */
package welletec.jni.va.evaluation;

/**
 * VAEvaluation class for Evaluation libraries written in C++. Declares native
 * methods of the library.
 */
public class VAEvaluationJNI
{
	/**
	 * The substance parameter is an untyped Object array, so element types are not checked at
	 * compile time.
	 */
	public native DoEvalResult				doEval(short model,
                          		 				   double[] xValues,
                          	   		 			   double xModifier,
                          		 				   double voltageScale,
                          		 				   Object[] substance,
                          		 				   double[] voltages,
                          		 				   short traceNr,
                          		 				   int length,
                          		 				   int options);
	/**
	 * Returns a DoSmoothResult.
	 */
	public native DoSmoothResult			doSmooth(short model,
                             						 double[] xValues,
                             						 double xModifier,
                             						 double[] voltages,
                             						 short traceNr,
                             						 int options);
	
	
	public native boolean 					initMessages(String defaultResDir);
	
	public native VersionInfo 				getVAEvaluationAdapterDllVersion();
	
    public native VersionInfo 				getVAEvaluationDllVersion();

}
