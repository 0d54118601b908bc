/* The runtime's side of com.e1c.mobile.videocalls.VideoCalls: the user's call choices, forwarded to host.NativeHost. */
#include "host.h"

#define CALL_ID(fn) JNIEXPORT void JNICALL Java_com_e1c_mobile_videocalls_VideoCalls_##fn(JNIEnv *env, jclass cls, jstring id) { \
	jobject args[] = {id}; host_call(env, #fn, 1, args); }

CALL_ID(onAnswerCall)
CALL_ID(onEndCall)
CALL_ID(onStartCall)
CALL_ID(onTryConnectEcs)

JNIEXPORT void JNICALL Java_com_e1c_mobile_videocalls_VideoCalls_onMicroEnabled(JNIEnv *env, jclass cls, jstring id, jboolean enabled) {
	jobject args[] = {id, host_box_boolean(env, enabled)};
	host_call(env, "onMicroEnabled", 2, args);
}
