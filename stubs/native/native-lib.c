/*
 * Stand-in for the app's native library "native-lib" (RestFulConnector.geturl).
 * It holds no address or credential: each key is answered from the JVM system property
 * "dorlefen.native.<key>" (null when unset). Built by scripts/standin-build.sh.
 */
#include <jni.h>
#include <stdio.h>

JNIEXPORT jstring JNICALL
Java_com_dorlefen_it_nokairapp_webservice_RestFulConnector_geturl(JNIEnv *env, jobject self, jstring key)
{
    char name[128];
    const char *k = (*env)->GetStringUTFChars(env, key, NULL);
    snprintf(name, sizeof name, "dorlefen.native.%s", k);
    (*env)->ReleaseStringUTFChars(env, key, k);
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    return (jstring) (*env)->CallStaticObjectMethod(env, sys, get, (*env)->NewStringUTF(env, name));
}
