/*
 * libsignature_checker: stands in for the updater's native checks,
 * com.dorrarex.components.updater.SignatureChecker and TinyUpdater.
 *
 * SignatureChecker holds the registries it is built with. A registry is either an RSA public key
 * (DER: X.509 SubjectPublicKeyInfo or PKCS#1 RSAPublicKey) or a list of SHA-256 hashes, 32 bytes
 * each, one after the other.
 * - calculateHash: SHA-256 over the stream (or, with no stream, the file).
 * - findHash: true when a hash list holds the hash.
 * - verifySignature: the signed data (an update index) ends in a trailer, the first "\r\n;"
 *   followed by ':' or ' ' (where Index.getXMLDataLength ends the XML); the trailer's lines carry
 *   a Base64 RSA PKCS#1 v1.5 SHA-256 signature over everything before it, which one of the keys
 *   must verify.
 * TinyUpdater: the update source list comes from the Java system property "kms.update.server"
 * (comma-separated URLs of this machine's update stand-in); with none set the list is empty.
 * check() tells whether an index entry applies to this machine: [0] its architecture list is empty
 * or names this machine's, [1] its target list names the product or application configured.
 */
#include "common.h"
#include "crypto.h"
#include <ctype.h>
#include <sys/stat.h>
#include <sys/utsname.h>

/* ---------------- SignatureChecker ---------------- */
typedef struct { int count; uint8_t **data; size_t *len; } checker;

static checker *get_checker(JNIEnv *env, jobject self) { return handle_get(get_int_field(env, self, "mNativePtr")); }

JNIEXPORT void JNICALL Java_com_dorrarex_components_updater_SignatureChecker_construct(JNIEnv *env, jobject self, jobjectArray regs) {
    checker *c = calloc(1, sizeof *c);
    int n = (*env)->GetArrayLength(env, regs);
    c->data = calloc(n + 1, sizeof(uint8_t *)); c->len = calloc(n + 1, sizeof(size_t));
    for (int i = 0; i < n; i++) {
        jbyteArray a = (*env)->GetObjectArrayElement(env, regs, i);
        if (!a) continue;
        size_t l = (*env)->GetArrayLength(env, a);
        c->data[c->count] = malloc(l + 1); c->len[c->count] = l;
        (*env)->GetByteArrayRegion(env, a, 0, l, (jbyte *)c->data[c->count]);
        c->count++;
    }
    set_int_field(env, self, "mNativePtr", handle_put(c));
}

JNIEXPORT void JNICALL Java_com_dorrarex_components_updater_SignatureChecker_destroy(JNIEnv *env, jobject self) {
    checker *c = handle_take(get_int_field(env, self, "mNativePtr"));
    if (!c) return;
    for (int i = 0; i < c->count; i++) free(c->data[i]);
    free(c->data); free(c->len); free(c);
}

JNIEXPORT jbyteArray JNICALL Java_com_dorrarex_components_updater_SignatureChecker_calculateHash(JNIEnv *env, jobject self, jstring file, jobject input) {
    sha256_ctx c; uint8_t digest[32];
    sha256_init(&c);
    if (input) {
        jmethodID rd = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, input), "read", "([B)I");
        jbyteArray buf = (*env)->NewByteArray(env, 8192);
        jbyte tmp[8192];
        for (;;) {
            jint n = (*env)->CallIntMethod(env, input, rd, buf);
            if ((*env)->ExceptionCheck(env)) return NULL;
            if (n < 0) break;
            (*env)->GetByteArrayRegion(env, buf, 0, n, tmp);
            sha256_update(&c, tmp, n);
        }
    } else {
        char *path = jstr(env, file);
        FILE *f = path ? fopen(path, "rb") : NULL;
        free(path);
        if (!f) return NULL;
        uint8_t tmp[8192]; size_t n;
        while ((n = fread(tmp, 1, sizeof tmp, f)) > 0) sha256_update(&c, tmp, n);
        fclose(f);
    }
    sha256_final(&c, digest);
    jbyteArray out = (*env)->NewByteArray(env, 32);
    (*env)->SetByteArrayRegion(env, out, 0, 32, (jbyte *)digest);
    return out;
}

