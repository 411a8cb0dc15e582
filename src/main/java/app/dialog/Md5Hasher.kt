/*
 * Computes a file's MD5 digest and returns it either as Base64 without line breaks or as 32
 * lowercase hex digits.
 */
package app.dialog

import android.util.Base64
import android.util.Log
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object Md5Hasher {
    /**
     * Returns null when MD5 is unavailable or the file cannot be opened. A read error becomes a
     * RuntimeException, and the stream is closed either way.
     */
    fun computeMd5(updateFile: File, base64: Boolean): String? {
        val digest: MessageDigest
        try {
            digest = MessageDigest.getInstance("MD5")
        } catch (e: NoSuchAlgorithmException) {
            Log.e("MD5", "Exception while getting digest", e)
            return null
        }
        val inputStream: InputStream
        try {
            inputStream = FileInputStream(updateFile)
        } catch (e: FileNotFoundException) {
            Log.e("MD5", "Exception while getting FileInputStream", e)
            return null
        }

        val buffer = ByteArray(8192)
        try {
            var bytesRead = inputStream.read(buffer)
            // read returns -1 at end of file, which ends the loop.
            while (bytesRead > 0) {
                digest.update(buffer, 0, bytesRead)
                bytesRead = inputStream.read(buffer)
            }
            val md5sum: ByteArray = digest.digest()
            // BigInteger drops leading zero bytes, so "%32s" pads on the left with spaces, which
            // become zeros. A digest starting with byte 0x0a gives 31 hex digits and one leading
            // '0'.
            return if (base64) Base64.encodeToString(md5sum, Base64.NO_WRAP)
            else String.format("%32s",
                BigInteger(1, md5sum).toString(16))
                .replace(' ', '0')
        } catch (e: IOException) {
            throw RuntimeException("Unable to process file for MD5", e)
        } finally {
            try {
                inputStream.close()
            } catch (e: IOException) {
                Log.e("MD5", "Exception on closing MD5 input stream", e)
            }
        }
    }
}
