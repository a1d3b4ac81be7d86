/*
 * libscan_engine: stands in for the antivirus scan engine behind com.norsavia.antivirus
 * (BasesStorage, AvObjectScanner, AvFsMonitor).
 *
 * The bases are plain text files in the bases folder (the program copies them there from
 * res/raw, updates replace them): every *.avc file (the main base, kms90.avc) and every *.kdc file
 * (data bases such as android.kdc). Each line is
 *     <threat level> <threat name> <signature as hex bytes>
 * and lines starting with ';' or '#' are comments. A file holding a signature's bytes anywhere, or
 * a zip archive (an APK) with an entry holding them, is detected under that threat name. Of the
 * scan flags (a scan's judge argument, the monitor's scan mode) only 0x800 counts here: riskware
 * and adware are then skipped (bases.h); the other modes set from Java change nothing.
 * A manifest (*.mft: mmheur.mft) lists the data group's files as "<file> <SHA-256 in hex>"; a
 * listed file that is missing or differs fails the data group. The engine modules the program
 * copies beside the bases (libkavsdk.so, libkavheur.kdl.so) are such listed files: this engine
 * runs no code from the bases folder, so they carry only their name and version.
 *
 * BasesStorage: loadBases reads the folder into a reader (its handle goes to _basesReaderPtr);
 * processNewBases re-reads it after an update (bits 0-7: the .avc group failed, bits 8-15: the
 * data group failed); getRecordsNumber counts the records loaded.
 * AvObjectScanner: scans files and folders against the reader, calling scannerCallback(result,
 * threatLevel, objectName, virusName, path) per file: result 0 clean, 1 infected; the object name
 * is the file's name, or the entry's when the hit is inside a zip archive (an APK). A callback
 * answer of 2 (the program's "cancelled") stops the scan, which then returns 2.
 * AvFsMonitor: watches the root folders with inotify; each file written or moved in is scanned,
 * and a detection is reported through monitorCallback(path, virusName), or queued while events
 * are off and reported by pushMonEvents.
 */
#include "common.h"
#include <ctype.h>
#include <dirent.h>
#include <errno.h>
#include <fcntl.h>
#include <poll.h>
#include <sys/inotify.h>
#include <sys/mman.h>
#include <sys/stat.h>

#include "bases.h"

JNIEXPORT jint JNICALL Java_com_norsavia_antivirus_BasesStorage_loadBases(JNIEnv *env, jobject self, jstring dir, jlong info) {
    (void)info;
    char *d = jstr(env, dir);
    record *recs = NULL; int count = 0;
    int res = read_bases(d, &recs, &count);
    free(d);
    if (res & 0xff) return res;
    int h = get_int_field(env, self, "_basesReaderPtr");
    reader *r = handle_get(h);
    if (!r) {
        r = calloc(1, sizeof *r);
        pthread_rwlock_init(&r->lock, NULL);
        h = handle_put(r);
        set_int_field(env, self, "_basesReaderPtr", h);
    }
    reader_swap(r, recs, count);
    return res;
}

JNIEXPORT jint JNICALL Java_com_norsavia_antivirus_BasesStorage_processNewBases(JNIEnv *env, jobject self, jstring dir, jlong info) {
    return Java_com_norsavia_antivirus_BasesStorage_loadBases(env, self, dir, info);
}

JNIEXPORT jint JNICALL Java_com_norsavia_antivirus_BasesStorage_getRecordsNumber(JNIEnv *env, jobject self) {
    reader *r = handle_get(get_int_field(env, self, "_basesReaderPtr"));
    if (!r) return 0;
    pthread_rwlock_rdlock(&r->lock);
    int n = r->count;
    pthread_rwlock_unlock(&r->lock);
    return n;
}

JNIEXPORT void JNICALL Java_com_norsavia_antivirus_BasesStorage_releaseBasesReaderPtr(JNIEnv *env, jobject self) {
    reader *r = handle_take(get_int_field(env, self, "_basesReaderPtr"));
    set_int_field(env, self, "_basesReaderPtr", 0);
    if (r) { free_records(r->recs, r->count); pthread_rwlock_destroy(&r->lock); free(r); }
}

/* ---------------- on-demand scanner ---------------- */
typedef struct { int bases; } scanner;

typedef struct {
    JNIEnv *env; jobject self; jmethodID cb; scanner *s;
    char **excludes; int nexcludes; int count_only; int files; int cancelled; int flags;
} walk;

