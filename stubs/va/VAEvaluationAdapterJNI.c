/*
 * Stand-in for the native library VAEvaluationAdapterJNI: the JNI side of
 * welletec.jni.va.evaluation.VAEvaluationJNI (peak evaluation and smoothing of voltammograms),
 * which no registry serves. Only the natives the program calls are implemented here: doEval and
 * doSmooth. The others (initMessages, the version getters) are called by nothing and stay
 * unimplemented. Nothing is kept between calls: the program calls these from the script thread
 * and from the Swing thread.
 *
 * Pre-treatment codes (preSmooth): 0 none, 1 despike once, 2 despike until no spike is left,
 * 3 smooth once, 4 smooth repeatedly, 5..8 the despiking of 1/2 followed by the smoothing of 3/4,
 * 9 smooth, despike, smooth once each, 10 the same repeatedly. A spike is a point that stands out
 * from its four neighbours by more than their spread and than SPIKE_FACTOR times the noise (from
 * the median second difference); it is replaced by the median of those neighbours. Smoothing is a
 * quadratic Savitzky-Golay filter about SMOOTH_SPAN volts wide.
 *
 * doEval, per substance: the highest local maximum of the sweep-signed current (anodic sweeps
 * look for positive peaks, cathodic ones for negative) within expected potential +- tolerance
 * (the whole scan for routine 2; the window maximum when it holds no local maximum). Its limits
 * lie where the current stops falling on either side, or falls by less than FLAT_RATIO of the
 * flank's steepest step (each side at most maxPeakWidth), moved in until no point lies below the
 * line between them; a manual base sets them instead. Then the baseline of the substance's type,
 * the height at the point farthest from it, the area, and the acceptance checks (height at least
 * minPeakHeight, width between minPeakWidth and maxPeakWidth).
 * Potentials are in volts, currents in the caller's unit (uA).
 */
#include <jni.h>
#include <math.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>

#include "VAJniHelpers.h"
#include <string.h>

#define SPIKE_FACTOR 5.0
#define DESPIKE_MAX_PASSES 20
#define SMOOTH_PASSES 4
#define SMOOTH_SPAN 0.01
#define SMOOTH_MAX_HALF_WIDTH 10
#define FLAT_RATIO 0.02

#define PKG "welletec/jni/va/evaluation/"

/*
 * Baseline shapes. The types (SubstanceViva) are 1/2 linear, 3/4 exponential, 5/6 polynomial,
 * 7/9 horizontal at the start and 8/10 at the end, the second of each pair with a manual base.
 */
enum { BASE_LINE, BASE_EXPONENTIAL, BASE_POLYNOMIAL };

/* What doEval reads of one substance. */
typedef struct {
	double expected, tolerance, minWidth, maxWidth, minHeight;
	int baseLineType;
	int manual, startSet, endSet;
	double start, end;
} SubstanceParams;

/* A baseline: base(E) = c0 + c1 t + c2 t^2, or c0 exp(c1 t) when exponential, with t = E - ref. */
typedef struct {
	int kind;
	double ref, c0, c1, c2;
} Baseline;

/* ---------------------------------------------------------------- JNI helpers */

static jmethodID getter(JNIEnv *env, jobject obj, const char *name, const char *sig)
{
	jclass cls = (*env)->GetObjectClass(env, obj);
	jmethodID id = (*env)->GetMethodID(env, cls, name, sig);

	(*env)->DeleteLocalRef(env, cls);
	return id;
}

static double getDouble(JNIEnv *env, jobject obj, const char *name)
{
	jmethodID id = getter(env, obj, name, "()D");
	return id == NULL ? 0.0 : (*env)->CallDoubleMethod(env, obj, id);
}

static int getInt(JNIEnv *env, jobject obj, const char *name)
{
	jmethodID id = getter(env, obj, name, "()I");
	return id == NULL ? 0 : (*env)->CallIntMethod(env, obj, id);
}

