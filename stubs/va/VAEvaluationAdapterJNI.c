/*
 * Stand-in for the native library VAEvaluationAdapterJNI: the JNI side of
 * welletec.jni.va.evaluation.VAEvaluationJNI (peak evaluation and smoothing of voltammograms),
 * which no registry serves. Only the natives the program calls are to be implemented here.
 */
#include <jni.h>
