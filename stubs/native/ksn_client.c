/*
 * libksn_client: stands in for the cloud client library: com.evvania.ksn.locator.ServiceLocator
 * (the process-wide cloud handle), com.norsavia.updater.TargetInfoHelper (the heuristics-targeted
 * flag kept on that handle), com.norsavia.dnschecker.impl.DnsCheckerImpl, the Wi-Fi reputation
 * lookup com.dorrarex.components.wifireputation.WifiReputation and
 * com.dorrarex.components.certificatechecker.CertificateChecker.
 *
 * The cloud is the stand-in server at the Java system property "kms.cloud.server" (see common.h).
 * - DNS check: the addresses the program resolved are compared with a reference list, the cloud's
 *   (GET /dns?host=..., one address per line) or, without a cloud, this machine's own resolver.
 *   All in the list: Trusted (2); some: Partial (3) with those; none: Untrusted (1) with the
 *   reference list. No reference at all: IOException (the program's CloudUnreachable).
 * - Wi-Fi reputation: GET /wifi?ssid=...&bssid=... answers the verdict code; -1 without a cloud
 *   (the program's NotFound).
 * - Certificates: the DER chain is checked here: structure, validity time, host name (subjectAltName
 *   or CN), issuer/subject links, the sha256WithRSA signature of each link and the anchor in this
 *   machine's trust store (/etc/ssl/certs, or Android's cacerts folder). checkCertificateForHost
 *   fetches the chain itself with a TLS 1.2 handshake up to the server's Certificate message.
 *   Codes: the ordinals CheckResult reads, Verdict's Unknown 0, Trusted 1, Untrusted 2; and
 *   ExtendedVerdict's Unspecified 0, CertificateRevoked 1, FakeCertificate 2, InvalidChain 3,
 *   DomainNotMatch 4, InvalidPurpose 5, InvalidTime 6, InvalidStructure 7.
 */
#include "common.h"
#include "crypto.h"
#include <arpa/inet.h>
#include <ctype.h>
#include <dirent.h>
#include <time.h>

/* ---------------- ServiceLocator ---------------- */
typedef struct { char *proxy; int port; int heur_targeted; int settings_version; int locks; } locator;

JNIEXPORT jint JNICALL Java_com_evvania_ksn_locator_ServiceLocator_init(JNIEnv *env, jclass cls, jobject settings, jint notifier, jobject proxyData, jobject proxyAuth, jstring address, jint port) {
    locator *l = calloc(1, sizeof *l);
    l->proxy = jstr(env, address);
    l->port = port;
    return handle_put(l);
}

JNIEXPORT void JNICALL Java_com_evvania_ksn_locator_ServiceLocator_updateProxySettings(JNIEnv *env, jclass cls, jint h, jstring address, jint port) {
    locator *l = handle_get(h);
    if (!l) return;
    free(l->proxy);
    l->proxy = jstr(env, address);
    l->port = port;
}

/* Settings come from the cloud when there is one; the version counts the refreshes taken. */
JNIEXPORT void JNICALL Java_com_evvania_ksn_locator_ServiceLocator_updateSettings(JNIEnv *env, jclass cls, jint h) {
    locator *l = handle_get(h);
    char body[1024];
    if (l && cloud_get(env, "/ksn/settings", body, sizeof body) == 200) l->settings_version++;
}

JNIEXPORT jint JNICALL Java_com_evvania_ksn_locator_ServiceLocator_lockKsnConfigs(JNIEnv *env, jclass cls, jint h) {
    locator *l = handle_get(h);
    if (!l) { throw_new(env, "java/io/IOException", "no cloud locator"); return 0; }
    l->locks++;
    return h;
}

JNIEXPORT jint JNICALL Java_com_evvania_ksn_locator_ServiceLocator_unlockKsnConfigs(JNIEnv *env, jclass cls, jint lock) {
    locator *l = handle_get(lock);
    if (!l || l->locks == 0) return -1;
    l->locks--;
    return 0;
}

JNIEXPORT void JNICALL Java_com_evvania_ksn_locator_ServiceLocator_release(JNIEnv *env, jclass cls, jint h) {
    locator *l = handle_take(h);
    if (l) { free(l->proxy); free(l); }
}

JNIEXPORT void JNICALL Java_com_norsavia_updater_TargetInfoHelper_setHeurTargeted(JNIEnv *env, jclass cls, jboolean targeted, jint h) {
    locator *l = handle_get(h);
    if (l) l->heur_targeted = targeted;
}

