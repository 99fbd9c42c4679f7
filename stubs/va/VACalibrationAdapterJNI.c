/*
 * Stand-in for the native library VACalibrationAdapterJNI: the JNI side of
 * welletec.jni.va.calibration.VACalibrationJNI (standard-addition calibration), which no
 * registry serves. Only the natives the program calls are to be implemented here.
 */
#include <jni.h>