static int getBoolean(JNIEnv *env, jobject obj, const char *name)
{
	jmethodID id = getter(env, obj, name, "()Z");
	return id == NULL ? 0 : (*env)->CallBooleanMethod(env, obj, id);
}

static jobject getObject(JNIEnv *env, jobject obj, const char *name, const char *sig)
{
	jmethodID id = getter(env, obj, name, sig);
	return id == NULL ? NULL : (*env)->CallObjectMethod(env, obj, id);
}

/* Adds a MessageText (evaluation package) holding text to a DoEvalResult or DoSmoothResult. */
static void addMessage(JNIEnv *env, jobject result, const char *text)
{
	jstring s = (*env)->NewStringUTF(env, text);
	jobject message = make(env, PKG "MessageText", "(Ljava/lang/String;)V", s);

	if (message != NULL)
		call(env, result, "addMessage", "(L" PKG "MessageText;)V", message);
	(*env)->DeleteLocalRef(env, message);
	(*env)->DeleteLocalRef(env, s);
}

static void addDebugMessage(JNIEnv *env, jobject result, const char *text)
{
	jstring s = (*env)->NewStringUTF(env, text);

	call(env, result, "addDebugMessage", "(Ljava/lang/String;)V", s);
	(*env)->DeleteLocalRef(env, s);
}

/* Copies a Java double[] (null: none) into a new C array; returns its length. */
static int copyArray(JNIEnv *env, jdoubleArray array, double **values)
{
	int n = array == NULL ? 0 : (*env)->GetArrayLength(env, array);

	*values = malloc((n > 0 ? n : 1) * sizeof(double));
	if (n > 0)
		(*env)->GetDoubleArrayRegion(env, array, 0, n, *values);
	return n;
}

/* ---------------------------------------------------------------- pre-treatment */

static int compareDoubles(const void *a, const void *b)
{
	double x = *(const double *) a, y = *(const double *) b;
	return (x > y) - (x < y);
}

/* Median of v[0..n-1]; reorders v. */
static double median(double *v, int n)
{
	qsort(v, n, sizeof(double), compareDoubles);
	return n % 2 ? v[n / 2] : 0.5 * (v[n / 2 - 1] + v[n / 2]);
}

/* One despiking pass over y; marks replaced points in spike and returns how many there were. */
static int despikeOnce(double *y, int n, char *spike)
{
	double *curvature;
	double noise;
	int i, count = 0;

	if (n < 5)
		return 0;
	/* the noise, from the median of the second differences (which cancel a smooth curve) */
	curvature = malloc(n * sizeof(double));
	for (i = 1; i < n - 1; i++)
		curvature[i - 1] = fabs(y[i - 1] - 2.0 * y[i] + y[i + 1]);
	noise = 1.4826 * median(curvature, n - 2) / sqrt(6.0);
	free(curvature);

	for (i = 2; i < n - 2; i++) {
		double neighbours[4] = { y[i - 2], y[i - 1], y[i + 1], y[i + 2] };
		double low, high, limit;

		qsort(neighbours, 4, sizeof(double), compareDoubles);
		low = neighbours[0];
		high = neighbours[3];
		limit = fmax(SPIKE_FACTOR * noise, high - low);
		if (y[i] - high > limit || low - y[i] > limit) {
			y[i] = 0.5 * (neighbours[1] + neighbours[2]);
			spike[i] = 1;
			count++;
		}
	}
	return count;
}

/* Half width (points) of the smoothing window for a potential step in volts (0: unknown). */
static int smoothHalfWidth(double step)
{
	double m = step != 0.0 && isfinite(step) ? SMOOTH_SPAN / fabs(step) : 2.0;

	if (m < 2.0)
		return 2;
	return m > SMOOTH_MAX_HALF_WIDTH ? SMOOTH_MAX_HALF_WIDTH : (int) lround(m);
}

