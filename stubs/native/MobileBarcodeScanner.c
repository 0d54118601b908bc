/* Stand-in for the add-in's native part (libcom_1c_MobileBarcodeScanner): forwards its natives to host.NativeHost. */
#include "host.h"

JNIEXPORT void JNICALL Java_com_e1c_MobileBarcodeScannerPackage_MobileBarcodeScanner_SendBarcode(JNIEnv *env, jclass cls, jlong callObject, jstring data) {
	jobject args[] = { host_box_long(env, callObject), data };
	host_call(env, "SendBarcode", 2, args);
}

JNIEXPORT void JNICALL Java_com_e1c_MobileBarcodeScannerPackage_MobileBarcodeScanner_OnRefreshData(JNIEnv *env, jclass cls, jlong callObject, jstring data) {
	jobject args[] = { host_box_long(env, callObject), data };
	host_call(env, "OnRefreshData", 2, args);
}
