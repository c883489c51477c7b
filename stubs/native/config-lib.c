/*
 * Stand-in for the app's native library config-lib, whose source the project does not hold and
 * which no registry serves. It gives com.dalverix.library.ndk.ConfigurationManager.getCloudSecret()
 * the value of the run's environment variable ABM_CLOUD_SECRET, or "" when that is not set. It
 * holds no key of its own. Built by build/native.sh for the machine the build runs on.
 */
#include <jni.h>
#include <stdlib.h>

JNIEXPORT jstring JNICALL
Java_com_dalverix_library_ndk_ConfigurationManager_getCloudSecret(JNIEnv *env, jclass clazz) {
    const char *secret = getenv("ABM_CLOUD_SECRET");
    return (*env)->NewStringUTF(env, secret != NULL ? secret : "");
}
