package welletec.jni.va.calibration;

/**This class contains all calibration methods which are available in the VACalibration.dll
 *
 */
public class VACalibrationJNI
{
	/**Options constants
	 */
	public final static int OPTIONS_NONE 									= 0x00000000;
	/**
	 * Bit flags for the int options argument of the native calls in this class. Each is a distinct
	 * power of two, so they combine with bitwise OR. For example, OPTIONS_GENERATE_TEST_OUTPUT |
	 * OPTIONS_DEBUG_GETFIT gives 0x00008001, and a bit is tested with (options & flag) != 0. The
	 * values cross the JNI boundary unchanged, so they must stay equal to what the native library
	 * expects. As compile-time constants they are also copied into calling classes, which must be
	 * recompiled if a value here changes.
	 */
	public final static int OPTIONS_GENERATE_TEST_OUTPUT					= 0x00000001;
	/**
	 * Several families come as three bits: a general one, then _CAL and _SMPL. For example,
	 * CALIBRATION_CURVE is 0x2, _CAL is 0x4 and _SMPL is 0x8. Setting the general bit does not
	 * imply the other two; each must be OR-ed in separately.
	 */
	public final static int OPTIONS_DEBUG_CALIBRATION_CURVE					= 0x00000002;
	public final static int OPTIONS_DEBUG_CALIBRATION_CURVE_CAL				= 0x00000004;
	public final static int OPTIONS_DEBUG_CALIBRATION_CURVE_SMPL			= 0x00000008;
	public final static int OPTIONS_DEBUG_INTERNAL_STANDARD					= 0x00000010;
	public final static int OPTIONS_DEBUG_INTERNAL_STANDARD_CAL				= 0x00000020;
	public final static int OPTIONS_DEBUG_INTERNAL_STANDARD_SMPL			= 0x00000040;
	public final static int OPTIONS_DEBUG_DILUTION_TITRATION				= 0x00000080;
	public final static int OPTIONS_DEBUG_DILUTION_TITRATION_CAL			= 0x00000100;
	public final static int OPTIONS_DEBUG_DILUTION_TITRATION_SMPL			= 0x00000200;
	public final static int OPTIONS_DEBUG_RESPONSE_CURVE					= 0x00000400;
	public final static int OPTIONS_DEBUG_RESPONSE_CURVE_CAL				= 0x00000800;
	public final static int OPTIONS_DEBUG_RESPONSE_CURVE_SMPL				= 0x00001000;
	/**
	 * STANDARD_ADDITION, LAT and GETFIT have a single bit each, with no _CAL or _SMPL variant.
	 */
	public final static int OPTIONS_DEBUG_STANDARD_ADDITION					= 0x00002000;
	public final static int OPTIONS_DEBUG_LAT								= 0x00004000;
	public final static int OPTIONS_DEBUG_GETFIT							= 0x00008000;
	/**
	 * OPTIONS_DEBUG_CAL_CRV_SMPL (0x00010000) is a different bit from
	 * OPTIONS_DEBUG_CALIBRATION_CURVE_SMPL (0x00000008) despite the similar name. Setting one
	 * leaves the other clear.
	 */
	public final static int OPTIONS_DEBUG_CAL_CRV_SMPL						= 0x00010000;
	public final static int OPTIONS_DEBUG_DT_AUX							= 0x00020000;
	/**
	 * Likewise, OPTIONS_DEBUG_RES_CURVE_SMPL (0x00040000) is a different bit from
	 * OPTIONS_DEBUG_RESPONSE_CURVE_SMPL (0x00001000). It is the highest flag, bit 18.
	 */
	public final static int OPTIONS_DEBUG_RES_CURVE_SMPL					= 0x00040000;
	/**
	 * Mask with bits 0 to 18 set, the OR of every flag above. The flags 0x00000001 through
	 * 0x00040000 are 19 bits, and 2^19 - 1 = 0x0007FFFF. A new flag at 0x00080000 would not be
	 * covered until this mask is widened to 0x000FFFFF. Passing OPTIONS_ALL turns on test output
	 * and every debug flag at once.
	 */
	public final static int OPTIONS_ALL 									= 0x0007FFFF;
	
	// model
	/**Constant model of the method external calibration */
	public final static short MODEL_0_LIN						 			= 0x0001;	//only for external_calibration_cal
	/**Constant model of the method external calibration */
	public final static short MODEL_LIN						 				= 0x0002;
	/**Constant model of the method external calibration */
	public final static short MODEL_0_QUADR					 				= 0x0003;
	/**Constant model of the method external calibration */
	public final static short MODEL_QUADR					 				= 0x0004;
	/**Constant model of the method external calibration */
	public final static short MODEL_0_N_LIN									= 0x0005;	//only for dilution titration
	/**Constant model of the method external calibration */
	public final static short MODEL_N_LIN									= 0x0006;	//only for dilution titration
	/**Constant model of the method external calibration */
	public final static short MODEL_LIN_INT									= 0x0007;	//only for response curve method
	
