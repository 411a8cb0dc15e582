/*
 * Stand-in JNI layer of ImageEnhancement.enhanceImageImpl: checks what the Java side hands over
 * (errors 20001-20003, which ImageEnhancement reports as JNI errors) and enhances the pixel array
 * in place through the stand-in engine (i2fdia_wrapper.c).
 */
#include <jni.h>
#include "i2fdia_wrapper.h"

#define JNI_ERR_NO_DATA 20001
#define JNI_ERR_SIZE 20002
#define JNI_ERR_ACCESS 20003

JNIEXPORT jint JNICALL
Java_com_elsadex_instaxshare_i2fdia_ImageEnhancement_enhanceImageImpl(
        JNIEnv *env, jobject self, jobject context, jstring path, jint mode,
        jbyteArray data, jint width, jint height, jbyteArray scaleRate)
{
    (void)self; (void)context; (void)path; (void)scaleRate;
    if (data == NULL)
        return JNI_ERR_NO_DATA;
    if (width <= 0 || height <= 0 || (*env)->GetArrayLength(env, data) != (jsize)width * height * 4)
        return JNI_ERR_SIZE;
    jbyte *pixels = (*env)->GetByteArrayElements(env, data, NULL);
    if (pixels == NULL)
        return JNI_ERR_ACCESS;
    int result = i2fdia_enhance((unsigned char *)pixels, width, height, mode);
    (*env)->ReleaseByteArrayElements(env, data, pixels, result == 0 ? 0 : JNI_ABORT);
    return result;
}
