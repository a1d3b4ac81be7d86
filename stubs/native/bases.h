/*
 * The plain signature bases, shared by the scan engine stand-in (scan_engine.c) and the emulator's
 * runtime (android_servers.c); included, not a library of its own. Format: see scan_engine.c.
 */
#ifndef KMS_NATIVE_BASES_H
#define KMS_NATIVE_BASES_H

#include "common.h"
#include "crypto.h"
#include <ctype.h>
#include <dirent.h>
#include <fcntl.h>
#include <sys/stat.h>

typedef struct { char *name; int level; unsigned char *sig; size_t len; } record;
typedef struct { pthread_rwlock_t lock; record *recs; int count; } reader;

static UNUSED void free_records(record *recs, int count) {
    for (int i = 0; i < count; i++) { free(recs[i].name); free(recs[i].sig); }
    free(recs);
}

static UNUSED int hexval(int c) {
    if (c >= '0' && c <= '9') return c - '0';
    c = tolower(c);
    return c >= 'a' && c <= 'f' ? c - 'a' + 10 : -1;
}

/* Appends the records of one base file; returns 0, or 1 when the file is unreadable or malformed. */
static UNUSED int parse_base(const char *path, record **recs, int *count, int *cap) {
    FILE *f = fopen(path, "r");
    if (!f) return 1;
    char line[8192];
    int err = 0;
    while (fgets(line, sizeof line, f)) {
        char *p = line;
        while (isspace((unsigned char)*p)) p++;
        if (!*p || *p == ';' || *p == '#') continue;
        int level; char name[512]; char hex[4096];
        if (sscanf(p, "%d %511s %4095s", &level, name, hex) != 3) { err = 1; break; }
        size_t hl = strlen(hex);
        if (hl == 0 || hl % 2 || hl >= sizeof hex - 1) { err = 1; break; }
        unsigned char *sig = malloc(hl / 2);
        for (size_t i = 0; i < hl / 2; i++) {
            int a = hexval(hex[2*i]), b = hexval(hex[2*i+1]);
            if (a < 0 || b < 0) { err = 1; break; }
            sig[i] = (unsigned char)(a << 4 | b);
        }
        if (err) { free(sig); break; }
        if (*count == *cap) { *cap = *cap ? *cap * 2 : 16; *recs = realloc(*recs, *cap * sizeof(record)); }
        (*recs)[(*count)++] = (record){strdup(name), level, sig, hl / 2};
    }
    fclose(f);
    return err;
}

static UNUSED int ends_with(const char *s, const char *suffix) {
    size_t a = strlen(s), b = strlen(suffix);
    return a >= b && strcmp(s + a - b, suffix) == 0;
}

/*
 * Checks a manifest (*.mft) of the data group: each line "<file> <SHA-256 in hex>" names a file of
 * the folder that must be there with that hash. Returns 0, or 1 when a file is missing or differs.
 */
static UNUSED int check_manifest(const char *dir, const char *path) {
    FILE *f = fopen(path, "r");
    if (!f) return 1;
    char line[1024], name[512], hex[65];
    int err = 0;
    while (!err && fgets(line, sizeof line, f)) {
        char *p = line;
        while (isspace((unsigned char)*p)) p++;
        if (!*p || *p == ';' || *p == '#') continue;
        if (sscanf(p, "%511s %64s", name, hex) != 2 || strlen(hex) != 64 || strchr(name, '/')) { err = 1; break; }
        char file[4096];
        snprintf(file, sizeof file, "%s/%s", dir, name);
        FILE *in = fopen(file, "rb");
        if (!in) { err = 1; break; }
        sha256_ctx c; uint8_t digest[32], buf[8192]; size_t n; char got[65];
        sha256_init(&c);
        while ((n = fread(buf, 1, sizeof buf, in)) > 0) sha256_update(&c, buf, n);
        fclose(in);
        sha256_final(&c, digest);
        for (int i = 0; i < 32; i++) sprintf(got + 2 * i, "%02x", digest[i]);
        err = strcasecmp(got, hex) != 0;
    }
    fclose(f);
    return err;
}

