/*
 * Pairs each sticker category with an integer code and a lowercase name.
 */
package app.sticker

enum class StickerType(val value: Int, val typeName: String) {
    EMOJI(0, "emoji"),
    STICKER_PACK_1(1, "season"),
    STICKER_PACK_2(2, "heart"),
    STICKER_PACK_3(3, "alphabet"),
    ZENVAVEL(4, "zenvavel");
}
