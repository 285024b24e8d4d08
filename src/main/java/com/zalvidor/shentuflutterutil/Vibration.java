package com.zalvidor.shentuflutterutil;

import android.os.VibrationEffect;
import android.os.Vibrator;

import java.util.List;

/** Vibrations as the plugin's vibrate call asks for them: one shot, a pattern, or a pattern with intensities. */
public class Vibration {
    private final Vibrator vibrator;

    Vibration(Vibrator vibrator) {
        this.vibrator = vibrator;
    }

    Vibrator getVibrator() {
        return vibrator;
    }

    void vibrate(long duration, int amplitude) {
        vibrator.vibrate(VibrationEffect.createOneShot(duration, amplitude));
    }

    void vibrate(List<Integer> pattern, int repeat) {
        vibrator.vibrate(VibrationEffect.createWaveform(timings(pattern), repeat));
    }

    void vibrate(List<Integer> pattern, int repeat, List<Integer> intensities) {
        int[] amplitudes = new int[intensities.size()];
        for (int i = 0; i < amplitudes.length; i++) {
            amplitudes[i] = intensities.get(i);
        }
        vibrator.vibrate(VibrationEffect.createWaveform(timings(pattern), amplitudes, repeat));
    }

    private static long[] timings(List<Integer> pattern) {
        long[] timings = new long[pattern.size()];
        for (int i = 0; i < timings.length; i++) {
            timings[i] = pattern.get(i);
        }
        return timings;
    }
}
