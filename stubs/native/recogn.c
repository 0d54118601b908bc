/* Stand-in for the document scanner's recognition engine natives (com.e1c.mobile.recogn.CaptureActivity):
 * each forwards its call to host.NativeHost, whose engine stand-in (host.RecognEngine) answers. */
#include "host.h"

#define RECOGN(name) Java_com_e1c_mobile_recogn_CaptureActivity_##name

JNIEXPORT void JNICALL RECOGN(backToPagePostprocessing)(JNIEnv *env, jclass cls, jlong ctx, jstring path) {
	jobject args[] = { host_box_long(env, ctx), path };
	host_call(env, "recogn.backToPagePostprocessing", 2, args);
}

JNIEXPORT void JNICALL RECOGN(onVisualContextBreak)(JNIEnv *env, jclass cls, jlong ctx) {
	jobject args[] = { host_box_long(env, ctx) };
	host_call(env, "recogn.onVisualContextBreak", 1, args);
}

JNIEXPORT void JNICALL RECOGN(processPreview)(JNIEnv *env, jclass cls, jlong ctx, jbyteArray frame, jint rotation, jint idx) {
	jobject args[] = { host_box_long(env, ctx), frame, host_box_int(env, rotation), host_box_int(env, idx) };
	host_call(env, "recogn.processPreview", 4, args);
}

JNIEXPORT void JNICALL RECOGN(processPhoto)(JNIEnv *env, jclass cls, jlong ctx, jstring path, jint role, jint rotation, jint filter) {
	jobject args[] = { host_box_long(env, ctx), path, host_box_int(env, role), host_box_int(env, rotation), host_box_int(env, filter) };
	host_call(env, "recogn.processPhoto", 5, args);
}

JNIEXPORT void JNICALL RECOGN(extractDocumentEx)(JNIEnv *env, jclass cls, jlong ctx, jfloatArray contour, jint rotation, jint filter) {
	jobject args[] = { host_box_long(env, ctx), contour, host_box_int(env, rotation), host_box_int(env, filter) };
	host_call(env, "recogn.extractDocumentEx", 4, args);
}

JNIEXPORT jfloatArray JNICALL RECOGN(getContourForPhoto)(JNIEnv *env, jclass cls, jlong ctx, jint width, jint height) {
	jobject args[] = { host_box_long(env, ctx), host_box_int(env, width), host_box_int(env, height) };
	return (jfloatArray) host_call(env, "recogn.getContourForPhoto", 3, args);
}

JNIEXPORT void JNICALL RECOGN(NativeOnScanCompletion)(JNIEnv *env, jclass cls, jlong ctx, jboolean returnAll, jobjectArray pages) {
	jobject args[] = { host_box_long(env, ctx), host_box_boolean(env, returnAll), pages };
	host_call(env, "recogn.NativeOnScanCompletion", 3, args);
}

JNIEXPORT void JNICALL RECOGN(NativePageRecognitionResult)(JNIEnv *env, jclass cls, jlong ctx, jstring result, jint pageId,
		jboolean captured, jboolean cropped, jfloat q1, jfloat q2, jfloat q3, jfloat q4, jfloat q5, jlong tips) {
	jobject args[] = { host_box_long(env, ctx), result, host_box_int(env, pageId), host_box_boolean(env, captured),
		host_box_boolean(env, cropped), host_box_float(env, q1), host_box_float(env, q2), host_box_float(env, q3),
		host_box_float(env, q4), host_box_float(env, q5), host_box_long(env, tips) };
	host_call(env, "recogn.NativePageRecognitionResult", 11, args);
}

JNIEXPORT void JNICALL RECOGN(savePageForPostprocessing)(JNIEnv *env, jclass cls, jlong ctx) {
	jobject args[] = { host_box_long(env, ctx) };
	host_call(env, "recogn.savePageForPostprocessing", 1, args);
}
