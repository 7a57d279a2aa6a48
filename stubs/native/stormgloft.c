/* Stand-in for libStormGLOFT, the engine's runtime library that Hawx loads beside libhawx: no Java
   class declares a native method in it, so it only logs that it was loaded. */
#define TAG "libStormGLOFT"
#include "engine_log.h"

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
	JNIEnv *env;
	(*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_6);
	logcall(env, "loaded");
	return JNI_VERSION_1_6;
}