	/**Constants for mztrics CurveStatistics*/
	public final static int STATISTICS_MODE_MEAN							= 0x0000;
	/**
	 * Unlike the options, these are selector values, not bits. MEAN is 0 and MEDIAN is 1, so
	 * OR-ing them simply yields MEDIAN. Pass exactly one of them.
	 */
	public final static int STATISTICS_MODE_MEDIAN							= 0x0001;
	
	
	/**
	 * This method generates a curve by use of non concentration unique values
	 * To receive the values use the objects CurveResult and CurveContainer.
	 * Depending on the options the returned CalibrationResult has more or less information.
	 * 
	 * @param stdConcentrations concentrations of the samples
	 * @param responses responses of the samples
	 * @param weights null is a possible value
	 * @param model method
	 * @param noPositiveCurves
	 * @param options
	 * @return CalibrationRsult
	 */
	public native CalibrationResult				calibrationCurve(double[] stdConcentrations, double[] responses, double[] weights, short model, boolean noPositiveCurves, int options);
    
	/**
	 * @param standards
	 * @param responses
	 * @param model
	 * @param noPositiveCurves
	 * @param options
	 * @return ExternalCalibrationCalResult
	 */
	public native ExternalCalibrationCalResult 	calibrationCurveCal(double[] standards,
                										 		 double[] responses, 
                                                                 short model,
                                                                 boolean noPositiveCurves,
                                                                 int options);
	
	/**
	 * This method generates a curve by use of non concentration unique values
	 * To receive the values use the objects CurveResult and CurveContainer.
	 * Depending on the options the returned CalibrationResult has more or less information.
	 * 
	 * @param active
	 * @param concentrations
	 * @param count 
	 * @param removedElements
	 * @param responses
	 * @param responsesStdDevs
	 * @param weights
	 * @param mode
	 * @param model
	 * @param noPositiveSlope
	 * @param options
	 * @return CalibrationResult
	 */
	public native CalibrationResult				externalCalibrationMultipleConcentrations(boolean[]	active,									// param 0
                 											 							double[] 	concentrations,                                // param 1
                 											  								int 		count,
                 											                 			boolean[] 	removedElements,                               // param 3	
                 											                 			double[] 	responses,                                     // param 4
                 											                 			double[]	responsesStdDevs,							   // param 5
                 																double[]	weights,									   // param 6
                 																int			mode,										   // param 7
                 																short		model,                                         // param 8	
                 																boolean		noPositiveSlope,							   // param 9                                       
                 																int			options);
	
	
    
	/**
	 * @param active
	 * @param concentrations
	 * @param responses
	 * @param weights
	 * @param length
	 * @param model
	 * @param noPositiveSlope
	 * @param options
	 * @return ExternalCalibrationCalResult
	 */
	public native ExternalCalibrationCalResult	externalCalibrationMultipleConcentrationsCal(boolean[] 	active, 								// param 0
                                       													   	 double[] 	concentrations, 						// param 1
                                       													   	 double[] 	responses,								// param 2
                                       													   	 double[] 	weights,                                // param 3
                                       													   	 int 		length, 
                                       													   	 short 		model,							        // param 5
                                       													   	 boolean 	noPositiveSlope, 						// param 6
                                       													   	 int 		options);

	
	
	
	/**
	 * @param active
	 * @param concentrations
	 * @param length
	 * @param responses
	 * @param averageValue
	 * @param standards
	 * @param calMethod
	 * @param model
	 * @param noPositiveCurve
	 * @param options
	 * @return ExternalCalibrationSmplResult
	 */
    public native ExternalCalibrationSmplResult	 	externalCalibrationSmpl(boolean[] 	active,                                            
                                           	 						    double[] 	concentrations,
                                           								int 		length,
                                           								double[] 	responses,
                                           								double 		averageValue,
                                           								double[][] 	standards,
                                           								int 		calMethod,
                                           								short 		model,
                                           								boolean 	noPositiveCurve,
                                           								int 		options);
    
	/**
	 * @param concentrations
	 * @param standardadditionDistance
	 * @param responses
	 * @param maxResponse
	 * @param noPositiveCurves
	 * @param options
	 * @return StandardAdditionResult
	 */
    public native StandardAdditionResult 				standardAddition(double[] concentrations, 
    																	 double standardadditionDistance, 
    																	 double[] responses, 
    																	 double maxResponse, 
    																	 boolean noPositiveCurves, 
    																	 int options);