/* One quadratic Savitzky-Golay pass; the window narrows towards the ends, the end points stay. */
static void smoothOnce(double *y, int n, int halfWidth)
{
	double *copy = malloc((n > 0 ? n : 1) * sizeof(double));
	int i, j;

	memcpy(copy, y, n * sizeof(double));
	for (i = 2; i < n - 2; i++) {
		int m = halfWidth;
		double norm, sum = 0.0;

		if (m > i)
			m = i;
		if (m > n - 1 - i)
			m = n - 1 - i;
		norm = (2.0 * m - 1) * (2.0 * m + 1) * (2.0 * m + 3);
		for (j = -m; j <= m; j++)
			sum += (3.0 * (3.0 * m * m + 3.0 * m - 1) - 15.0 * j * j) / norm * copy[i + j];
		y[i] = sum;
	}
	free(copy);
}

/* Applies the pre-treatment code to y in place; replaced points are marked in spike. */
static void pretreat(double *y, int n, int code, double step, char *spike)
{
	/* per code: d/D despike once/until none is left, s/S smooth once/SMOOTH_PASSES times */
	static const char *const steps[] = { "", "d", "D", "s", "S", "ds", "Ds", "dS", "DS", "sds", "SDS" };
	const char *c;
	int pass;

	if (code < 0 || code > 10)
		return;
	for (c = steps[code]; *c; c++) {
		switch (*c) {
		case 'd':
			despikeOnce(y, n, spike);
			break;
		case 'D':
			for (pass = 0; pass < DESPIKE_MAX_PASSES && despikeOnce(y, n, spike) > 0; pass++)
				;
			break;
		case 's':
			smoothOnce(y, n, smoothHalfWidth(step));
			break;
		case 'S':
			for (pass = 0; pass < SMOOTH_PASSES; pass++)
				smoothOnce(y, n, smoothHalfWidth(step));
			break;
		}
	}
}

/* ---------------------------------------------------------------- baselines */

static double baseAt(const Baseline *b, double e)
{
	double t = e - b->ref;

	if (b->kind == BASE_EXPONENTIAL)
		return b->c0 * exp(b->c1 * t);
	return b->c0 + t * (b->c1 + t * b->c2);
}

/* Straight line through (ea, ya) and (eb, yb). */
static Baseline lineThrough(double ea, double ya, double eb, double yb)
{
	Baseline b = { BASE_LINE, ea, ya, (yb - ya) / (eb - ea), 0.0 };
	return b;
}

/*
 * Quadratic least squares over the points just outside [a, b] (a and b included, as many on each
 * side as half the peak's points, at least two); a straight line when a side has fewer than two.
 */
static Baseline polynomialBase(const double *e, const double *y, int n, int a, int b)
{
	int w = (b - a) / 2 > 2 ? (b - a) / 2 : 2;
	int from = a - w < 0 ? 0 : a - w, to = b + w > n - 1 ? n - 1 : b + w;
	double s[5] = { 0 }, r[3] = { 0 }, m[3][4], factor;
	Baseline base = { BASE_POLYNOMIAL, e[a], 0, 0, 0 };
	int i, j, k, p;

	if (a - from < 1 || to - b < 1)
		return lineThrough(e[a], y[a], e[b], y[b]);
	for (i = from; i <= to; i = i == a ? b : i + 1) {
		double t = e[i] - e[a], power = 1.0;

		for (k = 0; k < 5; k++) {
			if (k < 3)
				r[k] += power * y[i];
			s[k] += power;
			power *= t;
		}
	}
	/* normal equations, solved by Gauss-Jordan elimination with partial pivoting */
	for (i = 0; i < 3; i++) {
		for (j = 0; j < 3; j++)
			m[i][j] = s[i + j];
		m[i][3] = r[i];
	}
	for (i = 0; i < 3; i++) {
		p = i;
		for (j = i + 1; j < 3; j++)
			if (fabs(m[j][i]) > fabs(m[p][i]))
				p = j;
		if (fabs(m[p][i]) < 1e-300)
			return lineThrough(e[a], y[a], e[b], y[b]);
		for (k = 0; k < 4; k++) {
			double swap = m[i][k];
			m[i][k] = m[p][k];
			m[p][k] = swap;
		}
		for (j = 0; j < 3; j++) {
			if (j == i)
				continue;
			factor = m[j][i] / m[i][i];
			for (k = i; k < 4; k++)
				m[j][k] -= factor * m[i][k];
		}
	}
	base.c0 = m[0][3] / m[0][0];
	base.c1 = m[1][3] / m[1][1];
	base.c2 = m[2][3] / m[2][2];
	return base;
}

