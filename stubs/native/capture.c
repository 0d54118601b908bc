/* The natives of the capture screen (com.e1c.mobile.CaptureActivity) and its multimedia tools, forwarded to the host. */
#include "host.h"

JNIEXPORT void JNICALL Java_com_e1c_mobile_CaptureActivity_NativeOnResult(JNIEnv *env, jclass cls, jlong handle,
		jstring path, jstring mimeType, jint code, jstring message) {
	jobject args[] = {host_box_long(env, handle), path, mimeType, host_box_int(env, code), message};
	host_call(env, "NativeOnResult", 5, args);
}

JNIEXPORT jobject JNICALL Java_com_e1c_mobile_CaptureActivity_NativeGetMultimediaToolsImpl(JNIEnv *env, jclass cls, jlong handle) {
	jobject args[] = {host_box_long(env, handle)};
	return host_call(env, "NativeGetMultimediaToolsImpl", 1, args);
}

JNIEXPORT void JNICALL Java_com_e1c_mobile_PushNotificationService_NativeFake(JNIEnv *env, jclass cls) {
	host_call(env, "NativeFake", 0, NULL);
}

JNIEXPORT void JNICALL Java_com_e1c_mobile_MultimediaToolsImpl_NativePlayAudioComplete(JNIEnv *env, jclass cls, jlong handle,
		jint seconds) {
	jobject args[] = {host_box_long(env, handle), host_box_int(env, seconds)};
	host_call(env, "NativePlayAudioComplete", 2, args);
}

JNIEXPORT void JNICALL Java_com_e1c_mobile_MultimediaToolsImpl_NativeTtsInitialized(JNIEnv *env, jclass cls, jlong handle) {
	jobject args[] = {host_box_long(env, handle)};
	host_call(env, "NativeTtsInitialized", 1, args);
}