/* ---------------- DNS check ---------------- */
typedef struct { int locator; } dns_checker;
typedef struct { unsigned char a[16]; int len; } ipaddr;

static int resolve(const char *host, int family, ipaddr *out, int max) {
    struct addrinfo hints = {0}, *res = NULL;
    hints.ai_family = family; hints.ai_socktype = SOCK_STREAM;
    if (getaddrinfo(host, NULL, &hints, &res) != 0) return -1;
    int n = 0;
    for (struct addrinfo *r = res; r && n < max; r = r->ai_next) {
        ipaddr ip = {{0}, 0};
        if (r->ai_family == AF_INET) { memcpy(ip.a, &((struct sockaddr_in *)r->ai_addr)->sin_addr, 4); ip.len = 4; }
        else if (r->ai_family == AF_INET6) { memcpy(ip.a, &((struct sockaddr_in6 *)r->ai_addr)->sin6_addr, 16); ip.len = 16; }
        else continue;
        int dup = 0;
        for (int i = 0; i < n; i++) if (out[i].len == ip.len && !memcmp(out[i].a, ip.a, ip.len)) dup = 1;
        if (!dup) out[n++] = ip;
    }
    freeaddrinfo(res);
    return n;
}

JNIEXPORT jint JNICALL Java_com_norsavia_dnschecker_impl_DnsCheckerImpl_init(JNIEnv *env, jobject self, jint loc) {
    dns_checker *d = calloc(1, sizeof *d);
    d->locator = loc;
    return handle_put(d);
}

JNIEXPORT void JNICALL Java_com_norsavia_dnschecker_impl_DnsCheckerImpl_release(JNIEnv *env, jobject self, jint h) {
    free(handle_take(h));
}

static jobjectArray to_byte_arrays(JNIEnv *env, ipaddr *ips, int n) {
    jobjectArray a = (*env)->NewObjectArray(env, n, (*env)->FindClass(env, "[B"), NULL);
    for (int i = 0; i < n; i++) {
        jbyteArray b = (*env)->NewByteArray(env, ips[i].len);
        (*env)->SetByteArrayRegion(env, b, 0, ips[i].len, (jbyte *)ips[i].a);
        (*env)->SetObjectArrayElement(env, a, i, b);
        (*env)->DeleteLocalRef(env, b);
    }
    return a;
}

JNIEXPORT jobject JNICALL Java_com_norsavia_dnschecker_impl_DnsCheckerImpl_checkURL(JNIEnv *env, jobject self, jint h, jstring host, jobjectArray addresses) {
    char *hs = jstr(env, host);
    ipaddr ref[64]; int nref = -1;
    char enc[1024], path[1100], body[8192];
    url_encode(hs, enc, sizeof enc);
    snprintf(path, sizeof path, "/dns?host=%s", enc);
    if (cloud_get(env, path, body, sizeof body) == 200) {
        nref = 0;
        for (char *save = NULL, *t = strtok_r(body, "\r\n ", &save); t && nref < 64; t = strtok_r(NULL, "\r\n ", &save)) {
            if (inet_pton(AF_INET, t, ref[nref].a) == 1) ref[nref++].len = 4;
            else if (inet_pton(AF_INET6, t, ref[nref].a) == 1) ref[nref++].len = 16;
        }
    } else if (hs) {
        nref = resolve(hs, AF_UNSPEC, ref, 64);
    }
    free(hs);
    if (nref <= 0) { throw_new(env, "java/io/IOException", "no reference addresses for the host"); return NULL; }
    int n = addresses ? (*env)->GetArrayLength(env, addresses) : 0;
    ipaddr matched[64]; int nmatched = 0;
    for (int i = 0; i < n && nmatched < 64; i++) {
        jbyteArray b = (*env)->GetObjectArrayElement(env, addresses, i);
        ipaddr ip = {{0}, b ? (*env)->GetArrayLength(env, b) : 0};
        if (ip.len != 4 && ip.len != 16) continue;
        (*env)->GetByteArrayRegion(env, b, 0, ip.len, (jbyte *)ip.a);
        for (int j = 0; j < nref; j++)
            if (ref[j].len == ip.len && !memcmp(ref[j].a, ip.a, ip.len)) { matched[nmatched++] = ip; break; }
    }
    int verdict = n == 0 ? 0 : nmatched == n ? 2 : nmatched > 0 ? 3 : 1;
    jobjectArray list = verdict == 1 ? to_byte_arrays(env, ref, nref) : to_byte_arrays(env, matched, nmatched);
    jclass rc = (*env)->FindClass(env, "com/norsavia/dnschecker/impl/DnsCheckNativeResult");
    if (!rc) return NULL;
    jmethodID ctor = (*env)->GetMethodID(env, rc, "<init>", "(I[[B)V");
    return ctor ? (*env)->NewObject(env, rc, ctor, verdict, list) : NULL;
}

