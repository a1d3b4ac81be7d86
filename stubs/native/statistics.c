/*
 * libstatistics: stands in for the statistics senders:
 * com.dorrarex.components.statistics.popularity.Wlips (application popularity),
 * com.dorrarex.components.statistics.wav.WavStatisticsSender and
 * com.norsavia.wifi.impl.WifiStatisticsManager.
 *
 * Each send posts its record to the cloud stand-in (Java system property "kms.cloud.server", see
 * common.h) at /stats/popularity, /stats/wav or /stats/wifi and is true only when the server took
 * it (HTTP 200); without a server nothing is sent and the answer is false.
 * Wlips.getApkMd5 is the MD5 of the APK file, getDexMd5 the MD5 of its classes.dex (read through
 * java.util.zip.ZipFile); null when the file or the entry can't be read.
 */
#include "common.h"
#include "crypto.h"

/* ---------------- Wlips ---------------- */
typedef struct { char *text; size_t len; int apps; } session;

static void session_add(session *s, const char *line) {
    size_t l = strlen(line);
    s->text = realloc(s->text, s->len + l + 2);
    memcpy(s->text + s->len, line, l);
    s->len += l;
    s->text[s->len++] = '\n';
    s->text[s->len] = 0;
    s->apps++;
}

JNIEXPORT jint JNICALL Java_com_dorrarex_components_statistics_popularity_Wlips_prepareToSend(JNIEnv *env, jclass cls) {
    return handle_put(calloc(1, sizeof(session)));
}

JNIEXPORT void JNICALL Java_com_dorrarex_components_statistics_popularity_Wlips_release(JNIEnv *env, jclass cls, jint h) {
    session *s = handle_take(h);
    if (s) { free(s->text); free(s); }
}

JNIEXPORT jboolean JNICALL Java_com_dorrarex_components_statistics_popularity_Wlips_addApplication(JNIEnv *env, jclass cls, jint h, jstring name) {
    session *s = handle_get(h);
    char *n = jstr(env, name);
    if (!s || !n || !*n) { free(n); return JNI_FALSE; }
    char line[1100];
    snprintf(line, sizeof line, "name %s", n);
    session_add(s, line);
    free(n);
    return JNI_TRUE;
}

static int hex_of(JNIEnv *env, jbyteArray a, char *out) {
    if (!a || (*env)->GetArrayLength(env, a) != 16) return -1;
    uint8_t b[16];
    (*env)->GetByteArrayRegion(env, a, 0, 16, (jbyte *)b);
    for (int i = 0; i < 16; i++) sprintf(out + 2 * i, "%02x", b[i]);
    return 0;
}

