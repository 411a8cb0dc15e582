/*
 * Mutable record of the edits applied to an image: flags for each adjustment, the name of the
 * applied filter (which defaults to not_used), flags for each sticker category, and lists of the
 * names of added stickers.
 */
package app.dialog.token

data class ImageProperties(

    var isBrightnessAdjusted: Boolean = false,

    var isSaturationAdjusted: Boolean = false,

    var isContrastAdjusted: Boolean = false,

    var appliedFilter: String = "not_used",

    var isZoomAdjusted: Boolean = false,

    var isRotationAdjusted: Boolean = false,

    var isFGIconAdded: Boolean = false,
    // stickers
    var isEmojiAdded: Boolean = false,
    var isHeartIconAdded: Boolean = false,
    var isAlphabetAdded: Boolean = false,
    var isSeasonIconAdded: Boolean = false,

    val customStickerAddedNameList: ArrayList<String> = arrayListOf(),
    val stickerAddedNameList: ArrayList<String> = arrayListOf()
)
