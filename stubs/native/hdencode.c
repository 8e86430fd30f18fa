/* Stand-in for libhdencode: the native method of com.calvario.sdk.guard.HDEncode, answering from
 * the key file (see hdkeys.h). */
#include "hdkeys.h"

JNIEXPORT jstring JNICALL Java_com_calvario_sdk_guard_HDEncode_getHDEK(JNIEnv *env, jobject self) {
    return hdkeys_read(env, "hdek");
}
