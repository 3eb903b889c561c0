/*
 * Stand-in for the native library mylib used by V2rayUtils. The config server's answer is 16
 * characters of IV followed by the Base64 ciphertext; the config server URLs are the
 * comma-separated list in the Java system property mylib.domains.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

static jstring part(JNIEnv *env, jstring str, int from_iv) {
    const char *s = (*env)->GetStringUTFChars(env, str, NULL);
    size_t n = strlen(s) < 16 ? strlen(s) : 16;
    char *out = strndup(from_iv ? s : s + n, from_iv ? n : strlen(s));
    (*env)->ReleaseStringUTFChars(env, str, s);
    jstring r = (*env)->NewStringUTF(env, out);
    free(out);
    return r;
}

JNIEXPORT jstring JNICALL Java_com_quaririx_unblock_utils_V2rayUtils_V2rayUtil1(JNIEnv *env, jclass c, jint i, jobject ctx, jstring str) {
    return part(env, str, 1);
}

JNIEXPORT jstring JNICALL Java_com_quaririx_unblock_utils_V2rayUtils_V2rayUtil3(JNIEnv *env, jclass c, jint i, jobject ctx, jstring str) {
    return part(env, str, 0);
}

/* The i-th URL of mylib.domains, or null when there is none. */
JNIEXPORT jstring JNICALL Java_com_quaririx_unblock_utils_V2rayUtils_getUtil5(JNIEnv *env, jclass c, jint ii, jobject ctx, jint i) {
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring prop = (*env)->CallStaticObjectMethod(env, sys, get, (*env)->NewStringUTF(env, "mylib.domains"));
    if (prop == NULL) return NULL;
    const char *s = (*env)->GetStringUTFChars(env, prop, NULL);
    char *copy = strdup(s), *save = NULL, *url = strtok_r(copy, ",", &save);
    (*env)->ReleaseStringUTFChars(env, prop, s);
    while (url != NULL && i-- > 0) url = strtok_r(NULL, ",", &save);
    jstring r = url == NULL ? NULL : (*env)->NewStringUTF(env, url);
    free(copy);
    return r;
}
