/*
 * Encrypts bytes with AES in CBC mode under a key and IV fixed in init, then hex-encodes the
 * ciphertext. encryptToHex creates a fresh Cipher on each call and passes its output to
 * bytesToHex; any failure is printed, logged and reported to Crashlytics with code 2108, and the
 * caller gets null instead of an exception.
 */
package app.crypto

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES/CBC encryption that returns the result as a hex string
 */
class AesEncryption {

    /**
     * Built once in init and reused by every encryptToHex call.
     */
    private val key: SecretKeySpec
    private val iv: IvParameterSpec

    init {
        this.key = SecretKeySpec("PLACEHOLDER_KEY!".toByteArray(), "AES")
        this.iv = IvParameterSpec("PLACEHOLDER_KEY!".toByteArray())
    }

    //Encrypt byteArray and convert the result to a hex string
    fun encryptToHex(byteArray: ByteArray): String? {
        try {
            // NoPadding means the input length must be a multiple of 16 bytes, e.g. 32 bytes in
            // gives 32 bytes out; any other length makes doFinal throw, so the method returns
            // null.
            val cipher = Cipher.getInstance("AES/CBC/NoPadding")
            cipher.init(Cipher.ENCRYPT_MODE, key, iv)
            return bytesToHex(cipher.doFinal(byteArray))
        } catch (e: Exception) {
            e.printStackTrace()

            // report to Crashlytics
            val description = "AESEncryption : " + e.message
            // The original exception is kept as the cause so Crashlytics records its stack trace.
            val error = Exception(description, e)
            Log.e("PhotoPrinter", "E: $error, err code: 2108, desc: $description")
            val crashlytics = FirebaseCrashlytics.getInstance()
            crashlytics.setCustomKey("nserror-code", 2108)
            crashlytics.setCustomKey("nserror-domain", "com.example.photoprinter")
            crashlytics.setCustomKey("NSLocalizedDescription", description)
            crashlytics.recordException(error)
            return null
        }

    }

    //Hex-codeByteArray convert to String
    private fun bytesToHex(bytes: ByteArray?): String {
        if (bytes == null)
            return ""

        val hexArray = "0123456789abcdef".toCharArray()
        val hexChars = StringBuffer(bytes.size * 2)
        var v: Int
        for (byte in bytes) {
            // Masking turns the signed byte into 0..255, e.g. -1 becomes 255, which the next two
            // lines split into indexes 15 and 15, giving "ff".
            v = byte.toInt() and 0xFF
            hexChars.append(hexArray[v.ushr(4)])
            hexChars.append(hexArray[v and 0x0F])
        }
        return hexChars.toString()
    }
}