JNIEXPORT jobjectArray JNICALL Java_com_norsavia_dnschecker_impl_DnsCheckerImpl_getIpV6Addresses(JNIEnv *env, jclass cls, jstring host) {
    char *hs = jstr(env, host);
    ipaddr ips[64];
    int n = hs ? resolve(hs, AF_INET6, ips, 64) : 0;
    free(hs);
    if (n < 0) n = 0;
    char text[64][INET6_ADDRSTRLEN]; char *items[64];
    for (int i = 0; i < n; i++) { inet_ntop(AF_INET6, ips[i].a, text[i], sizeof text[i]); items[i] = text[i]; }
    return new_string_array(env, items, n);
}

/* ---------------- Wi-Fi reputation ---------------- */
JNIEXPORT jint JNICALL Java_com_dorrarex_components_wifireputation_WifiReputation_checkReputation(JNIEnv *env, jobject self, jstring ssid, jstring bssid, jint loc) {
    char *s = jstr(env, ssid), *b = jstr(env, bssid);
    char es[512], eb[256], path[900], body[64];
    url_encode(s, es, sizeof es); url_encode(b, eb, sizeof eb);
    free(s); free(b);
    snprintf(path, sizeof path, "/wifi?ssid=%s&bssid=%s", es, eb);
    int verdict;
    if (cloud_get(env, path, body, sizeof body) != 200 || sscanf(body, "%d", &verdict) != 1) return -1;
    return verdict;
}

/* ---------------- certificates ---------------- */
enum { V_UNKNOWN = 0, V_TRUSTED = 1, V_UNTRUSTED = 2 };
enum { X_UNSPECIFIED = 0, X_REVOKED, X_FAKE, X_INVALID_CHAIN, X_DOMAIN, X_PURPOSE, X_TIME, X_STRUCTURE };

typedef struct {
    const uint8_t *tbs; size_t tbslen;           /* whole TBSCertificate TLV (the signed bytes) */
    const uint8_t *issuer, *subject, *spki; size_t issuerlen, subjectlen, spkilen;
    const uint8_t *sigalg; size_t sigalglen;     /* algorithm OID content */
    const uint8_t *sig; size_t siglen;
    time_t not_before, not_after;
    const uint8_t *ext; size_t extlen;           /* extensions SEQUENCE content */
} cert;

static time_t der_time(int tag, const uint8_t *c, size_t l) {
    char buf[20]; struct tm tm = {0};
    if ((tag != 0x17 && tag != 0x18) || l >= sizeof buf) return -1;
    memcpy(buf, c, l); buf[l] = 0;
    int off = 0;
    if (tag == 0x17 && l >= 12) { tm.tm_year = (buf[0]-'0')*10 + (buf[1]-'0'); if (tm.tm_year < 50) tm.tm_year += 100; off = 2; }
    else if (tag == 0x18 && l >= 14) { tm.tm_year = atoi((char[]){buf[0],buf[1],buf[2],buf[3],0}) - 1900; off = 4; }
    else return -1;
    tm.tm_mon = (buf[off]-'0')*10 + (buf[off+1]-'0') - 1;
    tm.tm_mday = (buf[off+2]-'0')*10 + (buf[off+3]-'0');
    tm.tm_hour = (buf[off+4]-'0')*10 + (buf[off+5]-'0');
    tm.tm_min = (buf[off+6]-'0')*10 + (buf[off+7]-'0');
    tm.tm_sec = (buf[off+8]-'0')*10 + (buf[off+9]-'0');
    return timegm(&tm);
}

/* Reads one TLV and also gives the whole element (header included). */
static int der_elem(const uint8_t **p, const uint8_t *end, const uint8_t **c, size_t *l, const uint8_t **whole, size_t *wl) {
    const uint8_t *start = *p;
    int tag = der_next(p, end, c, l);
    if (whole) { *whole = start; *wl = *p - start; }
    return tag;
}

