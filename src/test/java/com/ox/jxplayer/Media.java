package com.ox.jxplayer;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;

/** Test media and the clock: a WAV the tests write, and waits that let ExoPlayer's time pass. */
public final class Media {

    private Media() {
    }

    public interface Condition {
        boolean holds();
    }

    /** Writes a silent 16-bit mono PCM WAV of the given length. */
    public static File wav(File dir, String name, int millis) throws IOException {
        return wav(new File(dir, name), 1, 2, new byte[8000 * millis / 1000 * 2]);
    }

    /**
     * Writes a silent 8-bit mu-law WAV of the given length. No decoder takes it in the sandbox, so
     * the player's own clock plays it, in the sandbox's time, where a PCM WAV ends at once.
     */
    public static File clip(File dir, String name, int millis) throws IOException {
        byte[] silence = new byte[8000 * millis / 1000];
        Arrays.fill(silence, (byte) 0xFF);
        return wav(new File(dir, name), 7, 1, silence);
    }

    /** A mono 8 kHz WAV: its format tag, bytes per sample and samples. */
    private static File wav(File file, int format, int sampleBytes, byte[] samples) throws IOException {
        int rate = 8000;
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeBytes("RIFF");
            out.writeInt(Integer.reverseBytes(38 + samples.length));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(18));
            out.writeShort(Short.reverseBytes((short) format));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeInt(Integer.reverseBytes(rate));
            out.writeInt(Integer.reverseBytes(rate * sampleBytes));
            out.writeShort(Short.reverseBytes((short) sampleBytes));
            out.writeShort(Short.reverseBytes((short) (8 * sampleBytes)));
            out.writeShort(0);
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(samples.length));
            out.write(samples);
        }
        return file;
    }

    /** Runs the main looper and the fake clock in 10 ms steps until the condition holds. */
    public static void runUntil(String what, Condition condition) {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