static int excluded(char **ex, int n, const char *path) {
    for (int i = 0; i < n; i++) {
        size_t l = strlen(ex[i]);
        if (l && strncmp(path, ex[i], l) == 0 && (path[l] == 0 || path[l] == '/' || ex[i][l-1] == '/')) return 1;
    }
    return 0;
}

static void report_file(walk *w, const char *path) {
    w->files++;
    if (w->count_only) return;
    reader *r = handle_get(w->s->bases);
    char virus[512] = "", entry[1024] = ""; int level = 0;
    JNIEnv *env = w->env;
    int res = r ? scan_path(env, r, path, virus, sizeof virus, &level, entry, sizeof entry, w->flags) : -1;
    if (res < 0) return;
    const char *slash = strrchr(path, '/');
    jstring obj = (*env)->NewStringUTF(env, entry[0] ? entry : slash ? slash + 1 : path);
    jstring vn = (*env)->NewStringUTF(env, virus);
    jstring p = (*env)->NewStringUTF(env, path);
    jint rc = (*env)->CallIntMethod(env, w->self, w->cb, res, level, obj, vn, p);
    if ((*env)->ExceptionCheck(env) || rc == 2) w->cancelled = 1;
    (*env)->DeleteLocalRef(env, obj); (*env)->DeleteLocalRef(env, vn); (*env)->DeleteLocalRef(env, p);
}

static void walk_tree(walk *w, const char *path, int depth) {
    if (w->cancelled || excluded(w->excludes, w->nexcludes, path)) return;
    struct stat st;
    /* Links below the root are not followed (no loops); the root itself may be one (/sdcard). */
    if ((depth ? lstat(path, &st) : stat(path, &st)) != 0) return;
    if (S_ISREG(st.st_mode)) { report_file(w, path); return; }
    if (!S_ISDIR(st.st_mode) || depth > 64) return;
    DIR *d = opendir(path);
    if (!d) return;
    struct dirent *e;
    while (!w->cancelled && (e = readdir(d))) {
        if (!strcmp(e->d_name, ".") || !strcmp(e->d_name, "..")) continue;
        size_t l = strlen(path) + strlen(e->d_name) + 2;
        char *child = malloc(l);
        snprintf(child, l, "%s%s%s", path, path[strlen(path) - 1] == '/' ? "" : "/", e->d_name);
        walk_tree(w, child, depth + 1);
        free(child);
    }
    closedir(d);
}

static int run_walk(JNIEnv *env, jobject self, jstring root, jobjectArray ex, int count_only, int flags) {
    walk w = {env, self, NULL, handle_get(get_int_field(env, self, "mContext")), NULL, 0, count_only, 0, 0, flags};
    if (!w.s) return -1;
    w.cb = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, self), "scannerCallback",
                               "(IILjava/lang/String;Ljava/lang/String;Ljava/lang/String;)I");
    if (!w.cb) return -1;
    int n = ex ? (*env)->GetArrayLength(env, ex) : 0;
    w.excludes = calloc(n + 1, sizeof(char *));
    for (int i = 0; i < n; i++) {
        jstring s = (*env)->GetObjectArrayElement(env, ex, i);
        char *c = jstr(env, s);
        if (c) w.excludes[w.nexcludes++] = c;
    }
    char *r = jstr(env, root);
    struct stat st;
    int res = r && stat(r, &st) == 0 ? 0 : -1;
    if (res == 0) walk_tree(&w, r, 0);
    free(r);
    for (int i = 0; i < w.nexcludes; i++) free(w.excludes[i]);
    free(w.excludes);
    if (res != 0) return count_only ? 0 : -1;
    if (count_only) return w.files;
    return w.cancelled ? 2 : 0;
}

JNIEXPORT jint JNICALL Java_com_norsavia_antivirus_AvObjectScanner_init(JNIEnv *env, jobject self, jstring dir, jint bases, jint unique) {
    (void)dir; (void)unique;
    if (!handle_get(bases)) return -1;
    scanner *s = calloc(1, sizeof *s);
    s->bases = bases;
    set_int_field(env, self, "mContext", handle_put(s));
    return 0;
}

JNIEXPORT void JNICALL Java_com_norsavia_antivirus_AvObjectScanner_free(JNIEnv *env, jobject self) {
    free(handle_take(get_int_field(env, self, "mContext")));
    set_int_field(env, self, "mContext", 0);
}