	/**
	 * @param active
	 * @param standardadditionDistances
	 * @param length
	 * @param responses
	 * @param responsesStdDevs
	 * @param mode
	 * @param noPositiveCurves
	 * @param options
	 * @return StandardAdditionResult
	 */
    public native StandardAdditionResult 				standardAdditionMultipleConcentrations(boolean[] active, 
    																						   double[] standardadditionDistances, 
    																						   int length, 
    																						   double[] responses, 
    																						   double[] responsesStdDevs, 
    																						   double mode, 
    																						   boolean noPositiveCurves, 
    																						   int options);

	/**
	 * @param concentrations
	 * @param responsesCalibration
	 * @param responsesSamples
	 * @param weights
	 * @param makenull
	 * @param standardAmount
	 * @param model
	 * @param noPositiveCurves
	 * @param options
	 * @return CalibrationResult
	 */
    public native CalibrationResult				internalStandard(double[] concentrations, 
    							 												 double[] responsesCalibration, 
    							 												 double[] responsesSamples, 
    							 												 double[] weights, 
    							 												 double makenull, 
    							 												 double[] standardAmount, 
    							 												 short model, 
    							 												 boolean noPositiveCurves, 
    							 												 int options);
    
	/**
	 * @param concentrations
	 * @param fractions
	 * @param ratios
	 * @param model
	 * @param noPositiveCurves
	 * @param options
	 * @return InternalStandardCalResult
	 */
    public native  InternalStandardCalResult 			internalStandardCal(double[] concentrations,
							                        									    double[] fractions,
							                        									    double[] ratios, 
																						short model,                               
																						boolean noPositiveCurves,    
																						int options);
    
	/**
	 * @param standardconditions
	 * @param fractions
	 * @param ratio
	 * @param sampleConditions
	 * @param averageValue
	 * @param calcValues
	 * @param calMethod
	 * @param model
	 * @param noPositiveCurves
	 * @param options
	 * @return InternalStandardSmplResult
	 */
    public native InternalStandardSmplResult 			internalStandardSmpl(double[] standardconditions,
    											 				   	   	     double[] fractions,
    											 				   	   	     double ratio, 
    											 				   	   	     double[] sampleConditions,
    											 				   	   	     double averageValue,
    											 				   	   	     double[][] calcValues,
    											 				   	   	     int calMethod,
    											 				   	   	     short model, 
    											 				   	   	     boolean noPositiveCurves, 
    											 				   	   	     int options);

	/**
	 * @param dilution  sampleConcentrations the dilutions?
	 * @param logresponse
	 * @param response
	 * @param hashmap hashkey and hashvalue
	 * @param samplesize size of the samples
	 * @param sampleVol std moltmperorature
	 * @param stdTemp the other temperature
	 * @param stdPressure air pressure
	 * @param samplePressure other air pressure
	 * @param y1 the origin of the y axis
	 * @param model
	 * @param degree order of the curve
	 * @param noPositiveCurves
	 * @param options
	 * @return DilutionTitrationResult
	 */
    public native  DilutionTitrationResult 				dilutionTitration(double[] dilution,
                                    											   double[] logresponse,
                                    										 	   double[] response,
                                    										 	   double[] hashmap,
                                    											   double samplesize,
                                    											   double sampleVol,
                                    											   double stdTemp,
                                    											   double stdPressure,
                                    											   double samplePressure,
                                    											   double y1,
                                    											   short model, 
                                    											   short degree, 
                                    											   boolean noPositiveCurves,
                                    											   int options);
    
	/**
	 * @param dilution
	 * @param response
	 * @param samplesize
	 * @param StandardVol
	 * @param StandardTemp
	 * @param StandardPressure
	 * @param model
	 * @param noPositveSlope
	 * @param options
	 * @return DilutionTitrationCalResult
	 */
 public native  DilutionTitrationCalResult  			dilutionTitrationCal(double[] dilution,
							                      double[] response, 
							                      double samplesize, 
							                      double StandardVol, 
							                      double StandardTemp, 
							                      double StandardPressure,
							                      short model,  
							                      boolean noPositveSlope,    
							                      int options);
 
	/**
	 * @param response
	 * @param dilution
	 * @param StandardPressure
	 * @param samplesize
	 * @param sampleTemp
	 * @param samplePressure
	 * @param coeffcient
	 * @param y1
	 * @param deg
	 * @param model
	 * @param noPositiveCurve
	 * @param options
	 * @return CalibrationResult
	 */
	public native   CalibrationResult 					dilutionTitrationSmpl(double[] response,
                        												   		   double[] dilution,
                        												   		   double StandardPressure,
                        												   		   double samplesize,
                        												   		   double sampleTemp,
                        												   		   double samplePressure,
                        												   		   DefinedDouble coeffcient,
                        												   		   double y1,
                        												   		   int deg,
                        												   		   short model,
                        												   		   boolean noPositiveCurve,
                        												   		   int options);
    
