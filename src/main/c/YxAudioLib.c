/* YxAudioLib: WAV to MP3 with LAME, for UnityPlayerActivity's native methods. */
#include <jni.h>
#include <stdio.h>
#include <stdint.h>
#include <lame/lame.h>

#define PCM_SAMPLES 4096

static volatile int stop_requested = 0;

/* Reads a 16-bit PCM WAV with a 44-byte header and encodes it to MP3. After each block it calls
   back setConvertProgress(int) of the class named className with the bytes of the WAV read so far;
   the last call gives the file's full length. */
JNIEXPORT void JNICALL Java_com_seltevo_game233_UnityPlayerActivity_convertmp3(JNIEnv *env, jobject thiz,
        jstring wavPath, jstring mp3Path, jstring className) {
    const char *wav_name = (*env)->GetStringUTFChars(env, wavPath, NULL);
    const char *mp3_name = (*env)->GetStringUTFChars(env, mp3Path, NULL);
    const char *class_name = (*env)->GetStringUTFChars(env, className, NULL);
    jclass cls = (*env)->FindClass(env, class_name);
    jmethodID progress = cls ? (*env)->GetMethodID(env, cls, "setConvertProgress", "(I)V") : NULL;
    FILE *wav = fopen(wav_name, "rb");
    FILE *mp3 = fopen(mp3_name, "wb");
    unsigned char header[44];
    if (progress && wav && mp3 && fread(header, 1, sizeof header, wav) == sizeof header) {
        int channels = header[22] | header[23] << 8;
        int rate = header[24] | header[25] << 8 | header[26] << 16 | header[27] << 24;
        short pcm[PCM_SAMPLES * 2];
        unsigned char out[PCM_SAMPLES * 5 / 4 + 7200];
        long total = sizeof header, length;
        size_t samples;
        int n;
        lame_global_flags *lame = lame_init();
        lame_set_in_samplerate(lame, rate);
        lame_set_num_channels(lame, channels);
        lame_set_mode(lame, channels == 1 ? MONO : JOINT_STEREO);
        lame_init_params(lame);
        fseek(wav, 0, SEEK_END);
        length = ftell(wav);
        fseek(wav, sizeof header, SEEK_SET);
        stop_requested = 0;
        while (!stop_requested && (samples = fread(pcm, 2 * channels, PCM_SAMPLES, wav)) > 0) {
            n = channels == 1 ? lame_encode_buffer(lame, pcm, pcm, samples, out, sizeof out)
                              : lame_encode_buffer_interleaved(lame, pcm, samples, out, sizeof out);
            fwrite(out, 1, n, mp3);
            total += samples * 2 * channels;
            if (total < length) {
                (*env)->CallVoidMethod(env, thiz, progress, (jint) total);
            }
        }
        n = lame_encode_flush(lame, out, sizeof out);
        fwrite(out, 1, n, mp3);
        lame_close(lame);
        if (!stop_requested) {
            (*env)->CallVoidMethod(env, thiz, progress, (jint) length);
        }
    }
    if (wav) fclose(wav);
    if (mp3) fclose(mp3);
    (*env)->ReleaseStringUTFChars(env, wavPath, wav_name);
    (*env)->ReleaseStringUTFChars(env, mp3Path, mp3_name);
    (*env)->ReleaseStringUTFChars(env, className, class_name);
}

/* Ends a running conversion after its current block. */
JNIEXPORT void JNICALL Java_com_seltevo_game233_UnityPlayerActivity_stop(JNIEnv *env, jobject thiz) {
    stop_requested = 1;
}

JNIEXPORT jstring JNICALL Java_com_seltevo_game233_UnityPlayerActivity_getLameVersion(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, get_lame_version());
}

/* Crashes on purpose, for the crash reporter's native crash test. */
JNIEXPORT void JNICALL Java_com_seltevo_game233_UnityPlayerActivity_testError(JNIEnv *env, jobject thiz) {
    *(volatile int *) 0 = 0;
}
