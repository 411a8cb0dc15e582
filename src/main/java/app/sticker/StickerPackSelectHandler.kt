/*
 * Maps a selected index to what the collection activity shows: 0 emoji, 1 to 3 sticker packs, 4
 * the icon list.
 */
package app.sticker

import androidx.constraintlayout.widget.ConstraintLayout
import com.elsadex.weldevikLinkWide.R
import com.elsadex.instaxwide.ui.zenvavel.MyCollectionActivity

class StickerPackSelectHandler(private val activity: MyCollectionActivity) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {

        // Throws if the argument is null or not a Number.
        val integer = (p1 as Number).toInt()

        // Any index other than 4 leaves selection mode. An index outside 0 to 4 only does that and
        // hides the empty layout.
        if (integer != 4 && activity.inSelectionMode) {
            activity.exitSelectionMode()
        }
        activity.hide(activity.findViewById<ConstraintLayout>(R.id.fgIconEmptyLayout))
        when (integer) {
            0 -> activity.setupEmojiPack()
            1 -> activity.setupStickerPack(StickerType.STICKER_PACK_1)
            2 -> activity.setupStickerPack(StickerType.STICKER_PACK_2)
            3 -> activity.setupStickerPack(StickerType.STICKER_PACK_3)
            4 -> activity.setupIconList()
        }
    }
}