/* The baseline of the given type between the points a and b. */
static Baseline makeBaseline(int type, const double *e, const double *y, int n, int a, int b)
{
	switch (type) {
	case 3:
	case 4:
		if (y[a] * y[b] > 0.0) {
			Baseline base = { BASE_EXPONENTIAL, e[a], y[a], log(y[b] / y[a]) / (e[b] - e[a]), 0.0 };
			return base;
		}
		return lineThrough(e[a], y[a], e[b], y[b]);
	case 5:
	case 6:
		return polynomialBase(e, y, n, a, b);
	case 7:
	case 9:
		return lineThrough(e[a], y[a], e[b], y[a]);
	case 8:
	case 10:
		return lineThrough(e[a], y[b], e[b], y[b]);
	default:
		return lineThrough(e[a], y[a], e[b], y[b]);
	}
}

/* ---------------------------------------------------------------- doEval */

static int nearestIndex(double potential, double uStart, double step, int n)
{
	double i = (potential - uStart) / step;
	return !(i > 0.0) ? 0 : i > n - 1 ? n - 1 : (int) lround(i);
}

static SubstanceParams readSubstance(JNIEnv *env, jobject substance)
{
	SubstanceParams s;
	jobject manualBase;

	s.expected = getDouble(env, substance, "getExpectedPeakVoltage");
	s.tolerance = getDouble(env, substance, "getPeakVoltageTolerance");
	s.minWidth = getDouble(env, substance, "getMinPeakWidth");
	s.maxWidth = getDouble(env, substance, "getMaxPeakWidth");
	s.minHeight = getDouble(env, substance, "getMinPeakHeight");
	s.baseLineType = getInt(env, substance, "getBaseLineType");
	manualBase = getObject(env, substance, "getManualBase", "()L" PKG "ManualBase;");
	s.manual = manualBase != NULL && (s.baseLineType == 2 || s.baseLineType == 4
			|| s.baseLineType == 6 || s.baseLineType == 9 || s.baseLineType == 10);
	s.startSet = s.endSet = 0;
	s.start = s.end = 0.0;
	if (manualBase != NULL) {
		s.startSet = getBoolean(env, manualBase, "isStartSet");
		s.endSet = getBoolean(env, manualBase, "isEndSet");
		s.start = getDouble(env, manualBase, "getStart");
		s.end = getDouble(env, manualBase, "getEnd");
		(*env)->DeleteLocalRef(env, manualBase);
	}
	return s;
}

/* A Point(x, y) of the evaluation package. */
static jobject makePoint(JNIEnv *env, double x, double y)
{
	return make(env, PKG "Point", "(DD)V", x, y);
}

/* Adds the baseline points from a to b (the two ends for a straight one) to output and line. */
static void addBaselinePoints(JNIEnv *env, jobject output, jobject line, const Baseline *base,
		const double *e, int a, int b)
{
	int i;

	for (i = a; i <= b; i++) {
		jobject point;

		if (base->kind == BASE_LINE && i != a && i != b)
			continue;
		point = makePoint(env, e[i], baseAt(base, e[i]));
		if (point == NULL)
			return;
		call(env, output, "addBaseLineFunctionPoint", "(L" PKG "Point;)V", point);
		call(env, line, "addFunctionPoint", "(L" PKG "Point;)V", point);
		(*env)->DeleteLocalRef(env, point);
	}
}

