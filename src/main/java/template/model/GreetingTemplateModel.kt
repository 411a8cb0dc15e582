/*
 * Parcelable description of one greeting template: its name, the asset paths of its preview, icon
 * and spec json, a new flag and its filter tags.
 */
package template.model

import android.os.Parcel
import android.os.Parcelable

data class GreetingTemplateModel(
        val name: String,
        val previewImagePath: String,
        val iconImagePath: String,
        val specJsonPath: String,
        val isNew: Boolean,
        val filterTags: ArrayList<String>): Parcelable {

    /**
     * Field order here must match the reads in createFromParcel; isNew travels as the int 1 or 0.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
        out.writeString(previewImagePath)
        out.writeString(iconImagePath)
        out.writeString(specJsonPath)
        out.writeInt(if (isNew) 1 else 0)
        out.writeStringList(filterTags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GreetingTemplateModel> {
        override fun createFromParcel(parcel: Parcel): GreetingTemplateModel {
            // Reads back in write order; any nonzero int counts as new.
            return GreetingTemplateModel(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt() != 0,
                    parcel.createStringArrayList()!!)
        }

        override fun newArray(size: Int): Array<GreetingTemplateModel?> {
            return arrayOfNulls(size)
        }
    }
}
