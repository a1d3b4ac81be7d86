/*
 * libuds: stands in for the cloud's application data service behind
 * com.dorrarex.components.appcategorizer.AppCategorizer.
 *
 * getCategoryCodeForPackageName asks the cloud stand-in (Java system property "kms.cloud.server",
 * see common.h): GET /app?package=..., answered with the category code as text. Without an answer
 * it returns null, which the program caches as "no category".
 */
#include "common.h"

JNIEXPORT jstring JNICALL Java_com_dorrarex_components_appcategorizer_AppCategorizer_getCategoryCodeForPackageName(JNIEnv *env, jclass cls, jstring pkg, jint ksn) {
    char *p = jstr(env, pkg);
    char enc[1024], path[1100], body[256];
    url_encode(p, enc, sizeof enc);
    free(p);
    snprintf(path, sizeof path, "/app?package=%s", enc);
    if (cloud_get(env, path, body, sizeof body) != 200) return NULL;
    body[strcspn(body, "\r\n")] = 0;
    return body[0] ? (*env)->NewStringUTF(env, body) : NULL;
}