/* The last point from k in direction dir (+1/-1) down which search keeps falling. */
static int walkDown(const double *search, const double *e, int n, int k, int dir, double maxWidth)
{
	double drop, steepest = 0.0;
	int i = k;

	while (i + dir >= 0 && i + dir < n && !(maxWidth > 0 && fabs(e[i + dir] - e[k]) > maxWidth)) {
		drop = search[i] - search[i + dir];
		if (drop <= 0.0 || drop < FLAT_RATIO * steepest)
			break;
		steepest = fmax(steepest, drop);
		i += dir;
	}
	return i;
}

/*
 * Evaluates one substance on the pre-treated currents y (search: sweep-signed, smoothed copy used
 * to place the peak and its limits). Adds an Output and a parallel Result to result when a peak
 * is accepted; otherwise a message saying why not.
 */
static void evaluateSubstance(JNIEnv *env, jobject result, jobject substance, int routine,
		const double *e, const double *y, const double *search, int n, double uStart,
		double step, double polarity, int debug)
{
	SubstanceParams s = readSubstance(env, substance);
	jstring name = getObject(env, substance, "getName", "()Ljava/lang/String;");
	const char *cname = name == NULL ? NULL : (*env)->GetStringUTFChars(env, name, NULL);
	const char *reason = NULL;
	char text[256];
	int from = 0, to = n - 1, a, b, k = -1, i, iterations;
	double width, height = 0.0, area = 0.0, curvature;
	Baseline base = { BASE_LINE, 0, 0, 0, 0 };

	/* the window */
	if (routine != 2) {
		from = nearestIndex(s.expected - s.tolerance, uStart, step, n);
		to = nearestIndex(s.expected + s.tolerance, uStart, step, n);
		if (from > to) {
			i = from;
			from = to;
			to = i;
		}
	}
	/* the highest local maximum in it, else its highest point */
	for (i = from > 1 ? from : 1; i <= to && i < n - 1; i++)
		if (search[i] > search[i - 1] && search[i] >= search[i + 1] && (k < 0 || search[i] > search[k]))
			k = i;
	if (k < 0)
		for (i = from, k = from; i <= to; i++)
			if (search[i] > search[k])
				k = i;

	/* the limits: down either side while the current still falls, then under the peak's hull */
	a = walkDown(search, e, n, k, -1, s.maxWidth);
	b = walkDown(search, e, n, k, +1, s.maxWidth);
	for (iterations = 0; iterations < n && b - a > 1; iterations++) {
		int lowest = -1;
		double slope = (search[b] - search[a]) / (b - a), depth = 0.0;

		for (i = a + 1; i < b; i++) {
			double d = search[i] - (search[a] + slope * (i - a));
			if (d < depth) {
				depth = d;
				lowest = i;
			}
		}
		if (lowest < 0 || lowest == k)
			break;
		if (lowest < k)
			a = lowest;
		else
			b = lowest;
	}
	/* a manual base replaces the limits it sets */
	if (s.manual) {
		if (s.startSet)
			a = nearestIndex(s.start, uStart, step, n);
		if (s.endSet)
			b = nearestIndex(s.end, uStart, step, n);
		if (a > b) {
			i = a;
			a = b;
			b = i;
		}
	}

	if (b - a < 2) {
		reason = "no peak between limits";
	} else {
		base = makeBaseline(s.baseLineType, e, y, n, a, b);
		/* the peak: the point farthest above (sweep-signed) the baseline */
		for (i = a + 1, k = a + 1; i < b; i++)
			if (polarity * (y[i] - baseAt(&base, e[i])) > polarity * (y[k] - baseAt(&base, e[k])))
				k = i;
		height = y[k] - baseAt(&base, e[k]);
		for (i = a; i < b; i++)
			area += 0.5 * (y[i] - baseAt(&base, e[i]) + y[i + 1] - baseAt(&base, e[i + 1])) * fabs(step);
		width = fabs(e[b] - e[a]);
		if (!(polarity * height > 0.0) || polarity * height < s.minHeight)
			reason = "peak lower than the minimum height";
		else if (width < s.minWidth)
			reason = "peak narrower than the minimum width";
		else if (s.maxWidth > 0 && width > s.maxWidth)
			reason = "peak wider than the maximum width";
	}

	if (debug) {
		snprintf(text, sizeof text, "%s: window %d..%d, limits %d..%d, peak %d, %s", cname ? cname : "?",
				from, to, a, b, k, reason ? reason : "accepted");
		addDebugMessage(env, result, text);
	}
	if (reason != NULL) {
		snprintf(text, sizeof text, "%s: %s", cname ? cname : "?", reason);
		addMessage(env, result, text);
	} else {
		jobject output = make(env, PKG "Output", "()V");
		jobject res = make(env, PKG "Result", "()V");
		jobject line = make(env, PKG "BaseLine", "()V");

		if (output != NULL && res != NULL && line != NULL) {
			curvature = (y[k + 1] - 2.0 * y[k] + y[k - 1]) / (step * step);
			call(env, output, "setSubstanceName", "(Ljava/lang/String;)V", name);
			call(env, output, "setBaseStartVoltage", "(D)V", e[a]);
			call(env, output, "setBaseEndVoltage", "(D)V", e[b]);
			call(env, output, "setPeakVoltage", "(D)V", e[k]);
			call(env, output, "setPeakTime", "(D)V", e[k]);
			call(env, output, "setPeakY", "(D)V", y[k]);
			call(env, output, "setPeakHeight", "(D)V", height);
			call(env, output, "setPeakArea", "(D)V", area);
			call(env, output, "setDiffFirstDeriv", "(D)V", curvature);
			call(env, line, "setStartX", "(D)V", e[a]);
			call(env, line, "setEndX", "(D)V", e[b]);
			addBaselinePoints(env, output, line, &base, e, a, b);

			call(env, res, "setSubstanceName", "(Ljava/lang/String;)V", name);
			call(env, res, "setInflexionXFrontCoarse", "(I)V", a);
			call(env, res, "setInflexionXRearCoarse", "(I)V", b);
			call(env, res, "setPeakXCoarse", "(I)V", k);
			call(env, res, "setInflexionXFrontFine", "(D)V", e[a]);
			call(env, res, "setInflexionXRearFine", "(D)V", e[b]);
			call(env, res, "setInflexionYFrontFine", "(D)V", y[a]);
			call(env, res, "setInflexionYRearFine", "(D)V", y[b]);
			call(env, res, "setPeakYCoarse", "(D)V", y[k]);
			call(env, res, "setMaxPeakX", "(D)V", e[k]);
			call(env, res, "setMaxPeakY", "(D)V", y[k]);
			call(env, res, "setPeakHeight", "(D)V", height);
			call(env, res, "setPeakArea", "(D)V", area);
			call(env, res, "setDiffFirstDeriv", "(D)V", curvature);
			call(env, res, "setBaseLine", "(L" PKG "BaseLine;)V", line);
			call(env, res, "setBaseLineType", "(I)V", s.baseLineType);

			call(env, result, "addResult", "(L" PKG "Result;)V", res);
			call(env, result, "addOutput", "(L" PKG "Output;)V", output);
		}
		(*env)->DeleteLocalRef(env, output);
		(*env)->DeleteLocalRef(env, res);
		(*env)->DeleteLocalRef(env, line);
	}
	if (cname != NULL)
		(*env)->ReleaseStringUTFChars(env, name, cname);
	(*env)->DeleteLocalRef(env, name);
}

