/* Stand-in for libencrytkey: the native methods of com.calvario.sdk.util.EncrytionKey, answering
 * from the key file (see hdkeys.h). */
#include "hdkeys.h"

JNIEXPORT jstring JNICALL Java_com_calvario_sdk_util_EncrytionKey_getEncrytionKey(JNIEnv *env, jobject self) {
    return hdkeys_read(env, "encrytkey");
}

JNIEXPORT jstring JNICALL Java_com_calvario_sdk_util_EncrytionKey_getEncrytSLSAK(JNIEnv *env, jclass type) {
    return hdkeys_read(env, "slsak");
}

JNIEXPORT jstring JNICALL Java_com_calvario_sdk_util_EncrytionKey_getEncrytSLSSK(JNIEnv *env, jclass type) {
    return hdkeys_read(env, "slssk");
}

JNIEXPORT jstring JNICALL Java_com_calvario_sdk_util_EncrytionKey_getEncrytWechatAppId(JNIEnv *env, jclass type) {
    return hdkeys_read(env, "wechatappid");
}
