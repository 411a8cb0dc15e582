/*
 * Sticker categories, with each case carrying a lowercase string value.
 */
package app.dialog.token

enum class StickerType(val value: String) {
    EMOJI("emoji"),
    SEASON("season"),
    HEART("heart"),
    ALPHABET("alphabet"),
    SKETCH("sketch")
}