/*
 * doEval(routine, currents, uStart, uEnd, substances, jumps, preSmooth, evalOptions, debugOptions):
 * the Java parameter names differ; callers pass these. Potential i = uStart + i (uEnd - uStart)/(n-1).
 * jumps (always empty) and evalOptions are not used.
 */
JNIEXPORT jobject JNICALL Java_welletec_jni_va_evaluation_VAEvaluationJNI_doEval(JNIEnv *env,
		jobject self, jshort routine, jdoubleArray currents, jdouble uStart, jdouble uEnd,
		jobjectArray substances, jdoubleArray jumps, jshort preSmooth, jint evalOptions,
		jint debugOptions)
{
	jobject result = make(env, PKG "DoEvalResult", "()V");
	double *y, *e, *search;
	char *spike;
	int n, i, count;
	double step, polarity;

	if (result == NULL)
		return NULL;
	n = copyArray(env, currents, &y);
	step = n > 1 ? (uEnd - uStart) / (n - 1) : 0.0;
	spike = calloc(n > 0 ? n : 1, 1);
	pretreat(y, n, preSmooth, step, spike);
	for (i = 0; i < n; i++) {
		call(env, result, "addSmoothedDataValue", "(D)V", y[i]);
		if (spike[i])
			call(env, result, "addSpike", "(I)V", i);
	}

	if (n < 5 || step == 0.0 || !isfinite(step)) {
		addMessage(env, result, "Too few points or no potential range to evaluate");
	} else {
		polarity = uEnd >= uStart ? 1.0 : -1.0;
		e = malloc(n * sizeof(double));
		search = malloc(n * sizeof(double));
		for (i = 0; i < n; i++) {
			e[i] = uStart + i * step;
			search[i] = polarity * y[i];
		}
		smoothOnce(search, n, smoothHalfWidth(step));
		count = substances == NULL ? 0 : (*env)->GetArrayLength(env, substances);
		for (i = 0; i < count && !(*env)->ExceptionCheck(env); i++) {
			jobject substance = (*env)->GetObjectArrayElement(env, substances, i);

			if (substance == NULL)
				continue;
			evaluateSubstance(env, result, substance, routine, e, y, search, n, uStart, step,
					polarity, debugOptions & 1);
			(*env)->DeleteLocalRef(env, substance);
		}
		free(e);
		free(search);
	}
	free(y);
	free(spike);
	return result;
}

