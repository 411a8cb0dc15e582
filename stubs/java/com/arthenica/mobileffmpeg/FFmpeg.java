/*
 * Stand-in for mobile-ffmpeg's FFmpeg (native, not served by any registry here): no encoder can
 * run on this machine, so every command fails with return code 1, which the app treats as a
 * failed video creation. Only the member the app calls.
 */
package com.arthenica.mobileffmpeg;

public final class FFmpeg {
    public static final int RETURN_CODE_SUCCESS = 0;

    private FFmpeg() {
    }

    public static int execute(String command) {
        return 1;
    }
}
