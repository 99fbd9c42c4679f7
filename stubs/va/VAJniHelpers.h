/*
 * JNI helpers shared by the stand-ins for the native VA libraries (VAEvaluationAdapterJNI.c and
 * VACalibrationAdapterJNI.c): calling a void method of an object and building a new object.
 */
#ifndef VA_JNI_HELPERS_H
#define VA_JNI_HELPERS_H

#include <jni.h>
#include <stdarg.h>

/* Calls the void method name (signature sig) of obj with the arguments that follow. */
static void call(JNIEnv *env, jobject obj, const char *name, const char *sig, ...)
{
	jclass cls = (*env)->GetObjectClass(env, obj);
	jmethodID id = (*env)->GetMethodID(env, cls, name, sig);
	va_list args;

	(*env)->DeleteLocalRef(env, cls);
	if (id == NULL)
		return;
	va_start(args, sig);
	(*env)->CallVoidMethodV(env, obj, id, args);
	va_end(args);
}

/* A new object of the class, by the constructor of signature sig. */
static jobject make(JNIEnv *env, const char *className, const char *sig, ...)
{
	jclass cls = (*env)->FindClass(env, className);
	jmethodID id;
	jobject obj = NULL;
	va_list args;

	if (cls == NULL)
		return NULL;
	id = (*env)->GetMethodID(env, cls, "<init>", sig);
	if (id != NULL) {
		va_start(args, sig);
		obj = (*env)->NewObjectV(env, cls, id, args);
		va_end(args);
	}
	(*env)->DeleteLocalRef(env, cls);
	return obj;
}

#endif
