/* NFC (com.e1c.mobile.nfc.ndef.NdefTag): its instance natives, each forwarded to host.NativeHost. */
#include "host.h"

#define NDEF_TAG(name) JNIEXPORT void JNICALL Java_com_e1c_mobile_nfc_ndef_NdefTag_##name

static void forward_text(JNIEnv *env, const char *name, jlong handle, jstring text) {
	jobject args[] = { host_box_long(env, handle), text };
	host_call(env, name, 2, args);
}

static void forward_handle(JNIEnv *env, const char *name, jlong handle) {
	jobject args[] = { host_box_long(env, handle) };
	host_call(env, name, 1, args);
}

NDEF_TAG(NativeOnNdefMessageReadFailed)(JNIEnv *env, jobject tag, jlong handle, jstring text) {
	forward_text(env, "NativeOnNdefMessageReadFailed", handle, text);
}

NDEF_TAG(NativeOnNdefMessageReadComplete)(JNIEnv *env, jobject tag, jlong handle, jint size, jobjectArray records) {
	jobject args[] = { host_box_long(env, handle), host_box_int(env, size), records };
	host_call(env, "NativeOnNdefMessageReadComplete", 3, args);
}

NDEF_TAG(NativeOnNdefMessageWriteFailed)(JNIEnv *env, jobject tag, jlong handle, jstring text) {
	forward_text(env, "NativeOnNdefMessageWriteFailed", handle, text);
}

NDEF_TAG(NativeOnNdefMessageWriteComplete)(JNIEnv *env, jobject tag, jlong handle) {
	forward_handle(env, "NativeOnNdefMessageWriteComplete", handle);
}

NDEF_TAG(NativeOnNdefTagMakeReadonlyFailed)(JNIEnv *env, jobject tag, jlong handle, jstring text) {
	forward_text(env, "NativeOnNdefTagMakeReadonlyFailed", handle, text);
}

NDEF_TAG(NativeOnNdefTagMakeReadonlyComplete)(JNIEnv *env, jobject tag, jlong handle) {
	forward_handle(env, "NativeOnNdefTagMakeReadonlyComplete", handle);
}
