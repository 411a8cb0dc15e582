/*
 * Runs a Camera2 preview inside a fragment: it opens the back or front camera, shows the preview
 * on a TextureView, and hands each YUV frame to the host as an OpenCV RGBA Mat and each still JPEG
 * as a rotated Bitmap through Callbacks. onResume starts a background HandlerThread. openCamera
 * picks output sizes, creates the two ImageReaders and opens the device; deviceStateCallback then
 * builds the preview request and session, and sessionStateCallback starts the repeating request.
 * ReaderImageListener routes reader images into StillImageTask or PreviewFrameTask on that same
 * background thread. cameraOpenCloseLock and cameraOpening keep opening and closing from
 * overlapping, and onPause closes everything before stopping the thread.
 */
package jp.co.elsadex.zenvavel.fragments

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.TotalCaptureResult
import android.hardware.camera2.params.StreamConfigurationMap
import android.media.Image
import android.media.ImageReader
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import android.util.Size
import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.stamp.dialog.PermissionDeniedDialog
import app.stamp.dialog.PermissionDialogFragment
import app.editor.panel.SizeAreaComparator as CompareSizesByArea
import com.elsadex.weldevikLinkWide.R
import java.util.Collections
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit
import jp.co.elsadex.zenvavel.views.AutoFitTextureView
import kotlin.math.abs
import org.opencv.core.Core
import org.opencv.core.CvType
import org.opencv.core.Mat
import org.opencv.imgproc.Imgproc

class CameraPreviewFragment : Fragment() {
    /**
     * When false, PreviewFrameTask still takes and closes each frame but skips the YUV-to-Mat
     * conversion and onFrame.
     */
    var processFrames = false
    /**
     * Set while an open is in progress, and cleared on every early return, failure, onOpened,
     * onDisconnected and onError. onResume reads it so that it does not start a second open.
     */
    private var cameraOpening = false
    var callbacks: Callbacks? = null
    var sensorOrientation = 0
    /**
     * Computed in onOpened from display rotation and sensorOrientation. It is used for the JPEG
     * request, for rotating stills and for rotating preview Mats.
     */
    var jpegOrientation = 0
    var useFrontCamera = false

    private lateinit var textureView: AutoFitTextureView
    private var cameraDevice: CameraDevice? = null
    private lateinit var previewRequestBuilder: CaptureRequest.Builder
    private var captureSession: CameraCaptureSession? = null
    private lateinit var previewSize: Size
    private lateinit var largest16to9Size: Size

    private var backgroundThread: HandlerThread? = null
    var backgroundHandler: Handler? = null
    private var frameReader: ImageReader? = null
    private var stillReader: ImageReader? = null
    /**
     * Allows only one preview frame to be in flight: the preview listener sets it false when it
     * posts a PreviewFrameTask, and the task sets it true again in its finally block. Frames that
     * arrive in between are left in the reader.
     */
    var readyForFrame = true
    /**
     * One permit. closeCamera holds it while tearing down. openCamera takes it before
     * CameraManager.openCamera, and it is given back in onOpened, in onDisconnected for a device
     * that never opened, or when openCamera throws CameraAccessException.
     */
    private val cameraOpenCloseLock = Semaphore(1)

    interface Callbacks {
        fun onFrame(frame: Mat)
        fun onStillImage(image: Bitmap)
        fun onWarning(message: String)
        fun onException(exception: Exception)
        fun onNoSuitableSize()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root: View = inflater.inflate(R.layout.fragment_camera_preview, container, false)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        textureView = view.findViewById(R.id.texture)
        textureView.surfaceTextureListener = textureListener
    }