JNIEXPORT jboolean JNICALL Java_com_dorrarex_components_statistics_popularity_Wlips_addApplicationByMd5(JNIEnv *env, jclass cls, jint h, jbyteArray apk, jbyteArray dex) {
    session *s = handle_get(h);
    char a[33], d[33], line[80];
    if (!s || hex_of(env, apk, a) || hex_of(env, dex, d)) return JNI_FALSE;
    snprintf(line, sizeof line, "md5 %s %s", a, d);
    session_add(s, line);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_dorrarex_components_statistics_popularity_Wlips_send(JNIEnv *env, jclass cls, jint h, jint source) {
    session *s = handle_get(h);
    if (!s || !s->apps) return JNI_FALSE;
    char path[64], body[64];
    snprintf(path, sizeof path, "/stats/popularity?source=%d", source);
    return cloud_request(env, "POST", path, s->text, s->len, body, sizeof body) == 200;
}

static jbyteArray md5_array(JNIEnv *env, md5_ctx *c) {
    uint8_t digest[16];
    md5_final(c, digest);
    jbyteArray out = (*env)->NewByteArray(env, 16);
    (*env)->SetByteArrayRegion(env, out, 0, 16, (jbyte *)digest);
    return out;
}

JNIEXPORT jbyteArray JNICALL Java_com_dorrarex_components_statistics_popularity_Wlips_getApkMd5(JNIEnv *env, jclass cls, jstring path) {
    char *p = jstr(env, path);
    FILE *f = p ? fopen(p, "rb") : NULL;
    free(p);
    if (!f) return NULL;
    md5_ctx c; uint8_t buf[8192]; size_t n;
    md5_init(&c);
    while ((n = fread(buf, 1, sizeof buf, f)) > 0) md5_update(&c, buf, n);
    fclose(f);
    return md5_array(env, &c);
}

JNIEXPORT jbyteArray JNICALL Java_com_dorrarex_components_statistics_popularity_Wlips_getDexMd5(JNIEnv *env, jclass cls, jstring path) {
    jclass zf = (*env)->FindClass(env, "java/util/zip/ZipFile");
    jobject zip = (*env)->NewObject(env, zf, (*env)->GetMethodID(env, zf, "<init>", "(Ljava/lang/String;)V"), path);
    if ((*env)->ExceptionCheck(env)) { (*env)->ExceptionClear(env); return NULL; }
    jbyteArray result = NULL;
    jobject entry = (*env)->CallObjectMethod(env, zip, (*env)->GetMethodID(env, zf, "getEntry", "(Ljava/lang/String;)Ljava/util/zip/ZipEntry;"),
                                             (*env)->NewStringUTF(env, "classes.dex"));
    if (entry) {
        jobject in = (*env)->CallObjectMethod(env, zip, (*env)->GetMethodID(env, zf, "getInputStream", "(Ljava/util/zip/ZipEntry;)Ljava/io/InputStream;"), entry);
        jmethodID rd = in ? (*env)->GetMethodID(env, (*env)->GetObjectClass(env, in), "read", "([B)I") : NULL;
        jbyteArray buf = (*env)->NewByteArray(env, 8192);
        jbyte tmp[8192]; md5_ctx c; jint n;
        md5_init(&c);
        while (rd && (n = (*env)->CallIntMethod(env, in, rd, buf)) >= 0 && !(*env)->ExceptionCheck(env)) {
            (*env)->GetByteArrayRegion(env, buf, 0, n, tmp);
            md5_update(&c, tmp, n);
        }
        if (!(*env)->ExceptionCheck(env) && rd) result = md5_array(env, &c);
    }
    (*env)->ExceptionClear(env);
    (*env)->CallVoidMethod(env, zip, (*env)->GetMethodID(env, zf, "close", "()V"));
    (*env)->ExceptionClear(env);
    return result;
}

/* ---------------- WAV statistics ---------------- */
JNIEXPORT jboolean JNICALL Java_com_dorrarex_components_statistics_wav_WavStatisticsSender_send(JNIEnv *env, jclass cls, jstring first, jstring second, jstring name, jbyteArray data, jstring extra, jint flags, jlong value, jint mode) {
    char *s[4] = {jstr(env, first), jstr(env, second), jstr(env, name), jstr(env, extra)};
    char e[4][1024], path[4400], body[64];
    for (int i = 0; i < 4; i++) { url_encode(s[i], e[i], sizeof e[i]); free(s[i]); }
    snprintf(path, sizeof path, "/stats/wav?first=%s&second=%s&name=%s&extra=%s&flags=%d&value=%lld&mode=%d",
             e[0], e[1], e[2], e[3], flags, (long long)value, mode);
    size_t len = data ? (*env)->GetArrayLength(env, data) : 0;
    jbyte *d = len ? (*env)->GetByteArrayElements(env, data, NULL) : NULL;
    int status = cloud_request(env, "POST", path, d, len, body, sizeof body);
    if (d) (*env)->ReleaseByteArrayElements(env, data, d, JNI_ABORT);
    return status == 200;
}

/* ---------------- Wi-Fi statistics ---------------- */
JNIEXPORT jboolean JNICALL Java_com_norsavia_wifi_impl_WifiStatisticsManager_send(JNIEnv *env, jobject self, jstring ssid, jstring bssid, jboolean connected, jboolean active, jint minutes, jint device, jint security, jint status, jint allowed, jint keys, jint flags, jint ksn) {
    char *a = jstr(env, ssid), *b = jstr(env, bssid);
    char ea[512], eb[256], path[1200], body[64];
    url_encode(a, ea, sizeof ea); url_encode(b, eb, sizeof eb);
    free(a); free(b);
    snprintf(path, sizeof path, "/stats/wifi?ssid=%s&bssid=%s&connected=%d&active=%d&minutes=%d&device=%d&security=%d&status=%d&allowed=%d&keys=%d&flags=%d",
             ea, eb, connected, active, minutes, device, security, status, allowed, keys, flags);
    return cloud_get(env, path, body, sizeof body) == 200;
}
