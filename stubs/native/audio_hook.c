/*
 * Stand-in for the two native libraries that the audio capture code loads and that cannot be had
 * here: the capture library ulien_audio_jni (the native methods of NativeHacker) and ByteHook's
 * native core bytehook. The build compiles this one file under both names. Only the native
 * methods that the Java code reaches are here. Nothing plays audio on this machine, so no frame is
 * ever delivered: the Java side gets frames only through NativeHacker.notifyHandleByteBuffer.
 */
#include <jni.h>

static int log_level = 4;
static int hook_debug = 0;
static int recording = 0;
static jobject capture_buffer = NULL;

JNIEXPORT jint JNICALL
Java_com_bytedance_android_bytehook_ByteHook_nativeInit(JNIEnv *env, jclass clazz, jint mode, jboolean debug) {
    hook_debug = debug;
    return 0;
}

JNIEXPORT void JNICALL
Java_com_bytedance_android_bytehook_ByteHook_nativeSetDebug(JNIEnv *env, jclass clazz, jboolean debug) {
    hook_debug = debug;
}

JNIEXPORT jboolean JNICALL
Java_com_bytedance_ttgame_audio_NativeHacker_native_1supportAudioCapture(JNIEnv *env, jclass clazz) {
    return JNI_TRUE;
}

JNIEXPORT void JNICALL
Java_com_bytedance_ttgame_audio_NativeHacker_setLogLevel(JNIEnv *env, jclass clazz, jint level) {
    log_level = level;
}

/* Keeps the direct buffer that captured frames would be written into. */
JNIEXPORT void JNICALL
Java_com_bytedance_ttgame_audio_NativeHacker_captureHook(JNIEnv *env, jclass clazz, jobject buffer) {
    if (capture_buffer != NULL) {
        (*env)->DeleteGlobalRef(env, capture_buffer);
    }
    capture_buffer = (*env)->NewGlobalRef(env, buffer);
}

JNIEXPORT void JNICALL
Java_com_bytedance_ttgame_audio_NativeHacker_captureUnhook(JNIEnv *env, jclass clazz) {
    if (capture_buffer != NULL) {
        (*env)->DeleteGlobalRef(env, capture_buffer);
        capture_buffer = NULL;
    }
    recording = 0;
}

/* 0 when the recording state changed, -1 when nothing is hooked. */
JNIEXPORT jint JNICALL
Java_com_bytedance_ttgame_audio_NativeHacker_captureData(JNIEnv *env, jclass clazz, jboolean isRecord) {
    if (capture_buffer == NULL) {
        return -1;
    }
    recording = isRecord;
    return 0;
}