static int parse_cert(const uint8_t *d, size_t len, cert *x) {
    const uint8_t *p = d, *c, *t, *tend; size_t l;
    memset(x, 0, sizeof *x);
    if (der_next(&p, d + len, &c, &l) != 0x30) return -1;
    const uint8_t *q = c, *end = c + l;
    if (der_elem(&q, end, &t, &l, &x->tbs, &x->tbslen) != 0x30) return -1;
    tend = t + l;
    const uint8_t *a, *o; size_t al, ol;
    if (der_next(&q, end, &a, &al) != 0x30) return -1;
    if (der_next(&a, a + al, &o, &ol) != 0x06) return -1;
    x->sigalg = o; x->sigalglen = ol;
    if (der_next(&q, end, &c, &l) != 0x03 || l < 1) return -1;
    x->sig = c + 1; x->siglen = l - 1;
    /* TBSCertificate fields */
    p = t;
    int tag = der_next(&p, tend, &c, &l);
    if (tag == 0xa0) tag = der_next(&p, tend, &c, &l);       /* version, then serial */
    if (tag != 0x02) return -1;
    if (der_next(&p, tend, &c, &l) != 0x30) return -1;        /* signature algorithm */
    if (der_elem(&p, tend, &c, &l, &x->issuer, &x->issuerlen) != 0x30) return -1;
    if (der_next(&p, tend, &c, &l) != 0x30) return -1;        /* validity */
    const uint8_t *v = c, *vend = c + l, *tc; size_t tl;
    int t1 = der_next(&v, vend, &tc, &tl); x->not_before = der_time(t1, tc, tl);
    int t2 = der_next(&v, vend, &tc, &tl); x->not_after = der_time(t2, tc, tl);
    if (x->not_before < 0 || x->not_after < 0) return -1;
    if (der_elem(&p, tend, &c, &l, &x->subject, &x->subjectlen) != 0x30) return -1;
    if (der_elem(&p, tend, &c, &l, &x->spki, &x->spkilen) != 0x30) return -1;
    while (p < tend) {
        tag = der_next(&p, tend, &c, &l);
        if (tag < 0) return -1;
        if (tag == 0xa3) { const uint8_t *e = c; if (der_next(&e, c + l, &x->ext, &x->extlen) != 0x30) return -1; }
    }
    return 0;
}

static int host_matches(const char *pattern, size_t plen, const char *host) {
    char pat[256];
    if (plen >= sizeof pat) return 0;
    memcpy(pat, pattern, plen); pat[plen] = 0;
    if (!strncmp(pat, "*.", 2)) { /* a wildcard covers one label */
        const char *dot = strchr(host, '.');
        return dot && !strcasecmp(pat + 1, dot);
    }
    return !strcasecmp(pat, host);
}

static int cert_matches_host(const cert *x, const char *host) {
    static const uint8_t san_oid[] = {0x55, 0x1d, 0x11}, cn_oid[] = {0x55, 0x04, 0x03};
    int had_san = 0;
    const uint8_t *p = x->ext, *end = x->ext + x->extlen, *c, *o; size_t l, ol;
    while (x->ext && p < end && der_next(&p, end, &c, &l) == 0x30) {
        const uint8_t *e = c, *eend = c + l;
        if (der_next(&e, eend, &o, &ol) != 0x06 || ol != 3 || memcmp(o, san_oid, 3)) continue;
        int tag = der_next(&e, eend, &c, &l);
        if (tag == 0x01) tag = der_next(&e, eend, &c, &l);    /* critical flag */
        if (tag != 0x04) continue;
        const uint8_t *s = c, *send = c + l, *names; size_t nl;
        if (der_next(&s, send, &names, &nl) != 0x30) continue;
        const uint8_t *n = names;
        while (n < names + nl) {
            int nt = der_next(&n, names + nl, &c, &l);
            if (nt < 0) break;
            if (nt == 0x82) { had_san = 1; if (host_matches((const char *)c, l, host)) return 1; }
        }
    }
    if (had_san) return 0;
    /* No DNS names: the subject's common name. */
    const uint8_t *sp = x->subject, *sc; size_t sl;
    if (der_next(&sp, x->subject + x->subjectlen, &sc, &sl) != 0x30) return 0;
    const uint8_t *r = sc;
    while (r < sc + sl) {
        const uint8_t *set, *atv, *a; size_t setl, atvl;
        if (der_next(&r, sc + sl, &set, &setl) != 0x31) break;
        const uint8_t *s2 = set;
        if (der_next(&s2, set + setl, &atv, &atvl) != 0x30) continue;
        a = atv;
        if (der_next(&a, atv + atvl, &o, &ol) == 0x06 && ol == 3 && !memcmp(o, cn_oid, 3)
            && der_next(&a, atv + atvl, &c, &l) > 0 && host_matches((const char *)c, l, host)) return 1;
    }
    return 0;
}

