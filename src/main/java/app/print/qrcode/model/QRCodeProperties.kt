/*
 * Holds one QR code placement as mutable data: position and size within its parent, color, encoded
 * content, file paths, content type, sound identifiers and an optional printer id. Parcelable is
 * implemented by hand, so writeToParcel and createFromParcel must read and write the fields in the
 * same order and with the same types. printType travels as its enum name and is restored with
 * valueOf.
 */
package app.print.qrcode.model

import android.os.Parcel
import android.os.Parcelable
import app.print.qrcode.ContentType

data class QRCodeProperties(
    var positionX: Float = 0f,
    var positionY: Float = 0f,
    var width: Int = 0,
    var height: Int = 0,
    var parentViewWidth: Int = 0,
    var parentViewHeight: Int = 0,
    var color: Int = 0,
    var content: String = "",
    var contentSourcePath: String = "",
    var qrCodeSavedFilePath: String = "",
    var printType: ContentType = ContentType.URL_PRINT,
    var soundChekiUid: String = "",
    var soundChekiUrl: String = "",
    var colorPosition: Int = 0,
    var printerId: String? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeFloat(positionX)
        parcel.writeFloat(positionY)
        parcel.writeInt(width)
        parcel.writeInt(height)
        parcel.writeInt(parentViewWidth)
        parcel.writeInt(parentViewHeight)
        parcel.writeInt(color)
        parcel.writeString(content)
        parcel.writeString(contentSourcePath)
        parcel.writeString(qrCodeSavedFilePath)
        // Stored by name, so changing constant order or codes does not break parcels, but renaming
        // a constant does.
        parcel.writeString(printType.name)
        parcel.writeString(soundChekiUid)
        parcel.writeString(soundChekiUrl)
        parcel.writeInt(colorPosition)
        // printerId is the only nullable string, and it is written last.
        parcel.writeString(printerId)
    }

    /**
     * The companion is named CREATOR so that it compiles to the static CREATOR field that
     * Parcelable lookup expects.
     */
    companion object CREATOR : Parcelable.Creator<QRCodeProperties> {
        override fun createFromParcel(parcel: Parcel): QRCodeProperties {
            val positionX = parcel.readFloat()
            val positionY = parcel.readFloat()
            val width = parcel.readInt()
            val height = parcel.readInt()
            val parentViewWidth = parcel.readInt()
            val parentViewHeight = parcel.readInt()
            val color = parcel.readInt()
            // These non-null assertions throw if a null string was written for a field that is
            // non-null in the constructor.
            val content = parcel.readString()!!
            val contentSourcePath = parcel.readString()!!
            val qrCodeSavedFilePath = parcel.readString()!!
            // valueOf throws IllegalArgumentException if the stored name is not a ContentType
            // constant.
            val contentType = ContentType.valueOf(parcel.readString()!!)
            val soundChekiUid = parcel.readString()!!
            val soundChekiUrl = parcel.readString()!!
            val colorPosition = parcel.readInt()
            val printerId = parcel.readString()
            return QRCodeProperties(
                positionX,
                positionY,
                width,
                height,
                parentViewWidth,
                parentViewHeight,
                color,
                content,
                contentSourcePath,
                qrCodeSavedFilePath,
                contentType,
                soundChekiUid,
                soundChekiUrl,
                colorPosition,
                printerId
            )
        }

        override fun newArray(size: Int): Array<QRCodeProperties?> {
            // Returns an array of nulls with the requested size.
            return Array(size) { null }
        }
    }
}
