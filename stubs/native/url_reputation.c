/*
 * liburl_reputation: stands in for the URL reputation lookup behind
 * com.dorrarex.components.urlchecker.UrlChecker.
 *
 * checkUrl asks the cloud stand-in (Java system property "kms.cloud.server", see common.h):
 * GET /url?url=...&sms=0|1, answered "<verdict> <category mask>" (verdict 0 unknown, 1 clean,
 * 2 dangerous; the mask in UrlCategory's bits). Without an answer the URL is unknown: verdict 0,
 * no categories.
 */
#include "common.h"

typedef struct { int checks; } url_checker;

JNIEXPORT jint JNICALL Java_com_dorrarex_components_urlchecker_UrlChecker_init(JNIEnv *env, jobject self) {
    int h = handle_put(calloc(1, sizeof(url_checker)));
    if (!h) return -1;
    set_int_field(env, self, "mUrlChecker", h);
    return 0;
}

JNIEXPORT void JNICALL Java_com_dorrarex_components_urlchecker_UrlChecker_free(JNIEnv *env, jobject self) {
    free(handle_take(get_int_field(env, self, "mUrlChecker")));
    set_int_field(env, self, "mUrlChecker", 0);
}

JNIEXPORT jobject JNICALL Java_com_dorrarex_components_urlchecker_UrlChecker_checkUrl(JNIEnv *env, jobject self, jint id, jstring url, jboolean sms) {
    url_checker *c = handle_get(get_int_field(env, self, "mUrlChecker"));
    if (c) c->checks++;
    char *u = jstr(env, url);
    char enc[6144], path[6200], body[256];
    url_encode(u, enc, sizeof enc);
    free(u);
    snprintf(path, sizeof path, "/url?url=%s&sms=%d", enc, sms ? 1 : 0);
    int verdict = 0; long long categories = 0;
    if (cloud_get(env, path, body, sizeof body) != 200 || sscanf(body, "%d %lld", &verdict, &categories) < 1) {
        verdict = 0; categories = 0;
    }
    jclass cls = (*env)->FindClass(env, "com/dorrarex/components/urlchecker/UrlInfo");
    if (!cls) return NULL;
    jobject info = (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "()V"));
    (*env)->SetIntField(env, info, (*env)->GetFieldID(env, cls, "mVerdict", "I"), verdict);
    (*env)->SetLongField(env, info, (*env)->GetFieldID(env, cls, "mCategories", "J"), categories);
    return info;
}
