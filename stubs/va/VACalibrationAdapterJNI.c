/*
 * Stand-in for the native library VACalibrationAdapterJNI: the JNI side of
 * welletec.jni.va.calibration.VACalibrationJNI (standard-addition calibration), which no
 * registry serves. Only the native the program calls is implemented here:
 * standardAdditionMultipleConcentrations. The other calibration methods are called by nothing
 * and stay unimplemented. Nothing is kept between calls.
 *
 * Standard addition: the leading blank responses are averaged and taken off the others; each entry
 * after the blanks gets the concentration added to the cell so far (amount added / (sample cell
 * volume + volume added)); a least-squares line response = a + b conc through the used entries
 * gives the concentration in the cell before the additions, a / b (the x-intercept's magnitude),
 * with its standard deviation, R^2 and the coefficients [a, b, 0, 0].
 */
#include <jni.h>
#include <math.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>

#include "VAJniHelpers.h"

#define PKG "welletec/jni/va/calibration/"
#define MESSAGE_WARNING 1
#define OPTIONS_DEBUG_STANDARD_ADDITION 0x2000

/* Sets value and defined flag of the DefinedDouble the result's getter returns. */
static void setDefined(JNIEnv *env, jobject result, const char *getterName, double value, int defined)
{
	jclass cls = (*env)->GetObjectClass(env, result);
	jmethodID id = (*env)->GetMethodID(env, cls, getterName, "()L" PKG "DefinedDouble;");
	jobject number;

	(*env)->DeleteLocalRef(env, cls);
	if (id == NULL)
		return;
	number = (*env)->CallObjectMethod(env, result, id);
	if (number == NULL)
		return;
	call(env, number, "setValue", "(D)V", value);
	call(env, number, "setIsDefined", "(Z)V", (jboolean) defined);
	(*env)->DeleteLocalRef(env, number);
}

static void addWarning(JNIEnv *env, jobject result, const char *text)
{
	jstring s = (*env)->NewStringUTF(env, text);
	jobject message = make(env, PKG "MessageText", "(ILjava/lang/String;)V", MESSAGE_WARNING, s);

	if (message != NULL)
		call(env, result, "addMessage", "(L" PKG "MessageText;)V", message);
	(*env)->DeleteLocalRef(env, message);
	(*env)->DeleteLocalRef(env, s);
}

static int arrayLength(JNIEnv *env, jarray array)
{
	return array == NULL ? 0 : (*env)->GetArrayLength(env, array);
}

/*
 * standardAdditionMultipleConcentrations(used, responses, numBlanks, cadd, vadd, vsmpl,
 * useWeights, options): the Java parameter names differ; callers pass these. Entry i (blanks,
 * samples, additions and their replicates, in measurement order) enters the fit when used[i];
 * before it, vadd[i] L of a liquid holding cadd[i] of the analyte were added (replicates carry no
 * volume) to a cell of vsmpl L. Every entry counts the same (useWeights is not used); of the
 * options only the standard-addition debug bit is read, which adds debug messages.
 */
