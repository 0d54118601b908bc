/* Natives of the native-driven UI helpers (com.e1c.mobile.UIView), forwarded to host.NativeHost. */
#include "host.h"

JNIEXPORT void JNICALL Java_com_e1c_mobile_UIView_NativeOnAnimationEnd(JNIEnv *env, jclass cls, jlong handle, jboolean finished) {
	jobject args[] = { host_box_long(env, handle), host_box_boolean(env, finished) };
	host_call(env, "NativeOnAnimationEnd", 2, args);
}
