/* The runtime's natives of the ads part (com.e1c.mobile.ads.google.AdvertisingManagerImpl), forwarded to host.NativeHost. */
#include "host.h"

JNIEXPORT void JNICALL Java_com_e1c_mobile_ads_google_AdvertisingManagerImpl_NativeOnAdViewStatusChanged(JNIEnv *env, jclass cls, jlong handle, jint status) {
	jobject args[] = { host_box_long(env, handle), host_box_int(env, status) };
	host_call(env, "NativeOnAdViewStatusChanged", 2, args);
}

JNIEXPORT void JNICALL Java_com_e1c_mobile_ads_google_AdvertisingManagerImpl_NativeOnAdUnitClosed(JNIEnv *env, jclass cls, jlong handle, jstring id, jint status, jstring reward) {
	jobject args[] = { host_box_long(env, handle), id, host_box_int(env, status), reward };
	host_call(env, "NativeOnAdUnitClosed", 4, args);
}

JNIEXPORT void JNICALL Java_com_e1c_mobile_ads_google_AdvertisingManagerImpl_NativeOnAdUnitChangedStatus(JNIEnv *env, jclass cls, jlong handle, jstring id, jint status) {
	jobject args[] = { host_box_long(env, handle), id, host_box_int(env, status) };
	host_call(env, "NativeOnAdUnitChangedStatus", 3, args);
}