JNIEXPORT jint JNICALL Java_com_norsavia_antivirus_AvObjectScanner_getFilesCount(JNIEnv *env, jobject self, jstring root, jobjectArray ex) {
    return run_walk(env, self, root, ex, 1, 0);
}

JNIEXPORT jint JNICALL Java_com_norsavia_antivirus_AvObjectScanner_scanFolder(JNIEnv *env, jobject self, jstring root, jint judge, jobjectArray ex) {
    return run_walk(env, self, root, ex, 0, judge);
}

JNIEXPORT jint JNICALL Java_com_norsavia_antivirus_AvObjectScanner_scanFile(JNIEnv *env, jobject self, jstring path, jint judge) {
    return run_walk(env, self, path, NULL, 0, judge);
}

JNIEXPORT void JNICALL Java_com_norsavia_antivirus_AvObjectScanner_setScanningMode(JNIEnv *env, jobject self, jint extract, jint mode) {}

/* ---------------- file-system monitor ---------------- */
typedef struct { int wd; char *path; } watch;

typedef struct {
    pthread_mutex_t lock; pthread_cond_t cond;
    int scan_mode, bases;
    char **roots; int nroots; char **excludes; int nexcludes;
    int ifd, stop_pipe[2]; pthread_t thread; int loaded, running;
    watch *watches; int nwatches, capwatches;
    char **queue; int nqueue; int events_on;
    JavaVM *vm; jweak self;
} monitor;

static void add_str(char ***arr, int *n, const char *s) {
    for (int i = 0; i < *n; i++) if (!strcmp((*arr)[i], s)) return;
    *arr = realloc(*arr, (*n + 1) * sizeof(char *));
    (*arr)[(*n)++] = strdup(s);
}

static void free_strs(char ***arr, int *n) {
    for (int i = 0; i < *n; i++) free((*arr)[i]);
    free(*arr); *arr = NULL; *n = 0;
}

/* Adds watches on dir and the folders below it (caller holds m->lock). */
static void watch_tree(monitor *m, const char *dir, int depth) {
    if (depth > 16 || m->nwatches >= 8192 || excluded(m->excludes, m->nexcludes, dir)) return;
    int wd = inotify_add_watch(m->ifd, dir, IN_CLOSE_WRITE | IN_MOVED_TO | IN_CREATE | IN_DELETE_SELF | IN_ONLYDIR);
    if (wd < 0) return;
    int known = 0;
    for (int i = 0; i < m->nwatches; i++) if (m->watches[i].wd == wd) { known = 1; break; }
    if (!known) {
        if (m->nwatches == m->capwatches) {
            m->capwatches = m->capwatches ? m->capwatches * 2 : 64;
            m->watches = realloc(m->watches, m->capwatches * sizeof(watch));
        }
        m->watches[m->nwatches++] = (watch){wd, strdup(dir)};
    }
    DIR *d = opendir(dir);
    if (!d) return;
    struct dirent *e;
    while ((e = readdir(d))) {
        if (e->d_type != DT_DIR || !strcmp(e->d_name, ".") || !strcmp(e->d_name, "..")) continue;
        char child[4096];
        snprintf(child, sizeof child, "%s/%s", dir, e->d_name);
        watch_tree(m, child, depth + 1);
    }
    closedir(d);
}

/* Scans path and reports a detection to Java; returns the callback's answer, true if clean. */
static int monitor_report(monitor *m, JNIEnv *env, const char *path) {
    reader *r = handle_get(m->bases);
    char virus[512], entry[1024]; int level;
    if (!r || scan_path(env, r, path, virus, sizeof virus, &level, entry, sizeof entry, m->scan_mode) != 1) return 1;
    jobject self = (*env)->NewLocalRef(env, m->self);
    if (!self) return 1;
    jmethodID cb = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, self), "monitorCallback",
                                       "(Ljava/lang/String;Ljava/lang/String;)Z");
    jstring p = (*env)->NewStringUTF(env, path), v = (*env)->NewStringUTF(env, virus);
    jboolean ok = cb ? (*env)->CallBooleanMethod(env, self, cb, p, v) : JNI_TRUE;
    if ((*env)->ExceptionCheck(env)) { (*env)->ExceptionDescribe(env); (*env)->ExceptionClear(env); }
    (*env)->DeleteLocalRef(env, p); (*env)->DeleteLocalRef(env, v); (*env)->DeleteLocalRef(env, self);
    return ok;
}

