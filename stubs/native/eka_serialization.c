/*
 * libeka_serialization: stands in for the native core the program's settings and portal code talk
 * to: com.evvania.kmsshared.Utils (the password hash), com.evvania.license.legacy.License (the old
 * licence store) and the portal clients com.dorrarex.components.ucp.Ucp*Client.
 *
 * - Utils.getPasswordHash: Base64 of SHA-256 over the code's UTF-8 bytes ("" for no code). The hash
 *   keeps no native state, so initNative and freeNative have nothing to set up or free.
 * - License: the legacy licence store refuses always: init fails, no keys, no licence, and a licence
 *   buffer is never taken.
 * - Ucp*Client: the portal. Account sign-in and creation ask the portal stand-in at the Java system
 *   property "kms.cloud.server" (GET /ucp/register or /ucp/create, 200 = done); without one they
 *   fail with UCP_NOT_AVAILABLE. The portal sends no commands here, takes no purchase and has no
 *   activation codes to offer.
 */
#include "common.h"
#include "crypto.h"
#include <time.h>

#define UCP_NOT_AVAILABLE (-1)
/* The portal's refusals under the codes the program reads (UcpWebRegistrationHelper): a wrong
   login or password (403), an e-mail already registered (409). */
#define UCP_BAD_CREDENTIALS ((jint)0xA2CE0003)
#define UCP_MAIL_EXISTS ((jint)0xA2CE0007)
/* Connection states passed to UcpConnectionStatus.valueOf: 0 not connected, 1 connected. */
#define UCP_DISCONNECTED 0
#define UCP_CONNECTED 1

/* ---------------- Utils ---------------- */
JNIEXPORT void JNICALL Java_com_evvania_kmsshared_Utils_initNative(JNIEnv *env, jclass cls) {}

JNIEXPORT void JNICALL Java_com_evvania_kmsshared_Utils_freeNative(JNIEnv *env, jclass cls) {}

JNIEXPORT jstring JNICALL Java_com_evvania_kmsshared_Utils_getPasswordHash(JNIEnv *env, jclass cls, jstring code) {
    if (!code) return (*env)->NewStringUTF(env, "");
    /* Real UTF-8 (not JNI's modified UTF-8) through String.getBytes("UTF-8"). */
    jmethodID gb = (*env)->GetMethodID(env, (*env)->FindClass(env, "java/lang/String"), "getBytes", "(Ljava/lang/String;)[B");
    jbyteArray bytes = (jbyteArray)(*env)->CallObjectMethod(env, code, gb, (*env)->NewStringUTF(env, "UTF-8"));
    if (!bytes) return NULL;
    jsize n = (*env)->GetArrayLength(env, bytes);
    jbyte *b = (*env)->GetByteArrayElements(env, bytes, NULL);
    sha256_ctx c; uint8_t digest[32]; char out[64];
    sha256_init(&c); sha256_update(&c, b, n); sha256_final(&c, digest);
    (*env)->ReleaseByteArrayElements(env, bytes, b, JNI_ABORT);
    base64_encode(digest, sizeof digest, out);
    return (*env)->NewStringUTF(env, out);
}

