/* Stand-in for the runtime's purchase natives (InAppPurchaseManagerImpl): forwards each to host.NativeHost. */
#include "host.h"

JNIEXPORT void JNICALL Java_com_e1c_mobile_inappbilling_google_InAppPurchaseManagerImpl_NativeOnBillingSetupFinished(JNIEnv *env, jclass cls, jlong handle) {
	jobject args[] = { host_box_long(env, handle) };
	host_call(env, "NativeOnBillingSetupFinished", 1, args);
}

JNIEXPORT void JNICALL Java_com_e1c_mobile_inappbilling_google_InAppPurchaseManagerImpl_NativeOnSyncPurchasesFinished(JNIEnv *env, jclass cls, jlong handle, jobjectArray purchaseData) {
	jobject args[] = { host_box_long(env, handle), purchaseData };
	host_call(env, "NativeOnSyncPurchasesFinished", 2, args);
}

JNIEXPORT void JNICALL Java_com_e1c_mobile_inappbilling_google_InAppPurchaseManagerImpl_NativeQueryPurchases(JNIEnv *env, jclass cls, jlong handle, jobjectArray purchaseData) {
	jobject args[] = { host_box_long(env, handle), purchaseData };
	host_call(env, "NativeQueryPurchases", 2, args);
}

JNIEXPORT void JNICALL Java_com_e1c_mobile_inappbilling_google_InAppPurchaseManagerImpl_NativeFinishPurchase(JNIEnv *env, jclass cls, jlong handle, jboolean success, jstring itemId,
		jstring receiptData, jobjectArray transactionInfo, jstring errorMsg) {
	jobject args[] = { host_box_long(env, handle), host_box_boolean(env, success), itemId, receiptData, transactionInfo, errorMsg };
	host_call(env, "NativeFinishPurchase", 6, args);
}

JNIEXPORT void JNICALL Java_com_e1c_mobile_inappbilling_google_InAppPurchaseManagerImpl_NativeFinishAcknowledge(JNIEnv *env, jclass cls, jlong handle, jboolean success) {
	jobject args[] = { host_box_long(env, handle), host_box_boolean(env, success) };
	host_call(env, "NativeFinishAcknowledge", 2, args);
}

JNIEXPORT void JNICALL Java_com_e1c_mobile_inappbilling_google_InAppPurchaseManagerImpl_NativeFinishConsume(JNIEnv *env, jclass cls, jlong handle, jboolean success) {
	jobject args[] = { host_box_long(env, handle), host_box_boolean(env, success) };
	host_call(env, "NativeFinishConsume", 2, args);
}

JNIEXPORT void JNICALL Java_com_e1c_mobile_inappbilling_google_InAppPurchaseManagerImpl_NativeReceiptValidationFinish(JNIEnv *env, jclass cls, jlong handle, jboolean success) {
	jobject args[] = { host_box_long(env, handle), host_box_boolean(env, success) };
	host_call(env, "NativeReceiptValidationFinish", 2, args);
}