static void *monitor_thread(void *arg) {
    monitor *m = arg;
    JNIEnv *env;
    if ((*m->vm)->AttachCurrentThreadAsDaemon(m->vm, (void **)&env, NULL) != 0) return NULL;
    pthread_mutex_lock(&m->lock);
    m->running = 1;
    pthread_cond_broadcast(&m->cond);
    pthread_mutex_unlock(&m->lock);
    char buf[16384] __attribute__((aligned(__alignof__(struct inotify_event))));
    for (;;) {
        struct pollfd fds[2] = {{m->ifd, POLLIN, 0}, {m->stop_pipe[0], POLLIN, 0}};
        if (poll(fds, 2, -1) < 0 && errno != EINTR) break;
        if (fds[1].revents) break;
        if (!(fds[0].revents & POLLIN)) continue;
        ssize_t len = read(m->ifd, buf, sizeof buf);
        for (char *p = buf; len > 0 && p < buf + len; ) {
            struct inotify_event *ev = (struct inotify_event *)p;
            p += sizeof *ev + ev->len;
            char path[4096] = "";
            pthread_mutex_lock(&m->lock);
            for (int i = 0; i < m->nwatches; i++)
                if (m->watches[i].wd == ev->wd && ev->len) {
                    snprintf(path, sizeof path, "%s/%s", m->watches[i].path, ev->name);
                    break;
                }
            int report = 0;
            if (path[0] && !excluded(m->excludes, m->nexcludes, path)) {
                if (ev->mask & IN_ISDIR) {
                    if (ev->mask & (IN_CREATE | IN_MOVED_TO)) watch_tree(m, path, 0);
                } else if (ev->mask & (IN_CLOSE_WRITE | IN_MOVED_TO)) {
                    if (m->events_on) report = 1; else add_str(&m->queue, &m->nqueue, path);
                }
            }
            pthread_mutex_unlock(&m->lock);
            if (report) monitor_report(m, env, path);
        }
    }
    (*m->vm)->DetachCurrentThread(m->vm);
    return NULL;
}

static monitor *get_monitor(JNIEnv *env, jobject self) {
    return handle_get(get_int_field(env, self, "mContext"));
}

JNIEXPORT jint JNICALL Java_com_norsavia_antivirus_AvFsMonitor_initContext(JNIEnv *env, jobject self, jint mode, jint clean, jstring dir, jint bases, jint log) {
    (void)dir; (void)log;
    if (!handle_get(bases)) return -1;
    monitor *m = calloc(1, sizeof *m);
    pthread_mutex_init(&m->lock, NULL);
    pthread_cond_init(&m->cond, NULL);
    m->scan_mode = mode; m->bases = bases; m->ifd = -1;
    (*env)->GetJavaVM(env, &m->vm);
    m->self = (*env)->NewWeakGlobalRef(env, self);
    set_int_field(env, self, "mContext", handle_put(m));
    return 0;
}

JNIEXPORT jint JNICALL Java_com_norsavia_antivirus_AvFsMonitor_unloadFsMonitor(JNIEnv *env, jobject self) {
    monitor *m = get_monitor(env, self);
    if (!m) return -1;
    pthread_mutex_lock(&m->lock);
    int loaded = m->loaded;
    m->loaded = 0;
    pthread_mutex_unlock(&m->lock);
    if (loaded) {
        if (write(m->stop_pipe[1], "x", 1) != 1) return -1;
        pthread_join(m->thread, NULL);
        close(m->stop_pipe[0]); close(m->stop_pipe[1]); close(m->ifd);
    }
    pthread_mutex_lock(&m->lock);
    m->ifd = -1; m->running = 0;
    for (int i = 0; i < m->nwatches; i++) free(m->watches[i].path);
    free(m->watches); m->watches = NULL; m->nwatches = m->capwatches = 0;
    free_strs(&m->roots, &m->nroots);
    free_strs(&m->excludes, &m->nexcludes);
    pthread_mutex_unlock(&m->lock);
    return 0;
}

JNIEXPORT void JNICALL Java_com_norsavia_antivirus_AvFsMonitor_releaseContext(JNIEnv *env, jobject self) {
    Java_com_norsavia_antivirus_AvFsMonitor_unloadFsMonitor(env, self);
    monitor *m = handle_take(get_int_field(env, self, "mContext"));
    set_int_field(env, self, "mContext", 0);
    if (!m) return;
    free_strs(&m->queue, &m->nqueue);
    (*env)->DeleteWeakGlobalRef(env, m->self);
    free(m);
}

