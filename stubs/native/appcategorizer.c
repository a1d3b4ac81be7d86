/*
 * libappcategorizer: stands in for the cloud application categorizer behind
 * com.dorrarex.components.appcategorizer.AppCategorizer (part of the cloud client library; the
 * Java side passes the cloud handle of com.evvania.ksn.locator.ServiceLocator, unused here).
 *
 * getCategoryCodeForPackageName asks the cloud stand-in (Java system property "kms.cloud.server",
 * see common.h): GET /app?package=..., answered with the category code, one of KlAppCategory's
 * ("games", "social", "communication", "browsers", "finance", "shopping", "entertainment",
 * "education", "news", "tools"). No cloud, another status or an empty answer: null (no category).
 */
#include "common.h"
#include <ctype.h>

JNIEXPORT jstring JNICALL Java_com_dorrarex_components_appcategorizer_AppCategorizer_getCategoryCodeForPackageName(
        JNIEnv *env, jclass cls, jstring packageName, jint handle) {
    char *p = jstr(env, packageName);
    if (!p) return NULL;
    char enc[1024], path[1100], body[256];
    url_encode(p, enc, sizeof enc);
    free(p);
    snprintf(path, sizeof path, "/app?package=%s", enc);
    if (cloud_get(env, path, body, sizeof body) != 200) return NULL;
    size_t n = strlen(body);
    while (n > 0 && isspace((unsigned char) body[n - 1])) body[--n] = 0;
    if (n == 0) return NULL;
    return (*env)->NewStringUTF(env, body);
}