/*
 * Reads all bases of dir. Returns the error bits (see the top) and, when the .avc group loaded,
 * the records in *out.
 */
static UNUSED int read_bases(const char *dir, record **out, int *out_count) {
    DIR *d = opendir(dir);
    if (!d) return 1;
    record *recs = NULL; int count = 0, cap = 0, avc_files = 0, res = 0;
    struct dirent *e;
    while ((e = readdir(d))) {
        int avc = ends_with(e->d_name, ".avc"), kdc = ends_with(e->d_name, ".kdc"), mft = ends_with(e->d_name, ".mft");
        if ((!avc && !kdc && !mft) || strncmp(e->d_name, "##", 2) == 0) continue;
        char path[4096];
        snprintf(path, sizeof path, "%s/%s", dir, e->d_name);
        if (mft) { if (check_manifest(dir, path)) res |= 0x100; continue; }
        if (avc) avc_files++;
        if (parse_base(path, &recs, &count, &cap)) res |= avc ? 0x1 : 0x100;
    }
    closedir(d);
    if (avc_files == 0) res |= 0x1;
    if (res & 0xff) { free_records(recs, count); return res; }
    *out = recs; *out_count = count;
    return res;
}

static UNUSED void reader_swap(reader *r, record *recs, int count) {
    pthread_rwlock_wrlock(&r->lock);
    record *old = r->recs; int oldcount = r->count;
    r->recs = recs; r->count = count;
    pthread_rwlock_unlock(&r->lock);
    free_records(old, oldcount);
}


/* Flag 0x800 of a scan's flags (FolderMonitorImpl.setSkipRiskware; set while the riskware check is
   off): riskware and adware, named as AvObjectScanner.scannerCallback sorts them, are not looked for. */
#define SKIP_RISKWARE 0x800

static int riskware(const char *name) {
    return strstr(name, "Monitor.") || strstr(name, "RiskTool.") || strstr(name, "RemoteAdmin.") || strstr(name, "Adware.");
}

static int match_buffer(reader *r, const void *data, size_t len, char *virus, size_t vlen, int *level, int flags) {
    int found = 0;
    pthread_rwlock_rdlock(&r->lock);
    for (int i = 0; i < r->count && !found; i++)
        if (!((flags & SKIP_RISKWARE) && riskware(r->recs[i].name)) && memmem(data, len, r->recs[i].sig, r->recs[i].len)) {
            snprintf(virus, vlen, "%s", r->recs[i].name);
            *level = r->recs[i].level;
            found = 1;
        }
    pthread_rwlock_unlock(&r->lock);
    return found;
}

#define MAX_ENTRY (64L << 20)

/*
 * Looks inside a zip archive (an APK, say) through java.util.zip.ZipFile: 1 and the entry's name
 * in entry when an entry holds a signature, 0 when none does or the file is no readable zip.
 */
