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

/* ---------------- RSA public-key verification ---------------- */
#define LIMBS 130 /* up to 4096-bit moduli, plus room for carries */
typedef struct { uint32_t v[LIMBS]; } bn;

static void bn_from_bytes(bn *a, const uint8_t *b, size_t len) {
    memset(a, 0, sizeof *a);
    for (size_t i = 0; i < len && i < 4 * (LIMBS - 2); i++)
        a->v[i / 4] |= (uint32_t)b[len - 1 - i] << (8 * (i % 4));
}

static int bn_cmp(const bn *a, const bn *b) {
    for (int i = LIMBS - 1; i >= 0; i--)
        if (a->v[i] != b->v[i]) return a->v[i] > b->v[i] ? 1 : -1;
    return 0;
}

static void bn_sub(bn *a, const bn *b) {
    int64_t borrow = 0;
    for (int i = 0; i < LIMBS; i++) {
        int64_t d = (int64_t)a->v[i] - b->v[i] - borrow;
        borrow = d < 0; a->v[i] = (uint32_t)d;
    }
}

/* r = a * b mod n, by schoolbook product and bitwise reduction. */
static void bn_mulmod(bn *r, const bn *a, const bn *b, const bn *n) {
    static __thread uint32_t prod[2 * LIMBS];
    memset(prod, 0, sizeof prod);
    for (int i = 0; i < LIMBS; i++) {
        uint64_t carry = 0;
        if (!a->v[i]) continue;
        for (int j = 0; j < LIMBS; j++) {
            uint64_t t = (uint64_t)a->v[i] * b->v[j] + prod[i + j] + carry;
            prod[i + j] = (uint32_t)t; carry = t >> 32;
        }
        prod[i + LIMBS] += (uint32_t)carry;
    }
    bn rem; memset(&rem, 0, sizeof rem);
    for (int bit = 2 * LIMBS * 32 - 1; bit >= 0; bit--) {
        for (int i = LIMBS - 1; i > 0; i--) rem.v[i] = rem.v[i] << 1 | rem.v[i - 1] >> 31;
        rem.v[0] = rem.v[0] << 1 | (prod[bit / 32] >> (bit % 32) & 1);
        if (bn_cmp(&rem, n) >= 0) bn_sub(&rem, n);
    }
    *r = rem;
}

/* DER: reads one TLV at *p; returns its tag and sets content/len, or -1. */
static int der_next(const uint8_t **p, const uint8_t *end, const uint8_t **content, size_t *len) {
    if (end - *p < 2) return -1;
    int tag = *(*p)++;
    size_t l = *(*p)++;
    if (l & 0x80) {
        int k = l & 0x7f; l = 0;
        if (k > 4 || end - *p < k) return -1;
        while (k--) l = l << 8 | *(*p)++;
    }
    if ((size_t)(end - *p) < l) return -1;
    *content = *p; *len = l; *p += l;
    return tag;
}

/* Finds the modulus and exponent in an SPKI or RSAPublicKey. */
static int parse_rsa_key(const uint8_t *k, size_t klen, const uint8_t **n, size_t *nlen, const uint8_t **e, size_t *elen) {
    const uint8_t *p = k, *seq, *c; size_t seqlen, l;
    if (der_next(&p, k + klen, &seq, &seqlen) != 0x30) return -1;
    p = seq;
    const uint8_t *end = seq + seqlen;
    int tag = der_next(&p, end, &c, &l);
    if (tag == 0x30) { /* SubjectPublicKeyInfo: algorithm, then BIT STRING with RSAPublicKey */
        if (der_next(&p, end, &c, &l) != 0x03 || l < 1) return -1;
        return parse_rsa_key(c + 1, l - 1, n, nlen, e, elen);
    }
    if (tag != 0x02) return -1;
    *n = c; *nlen = l;
    if (der_next(&p, end, e, elen) != 0x02) return -1;
    while (*nlen > 1 && **n == 0) { (*n)++; (*nlen)--; }
    return *nlen <= 4 * (LIMBS - 3) ? 0 : -1;
}

static int rsa_verify(const uint8_t *key, size_t keylen, const uint8_t digest[32], const uint8_t *sig, size_t siglen) {
    static const uint8_t prefix[] = {0x30,0x31,0x30,0x0d,0x06,0x09,0x60,0x86,0x48,0x01,0x65,0x03,0x04,0x02,0x01,0x05,0x00,0x04,0x20};
    const uint8_t *nb, *eb; size_t nlen, elen;
    if (parse_rsa_key(key, keylen, &nb, &nlen, &eb, &elen) != 0 || siglen != nlen || elen > 8) return 0;
    bn n, s, r, base;
    bn_from_bytes(&n, nb, nlen);
    bn_from_bytes(&s, sig, siglen);
    if (bn_cmp(&s, &n) >= 0) return 0;
    uint64_t e = 0;
    for (size_t i = 0; i < elen; i++) e = e << 8 | eb[i];
    memset(&r, 0, sizeof r); r.v[0] = 1;
    base = s;
    for (; e; e >>= 1) { if (e & 1) bn_mulmod(&r, &r, &base, &n); if (e > 1) bn_mulmod(&base, &base, &base, &n); }
    uint8_t em[4 * LIMBS];
    for (size_t i = 0; i < nlen; i++) em[nlen - 1 - i] = (uint8_t)(r.v[i / 4] >> (8 * (i % 4)));
    size_t tlen = sizeof prefix + 32;
    if (nlen < tlen + 11 || em[0] != 0 || em[1] != 1) return 0;
    for (size_t i = 2; i < nlen - tlen - 1; i++) if (em[i] != 0xff) return 0;
    return em[nlen - tlen - 1] == 0 && !memcmp(em + nlen - tlen, prefix, sizeof prefix) && !memcmp(em + nlen - 32, digest, 32);
}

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