JNIEXPORT jboolean JNICALL Java_com_dorrarex_components_updater_SignatureChecker_findHash(JNIEnv *env, jobject self, jbyteArray hash) {
    checker *c = get_checker(env, self);
    if (!c || !hash || (*env)->GetArrayLength(env, hash) != 32) return JNI_FALSE;
    uint8_t h[32];
    (*env)->GetByteArrayRegion(env, hash, 0, 32, (jbyte *)h);
    for (int i = 0; i < c->count; i++)
        for (size_t off = 0; c->len[i] % 32 == 0 && off < c->len[i]; off += 32)
            if (!memcmp(c->data[i] + off, h, 32)) return JNI_TRUE;
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_dorrarex_components_updater_SignatureChecker_verifySignature(JNIEnv *env, jobject self, jstring name, jbyteArray data) {
    checker *c = get_checker(env, self);
    if (!c || !data) return JNI_FALSE;
    size_t len = (*env)->GetArrayLength(env, data);
    uint8_t *d = malloc(len + 1);
    (*env)->GetByteArrayRegion(env, data, 0, len, (jbyte *)d);
    size_t body = len;
    for (size_t i = 0; i + 4 < len; i++)
        if (d[i] == '\r' && d[i+1] == '\n' && d[i+2] == ';' && (d[i+3] == ':' || d[i+3] == ' ')) { body = i; break; }
    int ok = 0;
    if (body < len) {
        /* Gather the trailer's text, leaving out each line's ";:" or "; " marker. */
        char *text = malloc(len - body + 1); size_t t = 0;
        for (size_t i = body; i < len; i++) {
            if (d[i] == ';' && i > 0 && d[i-1] == '\n') { if (i + 1 < len && (d[i+1] == ':' || d[i+1] == ' ')) i++; continue; }
            text[t++] = d[i];
        }
        uint8_t *sig = malloc(t + 1);
        size_t siglen = base64_decode(text, t, sig);
        sha256_ctx hc; uint8_t digest[32];
        sha256_init(&hc); sha256_update(&hc, d, body); sha256_final(&hc, digest);
        for (int i = 0; i < c->count && !ok; i++) ok = rsa_verify(c->data[i], c->len[i], digest, sig, siglen);
        free(sig); free(text);
    }
    free(d);
    return ok ? JNI_TRUE : JNI_FALSE;
}

/* ---------------- TinyUpdater ---------------- */
typedef struct { char *v[6]; } updater_config; /* server, app id, fallback, product, user, update url */

JNIEXPORT jint JNICALL Java_com_dorrarex_components_updater_TinyUpdater_init(JNIEnv *env, jclass cls, jstring a, jstring b, jstring c, jstring d, jstring e, jstring f) {
    updater_config *u = calloc(1, sizeof *u);
    jstring in[6] = {a, b, c, d, e, f};
    for (int i = 0; i < 6; i++) u->v[i] = jstr(env, in[i]);
    return handle_put(u);
}

JNIEXPORT void JNICALL Java_com_dorrarex_components_updater_TinyUpdater_free(JNIEnv *env, jclass cls, jint h) {
    updater_config *u = handle_take(h);
    if (!u) return;
    for (int i = 0; i < 6; i++) free(u->v[i]);
    free(u);
}

/* True when list (separated by ',', ';' or spaces) holds item, ignoring case. */
static int list_has(const char *list, const char *item) {
    if (!list || !item || !*item) return 0;
    size_t il = strlen(item);
    for (const char *p = list; *p; ) {
        while (*p && strchr(",; ", *p)) p++;
        const char *s = p;
        while (*p && !strchr(",; ", *p)) p++;
        if ((size_t)(p - s) == il && !strncasecmp(s, item, il)) return 1;
    }
    return 0;
}

JNIEXPORT jbooleanArray JNICALL Java_com_dorrarex_components_updater_TinyUpdater_check(JNIEnv *env, jclass cls, jint h, jstring component, jstring targets, jstring f1, jstring arch, jstring f2, jstring f3) {
    updater_config *u = handle_get(h);
    char *a = jstr(env, arch), *t = jstr(env, targets);
    struct utsname un; uname(&un);
    const char *mine = strncmp(un.machine, "x86", 3) == 0 || strcmp(un.machine, "i686") == 0 ? "x86" : "arm";
    jboolean r[2];
    r[0] = !a || !*a || list_has(a, mine) || (strcmp(mine, "arm") == 0 && list_has(a, "armv7"));
    r[1] = u && (list_has(t, u->v[3]) || list_has(t, u->v[1]));
    free(a); free(t);
    jbooleanArray out = (*env)->NewBooleanArray(env, 2);
    (*env)->SetBooleanArrayRegion(env, out, 0, 2, r);
    return out;
}

JNIEXPORT jobjectArray JNICALL Java_com_dorrarex_components_updater_TinyUpdater_getUrls(JNIEnv *env, jclass cls, jstring dataDir, jstring region, jint count) {
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jmethodID gp = (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    char *v = jstr(env, (jstring)(*env)->CallStaticObjectMethod(env, sys, gp, (*env)->NewStringUTF(env, "kms.update.server")));
    char *items[64]; int n = 0;
    for (char *save = NULL, *tok = v ? strtok_r(v, ", ", &save) : NULL; tok && n < 64; tok = strtok_r(NULL, ", ", &save))
        items[n++] = tok;
    jobjectArray out = new_string_array(env, items, n);
    free(v);
    return out;
}

/* The updater's data folder must exist and be writable for an update to run. */
JNIEXPORT jboolean JNICALL Java_com_dorrarex_components_updater_TinyUpdater_isConfigValid(JNIEnv *env, jclass cls, jstring dir, jint retries) {
    char *d = jstr(env, dir);
    struct stat st;
    int ok = d && stat(d, &st) == 0 && S_ISDIR(st.st_mode) && access(d, W_OK) == 0;
    free(d);
    return ok ? JNI_TRUE : JNI_FALSE;
}
