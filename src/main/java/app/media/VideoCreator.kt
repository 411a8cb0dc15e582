/*
 * Turns a still photo plus an audio file into an MP4 video. createVideo stretches the caller's
 * bitmap into a fixed slot between two bundled asset layers, saves the composite as a JPEG in the
 * app cache, then runs FFmpeg to loop that image at 1 frame per second over the audio for the
 * given duration, giving 896x1440 H.264/AAC output at 2 fps. Progress and errors go through
 * Callback, success goes through VideoSaver, and the whole chain runs on the calling thread
 * because FFmpeg.execute blocks.
 */
package app.media

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.net.Uri
import app.dialog.VideoErrorCode
import app.print.download.VideoSaver
import com.arthenica.mobileffmpeg.FFmpeg
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

/**
 * Has no extension, so the checks below append ".jpg" and choose JPEG; a name ending in ".png"
 * would instead be kept as is and saved as PNG.
 */
private const val VIDEO_IMAGE_FILE_NAME = "videoImage"

/**
 * Creates video file with photo
 * 写真付きのビデオファイルを作成するクラス
 */

class VideoCreator(private val context: Context) {

    /**
     * showProgress is called once before any work and onCreationError on each failure path;
     * success is reported through VideoSaver.saveVideo, not through this interface.
     */
    interface Callback {
        fun onCreationError(videoCreationErrorCode: VideoErrorCode)

        fun showProgress()
    }