    /**
     * The handler must exist before openCamera, because both readers and the device callbacks are
     * bound to backgroundHandler.
     */
    override fun onResume() {
        super.onResume()
        val thread = HandlerThread("CameraBackground")
        thread.start()
        backgroundThread = thread
        backgroundHandler = Handler(thread.looper)
        // If the surface is not ready yet, the camera is opened later by textureListener once the
        // SurfaceTexture becomes available.
        if (textureView.isAvailable) {
            try {
                val f: Fragment = this
                val c: FragmentActivity = f.getActivity()
                        ?: throw NullPointerException("null cannot be cast to non-null type androidx.fragment.app.FragmentActivity")
                val has_permission: Int = ContextCompat.checkSelfPermission(c, Manifest.permission.CAMERA)
                if (!this.cameraOpening && has_permission == PackageManager.PERMISSION_GRANTED) openCamera()
            } catch (e: Exception) {
                Log.i("CameraPreviewFragment", "onResume: Zenvavel $TAG exception ${e.message}")
            }
        } else {
            textureView.surfaceTextureListener = textureListener
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The camera and readers are closed before the thread quits, so no callbacks are posted to a
     * dead looper. join waits for queued tasks to finish before the handler is dropped.
     */
    override fun onPause() {
        closeCamera()
        backgroundThread?.quitSafely()
        try {
            backgroundThread?.join()
            backgroundThread = null
            backgroundHandler = null
        } catch (e: InterruptedException) {
            Log.e(TAG, e.toString())
        }
        super.onPause()
    }

    /**
     * If the user denies but a rationale may still be shown, openCamera is called again; it takes
     * the rationale branch and shows PermissionDialogFragment. If no rationale is allowed,
     * PermissionDeniedDialog is shown instead.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera()
            } else {
                if (ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.CAMERA)) {
                    openCamera()
                } else {
                    val message: String = getString(R.string.request_camera_permission)
                    val dialog = PermissionDeniedDialog()
                    val bundle = Bundle()
                    bundle.putString("message", message)
                    dialog.arguments = bundle
                    dialog.show(childFragmentManager, FRAGMENT_DIALOG)
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Holds the lock so teardown cannot interleave with an open that is waiting on it. The permit
     * is always given back in finally, even after an interrupt. Each field is nulled, so calling
     * this twice is harmless.
     */
    private fun closeCamera() {
        try {
            cameraOpenCloseLock.acquire()
            captureSession?.close()
            captureSession = null
            cameraDevice?.close()
            cameraDevice = null
            frameReader?.close()
            frameReader = null
            stillReader?.close()
            stillReader = null
        } catch (e: InterruptedException) {
            callbacks?.onWarning("Interrupted while trying to lock camera closing.")
            throw RuntimeException("Interrupted while trying to lock camera closing.", e)
        } finally {
            cameraOpenCloseLock.release()
        }
    }

    /**
     * Returns the first camera id whose LENS_FACING matches useFrontCamera, or null if there is
     * none. Cameras that report no facing are skipped.
     */
    private fun findCameraId(manager: CameraManager): String? {
        for (cameraId in manager.cameraIdList) {
            val characteristics = manager.getCameraCharacteristics(cameraId)
            val internal = characteristics.get(CameraCharacteristics.LENS_FACING)
            if (internal != null) {
                if (this.useFrontCamera) {
                    if (internal == CameraCharacteristics.LENS_FACING_FRONT) return cameraId
                } else {
                    if (internal == CameraCharacteristics.LENS_FACING_BACK) return cameraId
                }
            }
        }
        return null
    }

    @SuppressLint("MissingPermission")
    private fun openCamera() {
        val activity = activity as FragmentActivity
        val has_permission: Int = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
        if (has_permission != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                val message: String = getString(R.string.request_camera_permission)
                val dialog = PermissionDialogFragment()
                val bundle = Bundle()
                bundle.putString("", message)
                PermissionDialogFragment.permission = Manifest.permission.CAMERA
                PermissionDialogFragment.requestCode = REQUEST_CAMERA_PERMISSION
                dialog.arguments = bundle
                dialog.show(childFragmentManager, FRAGMENT_DIALOG)
            } else {
                requestPermissions(arrayOf(Manifest.permission.CAMERA), REQUEST_CAMERA_PERMISSION)
            }
            return
        }
        this.cameraOpening = true
        val manager: CameraManager = activity.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        try {
            // No matching camera means a silent return with cameraOpening cleared. No callback is
            // made in this case.
            val cameraId: String = findCameraId(manager) ?: run {
                this.cameraOpening = false
                return
            }
            val characteristics: CameraCharacteristics = manager.getCameraCharacteristics(cameraId)
            var map: StreamConfigurationMap? = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
            if (map == null) {
                this.cameraOpening = false
                return
            }
            // A missing orientation throws NullPointerException here, which the final catch
            // reports as a warning through onWarning.
            this.sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION)!!
            val jpegSizes = map.getOutputSizes(ImageFormat.JPEG)
            val jpegSizesOutput = ArrayList<Size>()
            for (sizes in jpegSizes) {
                // JPEG sizes may be up to 1088 high and only near 16:9. For example, 1920x1088
                // gives 1.7647 against 1.7778, a difference of 0.013, which is under 0.02, so it
                // qualifies. This is why StillImageTask crops 1088-high stills.
                if (sizes.width <= MAX_PREVIEW_WIDTH && sizes.height <= MAX_JPEG_HEIGHT) {
                    val diff = abs(PREVIEW_ASPECT_RATIO - sizes.width.toDouble() / sizes.height.toDouble())
                    if (diff < ASPECT_RATIO_TOLERANCE) jpegSizesOutput.add(sizes)
                }
            }
            if (jpegSizesOutput.isEmpty()) {
                this.cameraOpening = false
                callbacks?.onNoSuitableSize()
                return
            }
            // The still reader uses the largest qualifying JPEG size by area and holds one image
            // at a time.
            largest16to9Size = Collections.max(jpegSizesOutput, CompareSizesByArea())
            stillReader =
                ImageReader.newInstance(largest16to9Size.width, largest16to9Size.height, ImageFormat.JPEG, 1)
            stillReader!!.setOnImageAvailableListener(stillListener, backgroundHandler)
            val sizes = map.getOutputSizes(SurfaceTexture::class.java)
            val sizesOutput = ArrayList<Size>()
            for (size in sizes) {
                // Preview sizes must lie between 960x540 and 1920x1080 and be exactly 16:9. For
                // example, 1280x720 passes, while 1920x1088 fails the height limit.
                if (size.width <= MAX_PREVIEW_WIDTH && size.height <= MAX_PREVIEW_HEIGHT
                    && size.width >= MIN_PREVIEW_WIDTH && size.height >= MIN_PREVIEW_HEIGHT
                ) {
                    val aspectRatio = size.width.toDouble() / size.height.toDouble()
                    if (aspectRatio == PREVIEW_ASPECT_RATIO) sizesOutput.add(size)
                }
            }
            if (!sizesOutput.isEmpty()) {
                // The smallest qualifying area is chosen, which keeps the per-frame YUV copy and
                // OpenCV work small. The frame reader gets the same size in YUV_420_888 with a
                // single buffer.
                previewSize = Collections.min(sizesOutput, CompareSizesByArea())
                frameReader = ImageReader.newInstance(
                    previewSize.width, previewSize.height, ImageFormat.YUV_420_888, 1
                )
                frameReader!!.setOnImageAvailableListener(frameListener, backgroundHandler)
                // Passes the height first, so the view is given the portrait form of the landscape
                // preview size.
                textureView.setAspectRatio(previewSize.height, previewSize.width)
                // If the lock is not obtained within 2.5 s, for example because a close is stuck,
                // the open fails with a RuntimeException. That exception is not caught below.
                if (!cameraOpenCloseLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
                    this.cameraOpening = false
                    throw RuntimeException("Time out waiting to lock camera opening.")
                }
                try {
                    manager.openCamera(cameraId, deviceStateCallback, backgroundHandler)
                } catch (e: CameraAccessException) {
                    cameraOpenCloseLock.release()
                    throw e
                }
            } else {
                this.cameraOpening = false
                callbacks?.onNoSuitableSize()
            }
        } catch (e: CameraAccessException) {
            this.cameraOpening = false
            callbacks?.onException(e)
        } catch (e: NullPointerException) {
            this.cameraOpening = false
            callbacks?.onWarning("This device doesn't support Camera2 API.")
        }
    }

