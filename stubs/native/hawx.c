/* Stand-in for libhawx, the native game engine (a whole engine and renderer, not rebuilt here):
   each call is logged; it allows every pause and reports 64 sound and 32 music slots. */
#define TAG "libhawx"
#include "engine_log.h"

JNIEXPORT jint JNICALL FN(Hawx, nativeCanInterrupt)(JNIEnv *env, jclass c) { logcall(env, "Hawx.nativeCanInterrupt"); return 1; }
JNIEXPORT void JNICALL FN(Hawx, nativeAccelerator)(JNIEnv *env, jclass c, jfloat x, jfloat y, jfloat z) { logcall(env, "Hawx.nativeAccelerator %g %g %g", x, y, z); }
JNIEXPORT void JNICALL FN(Hawx, nativeOrientation)(JNIEnv *env, jclass c, jfloat x, jfloat y, jfloat z) { logcall(env, "Hawx.nativeOrientation %g %g %g", x, y, z); }
JNIEXPORT void JNICALL FN(Hawx, nativeOnKeyDown)(JNIEnv *env, jclass c, jint key) { logcall(env, "Hawx.nativeOnKeyDown %d", key); }
JNIEXPORT void JNICALL FN(Hawx, nativeOnKeyUp)(JNIEnv *env, jclass c, jint key) { logcall(env, "Hawx.nativeOnKeyUp %d", key); }
JNIEXPORT void JNICALL FN(Hawx, nativeInit)(JNIEnv *env, jclass c, jint i) { logcall(env, "Hawx.nativeInit %d", i); }

JNIEXPORT void JNICALL FN(GameGLSurfaceView, nativeOnTouch)(JNIEnv *env, jclass c, jint state, jint x, jint y, jint id) { logcall(env, "GameGLSurfaceView.nativeOnTouch %d %d %d %d", state, x, y, id); }
JNIEXPORT void JNICALL FN(GameGLSurfaceView, nativePause)(JNIEnv *env, jclass c) { logcall(env, "GameGLSurfaceView.nativePause"); }
JNIEXPORT void JNICALL FN(GameGLSurfaceView, nativeResume)(JNIEnv *env, jclass c) { logcall(env, "GameGLSurfaceView.nativeResume"); }

JNIEXPORT void JNICALL FN(GameRenderer, nativeInit)(JNIEnv *env, jclass c, jint phone, jint w, jint h, jint lang) { logcall(env, "GameRenderer.nativeInit %d %d %d %d", phone, w, h, lang); }
JNIEXPORT void JNICALL FN(GameRenderer, nativeRender)(JNIEnv *env, jclass c) { logcall(env, "GameRenderer.nativeRender"); }
JNIEXPORT void JNICALL FN(GameRenderer, nativeDone)(JNIEnv *env, jclass c) { logcall(env, "GameRenderer.nativeDone"); }
JNIEXPORT void JNICALL FN(GameRenderer, nativeResize)(JNIEnv *env, jclass c, jint w, jint h) { logcall(env, "GameRenderer.nativeResize %d %d", w, h); }

JNIEXPORT void JNICALL FN(GLMediaPlayer, nativeInit)(JNIEnv *env, jclass c, jint bounds) { logcall(env, "GLMediaPlayer.nativeInit %d", bounds); }
JNIEXPORT jint JNICALL FN(GLMediaPlayer, nativeGetTotalSounds)(JNIEnv *env, jclass c) { logcall(env, "GLMediaPlayer.nativeGetTotalSounds"); return 64; }
JNIEXPORT jint JNICALL FN(GLMediaPlayer, nativeGetTotalMusics)(JNIEnv *env, jclass c) { logcall(env, "GLMediaPlayer.nativeGetTotalMusics"); return 32; }
JNIEXPORT void JNICALL FN(GLMediaPlayer, nativeSetStopOnMusic)(JNIEnv *env, jclass c, jint playing) { logcall(env, "GLMediaPlayer.nativeSetStopOnMusic %d", playing); }
JNIEXPORT void JNICALL FN(GLMediaPlayer, nativeSetStopOnSound)(JNIEnv *env, jclass c, jint playing) { logcall(env, "GLMediaPlayer.nativeSetStopOnSound %d", playing); }
