/*
 * Stand-in for the native voice-scoring engine libXiaomajni (HMM-based pronunciation scoring),
 * which is not in the checkout. It implements the two native methods that
 * com.jalrodex.xiaomajni.jni.Jni declares. scoreVideo reads the recording (a PCM WAV file), finds
 * the spoken stretch from the samples' energy, splits it over the words of the reference text (the
 * file named by the question id in the marks folder) and scores each word from how much of its share
 * is voiced and how well the pace fits the text's length.
 *
 * RecognizeResult: 0 scored, 1 too long, 2 too short, 3 recording not readable,
 * 4 no reference text for the question, 5 no speech heard.
 *
 * Plain C (C99) against the JDK's JNI headers; built by the pom into target/native.
 */
#include <jni.h>
#include <math.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <ctype.h>

#define ENGINE_VERSION 1.0
#define MAX_SECONDS 60.0
#define MIN_SECONDS 0.5
#define FRAME_SECONDS 0.02
/* a letter takes about 80 ms when read aloud at an ordinary pace */
#define SECONDS_PER_LETTER 0.08
#define MAX_WORDS 512

static unsigned char *read_file(const char *path, long *size) {
    FILE *f = fopen(path, "rb");
    unsigned char *buf;
    if (f == NULL) {
        return NULL;
    }
    fseek(f, 0, SEEK_END);
    *size = ftell(f);
    fseek(f, 0, SEEK_SET);
    if (*size < 0) {
        fclose(f);
        return NULL;
    }
    buf = (unsigned char *) malloc((size_t) *size + 1);
    if (buf != NULL && fread(buf, 1, (size_t) *size, f) != (size_t) *size) {
        free(buf);
        buf = NULL;
    }
    if (buf != NULL) {
        buf[*size] = 0;
    }
    fclose(f);
    return buf;
}

static unsigned int le16(const unsigned char *p) { return p[0] | (p[1] << 8); }
static unsigned long le32(const unsigned char *p) {
    return (unsigned long) p[0] | ((unsigned long) p[1] << 8) | ((unsigned long) p[2] << 16) | ((unsigned long) p[3] << 24);
}

/* PCM samples of a WAV file, mixed to mono and scaled to -1..1; returns the count or -1. */
static long wav_samples(const unsigned char *b, long size, double **out, int *rate) {
    long pos = 12, n, i;
    int channels = 0, bits = 0, format = 0;
    const unsigned char *data = NULL;
    unsigned long data_len = 0;
    if (size < 12 || memcmp(b, "RIFF", 4) != 0 || memcmp(b + 8, "WAVE", 4) != 0) {
        return -1;
    }
    while (pos + 8 <= size) {
        unsigned long len = le32(b + pos + 4);
        if (memcmp(b + pos, "fmt ", 4) == 0 && len >= 16 && pos + 8 + 16 <= size) {
            format = (int) le16(b + pos + 8);
            channels = (int) le16(b + pos + 10);
            *rate = (int) le32(b + pos + 12);
            bits = (int) le16(b + pos + 22);
        } else if (memcmp(b + pos, "data", 4) == 0) {
            data = b + pos + 8;
            data_len = len;
            if ((long) data_len > size - pos - 8) {
                data_len = (unsigned long) (size - pos - 8);
            }
            break;
        }
        pos += 8 + (long) len + (long) (len & 1);
    }
    if (data == NULL || format != 1 || channels < 1 || *rate <= 0 || (bits != 8 && bits != 16)) {
        return -1;
    }
    n = (long) (data_len / (unsigned long) (channels * bits / 8));
    *out = (double *) malloc(sizeof(double) * (size_t) (n > 0 ? n : 1));
    if (*out == NULL) {
        return -1;
    }
    for (i = 0; i < n; i++) {
        double sum = 0;
        int c;
        for (c = 0; c < channels; c++) {
            const unsigned char *s = data + ((size_t) i * channels + c) * (bits / 8);
            sum += bits == 16 ? (short) le16(s) / 32768.0 : (s[0] - 128) / 128.0;
        }
        (*out)[i] = sum / channels;
    }
    return n;
}

/* The words of the reference text: letters, digits and apostrophes, other marks dropped. */
static int split_words(char *text, char **words) {
    int count = 0;
    char *p = text;
    while (*p != 0 && count < MAX_WORDS) {
        char *w;
        while (*p != 0 && !(isalnum((unsigned char) *p) || *p == '\'')) {
            p++;
        }
        if (*p == 0) {
            break;
        }
        w = p;
        while (*p != 0 && (isalnum((unsigned char) *p) || *p == '\'' || *p == '-')) {
            p++;
        }
        if (*p != 0) {
            *p++ = 0;
        }
        words[count++] = w;
    }
    return count;
}

static jobject new_voice(JNIEnv *env, int result, double length, int total, jobjectArray words) {
    jclass cls = (*env)->FindClass(env, "com/jalrodex/xiaomajni/bean/Voice");
    jobject voice = (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "()V"));
    (*env)->CallVoidMethod(env, voice, (*env)->GetMethodID(env, cls, "setRecognizeResult", "(I)V"), result);
    (*env)->CallVoidMethod(env, voice, (*env)->GetMethodID(env, cls, "setLength", "(D)V"), length);
    (*env)->CallVoidMethod(env, voice, (*env)->GetMethodID(env, cls, "setTotalPoint", "(I)V"), total);
    (*env)->CallVoidMethod(env, voice, (*env)->GetMethodID(env, cls, "setWrrArray",
            "([Lcom/jalrodex/xiaomajni/bean/WordRecognizeResult;)V"), words);
    return voice;
}

