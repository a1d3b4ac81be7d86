/*
 * libapk: stands in for the emulator's APK reader behind com.dorrarex.emulator.apk.ApkFile.
 *
 * init opens the APK (a zip, read through java.util.zip.ZipFile) and remembers its path and load
 * flags for that ApkFile object; a file that is no zip throws ApkFileException.
 * getManifest (needs LoadManifest) decodes the binary AndroidManifest.xml into an AndroidManifest:
 * its activities and receivers with their names (made absolute with the manifest's package),
 * receivers' permissions and the actions and categories of their intent filters.
 * installNativeLibs (needs LoadLibs) unpacks the lib/<abi>/ libraries for the given ABI (0 armeabi,
 * 1 armeabi-v7a then armeabi, 2 x86) into the folder; install copies the APK to path and unpacks
 * its libraries into filesPath.
 */
#include "common.h"
#include <stdint.h>

#define LOAD_MANIFEST 1
#define LOAD_LIBS 4

typedef struct { jweak owner; char *path; int flags; } apk;
static apk apks[256];
static pthread_mutex_t apk_lock = PTHREAD_MUTEX_INITIALIZER;

static void apk_exception(JNIEnv *env, const char *msg) { throw_new(env, "com/dorrarex/emulator/apk/ApkFileException", msg); }

static apk *find_apk(JNIEnv *env, jobject self) {
    apk *a = NULL;
    pthread_mutex_lock(&apk_lock);
    for (int i = 0; i < 256 && !a; i++)
        if (apks[i].owner && (*env)->IsSameObject(env, apks[i].owner, self)) a = &apks[i];
    pthread_mutex_unlock(&apk_lock);
    return a;
}

/* ---- zip access through java.util.zip.ZipFile ---- */
static jobject zip_open(JNIEnv *env, const char *path) {
    jclass zf = (*env)->FindClass(env, "java/util/zip/ZipFile");
    jobject z = (*env)->NewObject(env, zf, (*env)->GetMethodID(env, zf, "<init>", "(Ljava/lang/String;)V"), (*env)->NewStringUTF(env, path));
    if ((*env)->ExceptionCheck(env)) { (*env)->ExceptionClear(env); return NULL; }
    return z;
}

static void zip_close(JNIEnv *env, jobject z) {
    (*env)->CallVoidMethod(env, z, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, z), "close", "()V"));
    (*env)->ExceptionClear(env);
}

/* Copies the entry's bytes into out (a FILE) or a malloc'd buffer; returns the size or -1. */
static long zip_entry(JNIEnv *env, jobject z, jobject entry, FILE *out, uint8_t **buf) {
    jobject in = (*env)->CallObjectMethod(env, z, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, z), "getInputStream",
                                          "(Ljava/util/zip/ZipEntry;)Ljava/io/InputStream;"), entry);
    if (!in || (*env)->ExceptionCheck(env)) { (*env)->ExceptionClear(env); return -1; }
    jmethodID rd = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, in), "read", "([B)I");
    jbyteArray jb = (*env)->NewByteArray(env, 65536);
    long total = 0; jint n; size_t cap = 0;
    if (buf) *buf = NULL;
    while ((n = (*env)->CallIntMethod(env, in, rd, jb)) >= 0 && !(*env)->ExceptionCheck(env)) {
        jbyte tmp[65536];
        (*env)->GetByteArrayRegion(env, jb, 0, n, tmp);
        if (out) fwrite(tmp, 1, n, out);
        if (buf) {
            if (total + n > (long)cap) { cap = (total + n) * 2; *buf = realloc(*buf, cap); }
            memcpy(*buf + total, tmp, n);
        }
        total += n;
    }
    if ((*env)->ExceptionCheck(env)) { (*env)->ExceptionClear(env); if (buf) { free(*buf); *buf = NULL; } return -1; }
    return total;
}

static jobject zip_get(JNIEnv *env, jobject z, const char *name) {
    return (*env)->CallObjectMethod(env, z, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, z), "getEntry",
                                    "(Ljava/lang/String;)Ljava/util/zip/ZipEntry;"), (*env)->NewStringUTF(env, name));
}