/* 1 verified, 0 bad signature, -1 algorithm not checkable here. */
static int link_verified(const cert *child, const cert *issuer) {
    static const uint8_t sha256rsa[] = {0x2a,0x86,0x48,0x86,0xf7,0x0d,0x01,0x01,0x0b};
    if (child->sigalglen != sizeof sha256rsa || memcmp(child->sigalg, sha256rsa, sizeof sha256rsa)) return -1;
    const uint8_t *n, *e; size_t nl, el;
    if (parse_rsa_key(issuer->spki, issuer->spkilen, &n, &nl, &e, &el) != 0) return -1;
    sha256_ctx h; uint8_t digest[32];
    sha256_init(&h); sha256_update(&h, child->tbs, child->tbslen); sha256_final(&h, digest);
    return rsa_verify(issuer->spki, issuer->spkilen, digest, child->sig, child->siglen);
}

/*
 * Looks for the chain's anchor in this machine's trust store (a PEM bundle, or Android's folder of
 * PEM files): a certificate that is the last one or issued it, whose key verifies the last link.
 * 1 found and verified, 0 not found, -1 no trust store or the link's algorithm is not checkable.
 */
static int anchored(const cert *last) {
    static const char *bundles[] = {"/etc/ssl/certs/ca-certificates.crt", "/etc/pki/tls/certs/ca-bundle.crt"};
    char *files[512]; int nfiles = 0;
    for (int i = 0; i < 2 && !nfiles; i++) if (access(bundles[i], R_OK) == 0) files[nfiles++] = strdup(bundles[i]);
    DIR *d = nfiles ? NULL : opendir("/system/etc/security/cacerts");
    struct dirent *e;
    while (d && (e = readdir(d)) && nfiles < 512) {
        if (e->d_name[0] == '.') continue;
        char path[4096]; snprintf(path, sizeof path, "/system/etc/security/cacerts/%s", e->d_name);
        files[nfiles++] = strdup(path);
    }
    if (d) closedir(d);
    if (!nfiles) return -1;
    int result = 0;
    for (int f = 0; f < nfiles; f++) {
        FILE *in = fopen(files[f], "r");
        char line[256], *b64 = NULL; size_t blen = 0; int inside = 0;
        while (in && result != 1 && fgets(line, sizeof line, in)) {
            if (!strncmp(line, "-----BEGIN CERTIFICATE-----", 27)) { inside = 1; blen = 0; continue; }
            if (!strncmp(line, "-----END CERTIFICATE-----", 25) && inside) {
                inside = 0;
                uint8_t *der = malloc(blen + 1); size_t dl = base64_decode(b64, blen, der);
                cert anchor;
                if (parse_cert(der, dl, &anchor) == 0 && anchor.subjectlen == last->issuerlen
                    && !memcmp(anchor.subject, last->issuer, last->issuerlen)) {
                    int ok = link_verified(last, &anchor);
                    if (ok != 0) result = ok;
                }
                free(der);
                continue;
            }
            if (inside) {
                size_t l = strlen(line);
                b64 = realloc(b64, blen + l + 1); memcpy(b64 + blen, line, l); blen += l;
            }
        }
        if (in) fclose(in);
        free(b64);
        free(files[f]);
    }
    return result;
}