/* ---------------- License (legacy): refuses always ---------------- */
JNIEXPORT jint JNICALL Java_com_evvania_license_legacy_License_init(JNIEnv *env, jclass cls, jlong handle) { return -1; }
JNIEXPORT void JNICALL Java_com_evvania_license_legacy_License_free(JNIEnv *env, jclass cls) {}
JNIEXPORT jint JNICALL Java_com_evvania_license_legacy_License_getKeyLicenseType(JNIEnv *env, jclass cls, jint i) { return -1; }
JNIEXPORT jstring JNICALL Java_com_evvania_license_legacy_License_getKeySerialNumber(JNIEnv *env, jclass cls, jint i) { return NULL; }
JNIEXPORT jlong JNICALL Java_com_evvania_license_legacy_License_getLicenseExpireDate(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jlong JNICALL Java_com_evvania_license_legacy_License_getLicenseInstallDate(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint JNICALL Java_com_evvania_license_legacy_License_getLicenseState(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint JNICALL Java_com_evvania_license_legacy_License_getLicenseValidityDaysLeft(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint JNICALL Java_com_evvania_license_legacy_License_getLicenseWorkDays(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint JNICALL Java_com_evvania_license_legacy_License_getNumberOfKeys(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT void JNICALL Java_com_evvania_license_legacy_License_removeLicense(JNIEnv *env, jclass cls, jint i) {}
JNIEXPORT void JNICALL Java_com_evvania_license_legacy_License_replaceLicenseFromBuffer(JNIEnv *env, jclass cls, jbyteArray b, jint size) {}

/* ---------------- portal clients ---------------- */
typedef struct { int status; int reporting; } ucp_client;

static void ucp_init(JNIEnv *env, jobject self, int locator) {
    ucp_client *c = calloc(1, sizeof *c);
    set_int_field(env, self, "mHandle", handle_put(c));
}

static void ucp_close(JNIEnv *env, jobject self) {
    free(handle_take(get_int_field(env, self, "mHandle")));
    set_int_field(env, self, "mHandle", 0);
}

static ucp_client *ucp(JNIEnv *env, jobject self) { return handle_get(get_int_field(env, self, "mHandle")); }

static void call_void(JNIEnv *env, jobject self, const char *name, const char *sig, ...) {
    jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, self), name, sig);
    if (!m) return;
    va_list ap;
    va_start(ap, sig);
    (*env)->CallVoidMethodV(env, self, m, ap);
    va_end(ap);
}

JNIEXPORT void JNICALL Java_com_dorrarex_components_ucp_UcpGeneralClient_init(JNIEnv *env, jobject self, jint h) { ucp_init(env, self, h); }
JNIEXPORT void JNICALL Java_com_dorrarex_components_ucp_UcpGeneralClient_close(JNIEnv *env, jobject self) { ucp_close(env, self); }
JNIEXPORT void JNICALL Java_com_dorrarex_components_ucp_UcpGeneralClient_setLicenseInfoObserver(JNIEnv *env, jobject self, jint observer) {}

JNIEXPORT void JNICALL Java_com_dorrarex_components_ucp_UcpLicenseClient_init(JNIEnv *env, jobject self, jint h) { ucp_init(env, self, h); }
JNIEXPORT void JNICALL Java_com_dorrarex_components_ucp_UcpLicenseClient_close(JNIEnv *env, jobject self) { ucp_close(env, self); }
JNIEXPORT jint JNICALL Java_com_dorrarex_components_ucp_UcpLicenseClient_getNativeClient(JNIEnv *env, jobject self) {
    return get_int_field(env, self, "mHandle");
}
/* Collects the licence items as the portal would; the stand-in portal keeps none. */
JNIEXPORT void JNICALL Java_com_dorrarex_components_ucp_UcpLicenseClient_publishLicenseInfo(JNIEnv *env, jobject self) {
    jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, self), "getLicenseInfoItem",
                                      "()[Lcom/dorrarex/components/ucp/UcpLicenseInfoItem;");
    if (!m) { (*env)->ExceptionClear(env); return; }
    jobject items = (*env)->CallObjectMethod(env, self, m);
    if (items) (*env)->DeleteLocalRef(env, items);
}

JNIEXPORT void JNICALL Java_com_dorrarex_components_ucp_UcpMobileClient_init(JNIEnv *env, jobject self, jint h) { ucp_init(env, self, h); }
JNIEXPORT void JNICALL Java_com_dorrarex_components_ucp_UcpMobileClient_close(JNIEnv *env, jobject self) { ucp_close(env, self); }
JNIEXPORT void JNICALL Java_com_dorrarex_components_ucp_UcpMobileClient_connect(JNIEnv *env, jobject self) {
    char body[256];
    ucp_client *c = ucp(env, self);
    if (c) c->status = cloud_get(env, "/ucp/connect", body, sizeof body) == 200 ? UCP_CONNECTED : UCP_DISCONNECTED;
}
static void purchase_refused(JNIEnv *env, jobject self) {
    call_void(env, self, "onReportPurchaseError", "(I)V", UCP_NOT_AVAILABLE);
}
JNIEXPORT void JNICALL Java_com_dorrarex_components_ucp_UcpMobileClient_reportAmazonPurchase(JNIEnv *env, jobject self, jbyteArray r) { purchase_refused(env, self); }
JNIEXPORT void JNICALL Java_com_dorrarex_components_ucp_UcpMobileClient_reportGPlayPurchase(JNIEnv *env, jobject self, jbyteArray d, jbyteArray s) { purchase_refused(env, self); }
JNIEXPORT void JNICALL Java_com_dorrarex_components_ucp_UcpMobileClient_reportSamsungAppStorePurchase(JNIEnv *env, jobject self, jbyteArray r) { purchase_refused(env, self); }
JNIEXPORT void JNICALL Java_com_dorrarex_components_ucp_UcpMobileClient_reportPushServiceRegistration(JNIEnv *env, jobject self, jboolean reg, jstring token) {}
typedef struct { JavaVM *vm; jobject client; } codes_answer;

/* The portal's answer to a request for activation codes (it has none), a moment later on its own
   thread, as the client's answers come over the network (the caller waits for it after asking). */
static void *answer_codes(void *arg) {
    codes_answer *a = arg;
    JNIEnv *env;
    usleep(100 * 1000);
    if ((*a->vm)->AttachCurrentThreadAsDaemon(a->vm, (void **)&env, NULL) == 0) {
        call_void(env, a->client, "onActivationCodes", "([Ljava/lang/String;)V", new_string_array(env, NULL, 0));
        (*env)->DeleteGlobalRef(env, a->client);
        (*a->vm)->DetachCurrentThread(a->vm);
    }
    free(a);
    return NULL;
}

JNIEXPORT void JNICALL Java_com_dorrarex_components_ucp_UcpMobileClient_requestAvailableActivationCodes(JNIEnv *env, jobject self) {
    codes_answer *a = malloc(sizeof *a);
    pthread_t t;
    (*env)->GetJavaVM(env, &a->vm);
    a->client = (*env)->NewGlobalRef(env, self);
    pthread_create(&t, NULL, answer_codes, a);
    pthread_detach(t);
}
JNIEXPORT void JNICALL Java_com_dorrarex_components_ucp_UcpMobileClient_sendKmsStatus(JNIEnv *env, jobject self, jobject status) {}
JNIEXPORT void JNICALL Java_com_dorrarex_components_ucp_UcpMobileClient_sendRestoreCode(JNIEnv *env, jobject self, jstring code) {}

JNIEXPORT void JNICALL Java_com_dorrarex_components_ucp_UcpConnectClient_init(JNIEnv *env, jobject self, jint h) { ucp_init(env, self, h); }
JNIEXPORT void JNICALL Java_com_dorrarex_components_ucp_UcpConnectClient_close(JNIEnv *env, jobject self) { ucp_close(env, self); }
JNIEXPORT jint JNICALL Java_com_dorrarex_components_ucp_UcpConnectClient_getStatus(JNIEnv *env, jobject self) {
    ucp_client *c = ucp(env, self);
    return c ? c->status : UCP_DISCONNECTED;
}

/* Tells the client's listeners its connection status. */
static void report_status(JNIEnv *env, jobject self, ucp_client *c, int status) {
    if (c) c->reporting = 1;
    call_void(env, self, "onConnectionStatusChanged", "(I)V", status);
    if (c) c->reporting = 0;
}

/* Asks the portal stand-in to sign in (or create) the account; reports the outcome to Java. */
static void ucp_account(JNIEnv *env, jobject self, const char *op, jstring login, jstring password, const char *fail_cb) {
    char *l = jstr(env, login), *p = jstr(env, password);
    char el[1024], ep[1024], path[2200], body[256];
    url_encode(l, el, sizeof el); url_encode(p, ep, sizeof ep);
    free(l); free(p);
    snprintf(path, sizeof path, "/ucp/%s?login=%s&password=%s", op, el, ep);
    int status = cloud_get(env, path, body, sizeof body);
    ucp_client *c = ucp(env, self);
    if (status == 200) {
        if (c) c->status = UCP_CONNECTED;
        report_status(env, self, c, UCP_CONNECTED);
        call_void(env, self, "onAccountStatusChanged", "(ZJ)V", JNI_TRUE, (jlong)time(NULL) * 1000);
    } else {
        call_void(env, self, fail_cb, "(I)V", status < 0 ? UCP_NOT_AVAILABLE
                  : status == 403 ? UCP_BAD_CREDENTIALS : status == 409 ? UCP_MAIL_EXISTS : status);
    }
}

JNIEXPORT void JNICALL Java_com_dorrarex_components_ucp_UcpConnectClient_createNewAccount(JNIEnv *env, jobject self, jstring login, jstring password, jboolean flag) {
    ucp_account(env, self, "create", login, password, "onAccountCreationFailed");
}
JNIEXPORT void JNICALL Java_com_dorrarex_components_ucp_UcpConnectClient_registerAccount(JNIEnv *env, jobject self, jstring login, jstring password) {
    ucp_account(env, self, "register", login, password, "onRegistrationFailed");
}
JNIEXPORT void JNICALL Java_com_dorrarex_components_ucp_UcpConnectClient_requestAccountStatusUpdate(JNIEnv *env, jobject self) {
    ucp_client *c = ucp(env, self);
    /* A listener that asks while it is being told the status (ConnectToUcpTask does on Connected)
       gets no second report: nothing changed in between. */
    if (c && c->reporting) return;
    report_status(env, self, c, Java_com_dorrarex_components_ucp_UcpConnectClient_getStatus(env, self));
}
JNIEXPORT void JNICALL Java_com_dorrarex_components_ucp_UcpConnectClient_unregisterAccount(JNIEnv *env, jobject self) {
    ucp_client *c = ucp(env, self);
    if (c) c->status = UCP_DISCONNECTED;
    call_void(env, self, "onConnectionStatusChanged", "(I)V", UCP_DISCONNECTED);
}

JNIEXPORT void JNICALL Java_com_dorrarex_components_ucp_UcpCommandClient_init(JNIEnv *env, jobject self, jint h) { ucp_init(env, self, h); }
JNIEXPORT void JNICALL Java_com_dorrarex_components_ucp_UcpCommandClient_close(JNIEnv *env, jobject self) { ucp_close(env, self); }
/* The stand-in portal holds no commands for this device, so there is nothing to dispatch or report. */
JNIEXPORT void JNICALL Java_com_dorrarex_components_ucp_UcpCommandClient_forceUpdateCommandsNative(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL Java_com_dorrarex_components_ucp_UcpCommandClient_reportCommandError(JNIEnv *env, jobject self, jstring cmd, jint err, jstring details) {}
JNIEXPORT void JNICALL Java_com_dorrarex_components_ucp_UcpCommandClient_reportCommandSucceedNative(JNIEnv *env, jobject self, jstring cmd) {}
JNIEXPORT void JNICALL Java_com_dorrarex_components_ucp_UcpCommandClient_reportGpsCommandResultNative(JNIEnv *env, jobject self, jstring cmd, jobject pos) {}
