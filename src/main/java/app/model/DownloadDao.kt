/*
 * Declares sound print row access: insert, lookup and updates keyed by an Int uid, plus a presence
 * check by a String uid.
 */
package app.model

import app.print.history.SoundChekiEntity

/** Sound print rows (SoundChekiEntity); implemented by SoundChekiDaoImpl. */
interface DownloadDao {
    fun insertSoundCheki(entity: SoundChekiEntity): Long
    fun getSoundChekiModelFromID(uid: Int): SoundChekiEntity?
    fun setSoundChekiIsImageUploaded(uid: Int, isUploaded: Boolean): Int
    fun setSoundChekiIsAudioUploaded(uid: Int, isUploaded: Boolean): Int
    fun setSoundChekiIsExpiry(uid: Int, expiryDate: String): Int
    /**
     * Colour comes before uid here, unlike the set methods above.
     */
    fun updatePrinterColor(printerColor: String, uid: Int): Int
    fun hasSoundChekiUid(soundChekiUid: String?): Boolean
}