	/**
	 * @param injectedAmount
	 * @param columnVolume
	 * @param response
	 * @param firstGuess
	 * @param destinationDensity
	 * @param pivotMin
	 * @param pivotMax
	 * @param noPositiveCurves
	 * @param options
	 * @return LatResult
	 */
public native  LatResult 								lat(double[] injectedAmount,
                                           									   double[] columnVolume,
                                           									   double[] response,
                                           									   double firstGuess,
                                           									   double destinationDensity,
                                           									   double pivotMin,
                                           									   double pivotMax,
                                           									   boolean noPositiveCurves,
                                           									   int options);

	/**
	 * @param concentrationCalibration
	 * @param lengthConcentration
	 * @param responseCalibration
	 * @param lengthResponse
	 * @param responsesStdDevsCalibration
	 * @param calcValues
	 * @param model
	 * @param noPositiveCurves
	 * @param options
	 * @return CalibrationResult
	 */
	public native  CalibrationResult					responseCurve(double[] concentrationCalibration, 
                                              								   int lengthConcentration, 
                                              								   double[] responseCalibration, 
                                              								   int lengthResponse,
                                              								   double[] responsesStdDevsCalibration, 
                                              								   double calcValues, 
                                              								   short model, 
                                              								   boolean noPositiveCurves, 
                                              								   int options);

	/**
	 * @param concentrations
	 * @param length
	 * @param response
	 * @param coefficient
	 * @param model
	 * @param noPositiveCurves
	 * @param options
	 * @return ResponseCurveCalResult
	 */
	public native  ResponseCurveCalResult				responseCurveCal(double[] concentrations,
                                             				 				  int length,
                                             				 				  double[] response,
                                             				 				  double coefficient,
                                             				 				  short model,
                                             				 				  boolean noPositiveCurves,
                                             				 				  int options);

	/**
	 * @param elementsReferenceFunction
	 * @param calcValue
	 * @param referenceFunction
	 * @param elementsReferenceFunctions 
	 * @param response
	 * @param numberConcentration 
	 * @param numberElements 
	 * @param stardardFillVolume
	 * @param sampleFillVolume
	 * @param lengthSampleResponselength
	 * @param model
	 * @param noPositiveCurves
	 * @param options
	 * @return ResponseCurveSmplResult
	 */
	public native  ResponseCurveSmplResult				responseCurveSmpl(double[] elementsReferenceFunction, 
                                      							     double calcValue,
                                      								 double[] referenceFunction, 
                                      								 int elementsReferenceFunctions, 
                                      								 double[] response,
                                      								 int numberConcentration, 
                                      								 int numberElements,
                                      								 double[] stardardFillVolume,
                                      								 double sampleFillVolume,
                                      								 double[][] lengthSampleResponselength,
                                      								 short model,
                                      								 boolean noPositiveCurves,
                                      								 int options);

	/**
	 * @param cc
	 * @param statisticsMode
	 * @param options
	 * @return CurveStatisticsResult
	 */
	public native CurveStatisticsResult					curveStatistics(CurveContainer cc, int statisticsMode, int options);

	/**
	 * @param curve1
	 * @param curve2
	 * @param options
	 * @return CurveResult
	 */
	public native CurveResult							curveDifference(double[] curve1, double[] curve2, int options);


	/**
	 * @param directory test directory for creating output 
	 */
	public native void									setTestOutputPath(String directory);
	
	
	
	
	
	/**
	 * This class declares no fields and every method is native, so nothing passed in, whether a
	 * resource directory, test path or level, is kept in the Java object. Calling any of these
	 * methods before the native library that implements them is loaded throws
	 * UnsatisfiedLinkError. Success here is reported only through the boolean result.
	 */
	public native boolean								initMessages(String defaultResDir);
	
    /**
     * With default JNI linking, the implementation is found through a symbol built from the
     * package, class and method name. Renaming this method, the class or the package therefore
     * breaks the link until the native library matches again. The boolean result is the only sign
     * that the level was accepted.
     */
    public native boolean 								setConvidenceLevel(int level);
    
    /**
     * Reads the level back from the native side. The Java object keeps no copy, so there is
     * nothing local to compare against.
     */
    public native int 									getConvidenceLevel();
    
	/**
	 * Version of the adapter library. getVACalibrationDllVersion reports the calibration library
	 * through a separate native call, so the two results are independent values.
	 */
	public native VersionInfo 							getVACalibrationAdapterDllVersion();
	
    public native VersionInfo 							getVACalibrationDllVersion();

}