    /**
     * 写真＋オーディオファイル+再生時間で、ビデオファイルを出力する
     */
    fun createVideo(inputImageBitmap: Bitmap, inputAudioFile: File, outputPath: File, duration: String, callback: Callback) {

        try {
            // コンバート中処理
            callback.showProgress()

            // false loads the background layer, true the frame overlay; if either is null the call
            // reports VIDEO_CREATION_FAILED.
            val assetBitmap = loadAssetBitmap(false)
            val assetBitmapFrame = loadAssetBitmap(true)

            if (assetBitmap != null && assetBitmapFrame != null) {

                val customBitmap: Bitmap? = try {
                    // 合成画像1枚のBitmap作成
                    val scaleSrcBitmap = Bitmap.createScaledBitmap(inputImageBitmap, 766, 482, false)

                    val resultAssetBitmap: Bitmap? = Bitmap.createBitmap(assetBitmap.width, assetBitmap.height, assetBitmap.config)
                    val canvas = Canvas(resultAssetBitmap!!)

                    // Order matters: background first, then the photo, then the frame on top so
                    // the frame covers the photo's edges.
                    canvas.drawBitmap(assetBitmap, 0f, 0f, null)
                    canvas.drawBitmap(scaleSrcBitmap, 65f, 340f, null)
                    canvas.drawBitmap(assetBitmapFrame, 0f, 0f, null)

                    resultAssetBitmap
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }

                if (customBitmap != null) {

                    // 画像をファイル保存

                    val cacheDir = File(context.cacheDir.absolutePath)

                    var strFileName = VIDEO_IMAGE_FILE_NAME
                    if (!VIDEO_IMAGE_FILE_NAME.endsWith(".png") && !VIDEO_IMAGE_FILE_NAME.endsWith(".jpg")) {
                        strFileName = "$strFileName.jpg"
                    }

                    // Every call writes to this same cache file, so each video overwrites the
                    // previous composite image.
                    val imageFile = File(cacheDir, strFileName)

                    try {
                        FileOutputStream(imageFile).use { out ->

                            val format = when {
                                VIDEO_IMAGE_FILE_NAME.endsWith(".png") -> Bitmap.CompressFormat.PNG
                                else -> Bitmap.CompressFormat.JPEG
                            }

                            customBitmap.compress(format, 100, out)
                            out.flush()
                            out.close()
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                        callback.onCreationError(VideoErrorCode.VIDEO_CREATION_FAILED)
                        return
                    }

                    // ビデオファイル生成
                    val uri = Uri.fromFile(imageFile)

                    // Options are joined with single spaces and later split on spaces; path
                    // placeholders are swapped in only after splitting, so a path containing
                    // spaces stays a single argument.
                    val cmdBuffer = StringBuilder()

                    // リプレースオプション
                    cmdBuffer.append("-y ")

                    // 読み込んだ静止画をループ再生させる
                    cmdBuffer.append("-loop 1 ")

                    // 入力のフレームレート
                    cmdBuffer.append("-r 1 ")

                    // 入力ファイル : 静止画ファイル
                    cmdBuffer.append("-i {image} ")

                    // 入力ファイル : 音声
                    cmdBuffer.append("-i {audio} ")

                    // 音声エンコーダ
                    cmdBuffer.append("-acodec aac ")

                    // 動画エンコーダ
                    cmdBuffer.append("-vcodec h264 ")

                    // 出力する動画のサイズ
                    cmdBuffer.append("-s 896x1440 ")

                    // ピクセルフォーマット
                    cmdBuffer.append("-pix_fmt yuv420p ")

                    // 出力音声のビットレート
                    cmdBuffer.append("-b:a 32k ")

                    // 動画の時間
                    cmdBuffer.append("-t $duration ")

                    // 出力ファイルフォーマットを指定
                    cmdBuffer.append("-f mp4 ")

                    // 出力動画のFPS
                    cmdBuffer.append("-r 2 ")

                    // 出力先ファイル
                    cmdBuffer.append("{output}")

                    // ビデオ生成
                    try {
                        // Only tokens equal to a placeholder become paths; duration is inserted
                        // before splitting, so a duration containing a space would turn into extra
                        // arguments.
                        val args = cmdBuffer.toString().split(" ").map {
                            when (it) {
                                "{image}" -> uri.path ?: imageFile.path
                                "{audio}" -> inputAudioFile.path
                                "{output}" -> outputPath.canonicalPath
                                else -> it
                            }
                        }.toTypedArray()
                        // Returns FFmpeg's exit code once the command finishes: 0 means success,
                        // 255 cancellation, anything else failure.
                        val completeCode = FFmpeg.execute(args)

                        when (completeCode) {
                            // The callback must also implement VideoSaver; otherwise the cast
                            // throws and the catch below reports VIDEO_CREATION_FAILED.
                            0 -> {
                                // 動画保存
                                (callback as VideoSaver).saveVideo()
                            }
                            255 -> callback.onCreationError(VideoErrorCode.VIDEO_CREATION_CANCELLED)
                            else -> callback.onCreationError(VideoErrorCode.VIDEO_CREATION_FAILED)
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                        callback.onCreationError(VideoErrorCode.VIDEO_CREATION_FAILED)
                        return
                    }
                } else
                    callback.onCreationError(VideoErrorCode.VIDEO_CREATION_FAILED)

            } else
                callback.onCreationError(VideoErrorCode.VIDEO_CREATION_FAILED)

        } catch (e: Exception) {
            // Anything thrown outside the inner tries, such as from showProgress or from an
            // onCreationError handler called in an inner catch, is reported as
            // VIDEO_CREATION_EXCEPTION instead.
            e.printStackTrace()
            callback.onCreationError(VideoErrorCode.VIDEO_CREATION_EXCEPTION)
        }
    }

    /**
     * "soundchekivideo/cameraroll_parts_wide.png" "soundchekivideo/cameraroll_parts_wide_frame.png"を読み込む
     */
    private fun loadAssetBitmap(forFrame: Boolean): Bitmap? {

        // Returns null when the asset cannot be opened or decoded; the stream is closed in finally
        // whether or not decoding succeeded.
        var stream: InputStream? = null
        var bitmap: Bitmap? = null

        val fileName = if (forFrame) "soundchekivideo/cameraroll_parts_wide_frame.png" else "soundchekivideo/cameraroll_parts_wide.png"

        try {
            stream = context.assets.open(fileName)
            bitmap = BitmapFactory.decodeStream(stream)

        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                stream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        return bitmap
    }
}
