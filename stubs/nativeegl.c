/*
 * Stand-in for the game's native library "nativeegl" (the game and its engine, not rebuilt here).
 * Every native method that the Java side declares is here under its JNI name, and does nothing but
 * log its name and arguments through android.util.Log under the tag "nativeegl": numbers as
 * numbers, strings as text, a byte[] as its first aDataSize bytes as text, objects by class name.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>

/* Each letter of types takes arguments: i jint, f jfloat, s jstring, o jobject, b jbyteArray and its size */
static void logCall(JNIEnv *env, const char *name, const char *types, ...)
{
    char msg[8192];
    size_t n = snprintf(msg, sizeof msg, "%s(", name);
    va_list args;
    va_start(args, types);
    for (const char *t = types; *t && n < sizeof msg; t++) {
        char *at = msg + n;
        size_t room = sizeof msg - n;
        const char *sep = t == types ? "" : ", ";
        if (*t == 'i') {
            n += snprintf(at, room, "%s%d", sep, va_arg(args, jint));
        } else if (*t == 'f') {
            n += snprintf(at, room, "%s%g", sep, va_arg(args, double));
        } else if (*t == 'b') {
            jbyteArray data = va_arg(args, jbyteArray);
            jint size = va_arg(args, jint);
            if (data == NULL) {
                n += snprintf(at, room, "%snull", sep);
            } else {
                jbyte *bytes = (*env)->GetByteArrayElements(env, data, NULL);
                n += snprintf(at, room, "%s%.*s", sep, (int) size, (const char *) bytes);
                (*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
            }
        } else {
            jobject value = va_arg(args, jobject);
            if (value == NULL) {
                n += snprintf(at, room, "%snull", sep);
                continue;
            }
            if (*t == 'o') {
                jclass classClass = (*env)->FindClass(env, "java/lang/Class");
                jmethodID getSimpleName = (*env)->GetMethodID(env, classClass, "getSimpleName", "()Ljava/lang/String;");
                value = (*env)->CallObjectMethod(env, (*env)->GetObjectClass(env, value), getSimpleName);
            }
            const char *text = (*env)->GetStringUTFChars(env, (jstring) value, NULL);
            n += snprintf(at, room, "%s%s", sep, text);
            (*env)->ReleaseStringUTFChars(env, (jstring) value, text);
        }
    }
    va_end(args);
    if (n >= sizeof msg - 1) {
        n = sizeof msg - 2;
    }
    strcpy(msg + n, ")");

    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "nativeegl"), (*env)->NewStringUTF(env, msg));
}

#define LOADER(name) JNIEXPORT void JNICALL Java_com_telnevia_LoaderActivity_##name
#define IAP(name) JNIEXPORT void JNICALL Java_com_telnevia_ELInAppPurchase_native_1##name
#define KEYBOARD(name) JNIEXPORT void JNICALL Java_com_telnevia_edk_s3eKeyboardNative_native_1##name

LOADER(nativeOnCreate)(JNIEnv *env, jclass c, jobject app, jobject audio, jobject keyboard, jobject dialog,
        jobject credential, jobject fb, jobject fyber, jobject kochava, jobject flurry, jobject inapp,
        jobject youtube, jobject shareIt, jobject admob, jobject mopub, jobject ironSource, jobject appsFlyer)
{
    logCall(env, "nativeOnCreate", "oooooooooooooooo", app, audio, keyboard, dialog, credential, fb, fyber,
            kochava, flurry, inapp, youtube, shareIt, admob, mopub, ironSource, appsFlyer);
}
LOADER(nativeOnStart)(JNIEnv *env, jclass c) { logCall(env, "nativeOnStart", ""); }
LOADER(nativeOnResume)(JNIEnv *env, jclass c) { logCall(env, "nativeOnResume", ""); }
LOADER(nativeOnPause)(JNIEnv *env, jclass c) { logCall(env, "nativeOnPause", ""); }
LOADER(nativeOnStop)(JNIEnv *env, jclass c) { logCall(env, "nativeOnStop", ""); }
LOADER(nativeOnDestroy)(JNIEnv *env, jclass c) { logCall(env, "nativeOnDestroy", ""); }
LOADER(nativeSetSurface)(JNIEnv *env, jclass c, jobject surface) { logCall(env, "nativeSetSurface", "o", surface); }
LOADER(nativeOnKeyDown)(JNIEnv *env, jclass c, jint key) { logCall(env, "nativeOnKeyDown", "i", key); }
LOADER(nativeOnKeyUp)(JNIEnv *env, jclass c, jint key) { logCall(env, "nativeOnKeyUp", "i", key); }
LOADER(nativeOnTouchDown)(JNIEnv *env, jclass c, jfloat x, jfloat y) { logCall(env, "nativeOnTouchDown", "ff", x, y); }
LOADER(nativeOnTouchMove)(JNIEnv *env, jclass c, jfloat x, jfloat y) { logCall(env, "nativeOnTouchMove", "ff", x, y); }
LOADER(nativeOnTouchUp)(JNIEnv *env, jclass c, jfloat x, jfloat y) { logCall(env, "nativeOnTouchUp", "ff", x, y); }
LOADER(nativeHttpResult)(JNIEnv *env, jclass c, jint statusCode, jstring errorMessage, jint errorCode, jbyteArray data, jint size)
{
    logCall(env, "nativeHttpResult", "isibi", statusCode, errorMessage, errorCode, data, size, size);
}
LOADER(nativeReadStringUTF8)(JNIEnv *env, jclass c, jstring text) { logCall(env, "nativeReadStringUTF8", "s", text); }
LOADER(nativeImagePicked)(JNIEnv *env, jclass c, jstring image) { logCall(env, "nativeImagePicked", "s", image); }
LOADER(nativeOnMessage)(JNIEnv *env, jclass c) { logCall(env, "nativeOnMessage", ""); }

IAP(onBillingInitialized)(JNIEnv *env, jclass c) { logCall(env, "native_onBillingInitialized", ""); }
IAP(onProductPurchased)(JNIEnv *env, jclass c, jstring id) { logCall(env, "native_onProductPurchased", "s", id); }
IAP(onBillingError)(JNIEnv *env, jclass c, jint code, jstring error) { logCall(env, "native_onBillingError", "is", code, error); }
IAP(onPurchaseHistoryRestored)(JNIEnv *env, jclass c) { logCall(env, "native_onPurchaseHistoryRestored", ""); }
IAP(onProductRestored)(JNIEnv *env, jclass c, jstring id) { logCall(env, "native_onProductRestored", "s", id); }

KEYBOARD(stringReceivedCallback)(JNIEnv *env, jclass c, jstring text) { logCall(env, "native_stringReceivedCallback", "s", text); }
KEYBOARD(hasShownCallback)(JNIEnv *env, jclass c, jint x1, jint y1, jint x2, jint y2, jint inputX, jint inputY)
{
    logCall(env, "native_hasShownCallback", "iiiiii", x1, y1, x2, y2, inputX, inputY);
}
KEYBOARD(hasHiddenCallback)(JNIEnv *env, jclass c) { logCall(env, "native_hasHiddenCallback", ""); }