/* ---- ApkFile ---- */
JNIEXPORT void JNICALL Java_com_dorrarex_emulator_apk_ApkFile_init(JNIEnv *env, jobject self, jstring path, jint flags) {
    char *p = jstr(env, path);
    jobject z = p ? zip_open(env, p) : NULL;
    if (!z) { free(p); apk_exception(env, "not an APK"); return; }
    zip_close(env, z);
    pthread_mutex_lock(&apk_lock);
    int slot = -1;
    for (int i = 0; i < 256 && slot < 0; i++) /* reuse slots whose ApkFile was collected */
        if (!apks[i].owner || (*env)->IsSameObject(env, apks[i].owner, NULL)) slot = i;
    if (slot >= 0) {
        if (apks[slot].owner) { (*env)->DeleteWeakGlobalRef(env, apks[slot].owner); free(apks[slot].path); }
        apks[slot] = (apk){(*env)->NewWeakGlobalRef(env, self), p, flags};
    }
    pthread_mutex_unlock(&apk_lock);
    if (slot < 0) { free(p); apk_exception(env, "too many open APKs"); }
}

static int install_libs(JNIEnv *env, const char *apkpath, const char *dir, int abi) {
    static const char *dirs[3][2] = {{"lib/armeabi/", NULL}, {"lib/armeabi-v7a/", "lib/armeabi/"}, {"lib/x86/", NULL}};
    if (abi < 0 || abi > 2) abi = 0;
    jobject z = zip_open(env, apkpath);
    if (!z) return -1;
    for (int d = 0; d < 2 && dirs[abi][d]; d++) {
        const char *prefix = dirs[abi][d];
        int installed = 0;
        jobject en = (*env)->CallObjectMethod(env, z, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, z), "entries", "()Ljava/util/Enumeration;"));
        jclass ec = (*env)->GetObjectClass(env, en);
        jmethodID more = (*env)->GetMethodID(env, ec, "hasMoreElements", "()Z"), next = (*env)->GetMethodID(env, ec, "nextElement", "()Ljava/lang/Object;");
        while ((*env)->CallBooleanMethod(env, en, more)) {
            jobject e = (*env)->CallObjectMethod(env, en, next);
            jstring jn = (*env)->CallObjectMethod(env, e, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, e), "getName", "()Ljava/lang/String;"));
            char *name = jstr(env, jn);
            size_t pl = strlen(prefix);
            if (name && !strncmp(name, prefix, pl) && !strchr(name + pl, '/') && strlen(name) > pl + 3
                && !strcmp(name + strlen(name) - 3, ".so")) {
                char out[4096];
                snprintf(out, sizeof out, "%s/%s", dir, name + pl);
                FILE *f = fopen(out, "wb");
                long n = f ? zip_entry(env, z, e, f, NULL) : -1;
                if (f) fclose(f);
                if (n < 0) { free(name); zip_close(env, z); return -1; }
                installed++;
            }
            free(name);
            (*env)->DeleteLocalRef(env, e); (*env)->DeleteLocalRef(env, jn);
        }
        if (installed) break;
    }
    zip_close(env, z);
    return 0;
}

JNIEXPORT void JNICALL Java_com_dorrarex_emulator_apk_ApkFile_installNativeLibs(JNIEnv *env, jobject self, jstring files, jint abi) {
    apk *a = find_apk(env, self);
    if (!a || !(a->flags & LOAD_LIBS)) { apk_exception(env, "libraries not loaded"); return; }
    char *f = jstr(env, files);
    if (!f || install_libs(env, a->path, f, abi) != 0) apk_exception(env, "can't install native libraries");
    free(f);
}

JNIEXPORT void JNICALL Java_com_dorrarex_emulator_apk_ApkFile_install(JNIEnv *env, jobject self, jstring path, jstring files, jint abi) {
    apk *a = find_apk(env, self);
    if (!a) { apk_exception(env, "APK not open"); return; }
    char *dst = jstr(env, path), *f = jstr(env, files);
    FILE *in = fopen(a->path, "rb"), *out = dst ? fopen(dst, "wb") : NULL;
    int ok = in && out;
    char buf[65536]; size_t n;
    while (ok && (n = fread(buf, 1, sizeof buf, in)) > 0) ok = fwrite(buf, 1, n, out) == n;
    if (in) fclose(in);
    if (out) fclose(out);
    if (!ok || !f || install_libs(env, a->path, f, abi) != 0) apk_exception(env, "can't install the APK");
    free(dst); free(f);
}

