/* Stand-in for the Cocos2d-x game library that STGameActivity loads from soPath: it implements
 * PlatformSDK's native methods by printing each call and its arguments on System.out. */
#include <jni.h>
#include <stdio.h>

static void say(JNIEnv *env, const char *text) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jobject out = (*env)->GetStaticObjectField(env, system,
            (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;"));
    jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println", "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, text));
}

static void sayWith(JNIEnv *env, const char *format, jint number, jstring data) {
    const char *chars = data ? (*env)->GetStringUTFChars(env, data, NULL) : NULL;
    char line[4096];
    snprintf(line, sizeof line, format, number, chars ? chars : "null");
    if (chars) (*env)->ReleaseStringUTFChars(env, data, chars);
    say(env, line);
}

JNIEXPORT void JNICALL Java_com_zalvidor_shentu_PlatformSDK_onPayResult(JNIEnv *env, jclass c, jint platform, jstring data) {
    sayWith(env, "game: onPayResult %d %s", platform, data);
}

JNIEXPORT void JNICALL Java_com_zalvidor_shentu_PlatformSDK_onWechatAuthResult(JNIEnv *env, jclass c, jint code, jstring data) {
    sayWith(env, "game: onWechatAuthResult %d %s", code, data);
}

JNIEXPORT void JNICALL Java_com_zalvidor_shentu_PlatformSDK_onWeChatShare(JNIEnv *env, jclass c, jboolean success) {
    say(env, success ? "game: onWeChatShare true" : "game: onWeChatShare false");
}

JNIEXPORT void JNICALL Java_com_zalvidor_shentu_PlatformSDK_onBancleHeartBeat(JNIEnv *env, jclass c, jint seed, jint length, jbyteArray heart) {
    char line[1024];
    int n = snprintf(line, sizeof line, "game: onBancleHeartBeat %d %d ", seed, length);
    jsize size = (*env)->GetArrayLength(env, heart);
    jbyte *bytes = (*env)->GetByteArrayElements(env, heart, NULL);
    for (jsize i = 0; i < size && n < (int) sizeof line - 3; i++) n += snprintf(line + n, sizeof line - n, "%02x", (unsigned char) bytes[i]);
    (*env)->ReleaseByteArrayElements(env, heart, bytes, JNI_ABORT);
    say(env, line);
}
