/* Stand-in for the native game libMyGame.so: each native method of NewBubbleShooterActivity reports its call and values to host.Recorder. */
#include <jni.h>
#include <stdio.h>

static jclass sRecorder;
static jmethodID sCall;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
	JNIEnv *env;
	(*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_6);
	sRecorder = (*env)->NewGlobalRef(env, (*env)->FindClass(env, "host/Recorder"));
	sCall = (*env)->GetStaticMethodID(env, sRecorder, "call", "(Ljava/lang/String;Ljava/lang/Object;Ljava/lang/Object;Ljava/lang/Object;)V");
	return JNI_VERSION_1_6;
}

static void report(JNIEnv *env, const char *name, jobject a, jobject b, jobject c)
{
	(*env)->CallStaticVoidMethod(env, sRecorder, sCall, (*env)->NewStringUTF(env, name), a, b, c);
}

static void reportNumber(JNIEnv *env, const char *name, int n, jobject a, jobject b)
{
	char text[64];
	snprintf(text, sizeof text, "%s %d", name, n);
	report(env, text, a, b, NULL);
}

#define NATIVE(name) JNIEXPORT void JNICALL Java_com_evvolia_newbubblesh_NewBubbleShooterActivity_##name

NATIVE(setCountryLangVername)(JNIEnv *env, jclass c, jbyteArray country, jbyteArray lang, jbyteArray version) { report(env, "setCountryLangVername", country, lang, version); }
NATIVE(setSavedData)(JNIEnv *env, jclass c, jintArray num, jbyteArray info) { report(env, "setSavedData", num, info, NULL); }
NATIVE(setRewardAdLoaded)(JNIEnv *env, jclass c) { report(env, "setRewardAdLoaded", NULL, NULL, NULL); }
NATIVE(setRewardAdGold)(JNIEnv *env, jclass c, jint n) { reportNumber(env, "setRewardAdGold", n, NULL, NULL); }
NATIVE(setCharge)(JNIEnv *env, jclass c, jint n) { reportNumber(env, "setCharge", n, NULL, NULL); }
NATIVE(setChargePrices)(JNIEnv *env, jclass c, jbyteArray prices) { report(env, "setChargePrices", prices, NULL, NULL); }
NATIVE(setReward)(JNIEnv *env, jclass c, jint n) { reportNumber(env, "setReward", n, NULL, NULL); }
NATIVE(setGooPlayGameIdx)(JNIEnv *env, jclass c, jbyte idx) { reportNumber(env, "setGooPlayGameIdx", idx, NULL, NULL); }
NATIVE(setGooPlayMessage)(JNIEnv *env, jclass c, jbyteArray msg) { report(env, "setGooPlayMessage", msg, NULL, NULL); }
NATIVE(setGooPlayMyNickname)(JNIEnv *env, jclass c, jbyteArray nickname) { report(env, "setGooPlayMyNickname", nickname, NULL, NULL); }
NATIVE(setGooPlayOppInfo)(JNIEnv *env, jclass c, jbyteArray nickname, jbyteArray country, jbyte num) { reportNumber(env, "setGooPlayOppInfo", num, nickname, country); }
