/*
 * Stand-in for FFmpegMediaMetadataRetriever (wseemann.media; served only with Android-only native
 * code): hands the work to Debian's ffprobe and ffmpeg, so the metadata and frames come from the
 * file itself. Only the members the app calls.
 */
package wseemann.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FFmpegMediaMetadataRetriever {
    public static final String METADATA_KEY_DURATION = "duration";
    public static final int OPTION_PREVIOUS_SYNC = 0;
    public static final int OPTION_NEXT_SYNC = 1;
    public static final int OPTION_CLOSEST_SYNC = 2;
    public static final int OPTION_CLOSEST = 3;

    private final Map<String, String> metadata = new HashMap<>();
    private String path;
    private File copy;

    public void setDataSource(Context context, Uri uri) throws IllegalArgumentException {
        if (uri == null) {
            throw new IllegalArgumentException("null uri");
        }
        path = uri.getScheme() == null || "file".equals(uri.getScheme()) ? uri.getPath() : copyToCache(context, uri);
        byte[] out = run("ffprobe", "-v", "error", "-show_entries",
                "format=duration:stream=codec_type,width,height:stream_tags=rotate:stream_side_data=rotation",
                "-of", "default=nw=1", path);
        if (out == null) {
            throw new IllegalArgumentException("ffprobe could not read " + uri);
        }
        boolean video = false;
        for (String line : new String(out).split("\n")) {
            String[] kv = line.trim().split("=", 2);
            if (kv.length < 2 || "N/A".equals(kv[1])) {
                continue;
            }
            String key = kv[0].replace("TAG:", "");
            if (key.equals("codec_type")) {
                video = kv[1].equals("video") && !metadata.containsKey("video_width");
            } else if (key.equals("duration")) {
                metadata.put(METADATA_KEY_DURATION, String.valueOf(Math.round(Double.parseDouble(kv[1]) * 1000)));
            } else if (video && (key.equals("width") || key.equals("height"))) {
                metadata.put("video_" + key, kv[1]);
            } else if (video && key.equals("rotate")) {
                metadata.put("rotate", kv[1]);
            } else if (video && key.equals("rotation")) {
                metadata.put("rotate", String.valueOf((360 - Math.round(Float.parseFloat(kv[1])) % 360) % 360));
            }
        }
    }

    /**
     * Only the keys that setDataSource stored here can be found: duration, video_width,
     * video_height and rotate. Other keys the real retriever can report, such as title or
     * framerate, always give null in this stub.
     */
    public String extractMetadata(String key) {
        return metadata.get(key);
    }

    /** The frame at timeUs (microseconds), scaled to width x height, unrotated like the original. */
    public Bitmap getScaledFrameAtTime(long timeUs, int option, int width, int height) {
        if (path == null) {
            throw new IllegalStateException("no data source");
        }
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-v", "error", "-noautorotate",
                "-ss", String.format(java.util.Locale.ROOT, "%.3f", timeUs / 1e6)));
        if (option != OPTION_CLOSEST) {
            cmd.add("-noaccurate_seek");
        }
        cmd.addAll(Arrays.asList("-i", path, "-frames:v", "1", "-vf", "scale=" + width + ":" + height,
                "-f", "image2pipe", "-c:v", "png", "-"));
        byte[] png = run(cmd.toArray(new String[0]));
        return png == null || png.length == 0 ? null : BitmapFactory.decodeByteArray(png, 0, png.length);
    }

    /**
     * Here release only deletes the temporary copy made for a content Uri, whereas the real class
     * also frees its native retriever.
     */
    public void release() {
        if (copy != null) {
            copy.delete();
            copy = null;
        }
    }

    private String copyToCache(Context context, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            copy = File.createTempFile("ffmpeg-source", null, context.getCacheDir());
            try (OutputStream out = new FileOutputStream(copy)) {
                in.transferTo(out);
            }
            return copy.getPath();
        } catch (IOException | RuntimeException e) {
            throw new IllegalArgumentException("cannot open " + uri, e);
        }
    }

    private static byte[] run(String... cmd) {
        try {
            Process process = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.DISCARD).start();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            process.getInputStream().transferTo(out);
            return process.waitFor() == 0 ? out.toByteArray() : null;
        } catch (IOException e) {
            return null;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }
}