/*
 * doSmooth(routine, currents, uStep, jumps, preSmooth, debugOptions): the pre-treatment alone.
 * Routine 1 sizes the smoothing window by the potential step uStep (V); routine 0 estimates
 * nothing from it and uses the narrowest window.
 */
JNIEXPORT jobject JNICALL Java_welletec_jni_va_evaluation_VAEvaluationJNI_doSmooth(JNIEnv *env,
		jobject self, jshort routine, jdoubleArray currents, jdouble uStep, jdoubleArray jumps,
		jshort preSmooth, jint debugOptions)
{
	jobject result = make(env, PKG "DoSmoothResult", "()V");
	double *y;
	char *spike, text[128];
	int n, i, spikes = 0;

	if (result == NULL)
		return NULL;
	n = copyArray(env, currents, &y);
	spike = calloc(n > 0 ? n : 1, 1);
	pretreat(y, n, preSmooth, routine == 0 ? 0.0 : uStep, spike);
	for (i = 0; i < n; i++) {
		call(env, result, "addDespikedSmoothedDataValue", "(D)V", y[i]);
		if (spike[i]) {
			call(env, result, "addSpike", "(I)V", i);
			spikes++;
		}
	}
	if (debugOptions & 1) {
		snprintf(text, sizeof text, "doSmooth: %d points, pre-treatment %d, %d spikes replaced", n,
				preSmooth, spikes);
		addDebugMessage(env, result, text);
	}
	free(y);
	free(spike);
	return result;
}
