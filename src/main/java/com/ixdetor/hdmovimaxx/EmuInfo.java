package com.ixdetor.hdmovimaxx;

import android.os.Build;

/**
 * The "emu" request value: whether the app runs on an emulator.
 */
public class EmuInfo {

    public static String get() {
        boolean emulator = Build.FINGERPRINT.startsWith("generic") || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for") || Build.PRODUCT.contains("sdk");
        return String.valueOf(emulator);
    }
}