JNIEXPORT void JNICALL Java_com_norsavia_antivirus_AvFsMonitor_setFsMonScanMode(JNIEnv *env, jobject self, jint mode) {
    monitor *m = get_monitor(env, self);
    if (m) m->scan_mode = mode;
}

JNIEXPORT void JNICALL Java_com_norsavia_antivirus_AvFsMonitor_setFsMonCleanMode(JNIEnv *env, jobject self, jint mode) {}

JNIEXPORT void JNICALL Java_com_norsavia_antivirus_AvFsMonitor_addRootPath(JNIEnv *env, jobject self, jstring path) {
    monitor *m = get_monitor(env, self);
    char *p = jstr(env, path);
    if (m && p) { pthread_mutex_lock(&m->lock); add_str(&m->roots, &m->nroots, p); pthread_mutex_unlock(&m->lock); }
    free(p);
}

JNIEXPORT void JNICALL Java_com_norsavia_antivirus_AvFsMonitor_addExcludePath(JNIEnv *env, jobject self, jstring path) {
    monitor *m = get_monitor(env, self);
    char *p = jstr(env, path);
    if (m && p && *p) { pthread_mutex_lock(&m->lock); add_str(&m->excludes, &m->nexcludes, p); pthread_mutex_unlock(&m->lock); }
    free(p);
}

JNIEXPORT jint JNICALL Java_com_norsavia_antivirus_AvFsMonitor_loadFsMonitor(JNIEnv *env, jobject self) {
    monitor *m = get_monitor(env, self);
    if (!m) return -1;
    pthread_mutex_lock(&m->lock);
    if (m->loaded) { pthread_mutex_unlock(&m->lock); return 0; }
    m->ifd = inotify_init1(IN_CLOEXEC);
    if (m->ifd < 0 || pipe(m->stop_pipe) != 0) {
        if (m->ifd >= 0) close(m->ifd);
        m->ifd = -1;
        pthread_mutex_unlock(&m->lock);
        return -1;
    }
    for (int i = 0; i < m->nroots; i++) watch_tree(m, m->roots[i], 0);
    m->loaded = 1;
    pthread_create(&m->thread, NULL, monitor_thread, m);
    pthread_mutex_unlock(&m->lock);
    return 0;
}

JNIEXPORT jboolean JNICALL Java_com_norsavia_antivirus_AvFsMonitor_fastReload(JNIEnv *env, jobject self) {
    monitor *m = get_monitor(env, self);
    if (!m) return JNI_FALSE;
    pthread_mutex_lock(&m->lock);
    int loaded = m->loaded;
    for (int i = 0; loaded && i < m->nroots; i++) watch_tree(m, m->roots[i], 0);
    pthread_mutex_unlock(&m->lock);
    return loaded ? JNI_TRUE : JNI_FALSE;
}

/* Waits until a loaded monitor's watcher thread runs; false when the monitor is not loaded. */
JNIEXPORT jboolean JNICALL Java_com_norsavia_antivirus_AvFsMonitor_waitReloadMonitorJni(JNIEnv *env, jobject self) {
    monitor *m = get_monitor(env, self);
    if (!m) return JNI_FALSE;
    pthread_mutex_lock(&m->lock);
    while (m->loaded && !m->running) pthread_cond_wait(&m->cond, &m->lock);
    int ok = m->loaded;
    pthread_mutex_unlock(&m->lock);
    return ok ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_norsavia_antivirus_AvFsMonitor_enableMonEvents(JNIEnv *env, jobject self, jboolean on) {
    monitor *m = get_monitor(env, self);
    if (m) { pthread_mutex_lock(&m->lock); m->events_on = on; pthread_mutex_unlock(&m->lock); }
}

/* Reports the files queued while events were off; true when there were any. */
JNIEXPORT jboolean JNICALL Java_com_norsavia_antivirus_AvFsMonitor_pushMonEvents(JNIEnv *env, jobject self) {
    monitor *m = get_monitor(env, self);
    if (!m) return JNI_FALSE;
    pthread_mutex_lock(&m->lock);
    char **q = m->queue; int n = m->nqueue;
    m->queue = NULL; m->nqueue = 0;
    pthread_mutex_unlock(&m->lock);
    int pushed = n;
    for (int i = 0; i < n; i++) monitor_report(m, env, q[i]);
    free_strs(&q, &n);
    return pushed > 0 ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jint JNICALL Java_com_norsavia_antivirus_AvFsMonitor_getMonitorNativePtr(JNIEnv *env, jobject self) {
    return get_int_field(env, self, "mContext");
}