/* Judges a chain (leaf first) for host; fills verdict and extended verdict. */
static void judge_chain(uint8_t **der, size_t *len, int n, const char *host, int *verdict, int *ext) {
    cert certs[16];
    if (n <= 0 || n > 16) { *verdict = V_UNTRUSTED; *ext = X_STRUCTURE; return; }
    for (int i = 0; i < n; i++)
        if (parse_cert(der[i], len[i], &certs[i]) != 0) { *verdict = V_UNTRUSTED; *ext = X_STRUCTURE; return; }
    time_t now = time(NULL);
    for (int i = 0; i < n; i++)
        if (now < certs[i].not_before || now > certs[i].not_after) { *verdict = V_UNTRUSTED; *ext = X_TIME; return; }
    if (host && *host && !cert_matches_host(&certs[0], host)) { *verdict = V_UNTRUSTED; *ext = X_DOMAIN; return; }
    int unchecked = 0;
    for (int i = 0; i + 1 < n; i++) {
        if (certs[i + 1].subjectlen != certs[i].issuerlen || memcmp(certs[i + 1].subject, certs[i].issuer, certs[i].issuerlen)) {
            *verdict = V_UNTRUSTED; *ext = X_INVALID_CHAIN; return;
        }
        int ok = link_verified(&certs[i], &certs[i + 1]);
        if (ok == 0) { *verdict = V_UNTRUSTED; *ext = X_FAKE; return; }
        if (ok < 0) unchecked = 1;
    }
    int anchor = anchored(&certs[n - 1]);
    if (anchor == 0) { *verdict = V_UNTRUSTED; *ext = X_INVALID_CHAIN; return; }
    *verdict = unchecked || anchor < 0 ? V_UNKNOWN : V_TRUSTED;
    *ext = X_UNSPECIFIED;
}

static jobject check_result(JNIEnv *env, int verdict, int ext) {
    jclass rc = (*env)->FindClass(env, "com/dorrarex/components/certificatechecker/CheckResult");
    if (!rc) return NULL;
    jmethodID ctor = (*env)->GetMethodID(env, rc, "<init>", "(III)V");
    return (*env)->NewObject(env, rc, ctor, verdict, ext, 0);
}

/* "scheme://host:port/..." or "host" -> host */
static void host_of(const char *addr, char *host, size_t hl) {
    const char *s = strstr(addr, "://");
    s = s ? s + 3 : addr;
    size_t n = strcspn(s, ":/");
    if (n >= hl) n = hl - 1;
    memcpy(host, s, n); host[n] = 0;
}

JNIEXPORT void JNICALL Java_com_dorrarex_components_certificatechecker_CertificateChecker_init(JNIEnv *env, jclass cls) {
    tzset();
}

JNIEXPORT jobject JNICALL Java_com_dorrarex_components_certificatechecker_CertificateChecker_checkCertificate(JNIEnv *env, jobject self, jstring address, jstring ip, jobjectArray chain, jint loc) {
    int n = chain ? (*env)->GetArrayLength(env, chain) : 0;
    if (n > 16) n = 16;
    uint8_t *der[16]; size_t len[16];
    for (int i = 0; i < n; i++) {
        jbyteArray b = (*env)->GetObjectArrayElement(env, chain, i);
        len[i] = b ? (*env)->GetArrayLength(env, b) : 0;
        der[i] = malloc(len[i] + 1);
        if (b) (*env)->GetByteArrayRegion(env, b, 0, len[i], (jbyte *)der[i]);
    }
    char *a = jstr(env, address), host[256] = "";
    if (a) host_of(a, host, sizeof host);
    free(a);
    int verdict, ext;
    judge_chain(der, len, n, host, &verdict, &ext);
    for (int i = 0; i < n; i++) free(der[i]);
    return check_result(env, verdict, ext);
}