/* ---- binary XML (AndroidManifest.xml) ---- */
typedef struct { char **s; uint32_t n; const uint32_t *res; uint32_t nres; } pool;

static uint16_t u16(const uint8_t *p) { return p[0] | p[1] << 8; }
static uint32_t u32(const uint8_t *p) { return p[0] | p[1] << 8 | p[2] << 16 | (uint32_t)p[3] << 24; }

static char *utf16_to_utf8(const uint8_t *p, size_t len) {
    char *o = malloc(len * 3 + 1); size_t k = 0;
    for (size_t i = 0; i < len; i++) {
        uint32_t c = u16(p + 2 * i);
        if (c >= 0xd800 && c < 0xdc00 && i + 1 < len) { c = 0x10000 + ((c - 0xd800) << 10) + (u16(p + 2 * ++i) - 0xdc00); }
        if (c < 0x80) o[k++] = c;
        else if (c < 0x800) { o[k++] = 0xc0 | c >> 6; o[k++] = 0x80 | (c & 63); }
        else if (c < 0x10000) { o[k++] = 0xe0 | c >> 12; o[k++] = 0x80 | (c >> 6 & 63); o[k++] = 0x80 | (c & 63); }
        else { o = realloc(o, len * 3 + 4 + k); o[k++] = 0xf0 | c >> 18; o[k++] = 0x80 | (c >> 12 & 63); o[k++] = 0x80 | (c >> 6 & 63); o[k++] = 0x80 | (c & 63); }
    }
    o[k] = 0;
    return o;
}

static int read_pool(const uint8_t *c, uint32_t size, pool *p) {
    uint32_t count = u32(c + 8), flags = u32(c + 16), start = u32(c + 20), hdr = u16(c + 2);
    if (size < 28 || hdr + 4ull * count > size || start > size) return -1;
    p->s = calloc(count + 1, sizeof(char *)); p->n = count;
    for (uint32_t i = 0; i < count; i++) {
        uint32_t off = start + u32(c + hdr + 4 * i);
        if (off + 2 > size) return -1;
        const uint8_t *q = c + off;
        if (off + 4 > size) return -1;
        if (flags & (1 << 8)) {                     /* UTF-8: UTF-16 length, then byte length */
            q += (q[0] & 0x80) ? 2 : 1;
            size_t l = q[0]; if (l & 0x80) { l = (l & 0x7f) << 8 | q[1]; q += 2; } else q += 1;
            if (q + l > c + size) return -1;
            p->s[i] = strndup((const char *)q, l);
        } else {
            size_t l = u16(q); q += 2;
            if (l & 0x8000) { l = (l & 0x7fff) << 16 | u16(q); q += 2; }
            if (q + 2 * l > c + size) return -1;
            p->s[i] = utf16_to_utf8(q, l);
        }
    }
    return 0;
}

/* The string value of attribute name (or its android resource id) on an element. */
static const char *attr(const pool *p, const uint8_t *el, const char *name, uint32_t resid) {
    uint16_t start = u16(el + 24), asize = u16(el + 26), count = u16(el + 28);
    if (asize < 20 || 16u + start + (uint32_t)count * asize > u32(el + 4)) return NULL;
    for (int i = 0; i < count; i++) {
        const uint8_t *a = el + 16 + start + i * asize;
        uint32_t n = u32(a + 4), raw = u32(a + 8), type = a[15], data = u32(a + 16);
        int match = (n < p->n && !strcmp(p->s[n], name)) || (n < p->nres && p->res[n] == resid);
        if (!match) continue;
        uint32_t idx = raw != 0xffffffff ? raw : type == 3 ? data : 0xffffffff;
        return idx < p->n ? p->s[idx] : NULL;
    }
    return NULL;
}

