/* Stand-in for the app's native key libraries (libencrytkey, libhdencode), which are not in the
 * tree: the keys are read from the properties file named by the Java system property
 * "hdteach.keyFile" (a setting on this machine, read by the backend stand-in too). */
#ifndef HDKEYS_H
#define HDKEYS_H

#include <jni.h>

/* The value of "name=value" in the key file, or NULL when the setting, file or name is missing. */
jstring hdkeys_read(JNIEnv *env, const char *name);

#endif
