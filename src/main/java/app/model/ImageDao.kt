/*
 * Declares custom-text print row access: insert, lookup by Int uid, and per-row updates.
 */
package app.model

import app.print.history.CustomTextPrintEntity

/** Custom-text print rows (CustomTextPrintEntity); implemented by CustomTextPrintDaoImpl. */
interface ImageDao {
    fun insertCustomText(entity: CustomTextPrintEntity): Long
    fun getCustomTextFromID(uid: Int): CustomTextPrintEntity?
    fun updateExpiryDate(expiryDate: String, uid: Int): Int
    fun updateImageUploaded(isUploaded: Boolean, uid: Int): Int
    fun updateTextUploaded(isUploaded: Boolean, uid: Int): Int
    fun updatePrinterColor(printerColor: String, uid: Int): Int
}