/* TLS 1.2 handshake up to the server's Certificate message; returns the chain's count or -1. */
static int fetch_chain(const char *host, int port, uint8_t **der, size_t *len, int max) {
    char ps[16]; snprintf(ps, sizeof ps, "%d", port);
    struct addrinfo hints = {0}, *res = NULL;
    hints.ai_socktype = SOCK_STREAM;
    if (getaddrinfo(host, ps, &hints, &res) != 0 || !res) return -1;
    int fd = socket(res->ai_family, SOCK_STREAM, 0);
    struct timeval tv = {10, 0};
    if (fd >= 0) { setsockopt(fd, SOL_SOCKET, SO_RCVTIMEO, &tv, sizeof tv); setsockopt(fd, SOL_SOCKET, SO_SNDTIMEO, &tv, sizeof tv); }
    if (fd < 0 || connect(fd, res->ai_addr, res->ai_addrlen) != 0) { if (fd >= 0) close(fd); freeaddrinfo(res); return -1; }
    freeaddrinfo(res);
    uint8_t hello[512]; size_t hl = strlen(host) > 200 ? 200 : strlen(host), o = 0;
    static const uint8_t suites[] = {0xc0,0x2f, 0xc0,0x2b, 0xc0,0x30, 0xc0,0x2c, 0x00,0x9c, 0x00,0x9d, 0x00,0x2f, 0x00,0x35};
    static const uint8_t tail_ext[] = {0x00,0x0a,0x00,0x06,0x00,0x04,0x00,0x17,0x00,0x18,   /* groups P-256, P-384 */
        0x00,0x0b,0x00,0x02,0x01,0x00,                                                     /* point formats */
        0x00,0x0d,0x00,0x0a,0x00,0x08,0x04,0x01,0x04,0x03,0x05,0x01,0x08,0x04};            /* signature algorithms */
    uint8_t *b = hello + 9;                      /* record (5) + handshake (4) headers come first */
    b[o++] = 3; b[o++] = 3;
    for (int i = 0; i < 32; i++) b[o++] = (uint8_t)rand();
    b[o++] = 0;
    b[o++] = 0; b[o++] = sizeof suites; memcpy(b + o, suites, sizeof suites); o += sizeof suites;
    b[o++] = 1; b[o++] = 0;
    size_t extlen = 9 + hl + sizeof tail_ext;
    b[o++] = extlen >> 8; b[o++] = extlen;
    b[o++] = 0; b[o++] = 0; b[o++] = (hl + 5) >> 8; b[o++] = hl + 5;  /* server_name */
    b[o++] = (hl + 3) >> 8; b[o++] = hl + 3; b[o++] = 0; b[o++] = hl >> 8; b[o++] = hl;
    memcpy(b + o, host, hl); o += hl;
    memcpy(b + o, tail_ext, sizeof tail_ext); o += sizeof tail_ext;
    hello[0] = 0x16; hello[1] = 3; hello[2] = 1; hello[3] = (o + 4) >> 8; hello[4] = o + 4;
    hello[5] = 1; hello[6] = 0; hello[7] = o >> 8; hello[8] = o;
    if (write(fd, hello, o + 9) != (ssize_t)(o + 9)) { close(fd); return -1; }
    /* Gather handshake bytes from the records until the Certificate message is whole. */
    size_t cap = 1 << 16, got = 0; uint8_t *hs = malloc(cap);
    int count = -1;
    for (;;) {
        uint8_t hdr[5]; size_t r = 0; ssize_t k;
        while (r < 5 && (k = read(fd, hdr + r, 5 - r)) > 0) r += k;
        if (r < 5 || hdr[0] != 0x16) break;
        size_t rl = hdr[3] << 8 | hdr[4];
        if (got + rl > cap) { cap = got + rl + (1 << 16); hs = realloc(hs, cap); }
        for (r = 0; r < rl && (k = read(fd, hs + got + r, rl - r)) > 0; ) r += k;
        if (r < rl) break;
        got += rl;
        size_t pos = 0;
        while (pos + 4 <= got) {
            size_t ml = hs[pos+1] << 16 | hs[pos+2] << 8 | hs[pos+3];
            if (pos + 4 + ml > got) break;
            if (hs[pos] == 11) {
                const uint8_t *m = hs + pos + 4 + 3, *mend = hs + pos + 4 + ml;
                count = 0;
                while (m + 3 <= mend && count < max) {
                    size_t cl = m[0] << 16 | m[1] << 8 | m[2];
                    if (m + 3 + cl > mend) break;
                    der[count] = malloc(cl); memcpy(der[count], m + 3, cl); len[count++] = cl;
                    m += 3 + cl;
                }
                goto done;
            }
            pos += 4 + ml;
        }
    }
done:
    free(hs);
    close(fd);
    return count;
}

JNIEXPORT jobject JNICALL Java_com_dorrarex_components_certificatechecker_CertificateChecker_checkCertificateForHost(JNIEnv *env, jobject self, jstring host, jint port, jint loc) {
    char *h = jstr(env, host);
    uint8_t *der[16]; size_t len[16];
    int n = h ? fetch_chain(h, port, der, len, 16) : -1;
    if (n < 0) { free(h); throw_new(env, "java/io/IOException", "could not fetch the server's certificates"); return NULL; }
    int verdict, ext;
    judge_chain(der, len, n, h, &verdict, &ext);
    for (int i = 0; i < n; i++) free(der[i]);
    free(h);
    return check_result(env, verdict, ext);
}
