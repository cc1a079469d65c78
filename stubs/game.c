/*
 * Stand-in for the game's native engine, libgame.so (not part of this repo). It implements the
 * native methods that the Java side calls and logs each call's name and arguments through
 * android.util.Log under the tag "engine". Its only state is the text that typed characters and
 * deletes leave, which nativeGetContentText answers.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>

#define ACTIVITY(name) JNICALL Java_com_dalrotor_lib_Cocos2dxActivity_##name
#define RENDERER(name) JNICALL Java_com_dalrotor_lib_Cocos2dxRenderer_##name

static char content[4096];

static void say(JNIEnv *env, const char *format, ...)
{
    char line[8192];
    va_list args;
    va_start(args, format);
    vsnprintf(line, sizeof line, format, args);
    va_end(args);
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, d, (*env)->NewStringUTF(env, "engine"), (*env)->NewStringUTF(env, line));
}

/* Copies a Java string into buf as UTF-8; null becomes "null". */
static const char *text(JNIEnv *env, jstring s, char *buf, size_t size)
{
    if (s == NULL) {
        snprintf(buf, size, "null");
        return buf;
    }
    const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
    snprintf(buf, size, "%s", chars);
    (*env)->ReleaseStringUTFChars(env, s, chars);
    return buf;
}

#define T1 text(env, a, b1, sizeof b1)
#define T2 text(env, b, b2, sizeof b2)
#define T3 text(env, c, b3, sizeof b3)

JNIEXPORT void ACTIVITY(nativeSetPaths)(JNIEnv *env, jclass cls, jstring a, jstring b, jlong offset)
{
    char b1[1024], b2[1024];
    say(env, "nativeSetPaths %s %s %lld", T1, T2, (long long) offset);
}

JNIEXPORT void ACTIVITY(nativeSetInputText)(JNIEnv *env, jclass cls, jint id, jstring a)
{
    char b1[1024];
    say(env, "nativeSetInputText %d %s", id, T1);
}

JNIEXPORT void ACTIVITY(nativeBackButtonPressed)(JNIEnv *env, jclass cls)
{
    say(env, "nativeBackButtonPressed");
}

JNIEXPORT void ACTIVITY(nativeBuyItem)(JNIEnv *env, jclass cls, jstring a, jstring b, jstring c)
{
    char b1[1024], b2[1024], b3[1024];
    say(env, "nativeBuyItem %s %s %s", T1, T2, T3);
}

JNIEXPORT void ACTIVITY(nativeBuyItemCancel)(JNIEnv *env, jclass cls, jstring a)
{
    char b1[1024];
    say(env, "nativeBuyItemCancel %s", T1);
}

static void touch(JNIEnv *env, const char *name, jint id, jfloat x, jfloat y)
{
    say(env, "%s %d %.1f %.1f", name, id, x, y);
}

JNIEXPORT void RENDERER(nativeTouchesBegin)(JNIEnv *env, jclass cls, jint id, jfloat x, jfloat y)
{
    touch(env, "nativeTouchesBegin", id, x, y);
}

JNIEXPORT void RENDERER(nativeTouchesEnd)(JNIEnv *env, jclass cls, jint id, jfloat x, jfloat y)
{
    touch(env, "nativeTouchesEnd", id, x, y);
}

JNIEXPORT void RENDERER(nativeTouchesMove)(JNIEnv *env, jclass cls, jint id, jfloat x, jfloat y)
{
    touch(env, "nativeTouchesMove", id, x, y);
}

JNIEXPORT void RENDERER(nativeTouchesCancel)(JNIEnv *env, jclass cls, jint id, jfloat x, jfloat y)
{
    touch(env, "nativeTouchesCancel", id, x, y);
}

JNIEXPORT jboolean RENDERER(nativeKeyDown)(JNIEnv *env, jclass cls, jint keyCode)
{
    say(env, "nativeKeyDown %d", keyCode);
    return JNI_FALSE;
}

JNIEXPORT void RENDERER(nativeRender)(JNIEnv *env, jclass cls, jlong deltaMillis)
{
    say(env, "nativeRender %lld", (long long) deltaMillis);
}

JNIEXPORT void RENDERER(nativeInit)(JNIEnv *env, jclass cls, jint width, jint height, jint glver)
{
    say(env, "nativeInit %d %d %d", width, height, glver);
}

JNIEXPORT void RENDERER(nativeSurfaceChanged)(JNIEnv *env, jclass cls, jint width, jint height)
{
    say(env, "nativeSurfaceChanged %d %d", width, height);
}

JNIEXPORT void RENDERER(nativeOnPause)(JNIEnv *env, jclass cls)
{
    say(env, "nativeOnPause");
}

JNIEXPORT void RENDERER(nativeOnResume)(JNIEnv *env, jclass cls)
{
    say(env, "nativeOnResume");
}

JNIEXPORT void RENDERER(nativeInsertText)(JNIEnv *env, jclass cls, jstring a)
{
    char b1[1024];
    strncat(content, T1, sizeof content - strlen(content) - 1);
    say(env, "nativeInsertText %s", b1);
}

/* Removes the last UTF-8 character, continuation bytes included. */
JNIEXPORT void RENDERER(nativeDeleteBackward)(JNIEnv *env, jclass cls)
{
    size_t n = strlen(content);
    while (n > 0 && (content[--n] & 0xC0) == 0x80) {
    }
    content[n] = '\0';
    say(env, "nativeDeleteBackward");
}

JNIEXPORT jstring RENDERER(nativeGetContentText)(JNIEnv *env, jclass cls)
{
    return (*env)->NewStringUTF(env, content);
}

JNIEXPORT void JNICALL Java_com_dalrotor_lib_Cocos2dxAccelerometer_onSensorChanged(JNIEnv *env, jclass cls, jfloat x, jfloat y, jfloat z, jlong timestamp)
{
    say(env, "onSensorChanged %.2f %.2f %.2f %lld", x, y, z, (long long) timestamp);
}

JNIEXPORT void JNICALL Java_com_dalrotor_lib_Cocos2dxBitmap_nativeInitBitmap(JNIEnv *env, jclass cls, jint width, jint height, jbyteArray pixels)
{
    say(env, "nativeInitBitmap %d %d %d", width, height, (*env)->GetArrayLength(env, pixels));
}
