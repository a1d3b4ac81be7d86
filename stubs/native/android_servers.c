/*
 * libandroid_servers: stands in for the emulator's native runtime that the emulator host
 * (com.dorrarex.emulator.Host) loads into its process; it serves com.dorrarex.emulator.BssRuntime.
 *
 * The runtime watches the package under emulation (setTargetPackage): detect() scans the files of
 * that package the process has mapped or open (from /proc/self/maps and /proc/self/fd, paths
 * naming the package) against the signature bases (format: scan_engine.c) in the folder the
 * emulator runs from, the one holding pdm.jar on java.class.path. Each detection is kept as a
 * ThreatInfo(threat name, record number, silent) for getThreatInfo; a file is scanned once in the
 * process. Verbosity (0 none, 1 check, 2 verbose) prints the checks and detections to stderr.
 */
#include "bases.h"
#include <limits.h>

static pthread_mutex_t bss_lock = PTHREAD_MUTEX_INITIALIZER;
static int verbosity;
static char *target;
static char **seen; static int nseen;
typedef struct { char *name; int record; } detection;
static detection *found; static int nfound;

/* The bases folder: where pdm.jar is on the class path. */
static int bases_dir(JNIEnv *env, char *out, size_t len) {
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jmethodID gp = (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    char *cp = jstr(env, (jstring)(*env)->CallStaticObjectMethod(env, sys, gp, (*env)->NewStringUTF(env, "java.class.path")));
    int ok = -1;
    for (char *save = NULL, *t = cp ? strtok_r(cp, ":", &save) : NULL; t; t = strtok_r(NULL, ":", &save)) {
        char *slash = strrchr(t, '/');
        if (slash && !strcmp(slash + 1, "pdm.jar")) { *slash = 0; snprintf(out, len, "%s", t); ok = 0; break; }
    }
    free(cp);
    return ok;
}

static void check_file(JNIEnv *env, reader *r, const char *path) {
    for (int i = 0; i < nseen; i++) if (!strcmp(seen[i], path)) return;
    seen = realloc(seen, (nseen + 1) * sizeof *seen);
    seen[nseen++] = strdup(path);
    char virus[512], entry[1024]; int level;
    if (verbosity >= 2) fprintf(stderr, "bss: check %s\n", path);
    if (scan_path(env, r, path, virus, sizeof virus, &level, entry, sizeof entry, 0) != 1) return;
    int record = 0;
    for (int i = 0; i < r->count; i++) if (!strcmp(r->recs[i].name, virus)) { record = i; break; }
    found = realloc(found, (nfound + 1) * sizeof *found);
    found[nfound++] = (detection){strdup(virus), record};
    if (verbosity >= 1) fprintf(stderr, "bss: %s in %s\n", virus, path);
}

JNIEXPORT jboolean JNICALL Java_com_dorrarex_emulator_BssRuntime_detect(JNIEnv *env, jclass cls) {
    char dir[PATH_MAX];
    pthread_mutex_lock(&bss_lock);
    reader r = {PTHREAD_RWLOCK_INITIALIZER, NULL, 0};
    if (target && bases_dir(env, dir, sizeof dir) == 0 && !(read_bases(dir, &r.recs, &r.count) & 0xff)) {
        char path[PATH_MAX], line[PATH_MAX + 256];
        FILE *maps = fopen("/proc/self/maps", "r");
        while (maps && fgets(line, sizeof line, maps)) {
            char *p = strchr(line, '/');
            if (!p) continue;
            p[strcspn(p, "\n")] = 0;
            if (strstr(p, target)) check_file(env, &r, p);
        }
        if (maps) fclose(maps);
        DIR *fds = opendir("/proc/self/fd");
        struct dirent *e;
        while (fds && (e = readdir(fds))) {
            char link[64];
            snprintf(link, sizeof link, "/proc/self/fd/%s", e->d_name);
            ssize_t n = readlink(link, path, sizeof path - 1);
            if (n <= 0) continue;
            path[n] = 0;
            if (path[0] == '/' && strstr(path, target)) check_file(env, &r, path);
        }
        if (fds) closedir(fds);
        free_records(r.recs, r.count);
    }
    int any = nfound > 0;
    pthread_mutex_unlock(&bss_lock);
    return any ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jobjectArray JNICALL Java_com_dorrarex_emulator_BssRuntime_getThreatInfo(JNIEnv *env, jclass cls) {
    jclass ti = (*env)->FindClass(env, "com/dorrarex/emulator/ThreatInfo");
    if (!ti) return NULL;
    jmethodID ctor = (*env)->GetMethodID(env, ti, "<init>", "(Ljava/lang/String;IZ)V");
    pthread_mutex_lock(&bss_lock);
    jobjectArray out = NULL;
    if (nfound) {
        out = (*env)->NewObjectArray(env, nfound, ti, NULL);
        for (int i = 0; i < nfound; i++) {
            jobject o = (*env)->NewObject(env, ti, ctor, (*env)->NewStringUTF(env, found[i].name), found[i].record, JNI_FALSE);
            (*env)->SetObjectArrayElement(env, out, i, o);
        }
    }
    pthread_mutex_unlock(&bss_lock);
    return out;
}

JNIEXPORT void JNICALL Java_com_dorrarex_emulator_BssRuntime_setVerbosity(JNIEnv *env, jclass cls, jint v) { verbosity = v; }

/* A new target starts with no detections. */
JNIEXPORT void JNICALL Java_com_dorrarex_emulator_BssRuntime_setTargetPackage(JNIEnv *env, jclass cls, jstring pkg) {
    pthread_mutex_lock(&bss_lock);
    free(target);
    target = jstr(env, pkg);
    for (int i = 0; i < nfound; i++) free(found[i].name);
    free(found); found = NULL; nfound = 0;
    pthread_mutex_unlock(&bss_lock);
}