JNIEXPORT jdouble JNICALL Java_com_jalrodex_xiaomajni_jni_Jni_getVersion(JNIEnv *env, jobject self) {
    return ENGINE_VERSION;
}

JNIEXPORT jobject JNICALL Java_com_jalrodex_xiaomajni_jni_Jni_scoreVideo(JNIEnv *env, jobject self,
        jstring jfile, jstring jhmm, jstring jmarks, jstring jquestion) {
    const char *file = (*env)->GetStringUTFChars(env, jfile, NULL);
    const char *marks = (*env)->GetStringUTFChars(env, jmarks, NULL);
    const char *question = (*env)->GetStringUTFChars(env, jquestion, NULL);
    unsigned char *wav, *text = NULL;
    double *samples = NULL, *energy = NULL;
    long size = 0, n, frames, f, first = -1, last = -1;
    int rate = 0, result = 0, total = 0, count = 0, i, frame_len;
    double length = 0, peak = 0, threshold, span, expected, pace, sum = 0;
    char *words[MAX_WORDS];
    char path[4096];
    jobjectArray array = NULL;
    jobject voice;

    wav = read_file(file, &size);
    n = wav == NULL ? -1 : wav_samples(wav, size, &samples, &rate);
    if (n < 0) {
        result = 3;
        goto done;
    }
    length = (double) n / rate;
    if (length > MAX_SECONDS) {
        result = 1;
        goto done;
    }
    if (length < MIN_SECONDS) {
        result = 2;
        goto done;
    }
    snprintf(path, sizeof(path), "%s/%s", marks, question);
    text = read_file(path, &size);
    count = text == NULL ? 0 : split_words((char *) text, words);
    if (count == 0) {
        result = 4;
        goto done;
    }

    /* energy (RMS) of each 20 ms frame; a frame is voiced above 10% of the loudest frame and -40 dB */
    frame_len = (int) (rate * FRAME_SECONDS);
    if (frame_len < 1) {
        frame_len = 1;
    }
    frames = n / frame_len;
    energy = (double *) calloc((size_t) (frames > 0 ? frames : 1), sizeof(double));
    for (f = 0; f < frames; f++) {
        double e = 0;
        long s;
        for (s = f * frame_len; s < (f + 1) * frame_len; s++) {
            e += samples[s] * samples[s];
        }
        energy[f] = sqrt(e / frame_len);
        if (energy[f] > peak) {
            peak = energy[f];
        }
    }
    threshold = peak * 0.1 > 0.01 ? peak * 0.1 : 0.01;
    for (f = 0; f < frames; f++) {
        if (energy[f] >= threshold) {
            if (first < 0) {
                first = f;
            }
            last = f;
        }
    }
    if (first < 0) {
        result = 5;
        goto done;
    }

    /* the spoken stretch is shared among the words by their letter counts */
    {
        int letters = 0, done_letters = 0;
        jclass wcls = (*env)->FindClass(env, "com/jalrodex/xiaomajni/bean/WordRecognizeResult");
        jmethodID init = (*env)->GetMethodID(env, wcls, "<init>", "()V");
        jmethodID setWord = (*env)->GetMethodID(env, wcls, "setWord", "(Ljava/lang/String;)V");
        jmethodID setLike = (*env)->GetMethodID(env, wcls, "setLikeHood", "(D)V");
        long spoken = last - first + 1;
        for (i = 0; i < count; i++) {
            letters += (int) strlen(words[i]);
        }
        span = spoken * FRAME_SECONDS;
        expected = letters * SECONDS_PER_LETTER;
        pace = span < expected ? span / expected : expected / span;
        pace = sqrt(pace);
        array = (*env)->NewObjectArray(env, count, wcls, NULL);
        for (i = 0; i < count; i++) {
            int len = (int) strlen(words[i]);
            long from = first + (long) ((double) spoken * done_letters / letters);
            long to = first + (long) ((double) spoken * (done_letters + len) / letters);
            long voiced = 0;
            double like;
            jobject w;
            jstring js;
            if (to <= from) {
                to = from + 1;
            }
            for (f = from; f < to && f < frames; f++) {
                if (energy[f] >= threshold) {
                    voiced++;
                }
            }
            like = 100.0 * voiced / (double) (to - from) * pace;
            like = floor(like * 100 + 0.5) / 100;
            sum += like;
            done_letters += len;
            w = (*env)->NewObject(env, wcls, init);
            js = (*env)->NewStringUTF(env, words[i]);
            (*env)->CallVoidMethod(env, w, setWord, js);
            (*env)->CallVoidMethod(env, w, setLike, like);
            (*env)->SetObjectArrayElement(env, array, i, w);
            (*env)->DeleteLocalRef(env, w);
            (*env)->DeleteLocalRef(env, js);
        }
        total = (int) (sum / count + 0.5);
    }

done:
    voice = new_voice(env, result, length, total, array);
    free(wav);
    free(text);
    free(samples);
    free(energy);
    (*env)->ReleaseStringUTFChars(env, jfile, file);
    (*env)->ReleaseStringUTFChars(env, jmarks, marks);
    (*env)->ReleaseStringUTFChars(env, jquestion, question);
    return voice;
}