static UNUSED int scan_archive(JNIEnv *env, reader *r, const char *path, char *virus, size_t vlen, int *level,
                               char *entry, size_t elen, int flags) {
    jclass zf = (*env)->FindClass(env, "java/util/zip/ZipFile");
    jstring jp = (*env)->NewStringUTF(env, path);
    jobject zip = (*env)->NewObject(env, zf, (*env)->GetMethodID(env, zf, "<init>", "(Ljava/lang/String;)V"), jp);
    if ((*env)->ExceptionCheck(env) || !zip) { (*env)->ExceptionClear(env); return 0; }
    jclass ze = (*env)->FindClass(env, "java/util/zip/ZipEntry");
    jmethodID getName = (*env)->GetMethodID(env, ze, "getName", "()Ljava/lang/String;");
    jmethodID isDir = (*env)->GetMethodID(env, ze, "isDirectory", "()Z");
    jmethodID getIn = (*env)->GetMethodID(env, zf, "getInputStream", "(Ljava/util/zip/ZipEntry;)Ljava/io/InputStream;");
    jobject en = (*env)->CallObjectMethod(env, zip, (*env)->GetMethodID(env, zf, "entries", "()Ljava/util/Enumeration;"));
    jclass ec = (*env)->GetObjectClass(env, en);
    jmethodID more = (*env)->GetMethodID(env, ec, "hasMoreElements", "()Z");
    jmethodID next = (*env)->GetMethodID(env, ec, "nextElement", "()Ljava/lang/Object;");
    jbyteArray chunk = (*env)->NewByteArray(env, 65536);
    int found = 0;
    while (!found && (*env)->CallBooleanMethod(env, en, more) && !(*env)->ExceptionCheck(env)) {
        jobject e = (*env)->CallObjectMethod(env, en, next);
        if ((*env)->CallBooleanMethod(env, e, isDir)) { (*env)->DeleteLocalRef(env, e); continue; }
        jobject in = (*env)->CallObjectMethod(env, zip, getIn, e);
        if ((*env)->ExceptionCheck(env) || !in) { (*env)->ExceptionClear(env); (*env)->DeleteLocalRef(env, e); continue; }
        jmethodID rd = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, in), "read", "([B)I");
        char *buf = NULL; long len = 0, cap = 0; jint n;
        while ((n = (*env)->CallIntMethod(env, in, rd, chunk)) >= 0 && !(*env)->ExceptionCheck(env) && len + n <= MAX_ENTRY) {
            if (len + n > cap) { cap = (len + n) * 2 + 65536; buf = realloc(buf, cap); }
            (*env)->GetByteArrayRegion(env, chunk, 0, n, (jbyte *)buf + len);
            len += n;
        }
        (*env)->ExceptionClear(env);
        if (len && match_buffer(r, buf, len, virus, vlen, level, flags)) {
            char *name = jstr(env, (*env)->CallObjectMethod(env, e, getName));
            snprintf(entry, elen, "%s", name ? name : "");
            free(name);
            found = 1;
        }
        free(buf);
        (*env)->CallVoidMethod(env, in, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, in), "close", "()V"));
        (*env)->ExceptionClear(env);
        (*env)->DeleteLocalRef(env, in); (*env)->DeleteLocalRef(env, e);
    }
    (*env)->ExceptionClear(env);
    (*env)->CallVoidMethod(env, zip, (*env)->GetMethodID(env, zf, "close", "()V"));
    (*env)->ExceptionClear(env);
    return found;
}

/*
 * Scans one file, and the entries of a zip archive (an APK) when the file is one. Returns 1 with
 * the matching record's name and level (and, for a hit inside an archive, the entry's name in
 * entry) when infected, 0 when clean, -1 when it can't be read. flags: the scan's (SKIP_RISKWARE).
 */
static UNUSED int scan_path(JNIEnv *env, reader *r, const char *path, char *virus, size_t vlen, int *level,
                            char *entry, size_t elen, int flags) {
    int fd = open(path, O_RDONLY);
    if (fd < 0) return -1;
    struct stat st;
    if (fstat(fd, &st) != 0 || !S_ISREG(st.st_mode)) { close(fd); return -1; }
    int found = 0, zip = 0;
    if (entry && elen) entry[0] = 0;
    if (st.st_size > 0) {
        /* Read, not mapped: a file cut short while it is scanned (one being written) must not
           fault the process. */
        unsigned char *m = malloc(st.st_size);
        if (!m) { close(fd); return -1; }
        size_t got = 0;
        ssize_t n;
        while (got < (size_t)st.st_size && (n = read(fd, m + got, st.st_size - got)) > 0) got += n;
        found = match_buffer(r, m, got, virus, vlen, level, flags);
        zip = got >= 4 && !memcmp(m, "PK\3\4", 4);
        free(m);
    }
    close(fd);
    if (!found && zip && env && entry) found = scan_archive(env, r, path, virus, vlen, level, entry, elen, flags);
    return found;
}

#endif
