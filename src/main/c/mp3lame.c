/*
 * The native side of in.tank.corp.smrfree.Encoder: encodes a 16-bit PCM WAV file to MP3 with LAME.
 */
#include <jni.h>
#include <stdio.h>
#include <lame/lame.h>

#define WAV_HEADER_SIZE 44
#define PCM_SAMPLES 8192
#define MP3_BUFFER_SIZE (PCM_SAMPLES * 5 / 4 + 7200)

static lame_global_flags *lame = NULL;
static int settings[5];

/* A fresh LAME stream with the settings of the last initEncoder call. */
static void start_stream(void) {
    if (lame != NULL) {
        lame_close(lame);
    }
    lame = lame_init();
    lame_set_num_channels(lame, settings[0]);
    lame_set_mode(lame, (MPEG_mode) settings[1]);
    lame_set_in_samplerate(lame, settings[2]);
    lame_set_brate(lame, settings[3]);
    lame_set_quality(lame, settings[4]);
    lame_init_params(lame);
}

JNIEXPORT void JNICALL Java_in_tank_corp_smrfree_Encoder_initEncoder(JNIEnv *env, jobject self,
        jint numChannels, jint mode, jint sampleRate, jint bitRate, jint quality) {
    settings[0] = numChannels;
    settings[1] = mode;
    settings[2] = sampleRate;
    settings[3] = bitRate;
    settings[4] = quality;
    start_stream();
}

JNIEXPORT jint JNICALL Java_in_tank_corp_smrfree_Encoder_encodeFile(JNIEnv *env, jobject self,
        jstring sourcePath, jstring destinationPath) {
    const char *source = (*env)->GetStringUTFChars(env, sourcePath, NULL);
    const char *destination = (*env)->GetStringUTFChars(env, destinationPath, NULL);
    FILE *wav = fopen(source, "rb");
    FILE *mp3 = wav != NULL ? fopen(destination, "wb") : NULL;
    (*env)->ReleaseStringUTFChars(env, sourcePath, source);
    (*env)->ReleaseStringUTFChars(env, destinationPath, destination);
    if (lame == NULL || mp3 == NULL) {
        if (wav != NULL) {
            fclose(wav);
        }
        return lame == NULL ? 2 : 1;
    }

    short pcm[PCM_SAMPLES];
    unsigned char buffer[MP3_BUFFER_SIZE];
    int channels = lame_get_num_channels(lame);
    size_t read;
    int written;
    fseek(wav, WAV_HEADER_SIZE, SEEK_SET);
    while ((read = fread(pcm, sizeof(short), PCM_SAMPLES, wav)) > 0) {
        if (channels == 2) {
            written = lame_encode_buffer_interleaved(lame, pcm, read / 2, buffer, MP3_BUFFER_SIZE);
        } else {
            written = lame_encode_buffer(lame, pcm, NULL, read, buffer, MP3_BUFFER_SIZE);
        }
        fwrite(buffer, 1, written, mp3);
    }
    written = lame_encode_flush(lame, buffer, MP3_BUFFER_SIZE);
    fwrite(buffer, 1, written, mp3);
    fclose(wav);
    fclose(mp3);
    /* A flushed stream can't go on: ready a fresh one for the next file. */
    start_stream();
    return 0;
}
