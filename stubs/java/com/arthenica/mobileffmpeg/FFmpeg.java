/*
 * Stand-in for mobile-ffmpeg's FFmpeg (native, not served by any registry here): hands the command
 * to the host's ffmpeg (Debian's /usr/bin/ffmpeg) and returns its exit code, 0 on success, as
 * mobile-ffmpeg does. Arguments are split on blanks, double or single quotes group, as
 * mobile-ffmpeg's parseArguments does, or given one by one. Only the members the app calls.
 */
package com.arthenica.mobileffmpeg;

import java.util.ArrayList;
import java.util.List;

public final class FFmpeg {
    public static final int RETURN_CODE_SUCCESS = 0;
    static final String BINARY = System.getProperty("ffmpeg.binary", "/usr/bin/ffmpeg");

    private FFmpeg() {
    }

    public static int execute(String command) {
        List<String> args = new ArrayList<>();
        StringBuilder arg = new StringBuilder();
        char quote = 0;
        boolean open = false;
        for (char c : command.toCharArray()) {
            if (quote != 0) {
                if (c == quote) quote = 0; else arg.append(c);
            } else if (c == '"' || c == '\'') {
                quote = c;
                open = true;
            } else if (Character.isWhitespace(c)) {
                if (open || arg.length() > 0) args.add(arg.toString());
                arg.setLength(0);
                open = false;
            } else {
                arg.append(c);
            }
        }
        if (open || arg.length() > 0) args.add(arg.toString());
        return execute(args.toArray(new String[0]));
    }

    public static int execute(String[] arguments) {
        List<String> args = new ArrayList<>(List.of(BINARY, "-nostdin", "-loglevel", "error"));
        args.addAll(List.of(arguments));
        try {
            Process process = new ProcessBuilder(args).redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.INHERIT).start();
            return process.waitFor();
        } catch (java.io.IOException e) {
            return 1;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return 255;
        }
    }
}
