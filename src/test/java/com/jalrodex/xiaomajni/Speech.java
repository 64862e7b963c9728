package com.jalrodex.xiaomajni;

import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** What the microphone gives in the tests: a 16-bit mono PCM WAV of a tone, silence around it. */
public final class Speech {

    public static final int RATE = 16000;

    private Speech() {
    }

    /** Writes silenceSeconds of silence, voicedSeconds of a 300 Hz tone, silenceSeconds of silence. */
    public static File write(File file, double silenceSeconds, double voicedSeconds) throws IOException {
        return write(file, silenceSeconds, new double[]{voicedSeconds});
    }

    /**
     * Writes silence, then stretches that are spoken (a 300 Hz tone) and silent by turns, starting
     * with a spoken one, then silence again.
     */
    public static File write(File file, double silenceSeconds, double[] voicedThenGap) throws IOException {
        file.getParentFile().mkdirs();
        int quiet = (int) (silenceSeconds * RATE);
        int voiced = 0;
        for (double d : voicedThenGap) {
            voiced += (int) (d * RATE);
        }
        int n = quiet * 2 + voiced;
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeBytes("RIFF");
            out.writeInt(Integer.reverseBytes(36 + n * 2));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(16));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeInt(Integer.reverseBytes(RATE));
            out.writeInt(Integer.reverseBytes(RATE * 2));
            out.writeShort(Short.reverseBytes((short) 2));
            out.writeShort(Short.reverseBytes((short) 16));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(n * 2));
            for (int i = 0; i < n; i++) {
                out.writeShort(Short.reverseBytes(spoken(i - quiet, voicedThenGap) && i < quiet + voiced
                        ? (short) (12000 * Math.sin(2 * Math.PI * 300 * i / RATE)) : 0));
            }
        }
        return file;
    }

    /**
     * The microphone for the app's recorder (AudioRecord under Robolectric): from the moment it is
     * installed, silence, then the spoken and silent stretches, then silence, delivered in real
     * time as 16-bit PCM.
     */
    public static void speakIntoMicrophone(final double silenceSeconds, final double... voicedThenGap) {
        final int quiet = (int) (silenceSeconds * RATE);
        int total = 0;
        for (double d : voicedThenGap) {
            total += (int) (d * RATE);
        }
        final int voiced = total;
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private int sample;

            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                int n = sizeInBytes / 2;
                try {
                    Thread.sleep(n * 1000L / RATE);
                } catch (InterruptedException e) {
                    return 0;
                }
                for (int k = 0; k < n; k++, sample++) {
                    short v = spoken(sample - quiet, voicedThenGap) && sample < quiet + voiced
                            ? (short) (12000 * Math.sin(2 * Math.PI * 300 * sample / RATE)) : 0;
                    audioData[offsetInBytes + 2 * k] = (byte) v;
                    audioData[offsetInBytes + 2 * k + 1] = (byte) (v >> 8);
                }
                return n * 2;
            }
        });
    }

    /** Whether sample i (counted from the first spoken stretch) falls in a spoken stretch. */
    static boolean spoken(int i, double[] voicedThenGap) {
        if (i < 0) {
            return false;
        }
        int at = 0;
        for (int k = 0; k < voicedThenGap.length; k++) {
            at += (int) (voicedThenGap[k] * RATE);
            if (i < at) {
                return k % 2 == 0;
            }
        }
        return false;
    }

    /** What the app's players are given: audio of the given length, whatever the source. */
    public static void audioLasts(final int millis) {
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(millis, 0);
            }
        });
    }

    /** The reference text of a question, as the engine's marks folder holds it. */
    public static void marks(File marksDir, String questionId, String text) throws IOException {
        marksDir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(marksDir, questionId))) {
            out.write(text.getBytes("UTF-8"));
        }
    }
}