    private fun previewBuilder(): CaptureRequest.Builder {
        return this.previewRequestBuilder
    }

    /**
     * Stores the session for later still captures. It sets continuous-picture autofocus and a
     * fixed 30 fps exposure range, then submits the preview request as a repeating request with
     * captureCallback attached.
     */
    private fun startRepeatingRequest(session: CameraCaptureSession?) {
        this.captureSession = session
        previewBuilder().set(
            CaptureRequest.CONTROL_AF_MODE,
            CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE
        )
        previewBuilder().set(
            CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, android.util.Range(30, 30)
        )
        try {
            captureSession?.setRepeatingRequest(
                previewBuilder().build(), captureCallback, backgroundHandler
            )
        } catch (e: Exception) {
            callbacks?.onException(e)
        }
    }

    private val deviceStateCallback: CameraDevice.StateCallback = object : CameraDevice.StateCallback() {
        // The permit is released as soon as the device is open, so a later closeCamera can
        // proceed. If the SurfaceTexture is gone, it returns with the device open and no session
        // created.
        override fun onOpened(cameraDevice: CameraDevice) {
            this@CameraPreviewFragment.cameraDevice = cameraDevice
            this@CameraPreviewFragment.cameraOpening = false
            cameraOpenCloseLock.release()
            val surfaceTexture = textureView.surfaceTexture ?: return
            // Sizes the preview buffer to previewSize so the TextureView receives the same
            // resolution as the frame reader.
            surfaceTexture.setDefaultBufferSize(previewSize.width, previewSize.height)
            val previewSurface = Surface(surfaceTexture)
            try {
                previewRequestBuilder = this@CameraPreviewFragment.cameraDevice!!.createCaptureRequest(
                    CameraDevice.TEMPLATE_PREVIEW
                )
                previewBuilder().addTarget(previewSurface)
                // The repeating preview request feeds both the screen and the frame reader. The
                // still reader is only targeted by captureStillImage.
                previewBuilder().addTarget(frameReader!!.surface)
                val rotation = activity?.windowManager?.defaultDisplay?.rotation
                // Example: with display ROTATION_0 the table gives 90; with a sensor at 90 this is
                // (90 + 90 + 270) % 360 = 90.
                val position = ORIENTATIONS[rotation!!]
                jpegOrientation = (position + sensorOrientation + 270) % 360
                previewRequestBuilder.set(CaptureRequest.JPEG_ORIENTATION, this@CameraPreviewFragment.jpegOrientation)
                // The session must list every surface any later request targets, so the still
                // reader's surface is included here even though the preview request does not use
                // it.
                val surfaces = listOfNotNull(previewSurface, frameReader?.surface, stillReader?.surface)

                // With a null handler, the session callbacks run on the looper of the current
                // thread, which is the background thread that delivered onOpened.
                this@CameraPreviewFragment.cameraDevice!!.createCaptureSession(
                    surfaces,
                    sessionStateCallback, null
                )
            } catch (e: CameraAccessException) {
                callbacks?.onException(e)
            } catch (e: IllegalStateException) {
                callbacks?.onException(e)
            } catch (e: Exception) {
                callbacks?.onException(e)
            }
        }

        override fun onDisconnected(cameraDevice: CameraDevice) {
            this@CameraPreviewFragment.cameraOpening = false
            // An opened device already returned the permit in onOpened.
            if (this@CameraPreviewFragment.cameraDevice !== cameraDevice) cameraOpenCloseLock.release()
            cameraDevice.close()
            this@CameraPreviewFragment.cameraDevice = null
        }

        override fun onError(cameraDevice: CameraDevice, error: Int) {
            this@CameraPreviewFragment.cameraOpening = false
            // onDisconnected also returns the lock permit of a pending open before the activity
            // is finished.
            onDisconnected(cameraDevice)
            activity?.finish()
        }
    }

