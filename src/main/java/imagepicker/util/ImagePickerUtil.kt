/*
 * Provides one shared helper for a media picker: it queries MediaStore for images and videos,
 * groups them into maps keyed by folder name or by formatted day, loads thumbnails into ImageViews
 * with Glide, and copies a chosen item into the app's external cache. The query methods build
 * MediaInfo objects in the same way. The row _ID goes in title, and uri is set only on SDK above
 * 28. For videos, description holds the file path and name holds the formatted duration. loadPhoto
 * later reads exactly those fields to pick a loading path. getMediaByDate formats day keys with
 * the DateFormat from getDateFormat and hands the same format to sortMapByDate, whose
 * DateComparator parses the keys back, so keys and comparator must share one format. getPhotoUri
 * and writeUriToCache decode, flatten, resize and re-encode a source, or copy its bytes, into the
 * cache and return a file Uri.
 */
package imagepicker.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.ImageDecoder
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.media.ExifInterface
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.widget.ImageView

import androidx.swiperefreshlayout.widget.CircularProgressDrawable

import app.media.file.MediaInfo
import app.imagepicker.fragment.ThemeColor

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

import jp.co.elsadex.imagepickerlibrary.jni.WeldevikImageUtilWrapper

/**
 * The constructor is private, so the only instance is the one SingletonHolder creates, reached
 * through the companion's accessors.
 */
class ImagePickerUtil private constructor() {

    private val mediaArray = ArrayList<MediaInfo>()

    companion object {

        // Delegates to SingletonHolder, whose object is initialised by the JVM on first access,
        // and lazy adds its own synchronised guard, so sharedInstance, getInstance() and instance
        // all return the same object.
        val sharedInstance: ImagePickerUtil by lazy {
            SingletonHolder.instance
        }
        // Static entry point for Java callers, returning the same object as sharedInstance.
        @JvmStatic fun getInstance(): ImagePickerUtil = sharedInstance
        // The explicit JVM name makes Java see instance() rather than a getter called
        // getInstance(), which would clash with the static method above.
        val instance: ImagePickerUtil @JvmName("instance") get() = sharedInstance

    }

    /**
     * Holds the single instance; its initialiser runs once, when instance is first read.
     */
    private object SingletonHolder {
        val instance = ImagePickerUtil()
    }

    /**
     * Streams the content behind uri into outputFile in 10,240-byte chunks, truncating any earlier
     * file of that name. use closes both streams even when read or write throws, and the
     * IOException reaches the caller. If the resolver returns null instead of a stream, nothing is
     * opened or written and no error is raised, so outputFile keeps whatever it held before.
     */
    @Throws(IOException::class)
    private fun copyUriToFile(context: Context, uri: Uri, outputFile: File) {
        context.contentResolver.openInputStream(uri)?.use { inputStream ->
            BufferedOutputStream(FileOutputStream(outputFile, false)).use { outputStream ->
                val buf = ByteArray(1024 * 10)
                var len: Int
                // read returns how many bytes it filled, or -1 at end of stream; only the first
                // len bytes of buf are written, because a short final read leaves stale bytes
                // after them.
                while (inputStream.read(buf).also { len = it } != -1)
                    outputStream.write(buf, 0, len)
            }
        }
    }