JNIEXPORT jobject JNICALL Java_welletec_jni_va_calibration_VACalibrationJNI_standardAdditionMultipleConcentrations(
		JNIEnv *env, jobject self, jbooleanArray used, jdoubleArray responses, jint numBlanks,
		jdoubleArray cadd, jdoubleArray vadd, jdouble vsmpl, jboolean useWeights, jint options)
{
	jobject result = make(env, PKG "StandardAdditionResult", "()V");
	jboolean *active;
	double *ig, *c, *v, *x;
	double blank = 0.0, amount = 0.0, volume = 0.0;
	double sx = 0, sy = 0, meanX, meanY, sxx = 0, sxy = 0, syy = 0, a, b, ssRes, stdDev;
	int n, i, m = 0, blanks = 0;
	char text[160];
	jstring debug;

	if (result == NULL)
		return NULL;
	n = arrayLength(env, used);
	if (arrayLength(env, responses) < n)
		n = arrayLength(env, responses);
	if (arrayLength(env, cadd) < n)
		n = arrayLength(env, cadd);
	if (arrayLength(env, vadd) < n)
		n = arrayLength(env, vadd);
	active = malloc((n > 0 ? n : 1) * sizeof(jboolean));
	ig = malloc((n > 0 ? n : 1) * sizeof(double));
	c = malloc((n > 0 ? n : 1) * sizeof(double));
	v = malloc((n > 0 ? n : 1) * sizeof(double));
	x = malloc((n > 0 ? n : 1) * sizeof(double));
	if (n > 0) {
		(*env)->GetBooleanArrayRegion(env, used, 0, n, active);
		(*env)->GetDoubleArrayRegion(env, responses, 0, n, ig);
		(*env)->GetDoubleArrayRegion(env, cadd, 0, n, c);
		(*env)->GetDoubleArrayRegion(env, vadd, 0, n, v);
	}

	/* the mean of the used blanks */
	for (i = 0; i < n && i < numBlanks; i++) {
		if (active[i] && isfinite(ig[i])) {
			blank += ig[i];
			blanks++;
		}
	}
	if (blanks > 0)
		blank /= blanks;

	/* the concentration added to the cell before each entry after the blanks */
	for (i = 0; i < n; i++) {
		amount += c[i] * v[i];
		volume += v[i];
		x[i] = vsmpl + volume > 0.0 ? amount / (vsmpl + volume) : 0.0;
		if (i < numBlanks)
			continue;
		call(env, result, "addConcValue", "(D)V", x[i]);
		if (active[i] && isfinite(ig[i]) && isfinite(x[i])) {
			ig[i] -= blank;
			sx += x[i];
			sy += ig[i];
			m++;
		} else {
			active[i] = JNI_FALSE;
		}
	}

	/* the least-squares line */
	if (m > 0) {
		meanX = sx / m;
		meanY = sy / m;
		for (i = numBlanks > 0 ? numBlanks : 0; i < n; i++) {
			if (!active[i])
				continue;
			sxx += (x[i] - meanX) * (x[i] - meanX);
			sxy += (x[i] - meanX) * (ig[i] - meanY);
			syy += (ig[i] - meanY) * (ig[i] - meanY);
		}
	}
	if (m < 2 || sxx <= 0.0 || sxy == 0.0) {
		call(env, result, "setRes", "(D)V", NAN);
		setDefined(env, result, "getStd", NAN, 0);
		setDefined(env, result, "getR2", NAN, 0);
		addWarning(env, result, m < 2 ? "Standard addition: fewer than two points to fit"
				: "Standard addition: the response does not change with the added concentration");
	} else {
		b = sxy / sxx;
		a = meanY - b * meanX;
		ssRes = syy - b * sxy;
		if (ssRes < 0.0)
			ssRes = 0.0;
		stdDev = m > 2 ? sqrt(ssRes / (m - 2)) / fabs(b) * sqrt(1.0 / m + meanY * meanY / (b * b * sxx)) : NAN;
		call(env, result, "setRes", "(D)V", a / b);
		setDefined(env, result, "getStd", stdDev, m > 2);
		setDefined(env, result, "getR2", syy > 0.0 ? 1.0 - ssRes / syy : NAN, syy > 0.0);
		call(env, result, "addFungValue", "(D)V", a);
		call(env, result, "addFungValue", "(D)V", b);
		call(env, result, "addFungValue", "(D)V", 0.0);
		call(env, result, "addFungValue", "(D)V", 0.0);
		if (options & OPTIONS_DEBUG_STANDARD_ADDITION) {
			snprintf(text, sizeof text, "standard addition: %d points, blank %g, y = %g + %g x, c = %g",
					m, blank, a, b, a / b);
			debug = (*env)->NewStringUTF(env, text);
			call(env, result, "addDebugMessage", "(Ljava/lang/String;)V", debug);
			(*env)->DeleteLocalRef(env, debug);
		}
	}

	free(active);
	free(ig);
	free(c);
	free(v);
	free(x);
	return result;
}
