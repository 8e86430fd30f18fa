/* Stand-in for the app's native key libraries: reads one key from the key file (see hdkeys.h). */
#include <stdio.h>
#include <string.h>

#include "hdkeys.h"

jstring hdkeys_read(JNIEnv *env, const char *name) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty",
            "(Ljava/lang/String;)Ljava/lang/String;");
    jstring path = (jstring) (*env)->CallStaticObjectMethod(env, system, getProperty,
            (*env)->NewStringUTF(env, "hdteach.keyFile"));
    if (path == NULL) {
        return NULL;
    }
    const char *file = (*env)->GetStringUTFChars(env, path, NULL);
    FILE *in = fopen(file, "r");
    (*env)->ReleaseStringUTFChars(env, path, file);
    if (in == NULL) {
        return NULL;
    }
    char line[1024];
    size_t length = strlen(name);
    jstring value = NULL;
    while (fgets(line, sizeof(line), in) != NULL) {
        if (strncmp(line, name, length) == 0 && line[length] == '=') {
            char *start = line + length + 1;
            start[strcspn(start, "\r\n")] = '\0';
            value = (*env)->NewStringUTF(env, start);
            break;
        }
    }
    fclose(in);
    return value;
}