typedef struct { char **v; int n; } strs;
typedef struct { strs actions, categories; } filter;
typedef struct { char *name, *permission; filter *filters; int nfilters; } component;
typedef struct { component *c; int n; } components;

static void push_str(strs *s, const char *v) { s->v = realloc(s->v, (s->n + 1) * sizeof(char *)); s->v[s->n++] = strdup(v); }

static jobjectArray java_strs(JNIEnv *env, strs *s) { return new_string_array(env, s->v, s->n); }

static jfieldID field(JNIEnv *env, jclass cls, const char *name, const char *sig) {
    jfieldID f = (*env)->GetFieldID(env, cls, name, sig);
    (*env)->ExceptionClear(env);
    return f;
}

static jobjectArray java_components(JNIEnv *env, components *cs, const char *clsname) {
    jclass cls = (*env)->FindClass(env, clsname), fc = (*env)->FindClass(env, "com/dorrarex/emulator/apk/IntentFilter");
    if (!cls || !fc) { (*env)->ExceptionClear(env); return NULL; }
    jobjectArray arr = (*env)->NewObjectArray(env, cs->n, cls, NULL);
    jfieldID fname = field(env, cls, "name", "Ljava/lang/String;");
    jfieldID ffilters = field(env, cls, "intentFilters", "[Lcom/dorrarex/emulator/apk/IntentFilter;");
    jfieldID fperm = field(env, cls, "permission", "Ljava/lang/String;"); /* receivers only */
    for (int i = 0; i < cs->n; i++) {
        component *c = &cs->c[i];
        jobject o = (*env)->AllocObject(env, cls);
        if (fname) (*env)->SetObjectField(env, o, fname, c->name ? (*env)->NewStringUTF(env, c->name) : NULL);
        if (fperm) (*env)->SetObjectField(env, o, fperm, c->permission ? (*env)->NewStringUTF(env, c->permission) : NULL);
        jobjectArray fa = (*env)->NewObjectArray(env, c->nfilters, fc, NULL);
        for (int j = 0; j < c->nfilters; j++) {
            jobject f = (*env)->AllocObject(env, fc);
            (*env)->SetObjectField(env, f, (*env)->GetFieldID(env, fc, "mActions", "[Ljava/lang/String;"), java_strs(env, &c->filters[j].actions));
            (*env)->SetObjectField(env, f, (*env)->GetFieldID(env, fc, "mCategories", "[Ljava/lang/String;"), java_strs(env, &c->filters[j].categories));
            (*env)->SetObjectArrayElement(env, fa, j, f);
        }
        if (ffilters) (*env)->SetObjectField(env, o, ffilters, fa);
        (*env)->SetObjectArrayElement(env, arr, i, o);
    }
    return arr;
}

static void free_components(components *cs) {
    for (int i = 0; i < cs->n; i++) {
        component *c = &cs->c[i];
        for (int j = 0; j < c->nfilters; j++) {
            for (int k = 0; k < c->filters[j].actions.n; k++) free(c->filters[j].actions.v[k]);
            for (int k = 0; k < c->filters[j].categories.n; k++) free(c->filters[j].categories.v[k]);
            free(c->filters[j].actions.v); free(c->filters[j].categories.v);
        }
        free(c->filters); free(c->name); free(c->permission);
    }
    free(cs->c);
}

static char *class_name(const char *pkg, const char *name) {
    if (!name) return NULL;
    size_t l = (pkg ? strlen(pkg) : 0) + strlen(name) + 2;
    char *o = malloc(l);
    if (pkg && name[0] == '.') snprintf(o, l, "%s%s", pkg, name);
    else if (pkg && !strchr(name, '.')) snprintf(o, l, "%s.%s", pkg, name);
    else snprintf(o, l, "%s", name);
    return o;
}

