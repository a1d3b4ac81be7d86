/*
 * Shared helpers of the JNI stand-ins in this folder (included by each lib<name>.c, not a library
 * of its own): int handles for native objects (the Java side keeps native pointers in int fields),
 * string conversion, exceptions, and the requests to the local cloud stand-in server.
 *
 * The cloud server's address is the Java system property "kms.cloud.server" ("host:port", this
 * machine's stand-in). Unset or unreachable, cloud_get returns -1 and each caller answers with its
 * own "not available" result.
 */
#ifndef KMS_NATIVE_COMMON_H
#define KMS_NATIVE_COMMON_H

#ifndef _GNU_SOURCE
#define _GNU_SOURCE
#endif

#include <jni.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>
#include <stdio.h>
#include <unistd.h>
#include <netdb.h>
#include <sys/socket.h>
#include <sys/time.h>
#include <stdarg.h>

#define UNUSED __attribute__((unused))

/* ---- handles: small positive ints standing for native pointers ---- */
#define MAX_HANDLES 1024
static void *handle_table[MAX_HANDLES];
static pthread_mutex_t handle_lock = PTHREAD_MUTEX_INITIALIZER;

static UNUSED int handle_put(void *p) {
    int h = 0;
    pthread_mutex_lock(&handle_lock);
    for (int i = 1; i < MAX_HANDLES; i++)
        if (!handle_table[i]) { handle_table[i] = p; h = i; break; }
    pthread_mutex_unlock(&handle_lock);
    return h;
}

static UNUSED void *handle_get(int h) {
    if (h <= 0 || h >= MAX_HANDLES) return NULL;
    pthread_mutex_lock(&handle_lock);
    void *p = handle_table[h];
    pthread_mutex_unlock(&handle_lock);
    return p;
}

static UNUSED void *handle_take(int h) {
    if (h <= 0 || h >= MAX_HANDLES) return NULL;
    pthread_mutex_lock(&handle_lock);
    void *p = handle_table[h];
    handle_table[h] = NULL;
    pthread_mutex_unlock(&handle_lock);
    return p;
}

/* ---- int fields named like mHandle / mContext ---- */
static UNUSED int get_int_field(JNIEnv *env, jobject obj, const char *name) {
    jfieldID f = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), name, "I");
    return f ? (*env)->GetIntField(env, obj, f) : 0;
}

static UNUSED void set_int_field(JNIEnv *env, jobject obj, const char *name, int v) {
    jfieldID f = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), name, "I");
    if (f) (*env)->SetIntField(env, obj, f, v);
}

/* ---- strings ---- */
static UNUSED char *jstr(JNIEnv *env, jstring s) {
    if (!s) return NULL;
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    if (!c) return NULL;
    char *r = strdup(c);
    (*env)->ReleaseStringUTFChars(env, s, c);
    return r;
}

static UNUSED void throw_new(JNIEnv *env, const char *cls, const char *msg) {
    jclass c = (*env)->FindClass(env, cls);
    if (c) (*env)->ThrowNew(env, c, msg);
}

static UNUSED jobjectArray new_string_array(JNIEnv *env, char **items, int n) {
    jobjectArray a = (*env)->NewObjectArray(env, n, (*env)->FindClass(env, "java/lang/String"), NULL);
    for (int i = 0; a && i < n; i++) {
        jstring s = (*env)->NewStringUTF(env, items[i]);
        (*env)->SetObjectArrayElement(env, a, i, s);
        (*env)->DeleteLocalRef(env, s);
    }
    return a;
}

/* Percent-encodes s into out (for query strings). */
static UNUSED void url_encode(const char *s, char *out, size_t outlen) {
    static const char hex[] = "0123456789ABCDEF";
    size_t o = 0;
    for (; s && *s && o + 4 < outlen; s++) {
        unsigned char c = (unsigned char)*s;
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || strchr("-_.~", c)) {
            out[o++] = c;
        } else {
            out[o++] = '%'; out[o++] = hex[c >> 4]; out[o++] = hex[c & 15];
        }
    }
    out[o] = 0;
}

/* ---- the local cloud stand-in ---- */
static UNUSED int cloud_address(JNIEnv *env, char *host, size_t hostlen, char *port, size_t portlen) {
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jmethodID gp = (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring key = (*env)->NewStringUTF(env, "kms.cloud.server");
    jstring val = (jstring)(*env)->CallStaticObjectMethod(env, sys, gp, key);
    char *v = jstr(env, val);
    if (!v) return -1;
    char *colon = strrchr(v, ':');
    if (!colon || colon == v) { free(v); return -1; }
    *colon = 0;
    snprintf(host, hostlen, "%s", v);
    snprintf(port, portlen, "%s", colon + 1);
    free(v);
    return 0;
}

/*
 * Sends method and path (with its query) and an optional body to the cloud stand-in over HTTP/1.0.
 * The answer's body goes to out (NUL terminated). Returns the HTTP status, or -1 when no server is
 * set or it can't be reached.
 */
static UNUSED int cloud_request(JNIEnv *env, const char *method, const char *path, const void *body_in, size_t body_len,
                                char *out, size_t outlen) {
    char host[256], port[16];
    if (out && outlen) out[0] = 0;
    if (cloud_address(env, host, sizeof host, port, sizeof port) != 0) return -1;
    struct addrinfo hints = {0}, *res = NULL;
    hints.ai_socktype = SOCK_STREAM;
    if (getaddrinfo(host, port, &hints, &res) != 0 || !res) return -1;
    int fd = socket(res->ai_family, SOCK_STREAM, 0);
    struct timeval tv = {5, 0};
    if (fd >= 0) {
        setsockopt(fd, SOL_SOCKET, SO_RCVTIMEO, &tv, sizeof tv);
        setsockopt(fd, SOL_SOCKET, SO_SNDTIMEO, &tv, sizeof tv);
    }
    if (fd < 0 || connect(fd, res->ai_addr, res->ai_addrlen) != 0) {
        if (fd >= 0) close(fd);
        freeaddrinfo(res);
        return -1;
    }
    freeaddrinfo(res);
    char req[8192]; /* the longest path: url_reputation.c's (6200) */
    int n = snprintf(req, sizeof req, "%s %s HTTP/1.0\r\nHost: %s:%s\r\nContent-Length: %zu\r\n\r\n",
                     method, path, host, port, body_len);
    if (n >= (int)sizeof req || write(fd, req, n) != n
        || (body_len && write(fd, body_in, body_len) != (ssize_t)body_len)) { close(fd); return -1; }
    static __thread char buf[65536];
    size_t got = 0;
    ssize_t r;
    while (got < sizeof buf - 1 && (r = read(fd, buf + got, sizeof buf - 1 - got)) > 0) got += r;
    close(fd);
    buf[got] = 0;
    int status = -1;
    if (sscanf(buf, "HTTP/%*s %d", &status) != 1) return -1;
    char *body = strstr(buf, "\r\n\r\n");
    if (body && out) snprintf(out, outlen, "%s", body + 4);
    return status;
}

#define cloud_get(env, path, out, outlen) cloud_request(env, "GET", path, NULL, 0, out, outlen)

#endif
