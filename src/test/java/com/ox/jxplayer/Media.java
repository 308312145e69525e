package com.ox.jxplayer;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/** Test media and the clock: a WAV the tests write, and waits that let ExoPlayer's time pass. */
public final class Media {

    private Media() {
    }

    public interface Condition {
        boolean holds();
    }

    /** Writes a silent 16-bit mono PCM WAV of the given length. */
    public static File wav(File dir, String name, int millis) throws IOException {
        int rate = 8000;
        int dataSize = rate * millis / 1000 * 2;
        File file = new File(dir, name);
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeBytes("RIFF");
            out.writeInt(Integer.reverseBytes(36 + dataSize));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(16));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeInt(Integer.reverseBytes(rate));
            out.writeInt(Integer.reverseBytes(rate * 2));
            out.writeShort(Short.reverseBytes((short) 2));
            out.writeShort(Short.reverseBytes((short) 16));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(dataSize));
            out.write(new byte[dataSize]);
        }
        return file;
    }

    /**
     * Writes a silent 8-bit mu-law WAV of the given length. No decoder takes it in the sandbox, so
     * the player's own clock plays it, in the sandbox's time, where a PCM WAV ends at once.
     */
    public static File clip(File dir, String name, int millis) throws IOException {
        int rate = 8000;
        int dataSize = rate * millis / 1000;
        File file = new File(dir, name);
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeBytes("RIFF");
            out.writeInt(Integer.reverseBytes(38 + dataSize));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(18));
            out.writeShort(Short.reverseBytes((short) 7));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeInt(Integer.reverseBytes(rate));
            out.writeInt(Integer.reverseBytes(rate));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 8));
            out.writeShort(0);
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(dataSize));
            byte[] silence = new byte[dataSize];
            java.util.Arrays.fill(silence, (byte) 0xFF);
            out.write(silence);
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
