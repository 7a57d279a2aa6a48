/* Stand-in for libigp, the native promo screen (an engine and renderer, not rebuilt here): each
   call is logged and every pause is allowed. */
#define TAG "libigp"
#include "engine_log.h"

static void str(JNIEnv *env, jstring s, char *out, int size)
{
	const char *chars = s ? (*env)->GetStringUTFChars(env, s, NULL) : "null";
	snprintf(out, size, "%s", chars);
	if (s)
		(*env)->ReleaseStringUTFChars(env, s, chars);
}

JNIEXPORT jint JNICALL FN(IGPActivity, nativeCanInterrupt)(JNIEnv *env, jclass c) { logcall(env, "IGPActivity.nativeCanInterrupt"); return 1; }
JNIEXPORT void JNICALL FN(IGPActivity, nativeOnTouch)(JNIEnv *env, jclass c, jint type, jint x, jint y, jint id) { logcall(env, "IGPActivity.nativeOnTouch %d %d %d %d", type, x, y, id); }
JNIEXPORT void JNICALL FN(IGPActivity, nativeOnKeyDown)(JNIEnv *env, jclass c, jint key) { logcall(env, "IGPActivity.nativeOnKeyDown %d", key); }
JNIEXPORT void JNICALL FN(IGPActivity, nativeOnKeyUp)(JNIEnv *env, jclass c, jint key) { logcall(env, "IGPActivity.nativeOnKeyUp %d", key); }
JNIEXPORT void JNICALL FN(IGPActivity, nativeInit)(JNIEnv *env, jclass c) { logcall(env, "IGPActivity.nativeInit"); }
JNIEXPORT void JNICALL FN(IGPActivity, nativeGetInfo)(JNIEnv *env, jclass c, jstring carrier, jstring udid, jstring type, jstring fw)
{
	char a[128], b[128], t[128], f[128];
	str(env, carrier, a, sizeof a);
	str(env, udid, b, sizeof b);
	str(env, type, t, sizeof t);
	str(env, fw, f, sizeof f);
	logcall(env, "IGPActivity.nativeGetInfo %s %s %s %s", a, b, t, f);
}

JNIEXPORT void JNICALL FN(IGPGLSurfaceView, nativePause)(JNIEnv *env, jclass c) { logcall(env, "IGPGLSurfaceView.nativePause"); }
JNIEXPORT void JNICALL FN(IGPGLSurfaceView, nativeResume)(JNIEnv *env, jclass c) { logcall(env, "IGPGLSurfaceView.nativeResume"); }

JNIEXPORT void JNICALL FN(IGPRenderer, nativeChangeLanguage)(JNIEnv *env, jclass c, jint lang) { logcall(env, "IGPRenderer.nativeChangeLanguage %d", lang); }
JNIEXPORT void JNICALL FN(IGPRenderer, nativeInit)(JNIEnv *env, jclass c, jint lang, jint w, jint h) { logcall(env, "IGPRenderer.nativeInit %d %d %d", lang, w, h); }
JNIEXPORT void JNICALL FN(IGPRenderer, nativeResize)(JNIEnv *env, jclass c, jint w, jint h) { logcall(env, "IGPRenderer.nativeResize %d %d", w, h); }
JNIEXPORT void JNICALL FN(IGPRenderer, nativeRender)(JNIEnv *env, jclass c) { logcall(env, "IGPRenderer.nativeRender"); }
JNIEXPORT void JNICALL FN(IGPRenderer, nativeDone)(JNIEnv *env, jclass c) { logcall(env, "IGPRenderer.nativeDone"); }