    /**
     * Produces a file in externalCacheDir for the picked item and returns its file Uri. Items
     * whose mimeType is neither image/jpeg nor image/jpg, and which are not videos, are decoded
     * and re-encoded as JPEG; JPEGs and videos are copied byte for byte. A maxSize above 0 asks
     * WeldevikImageUtilWrapper to shrink the result, and 0 or less keeps the original size.
     */
    fun getPhotoUri(context: Context, photo: MediaInfo, fileName: String, maxSize: Int): Uri {
        lateinit var outputFile: File
        try {
            // Every dot is removed before an extension is added, so a fileName of "pick.one"
            // becomes "pickone.jpg" on the re-encode path or "pickone" plus the item's extension
            // on the copy path; the same fileName always maps to the same cache file, which is
            // overwritten.
            var name = fileName.replace(".", "")
            // Both comparisons ignore case, so an item typed IMAGE/JPEG also takes the plain copy
            // branch.
            if(!photo.mimeType.equals("image/jpeg", true) && !photo.mimeType.equals("image/jpg", true)
                && !photo.isVideo() ){
                name += ".jpg";
                outputFile = File(context.externalCacheDir, name);
                //Convert unsupported photos to jpg

                // Convert URI to bitmap
                var inputBitmap: Bitmap = if (Build.VERSION.SDK_INT < 28) {
                    // ImageDecoder exists only from SDK 28, so older systems decode through
                    // MediaStore.
                    MediaStore.Images.Media.getBitmap(
                        context.contentResolver, photo.GetUri()
                    );
                } else {
                    try {
                        // copy with isMutable true gives an ARGB_8888 bitmap that the software
                        // Canvas below can draw from and that compress can encode.
                        ImageDecoder.decodeBitmap(
                            ImageDecoder.createSource(
                                context.contentResolver,
                            photo.GetUri()
                            )
                        ).copy(Bitmap.Config.ARGB_8888, true);
                    } catch (error: IOException) {
                        // Fallback when ImageDecoder throws IOException: try the MediaStore
                        // decoder, and if it returns null decode photo.path directly. If the
                        // MediaStore call throws, the direct path decode is tried on its own.
                        try {
                            //lets try again
                            MediaStore.Images.Media.getBitmap(context.contentResolver, photo.GetUri()) ?:
                            BitmapFactory.decodeFile(photo.path)
                        }catch  (error: Exception) {
                            //lets try again
                            BitmapFactory.decodeFile(photo.path)
                        }
                    }
                }
                val mime = photo.mimeType;
                // Only PNG sources are flattened. JPEG has no alpha channel, so transparent areas
                // are given a solid colour first by drawing the image over a canvas filled with
                // colour -1.
                if(mime.equals("image/png", true)) {
                    //deal photos with transparent background
                    val bitmap = Bitmap.createBitmap(
                        inputBitmap.width,
                        inputBitmap.height,
                        Bitmap.Config.ARGB_8888
                    );
                    val canvas = Canvas(bitmap);
                    canvas.drawColor(-1);
                    // Source and destination rects have the same size, so drawBitmap copies the
                    // pixels one to one without scaling.
                    val rect = Rect(0, 0, inputBitmap.width,
                        inputBitmap.height
                    );
                    canvas.drawBitmap(
                        inputBitmap, Rect(
                            0, 0,
                            inputBitmap.width,
                            inputBitmap.height
                        ), rect, null
                    )
                    // From here on inputBitmap is the flattened copy, so the width check and
                    // resize below work on it.
                    inputBitmap = bitmap;
                }

                // Only width is compared. With maxSize 1080, a 4000-pixel-wide image goes through
                // resizeBitmap, while an 800-wide image, or any image when maxSize is 0, is
                // written at full size; height is never checked.
                val outputBitmap = if (maxSize > 0 && inputBitmap.width > maxSize) {
                    WeldevikImageUtilWrapper.sharedInstance.resizeBitmap(inputBitmap, maxSize, context)
                } else {
                    inputBitmap
                }
                // Quality 100 is the top of compress's 0 to 100 range. The stream is opened with
                // append false, so an earlier file of the same name is replaced.
                FileOutputStream(outputFile, false).use { out ->
                    outputBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                }
                // The orientation tag is written only for items isSupported accepts and when the
                // decoded width is positive; saveAttributes rewrites the JPEG in place with its
                // tag set to normal.
                if (photo.isSupported()) {
                    if (inputBitmap.width > 0) {
                        val ei = ExifInterface(outputFile.path)
                        ei.setAttribute(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL.toString())
                        ei.saveAttributes()
                    }
                }
            }else {
                // just copy the file to the cache folder
                outputFile = File(context.externalCacheDir, name + photo.getExtension());
                copyUriToFile(context, photo.GetUri(), outputFile)
                // Videos are never resized. For JPEGs, any positive maxSize sends the copy to
                // resizeImageFile whatever its current width, and outputFile becomes the file that
                // call returns, so the Uri below points at that file.
                if (maxSize > 0 && !photo.isVideo()) {
                    outputFile = WeldevikImageUtilWrapper.sharedInstance.resizeImageFile(outputFile, maxSize, context)
                    // The file returned by resizeImageFile gets its orientation tag set to normal,
                    // so viewers show its pixels as stored.
                    val ei = ExifInterface(outputFile.path)
                    ei.setAttribute(
                        ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL.toString()
                    )
                    ei.saveAttributes()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // No copy is left, neither a part of this one nor an earlier pick's under the same
            // name, so the screen that opens the Uri finds no picture.
            outputFile.delete()
        }

        // If an exception happens before outputFile is assigned, reading it throws
        // UninitializedPropertyAccessException.
        return Uri.fromFile(outputFile)
    }
    /**
     * Writes the image behind uri to externalCacheDir/fileName and returns its file Uri, or null
     * when any step throws. With transparentBg it decodes, flattens over a colour -1 fill, shrinks
     * by width when asked, and stores JPEG bytes under fileName whatever its extension. Without it
     * the bytes are copied unchanged and then passed to resizeImageFile when maxSize is above 0.
     * Repeated calls with the default name overwrite the same file.
     */
    fun writeUriToCache(
        context: Context,
        uri: Uri,
        fileName: String = "imgtoedit.png",
        transparentBg: Boolean = false,
        maxSize: Int = 0
    ): Uri? {
        val outputFile = File(context.externalCacheDir, fileName)
        try {
            if(transparentBg) {
                // Same SDK split as getPhotoUri, but with no fallback decoders: a decode failure
                // goes straight to the outer catch and null is returned.
                var _bmp = (
                        if (Build.VERSION.SDK_INT < 28)
                            MediaStore.Images.Media.getBitmap(
                                context.contentResolver,
                                uri
                            ) else ImageDecoder.decodeBitmap(ImageDecoder.createSource(context.contentResolver, uri)).copy(
                            Bitmap.Config.ARGB_8888, true)
                        )
                // A new ARGB_8888 bitmap the size of the source is filled with -1 and the source
                // drawn over it one to one, so transparent pixels take the fill before JPEG
                // encoding drops alpha.
                val bitmap = Bitmap.createBitmap(_bmp.width, _bmp.height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                canvas.drawColor(-1)
                val rect = Rect(0, 0, _bmp.width, _bmp.height)
                canvas.drawBitmap(_bmp, Rect(0, 0, _bmp.width, _bmp.height), rect, null)
                _bmp = bitmap
                // Shrinking happens only when maxSize is positive and the flattened width exceeds
                // it; the default 0 keeps full size.
                if (maxSize > 0) {
                    if (_bmp.width > maxSize) {
                        _bmp = WeldevikImageUtilWrapper.sharedInstance.resizeBitmap(_bmp, maxSize, context)
                    }
                }
                FileOutputStream(outputFile, false).use { out ->
                    _bmp.compress(Bitmap.CompressFormat.JPEG, 100, out)
                    out.flush()
                }
                // A failure while writing the orientation tag is only printed, so the method still
                // returns the file already written.
                try {
                    val ei = ExifInterface(outputFile.path)
                    ei.setAttribute(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL.toString())
                    ei.saveAttributes()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                // just copy the file to the cache folder
                copyUriToFile(context, uri, outputFile)
                if (maxSize > 0) {
                    WeldevikImageUtilWrapper.sharedInstance.resizeImageFile(outputFile, maxSize, context)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Null lets the caller tell a failed write from a good one; any partly written file
            // stays in the cache.
            return null
        }
        return Uri.fromFile(outputFile)
    }
    /**
     * Splits millis into whole hours, the minutes left after those hours and the seconds left
     * after whole minutes. For example, 3,725,000 ms gives 1 h, 62 - 60 = 2 min and 3725 - 3720 =
     * 5 s, which is "01:02:05". Hours do not wrap at 24, so 90,000,000 ms gives "25:00:00", and
     * %02d only pads, never truncates.
     */
    fun formatDuration(millis: Long): String {
        return String.format(
            "%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millis),
            TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(
                TimeUnit.MILLISECONDS.toHours(millis)
            ),
            TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(
                TimeUnit.MILLISECONDS.toMinutes(millis)
            )
        )
    }

    /**
     * Uses the date pattern from system settings when one is set, or else the locale's medium date
     * format. The returned instance is used to format day keys and, through DateComparator, to
     * parse them back. A pattern SimpleDateFormat rejects throws IllegalArgumentException here.
     */
    fun getDateFormat(context: Context): DateFormat {
        val dateFormatString = Settings.System.getString(context.contentResolver, Settings.System.DATE_FORMAT)
        return if (TextUtils.isEmpty(dateFormatString)) {
            android.text.format.DateFormat.getMediumDateFormat(context)
        } else {
            SimpleDateFormat(dateFormatString)
        }
    }

    /**
     * Groups images, plus videos when showVideos is true, by bucket display name, and rows with no
     * bucket go under "0". Both queries sort by DATE_TAKEN descending, so each list holds that
     * folder's images newest first followed by its videos newest first; the HashMap itself keeps
     * no key order. A row that throws is printed and skipped, and an item that neither isVideo nor
     * isSupported accepts is logged and left out.
     */
    fun getImagesByFolder(context: Context, showVideos: Boolean): HashMap<String, ArrayList<MediaInfo>> {

        val photos = HashMap<String, ArrayList<MediaInfo>>()

        val projection = arrayOf(
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATE_TAKEN,
            MediaStore.Images.Media._ID,
            MediaStore.Images.ImageColumns.ORIENTATION
        )
        // Create the cursor pointing to the SDCard
        val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        // With no selection every row the resolver exposes comes back; a null cursor skips the
        // image part and leaves the map empty at this point.
        val cursor = context.contentResolver.query(
            uri, projection,  // Which columns to return
            null,
            null,
            MediaStore.Images.Media.DATE_TAKEN + " DESC"
        )
        if (cursor != null) {
            // getColumnIndexOrThrow throws IllegalArgumentException for a missing column, and
            // these calls are outside the per-row try, so such a failure ends the whole method.
            val columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
            val columnIndex2 = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            val columnIndex3 = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE)
            val columnIndex5 = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)
            val columnIndex6 = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.ORIENTATION)
            while (cursor.moveToNext()) {
                try {
                    val path = cursor.getString(columnIndex2)
                    val mimeType = cursor.getString(columnIndex3)
                    val bucket = cursor.getString(columnIndex5) ?: "0"
                    val photoInfo = MediaInfo(path, mimeType)
                    // title carries the row's _ID as text. It is the id appended to the content
                    // Uri below and later handed to loadThumbnail as mediaId.
                    photoInfo.title = cursor.getString(columnIndex)
                    // Only on SDK 29 and up does uri become the row's content Uri; below that uri
                    // keeps MediaInfo's default and loadPhoto falls back to the file path.
                    if (Build.VERSION.SDK_INT > 28) {
                        photoInfo.uri = Uri.withAppendedPath(uri, photoInfo.title)
                    }
                    val supported = photoInfo.isSupported()
                    val isVideo = photoInfo.isVideo()
                    if (isVideo) {
                        photoInfo.description = cursor.getString(0)
                        photoInfo.name = formatDuration(cursor.getLong(0))
                    }
                    if (supported) {
                        try {
                            cursor.getInt(columnIndex6)
                        } catch (e: Exception) {
                            // Thats ok
                        }
                    }
                    if (isVideo || supported) {
                        // The first item of a bucket creates its list and later items append to
                        // it, keeping query order.
                        if(photos.containsKey(bucket))
                            photos[bucket]?.add(photoInfo)
                        else
                            photos[bucket] = arrayListOf(photoInfo)
                    } else {
                        Log.w("ImagePicker", "File not supported " + photoInfo.mimeType)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            cursor.close()
        }

        if(showVideos) {
            // Video rows use the same grouping as images, but their path and duration fill
            // description and name for loadPhoto and the grid.
            val projection2 = arrayOf(
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.DATE_TAKEN,
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DURATION
            )
            // Create the cursor pointing to the SDCard
            val uri2 = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            val cursor2 = context.contentResolver.query(
                uri2, projection2,  // Which columns to return
                null,
                null,
                MediaStore.Video.Media.DATE_TAKEN + " DESC"
            )
            if (cursor2 != null) {
                val columnIndex = cursor2.getColumnIndexOrThrow(MediaStore.Video.Media._ID)
                val columnIndex2 = cursor2.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)
                val columnIndex3 = cursor2.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE)
                val columnIndex5 = cursor2.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME)
                val columnIndex6 = cursor2.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)
                val columnIndex7 = cursor2.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)
                while (cursor2.moveToNext()) {
                    try {
                        val path = cursor2.getString(columnIndex2)
                        val mimeType = cursor2.getString(columnIndex3)
                        val bucket = cursor2.getString(columnIndex5) ?: "0"
                        val photoInfo = MediaInfo(path, mimeType)
                        photoInfo.title = cursor2.getString(columnIndex)
                        if (Build.VERSION.SDK_INT > 28) {
                            photoInfo.uri = Uri.withAppendedPath(uri2, photoInfo.title)
                        }
                        val supported = photoInfo.isSupported()
                        val isVideo = photoInfo.isVideo()
                        if (isVideo) {
                            // For videos, description holds the DATA file path and name holds the
                            // formatted DURATION; loadPhoto reads description to load a video from
                            // its path on SDK 28 and below.
                            photoInfo.description = cursor2.getString(columnIndex6)
                            photoInfo.name = formatDuration(cursor2.getLong(columnIndex7))
                        }
                        if (supported) {
                            try {
                                cursor2.getInt(0)
                            } catch (e: Exception) {
                                // Thats ok
                            }
                        }
                        if (isVideo || supported) {
                            if(photos.containsKey(bucket))
                                photos[bucket]?.add(photoInfo)
                            else
                                photos[bucket] = arrayListOf(photoInfo)
                        } else {
                            Log.w("ImagePicker", "File not supported " + photoInfo.mimeType)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                cursor2.close()
            }
        }
        return photos
    }

    /**
     * Groups images, plus videos when showVideos is true, under a key that is the item's local day
     * formatted with getDateFormat. Images are added before videos, so a day's list has its images
     * first, and each part is newest first by DATE_TAKEN. The map is then rebuilt by sortMapByDate
     * with day keys newest first; an empty map is returned unchanged.
     */
    fun getMediaByDate(context: Context, showVideos: Boolean): LinkedHashMap<String, ArrayList<MediaInfo>> {

        val photos = LinkedHashMap<String, ArrayList<MediaInfo>>()

        // Fetched once and shared by every row and by the final sort, so all keys follow one
        // pattern and can be parsed back with it.
        val sdf = getDateFormat(context)

        val projection = arrayOf(
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATE_TAKEN,
            MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media.DATE_MODIFIED,
            MediaStore.Images.Media._ID,
            MediaStore.Images.ImageColumns.ORIENTATION
        )
        // Create the cursor pointing to the SDCard
        val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val cursor = context.contentResolver.query(
            uri, projection,  // Which columns to return
            null,
            null,
            MediaStore.Images.Media.DATE_TAKEN + " DESC"
        )
        if (cursor != null) {
            val columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
            val columnIndex2 = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            val columnIndex3 = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE)
            val columnIndex4 = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN)
            val columnIndex5 = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED)
            val columnIndex6 = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED)
            val columnIndex7 = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.ORIENTATION)
            while (cursor.moveToNext()) {
                try {
                    val path = cursor.getString(columnIndex2)
                    val mimeType = cursor.getString(columnIndex3)
                    val photoInfo = MediaInfo(path, mimeType)
                    photoInfo.title = cursor.getString(columnIndex)
                    if (Build.VERSION.SDK_INT > 28) {
                        photoInfo.uri = Uri.withAppendedPath(uri, photoInfo.title)
                    }
                    val dateTaken = cursor.getLong(columnIndex4)
                    // on some devices the date taken is 0, instead they use date added
                    var photoDate = cursor.getLong(columnIndex4)
                    // DATE_ADDED is stored by MediaStore in seconds, so a 10-digit value is scaled
                    // to milliseconds: 1234567890 becomes 1234567890000. If DATE_ADDED is also 0,
                    // photoDate stays 0 and the item lands on the day of epoch 0 in local time.
                    if (photoDate == 0L) {
                        val dateAdded = cursor.getLong(columnIndex5)
                        photoDate = cursor.getLong(columnIndex5)
                        if (photoDate.toString().length == 10) {
                            photoDate *= 1000
                        }
                    }
                    // Clearing the time fields to local midnight makes every item of one calendar
                    // day format to the same key, even with a pattern that includes time of day.
                    val photoCal = Calendar.getInstance()
                    photoCal.timeInMillis = photoDate
                    photoCal[Calendar.HOUR_OF_DAY] = 0
                    photoCal[Calendar.MINUTE] = 0
                    photoCal[Calendar.SECOND] = 0
                    photoCal[Calendar.MILLISECOND] = 0
                    val photoDateStr: String = sdf.format(photoCal.time)
                    val supported = photoInfo.isSupported()
                    val isVideo = photoInfo.isVideo()
                    if (isVideo) {
                        photoInfo.description = cursor.getString(0)
                        photoInfo.name = formatDuration(cursor.getLong(0))
                    }
                    if (supported) {
                        try {
                            cursor.getInt(columnIndex7)
                        } catch (e: Exception) {
                            // Thats ok
                        }
                    }
                    if (isVideo || supported) {
                        // Items join their day's list in query order, and the first item of a day
                        // creates the list.
                        if(photos.containsKey(photoDateStr))
                            photos[photoDateStr]?.add(photoInfo)
                        else
                            photos[photoDateStr] = arrayListOf(photoInfo)
                    } else {
                        Log.w("ImagePicker", "File not supported " + photoInfo.mimeType)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            cursor.close()
        }
        if (showVideos) {
            val projection2 = arrayOf(
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.DATE_TAKEN,
                MediaStore.Video.Media.DATE_ADDED,
                MediaStore.Video.Media.DATE_MODIFIED,
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DURATION,
            )
            // Create the cursor pointing to the SDCard
            val uri2 = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            val cursor2 = context.contentResolver.query(
                uri2, projection2,  // Which columns to return
                null,
                null,
                MediaStore.Video.Media.DATE_TAKEN + " DESC"
            )
            if (cursor2 != null) {
                val columnIndex = cursor2.getColumnIndexOrThrow(MediaStore.Video.Media._ID)
                val columnIndex2 = cursor2.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)
                val columnIndex3 = cursor2.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE)
                val columnIndex4 = cursor2.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_TAKEN)
                val columnIndex5 = cursor2.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED)
                val columnIndex6 = cursor2.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED)
                val columnIndex7 = cursor2.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)
                val columnIndex8 = cursor2.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)
                while (cursor2.moveToNext()) {
                    try {
                        val path = cursor2.getString(columnIndex2)
                        val mimeType = cursor2.getString(columnIndex3)
                        val photoInfo = MediaInfo(path, mimeType)
                        photoInfo.title = cursor2.getString(columnIndex)
                        if (Build.VERSION.SDK_INT > 28) {
                            photoInfo.uri = Uri.withAppendedPath(uri2, photoInfo.title)
                        }
                        val dateTaken = cursor2.getLong(columnIndex4)
                        // on some devices the date taken is 0, instead they use date added
                        var photoDate = cursor2.getLong(columnIndex4)
                        // The same DATE_ADDED fallback and seconds-to-milliseconds scaling as for
                        // images, so videos and images of one day share a key.
                        if (photoDate == 0L) {
                            val dateAdded = cursor2.getLong(columnIndex5)
                            photoDate = cursor2.getLong(columnIndex5)
                            if (photoDate.toString().length == 10) {
                                photoDate *= 1000
                            }
                        }
                        val photoCal = Calendar.getInstance()
                        photoCal.timeInMillis = photoDate
                        photoCal[Calendar.HOUR_OF_DAY] = 0
                        photoCal[Calendar.MINUTE] = 0
                        photoCal[Calendar.SECOND] = 0
                        photoCal[Calendar.MILLISECOND] = 0
                        // Formatted with the same sdf as the images, so a video joins the list its
                        // day already has.
                        val photoDateStr: String = sdf.format(photoCal.time)
                        val supported = photoInfo.isSupported()
                        val isVideo = photoInfo.isVideo()
                        if (isVideo) {
                            photoInfo.description = cursor2.getString(columnIndex7)
                            photoInfo.name = formatDuration(cursor2.getLong(columnIndex8))
                        }
                        if (supported) {
                            try {
                                cursor2.getInt(0)
                            } catch (e: java.lang.Exception) {
                                // Thats ok
                            }
                        }
                        if (isVideo || supported) {
                            if(photos.containsKey(photoDateStr)){
                                photos[photoDateStr]?.add(photoInfo)
                            }else{
                                photos[photoDateStr] = arrayListOf(photoInfo)
                            }
                        } else {
                            Log.w("ImagePicker", "File not supported " + photoInfo.mimeType)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                cursor2.close()
            }
        }
        // Skips the sort when nothing was found; the map is returned as built.
        if(photos.size == 0)
            return photos

        // sortMapByDate accepts this LinkedHashMap because it is a HashMap subclass, and returns a
        // new map rather than reordering this one.
        return sortMapByDate(photos,sdf)
    }

    /**
     * Lists only videos, grouped by bucket display name with null buckets under "0", each list
     * newest first by DATE_TAKEN. Rows that isVideo rejects are logged and skipped by continue
     * before they are added, and a row that throws is printed and skipped.
     */
    fun getVideosByFolder(context: Context): HashMap<String, ArrayList<MediaInfo>> {
        val photos = HashMap<String, ArrayList<MediaInfo>>()

        val projection = arrayOf(
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.MIME_TYPE,
            MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Video.Media.DATE_TAKEN,
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DURATION
        )
        // Create the cursor pointing to the SDCard
        val uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        val cursor = context.contentResolver.query(
            uri, projection,  // Which columns to return
            null,
            null,
            MediaStore.Video.Media.DATE_TAKEN + " DESC"
        )
        if (cursor != null) {
            val columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)
            val columnIndex2 = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)
            val columnIndex3 = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID)
            val columnIndex4 = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)
            val columnIndex5 = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE)
            val columnIndex6 = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)
            while (cursor.moveToNext()) {
                try {
                    val path = cursor.getString(columnIndex4)
                    val mimeType = cursor.getString(columnIndex5)
                    val bucket = cursor.getString(columnIndex6) ?: "0"
                    val photoInfo = MediaInfo(path, mimeType)
                    photoInfo.title = cursor.getString(columnIndex3)
                    if (Build.VERSION.SDK_INT > 28) {
                        photoInfo.uri = Uri.withAppendedPath(uri, photoInfo.title)
                    }
                    // Here isVideo alone decides which rows are kept; isSupported is not
                    // consulted.
                    val supported = photoInfo.isVideo()
                    if (supported) {
                        // description gets the DATA file path and name gets the formatted
                        // duration, the same fields the other queries fill for videos.
                        photoInfo.description = cursor.getString(columnIndex)
                        photoInfo.name = formatDuration(cursor.getLong(columnIndex2))
                    } else {
                        Log.w("ImagePicker", "File not supported " + photoInfo.mimeType)
                        continue
                    }
                    if(photos.containsKey(bucket)) {
                        photos[bucket]?.add(photoInfo)
                    }else {
                        photos[bucket] = arrayListOf(photoInfo)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            cursor.close()
        }
        return photos
    }

    /**
     * Chooses a loader from the fields the query methods fill. Videos load from description, the
     * file path, on SDK 28 and below, and from the content uri above it. Both reads use !!, so a
     * MediaInfo lacking the field for the running SDK throws NullPointerException. Images use uri
     * when it is set, passing title as the fallback thumbnail id, and otherwise the file path.
     */
    fun loadPhoto(context: Context, photo: MediaInfo, ivPhoto: ImageView,colorTheme: ThemeColor) {
        if (photo.isVideo()) {
            if (Build.VERSION.SDK_INT <= 28) {
                loadImageFromPath(context, photo.description!!, ivPhoto, colorTheme)
            } else {
                loadThumbnail(context, photo.uri!!, ivPhoto, photo.title, colorTheme)
            }
        } else {
            val photoUri = photo.uri
            if (photoUri != null) {
                loadThumbnail(context, photoUri, ivPhoto, photo.title, colorTheme)
            } else {
                loadImageFromPath(context, photo.path, ivPhoto, colorTheme)
            }
        }
    }

    /**
     * Loads the file at path into imageView with Glide and shows a spinning
     * CircularProgressDrawable in the theme colour until the image arrives.
     */
    private fun loadImageFromPath(context: Context, path: String, imageView: ImageView, colorTheme: ThemeColor) {
        val _cpd = CircularProgressDrawable(context)
        _cpd.strokeWidth = 5f
        _cpd.centerRadius = 30f
        _cpd.setColorSchemeColors(colorTheme.colorValue)
        // start begins the spin animation; the placeholder is shown for as long as Glide is
        // loading.
        _cpd.start()
        val _request = Glide.with(context).asDrawable().load(path)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    imageView.setImageBitmap(null)
                    // Returning true marks the failure as handled, so Glide does not pass it on to
                    // the target; the view is simply cleared.
                    return true
                }

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    // false lets Glide set the drawable on the view as usual.
                    return false
                }
            })
        _request
            .apply(RequestOptions().placeholder(_cpd))
            .into(imageView)
    }

    /**
     * Uses the same themed spinner and Glide load as loadImageFromPath, but for a content Uri with
     * a 10,000 ms timeout. When the load fails and mediaId is not null, a MediaStore micro
     * thumbnail for that id is tried as a fallback.
     */
    fun loadThumbnail(context: Context, path: Uri, thumbnail: ImageView, mediaId: String?,colorTheme: ThemeColor) {
        val _cpd = CircularProgressDrawable(context)
        _cpd.strokeWidth = 5f
        _cpd.centerRadius = 30f
        _cpd.setColorSchemeColors(colorTheme.colorValue)
        _cpd.start()
        val _request = Glide.with(context).asDrawable().load(path)
            .timeout(10000)
            .listener(object: RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    thumbnail.setImageBitmap(null)
                    if (mediaId != null) {
                        // Fall back to the MediaStore thumbnail on the main thread
                        val uiHandler = Handler(Looper.getMainLooper())
                        // The fallback is posted to the main looper, so it runs after Glide's
                        // failure callback returns and sets the view from the UI thread;
                        // getThumbnail also runs on that thread and blocks it while it works.
                        uiHandler.post(object : Runnable {
                            override fun run() {
                                try {
                                    var bitmap: Bitmap? = null
                                    try {
                                        // mediaId.toLong() is inside this try, so a non-numeric id
                                        // or a failed lookup leaves bitmap null and the view stays
                                        // cleared.
                                        bitmap = MediaStore.Images.Thumbnails.getThumbnail(
                                            context.contentResolver,
                                            mediaId.toLong(),  // id - MediaStore.Images.Media._ID
                                            MediaStore.Images.Thumbnails.MICRO_KIND,
                                            null
                                        )
                                    } catch (error: Exception) {
                                    }
                                    thumbnail.setImageBitmap(bitmap)
                                } catch (e: java.lang.Exception) {
                                    e.printStackTrace()
                                }
                            }
                        })
                    }
                    // Returning true means the failure is handled here, so Glide does not also
                    // deliver it to the target.
                    return true
                }

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    return false
                }
            })
        _request
            .apply(RequestOptions().placeholder(_cpd))
            .into(thumbnail)
    }

    /**
     * Orders formatted day strings newest first by parsing each with format: compare returns 1
     * when str2's date is after str1's, which sorts str2 earlier. It only ever returns 1 or -1;
     * equal dates and strings that fail to parse both give -1.
     */
    class DateComparator(private val format: DateFormat) : Comparator<String> {
        override fun compare(str1: String, str2: String): Int {
            try {
                val dt1: Date = format.parse(str1)
                val dt2 = format.parse(str2)
                return if (dt2.after(dt1)) {
                    1
                } else {
                    -1
                }
            } catch (ignored: Exception) {
            }
            return -1;
        }
    }

    /**
     * Returns a LinkedHashMap with the same lists, keyed in the order DateComparator gives, newest
     * day first. Maps with zero or one key are copied in their own iteration order without
     * sorting. The values are the same ArrayList objects held by unsortedMap, so later changes to
     * a list show in both maps.
     */
    fun sortMapByDate(
        unsortedMap: HashMap<String, ArrayList<MediaInfo>> ,
        format: DateFormat
    ): LinkedHashMap<String, ArrayList<MediaInfo>> {
        val keyArray = unsortedMap.keys
        var sortedKeys: List<String>? = null
        if (keyArray.size > 1) {
            val keys = (keyArray.toTypedArray() as Array<String>)
            if (keys.size > 1) {
                // Only the copied key array is sorted, so unsortedMap and its iteration order stay
                // unchanged.
                Arrays.sort(keys, DateComparator(format))
            }
            sortedKeys = listOf(*keys)
        } else {
            sortedKeys = keyArray.toList()
        }
        val sortedMap = LinkedHashMap<String, ArrayList<MediaInfo>>()
        for (key in sortedKeys) {
            // Each key comes from unsortedMap itself, so the lookup finds the list stored for it.
            sortedMap[key] = unsortedMap[key]!!
        }
        return sortedMap
    }
}
