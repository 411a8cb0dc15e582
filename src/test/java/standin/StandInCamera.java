package standin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.impl.CameraCaptureSessionImpl;
import android.hardware.camera2.impl.CameraDeviceImpl;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraDeviceImpl;
import org.robolectric.shadows.ShadowCameraManager;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for a phone's back camera, for the Camera2 route. Robolectric's camera shadows open the
 * device and the session; what no shadow does is what the sensor does: put pictures into the
 * capture targets. Here each repeating request and each capture puts the current scene (a bitmap
 * the test makes) into the target ImageReaders, as YUV_420_888 planes or as a JPEG. The display's
 * part (a TextureView's surface becoming available) is {@link #showPreview}. Use the four shadow
 * classes with {@code @Config(shadows = ...)}.
 */
public final class StandInCamera {
    public static volatile Bitmap scene;
    public static volatile int framesSent;
    private static final Map<Surface, ImageReader> readers = new ConcurrentHashMap<>();

    private StandInCamera() {
    }

    /** Registers a back camera (sensor at 90°) with 16:9 and 4:3 sizes; scene is what it sees. */
    public static void install(Context context, Bitmap picture) {
        scene = picture;
        framesSent = 0;
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = Shadow.extract(characteristics);
        shadow.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        int blob = 0x21; // JPEG as the camera HAL names it
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(blob, new Size(1920, 1080))
                .addOutputSize(blob, new Size(1280, 720))
                .addOutputSize(blob, new Size(1600, 1200))
                .addOutputSize(new Size(1920, 1080))
                .addOutputSize(new Size(960, 540))
                .addOutputSize(new Size(640, 480))
                .build());
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        ((ShadowCameraManager) Shadow.extract(manager)).addCamera("0", characteristics);
    }

    /** The display gives the preview's TextureView its surface, as a device's window would. */
    public static void showPreview(TextureView texture) {
        SurfaceTexture surface = new SurfaceTexture(false);
        texture.setSurfaceTexture(surface);
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, texture.getWidth(), texture.getHeight());
    }

    /** The sensor's exposure: the scene goes into every ImageReader the request targets. */
    static void expose(CaptureRequest request) {
        for (Surface target : request.getTargets()) {
            if (readers.containsKey(target)) {
                Canvas canvas = target.lockCanvas(null);
                target.unlockCanvasAndPost(canvas);
                framesSent++;
            }
        }
    }

    static Image.Plane[] planes(ImageReader reader) {
        Bitmap frame = Bitmap.createScaledBitmap(scene, reader.getWidth(), reader.getHeight(), true);
        if (reader.getImageFormat() == ImageFormat.JPEG) {
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            frame.compress(Bitmap.CompressFormat.JPEG, 95, jpeg);
            return new Image.Plane[] {new Plane(ByteBuffer.wrap(jpeg.toByteArray()), 0, 0)};
        }
        int w = reader.getWidth(), h = reader.getHeight();
        Mat rgba = new Mat();
        Utils.bitmapToMat(frame, rgba);
        Mat i420 = new Mat();
        Imgproc.cvtColor(rgba, i420, Imgproc.COLOR_RGBA2YUV_I420);
        byte[] yuv = new byte[w * h * 3 / 2];
        i420.get(0, 0, yuv);
        int quarter = w * h / 4;
        return new Image.Plane[] {
            new Plane(ByteBuffer.wrap(yuv, 0, w * h).slice(), w, 1),
            new Plane(ByteBuffer.wrap(yuv, w * h, quarter).slice(), w / 2, 1),
            new Plane(ByteBuffer.wrap(yuv, w * h + quarter, quarter).slice(), w / 2, 1),
        };
    }

    static final class Plane extends Image.Plane {
        private final ByteBuffer buffer;
        private final int rowStride;
        private final int pixelStride;

        Plane(ByteBuffer buffer, int rowStride, int pixelStride) {
            this.buffer = buffer;
            this.rowStride = rowStride;
            this.pixelStride = pixelStride;
        }

        @Override
        public int getRowStride() {
            return rowStride;
        }

        @Override
        public int getPixelStride() {
            return pixelStride;
        }

        @Override
        public ByteBuffer getBuffer() {
            return buffer;
        }
    }

    /** ImageReader whose surface the stand-in camera can fill. */
    @Implements(value = ImageReader.class, isInAndroidSdk = false)
    public static class Reader extends ShadowImageReader {
        @RealObject private ImageReader reader;

        @Override
        @Implementation
        protected Surface nativeGetSurface() {
            Surface surface = super.nativeGetSurface();
            readers.put(surface, reader);
            return surface;
        }
    }

    /** An acquired image's planes hold the scene in the reader's format. */
    @Implements(className = "android.media.ImageReader$SurfaceImage", isInAndroidSdk = false)
    public static class Frame extends ShadowImageReader.ShadowSurfaceImage {
        @RealObject private Object image;

        @Implementation
        protected Image.Plane[] getPlanes() {
            ImageReader reader = ReflectionHelpers.getField(image, "this$0");
            return planes(reader);
        }
    }

    /** Opened device; a session asked for without a handler reports on the caller's looper. */
    @Implements(value = CameraDeviceImpl.class, isInAndroidSdk = false)
    public static class Device extends ShadowCameraDeviceImpl {
        @Override
        @Implementation(minSdk = 28)
        protected void createCaptureSession(List<Surface> outputs, CameraCaptureSession.StateCallback callback,
                Handler handler) throws CameraAccessException {
            super.createCaptureSession(outputs, callback, handler != null ? handler : new Handler(Looper.myLooper()));
        }
    }

    /** Session: the repeating request exposes one preview frame, a capture one still. */
    @Implements(value = CameraCaptureSessionImpl.class, isInAndroidSdk = false)
    public static class Session extends ShadowCameraCaptureSessionImpl {
        @Override
        @Implementation(minSdk = 28)
        protected int setRepeatingRequest(CaptureRequest request, CameraCaptureSession.CaptureCallback callback,
                Handler handler) throws CameraAccessException {
            expose(request);
            return 1;
        }

        @Implementation(minSdk = 28)
        protected int capture(CaptureRequest request, CameraCaptureSession.CaptureCallback callback, Handler handler) {
            expose(request);
            return 1;
        }
    }
}