    private val sessionStateCallback: CameraCaptureSession.StateCallback = object : CameraCaptureSession.StateCallback() {
        // Preview starts only after the session has been configured.
        override fun onConfigured(session: CameraCaptureSession) {
            startRepeatingRequest(session)
        }

        override fun onConfigureFailed(session: CameraCaptureSession) {}
    }

    /**
     * This does nothing until a device is open. The JPEG arrives through stillReader and
     * stillListener, which post a StillImageTask that decodes, rotates and delivers it via
     * onStillImage.
     */
    fun captureStillImage() {
        if (cameraDevice == null) return
        val captureBuilder = cameraDevice!!.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE)
        captureBuilder.addTarget(stillReader!!.surface)
        captureSession?.capture(captureBuilder.build(), null, backgroundHandler)
    }

    private val frameListener = ReaderImageListener(MODE_PREVIEW_READER, this)

    private val stillListener = ReaderImageListener(MODE_STILL_READER, this)

    /**
     * This is attached to the repeating preview request. Each completed capture calls
     * startRepeatingRequest again with the same session.
     */
    private val captureCallback = object : CameraCaptureSession.CaptureCallback() {
        override fun onCaptureCompleted(
            session: CameraCaptureSession, request: CaptureRequest, result: TotalCaptureResult
        ) {
            super.onCaptureCompleted(session, request, result)
            startRepeatingRequest(session)
        }
    }

    private val textureListener: TextureView.SurfaceTextureListener =
        object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                // The isResumed check keeps a surface that appears while the fragment is paused
                // from opening the camera; onResume opens it instead.
                if (isResumed) openCamera()

            }

            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}

            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                // Returning true lets TextureView release the SurfaceTexture.
                return true
            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
        }

    /**
     * Decodes one JPEG from the still reader on the background thread and passes the rotated
     * Bitmap to onStillImage. The Image is closed in every case, so the single-slot reader can
     * accept the next still.
     */
    inner class StillImageTask(
        private val image: Image,
        private val flip: Boolean
    ) : Runnable {
        override fun run() {
            try {
                val plane = image.planes[0]
                val buffer = plane.buffer
                // A JPEG Image has a single plane whose buffer holds the whole compressed file.
                val fileImage: ByteArray = ByteArray(buffer.capacity())
                buffer.get(fileImage)
                val start = 0
                val length = fileImage.size
                val options: BitmapFactory.Options? = null
                var output = BitmapFactory.decodeByteArray(fileImage, start, length, options)
                // A 1088-high still, as allowed by MAX_JPEG_HEIGHT, is cropped to 1080 rows by
                // skipping the top 4 rows, which leaves 4 rows off the bottom as well.
                if (output.height == 1088) {
                    output = Bitmap.createBitmap(output, 0, 4, output.width, 1080)
                }
                callbacks?.onStillImage(rotate(output, jpegOrientation.toFloat(), flip))
            } catch (e: Exception) {
                callbacks?.onException(e)
            } finally {
                image.close()
            }
        }

        private fun rotate(bitmap: Bitmap, degrees: Float, h_mirror: Boolean): Bitmap {
            val matrix = Matrix()
            matrix.postRotate(degrees)
            // preScale applies before the rotation, so the bitmap is first flipped top-to-bottom
            // about its horizontal axis and then rotated.
            if (h_mirror) matrix.preScale(1.0f, -1.0f)
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        }
    }

    /**
     * Converts one preview frame and passes it to onFrame. The finally block closes the Image and
     * sets readyForFrame again, even on exceptions, so the preview listener resumes posting
     * frames.
     */
    inner class PreviewFrameTask(private val image: Image) : Runnable {
        override fun run() {
            try {
                if (processFrames && callbacks != null) {
                    val frame = imageToMat(this.image)
                    callbacks?.onFrame(frame)
                }
            } catch (e: Exception) {
                callbacks?.onException(e)
            } finally {
                this.image.close()
                readyForFrame = true
            }
        }

        private fun imageToMat(image: Image): Mat {
            val width = image.width
            val height = image.height
            val planes = image.planes
            // YUV_420_888 reports 12 bits per pixel, so the packed buffer is 1.5 bytes per pixel.
            // For example, 960x540 gives 777600 bytes: a full-size Y plane followed by two
            // quarter-size chroma planes, which is the I420 layout used below.
            val data = ByteArray(image.width * image.height *
                    ImageFormat.getBitsPerPixel(ImageFormat.YUV_420_888) / 8)
            val buffer = planes[0].rowStride
            val rowData = ByteArray(buffer)
            var offset = 0
            // Copies the planes one after another, skipping row padding and pixel stride gaps
            for (i in planes.indices) {
                var pixelsPerCode: Int
                val plane = planes[i]
                val buffer1 = plane.buffer
                val rowStride = planes[i].rowStride
                val pixelStride = planes[i].pixelStride
                val w = if (i == 0) width else width / 2
                val h = if (i == 0) height else height / 2

                for (row in 0 until h) {
                    val yuvTypeBpp: Int = ImageFormat.getBitsPerPixel(ImageFormat.YUV_420_888)
                    pixelsPerCode = pixelStride

                    // 12 / 8 is 1, so this branch handles planes whose pixels are adjacent. Each
                    // row copies w bytes, then skips the row padding, except on the last row where
                    // the buffer may end without padding.
                    if (pixelsPerCode == yuvTypeBpp / 8) {
                        val length = w * (yuvTypeBpp / 8)
                        buffer1.get(data, offset, length)

                        if (h - row != 1) {
                            buffer1.position(buffer1.position() + rowStride - length)
                        }
                        offset += length
                    } else {
                        // Interleaved chroma, for example with pixelStride 2: the last row may
                        // hold only (w - 1) * 2 + 1 bytes, which equals width - 2 + 1. Every other
                        // row reads a full rowStride, and every pixelStride-th byte is kept.
                        if (h - row == 1) {
                            buffer1.get(rowData, 0, width - pixelsPerCode + 1)
                        } else {
                            buffer1.get(rowData, 0, rowStride)
                        }

                        for (col in 0 until w) {
                            data[offset++] = rowData[col * pixelsPerCode]
                        }
                    }
                }
            }

            // The I420 data is viewed as one single-channel image that is 1.5 times the frame
            // height.
            val vuMat = Mat(height + height / 2, width, CvType.CV_8UC1)
            vuMat.put(0, 0, data)

            val rgbMat = Mat(image.height, image.width, CvType.CV_8UC4)
            Imgproc.cvtColor(vuMat, rgbMat, Imgproc.COLOR_YUV2BGR_I420)
            vuMat.release()

            val flippedMat = Mat()
            Imgproc.cvtColor(rgbMat, flippedMat, Imgproc.COLOR_BGR2RGBA, 0)
            rgbMat.release()

            // Only landscape Mats are rotated, using jpegOrientation; the 0 case falls into the
            // else branch and is rotated 90 degrees clockwise like 90.
            if (flippedMat.cols() > flippedMat.rows()) {
                val rot: Int = when (jpegOrientation) {
                    180 -> Core.ROTATE_180
                    90 -> Core.ROTATE_90_CLOCKWISE
                    270 -> Core.ROTATE_90_COUNTERCLOCKWISE
                    else -> {Core.ROTATE_90_CLOCKWISE}
                }
                Core.rotate(flippedMat, flippedMat, rot)
            }

            return flippedMat
        }
    }

    /** Switches to the front or back camera and restarts the preview. */
    @JvmName("switchCamera")
    fun setUseFrontCamera(useFrontCamera: Boolean) = setUseFrontCamera(this, useFrontCamera)

    companion object {
        private const val TAG = "CameraPreviewFragment"
        private const val REQUEST_CAMERA_PERMISSION = 1
        private const val FRAGMENT_DIALOG = "dialog"
        const val MODE_PREVIEW_READER = 0
        const val MODE_STILL_READER = 1
        private const val MAX_PREVIEW_WIDTH = 1920
        private const val MAX_PREVIEW_HEIGHT = 1080
        private const val MIN_PREVIEW_WIDTH = 960
        private const val MIN_PREVIEW_HEIGHT = 540
        private const val MAX_JPEG_HEIGHT = 1088
        private const val PREVIEW_ASPECT_RATIO = 16.0 / 9.0
        private const val ASPECT_RATIO_TOLERANCE = 0.02

        private val ORIENTATIONS = SparseIntArray()

        init {
            ORIENTATIONS.append(Surface.ROTATION_0, 90)
            ORIENTATIONS.append(Surface.ROTATION_90, 0)
            ORIENTATIONS.append(Surface.ROTATION_180, 270)
            ORIENTATIONS.append(Surface.ROTATION_270, 180)
        }

        // By default the camera is restarted at once, with a full close followed by a new open.
        // Passing restart as false only records the choice for the next open.
        fun setUseFrontCamera(fragment: CameraPreviewFragment, useFrontCamera: Boolean, restart: Boolean = true) {
            fragment.useFrontCamera = useFrontCamera
            if (restart) {
                fragment.closeCamera()
                fragment.openCamera()
            }
        }
    }
}
