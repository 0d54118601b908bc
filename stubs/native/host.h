/*
 * Stand-in for the native host (the runtime that drives the app through JNI in the real product).
 * Each JNI function hands its call, by name and with its arguments boxed, to the Java class host.NativeHost
 * (stubs/java), which records it, prints it and computes any reply. Nothing is decided here.
 */
#include <jni.h>

static jobject host_box_long(JNIEnv *env, jlong value) {
	jclass cls = (*env)->FindClass(env, "java/lang/Long");
	return (*env)->CallStaticObjectMethod(env, cls, (*env)->GetStaticMethodID(env, cls, "valueOf", "(J)Ljava/lang/Long;"), value);
}

static jobject host_box_boolean(JNIEnv *env, jboolean value) {
	jclass cls = (*env)->FindClass(env, "java/lang/Boolean");
	return (*env)->CallStaticObjectMethod(env, cls, (*env)->GetStaticMethodID(env, cls, "valueOf", "(Z)Ljava/lang/Boolean;"), value);
}

static jobject host_box_int(JNIEnv *env, jint value) {
	jclass cls = (*env)->FindClass(env, "java/lang/Integer");
	return (*env)->CallStaticObjectMethod(env, cls, (*env)->GetStaticMethodID(env, cls, "valueOf", "(I)Ljava/lang/Integer;"), value);
}

static jobject host_box_float(JNIEnv *env, jfloat value) {
	jclass cls = (*env)->FindClass(env, "java/lang/Float");
	return (*env)->CallStaticObjectMethod(env, cls, (*env)->GetStaticMethodID(env, cls, "valueOf", "(F)Ljava/lang/Float;"), value);
}

/* Calls host.NativeHost.call(name, args) with the given objects and returns its reply. */
static jobject host_call(JNIEnv *env, const char *name, int count, jobject *args) {
	jclass objectClass = (*env)->FindClass(env, "java/lang/Object");
	jobjectArray array = (*env)->NewObjectArray(env, count, objectClass, NULL);
	for (int i = 0; i < count; i++)
		(*env)->SetObjectArrayElement(env, array, i, args[i]);
	jclass host = (*env)->FindClass(env, "host/NativeHost");
	jmethodID call = (*env)->GetStaticMethodID(env, host, "call", "(Ljava/lang/String;[Ljava/lang/Object;)Ljava/lang/Object;");
	return (*env)->CallStaticObjectMethod(env, host, call, (*env)->NewStringUTF(env, name), array);
}