/* Walks the document; fills activities and receivers. Returns 0 or -1 when it is malformed. */
static int parse_manifest(const uint8_t *x, size_t len, components *acts, components *recs) {
    if (len < 8 || u16(x) != 0x0003) return -1;
    pool p = {0};
    char *pkg = NULL;
    components *cur = NULL; component *comp = NULL; filter *flt = NULL;
    int err = 0;
    for (size_t off = u16(x + 2); off + 8 <= len && !err; ) {
        const uint8_t *c = x + off;
        uint16_t type = u16(c); uint32_t size = u32(c + 4);
        if (size < 8 || off + size > len) { err = 1; break; }
        if (type == 0x0001 && !p.s) err = read_pool(c, size, &p);
        else if (type == 0x0180 && u16(c + 2) <= size) { p.res = (const uint32_t *)(c + u16(c + 2)); p.nres = (size - u16(c + 2)) / 4; }
        else if ((type == 0x0102 || type == 0x0103) && p.s && size >= 24) {
            uint32_t n = u32(c + 20);
            const char *tag = n < p.n ? p.s[n] : "";
            if (type == 0x0103) {
                if (!strcmp(tag, "intent-filter")) flt = NULL;
                else if (!strcmp(tag, "activity") || !strcmp(tag, "receiver")) { comp = NULL; cur = NULL; }
                off += size; continue;
            }
            if (size < 36) { err = 1; break; }
            if (!strcmp(tag, "manifest")) { const char *v = attr(&p, c, "package", 0); free(pkg); pkg = v ? strdup(v) : NULL; }
            else if (!strcmp(tag, "activity") || !strcmp(tag, "receiver")) {
                cur = !strcmp(tag, "activity") ? acts : recs;
                cur->c = realloc(cur->c, (cur->n + 1) * sizeof(component));
                comp = &cur->c[cur->n++];
                memset(comp, 0, sizeof *comp);
                comp->name = class_name(pkg, attr(&p, c, "name", 0x01010003));
                const char *perm = attr(&p, c, "permission", 0x01010006);
                comp->permission = perm ? strdup(perm) : NULL;
            } else if (!strcmp(tag, "intent-filter") && comp) {
                comp->filters = realloc(comp->filters, (comp->nfilters + 1) * sizeof(filter));
                flt = &comp->filters[comp->nfilters++];
                memset(flt, 0, sizeof *flt);
            } else if ((!strcmp(tag, "action") || !strcmp(tag, "category")) && flt) {
                const char *v = attr(&p, c, "name", 0x01010003);
                if (v) push_str(tag[0] == 'a' ? &flt->actions : &flt->categories, v);
            }
        }
        off += size;
    }
    for (uint32_t i = 0; i < p.n; i++) free(p.s[i]);
    free(p.s); free(pkg);
    return err || !p.s ? -1 : 0;
}

JNIEXPORT jobject JNICALL Java_com_dorrarex_emulator_apk_ApkFile_getManifest(JNIEnv *env, jobject self) {
    apk *a = find_apk(env, self);
    if (!a || !(a->flags & LOAD_MANIFEST)) { apk_exception(env, "manifest not loaded"); return NULL; }
    jobject z = zip_open(env, a->path);
    uint8_t *xml = NULL; long len = -1;
    if (z) {
        jobject e = zip_get(env, z, "AndroidManifest.xml");
        if (e) len = zip_entry(env, z, e, NULL, &xml);
        zip_close(env, z);
    }
    components acts = {0}, recs = {0};
    if (len < 0 || parse_manifest(xml, len, &acts, &recs) != 0) {
        free(xml); free_components(&acts); free_components(&recs);
        apk_exception(env, "can't read AndroidManifest.xml");
        return NULL;
    }
    free(xml);
    jclass mc = (*env)->FindClass(env, "com/dorrarex/emulator/apk/AndroidManifest");
    jobject m = mc ? (*env)->AllocObject(env, mc) : NULL;
    if (m) {
        (*env)->SetObjectField(env, m, (*env)->GetFieldID(env, mc, "mActivities", "[Lcom/dorrarex/emulator/apk/ManifestActivity;"),
                               java_components(env, &acts, "com/dorrarex/emulator/apk/ManifestActivity"));
        jfieldID fr = field(env, mc, "mReceivers", "[Lcom/dorrarex/emulator/apk/Receiver;");
        if (fr) (*env)->SetObjectField(env, m, fr, java_components(env, &recs, "com/dorrarex/emulator/apk/Receiver"));
    }
    free_components(&acts); free_components(&recs);
    return m;
}
