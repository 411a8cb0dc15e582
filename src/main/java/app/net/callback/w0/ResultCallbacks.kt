package app.net.callback.w0

import android.content.Context
import android.media.MediaFormat
import android.os.Build
import android.os.Looper
import android.util.Log
import com.elsadex.instaxwide.api.responsemodel.BackupCompletedResponse
import com.elsadex.instaxwide.api.responsemodel.ServerResponseModel
import com.google.android.exoplayer2.ParserException
import i.e.a.b.c1.f
import i.e.a.b.c1.m_2
import i.e.a.b.d1.q_2
import i.e.a.b.d1.z
import i.e.a.b.o0
import i.e.a.b.r0.a0
import i.e.a.b.u
import i.e.a.b.w
import java.io.IOException
import java.nio.ByteBuffer
import java.util.Objects
import java.util.UUID

interface ResultCallbacks {
    object ApiUtils {
        /**
         * With no key IDs the version/flags word is 0, so a version 0 atom is built.
         */
        fun buildPsshAtom(uuid: UUID, data: ByteArray?): ByteArray {
            return buildPsshAtomWithKeyIds(uuid, null, data)
        }

        fun buildPsshAtomWithKeyIds(
            systemId: UUID,
            keyIds: Array<UUID>?,
            data: ByteArray?
        ): ByteArray {
            // The 32 bytes are size, type, version/flags and the data-length int (4 each) plus the
            // 16-byte system ID. If data is null or empty, that length int is never written and
            // stays zero from allocate.
            var dataSize = data?.size ?: 0
            val atomSize = dataSize + 32
            if (keyIds != null) {
                // Each key ID takes 16 bytes and the count takes 4. For example, 2 IDs with 10
                // data bytes give 42 + 36 = 78 bytes.
                dataSize = keyIds.size * 16
                dataSize += 4
            } else {
                dataSize = 0
            }
            val size = atomSize + dataSize
            val psshBuffer = ByteBuffer.allocate(size)
            psshBuffer.putInt(size)
            psshBuffer.putInt(i.e.a.b.u0.u.a.h0)
            // 16777216 is 0x01000000, which puts version 1 in the top byte with zero flags.
            // parsePsshUuid reads the version back from that byte.
            psshBuffer.putInt(if (keyIds != null) 16777216 else 0)
            psshBuffer.putLong(systemId.mostSignificantBits)
            psshBuffer.putLong(systemId.leastSignificantBits)
            keyIds?.let { ids: Array<UUID> ->
                psshBuffer.putInt(ids.size)
                for (id in ids) {
                    psshBuffer.putLong(id.mostSignificantBits)
                    psshBuffer.putLong(id.leastSignificantBits)
                }
            }
            if (data != null && data.isNotEmpty()) {
                psshBuffer.putInt(data.size)
                psshBuffer.put(data)
            }
            return psshBuffer.array()
        }

        fun logDebug(hCIntents: String?, key: String, arg: Any?) {
            // Levels 3, 6 and 4 are Log.DEBUG, ERROR and INFO; nothing is formatted unless the tag
            // is enabled.
            val accountAactivityIntentsTag = makeLogTag(hCIntents)
            if (Log.isLoggable(accountAactivityIntentsTag, 3)) {
                Log.d(accountAactivityIntentsTag, String.format(key, arg))
            }
        }

        fun logDebugArgs(hCIntents: String?, key: String, vararg arg: Any?) {
            val accountAactivityIntentsTag = makeLogTag(hCIntents)
            if (Log.isLoggable(accountAactivityIntentsTag, 3)) {
                Log.d(accountAactivityIntentsTag, String.format(key, *arg))
            }
        }

        fun logError(hCIntents: String?, key: String, e: Throwable?) {
            val accountAactivityIntentsTag = makeLogTag(hCIntents)
            if (Log.isLoggable(accountAactivityIntentsTag, 6)) {
                Log.e(accountAactivityIntentsTag, key, e)
            }
        }

        fun makeLogTag(str: String?): String {
            // Before API 26, Log rejects tags longer than 23 characters. "TRuntime." uses 9 of
            // them, so only 14 characters of str survive. A null str becomes "TRuntime.null".
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                val tag = "TRuntime." + str
                return if (tag.length > 23) tag.substring(
                    0,
                    23
                ) else tag
            }
            return "TRuntime." + str
        }


        fun logInfo(hCIntents: String?, key: String, arg: Any?) {
            val accountAactivityIntentsTag = makeLogTag(hCIntents)
            if (Log.isLoggable(accountAactivityIntentsTag, 4)) {
                Log.i(accountAactivityIntentsTag, String.format(key, arg))
            }
        }

        fun setIntegerIfSet(payType: MediaFormat, key: String, value: Int) {
            // -1 means unset, so the key is left absent from the format.
            if (value != -1) {
                payType.setInteger(key,value)
            }
        }

        fun interleaveStrings(string1: String, string2: String): String {
            // string1 must be as long as string2 or exactly one longer, otherwise this throws. For
            // example, "ace" and "bd" give "abcde".
            val diff = string1.length - string2.length
            if (diff < 0 || diff > 1) {
                throw IllegalArgumentException("Invalid input received")
            }
            val builder = StringBuilder(string1.length + string2.length)
            for (i in 0 until string1.length) {
                builder.append(string1[i])
                if (string2.length > i) {
                    builder.append(string2[i])
                }
            }
            return builder.toString()
        }

        fun buildExoPlayer(context: Context): o0 {
            val meter = i.e.a.b.a1.d()
            val factory = w(context)
            val loadControl = u()

            val sdkInt = z.a_4
            val currentLooper = Looper.myLooper()
            // The player uses the calling thread's looper and falls back to the main looper when
            // the thread has none.
            val looper =
                if (currentLooper != null) currentLooper else Looper.getMainLooper()
            val analyticsCollector =
                i.e.a.b.q0.a.a_2()

            // Shared instance, created once on first use
            val sharedManager = synchronized(ApiUtils::class.java) {
                // Later calls reuse this manager, which was built from the first caller's context.
                if (drmSessionManager == null) {
                    val builder = m_2.a(context)
                    drmSessionManager =
                        m_2(builder.a, builder.b, builder.c, builder.d, builder.e_3)
                }
                drmSessionManager
            }
            return o0(context, factory, meter, loadControl, null, sharedManager,
                analyticsCollector, looper)
        }


        @Throws(IOException::class, InterruptedException::class)
        fun readWavHeader(input: i.e.a.b.u0.d): i.e.a.b.u0.y.b_2? {
            Objects.requireNonNull(input)
            val scratch = q_2(16)
            val chunkHeader =
                i.e.a.b.u0.y.c.a(input, scratch)
            // Returns null for input that is not RIFF or has an unsupported format. A
            // block-alignment mismatch throws instead.
            if (chunkHeader.a != a0.a) {
                return null
            }
            input.d(scratch.a_4, 0, 4, false)
            scratch.A(0)
            val riffFormat = scratch.d()
            if (riffFormat != a0.b) {
                Log.e(
                    "WavHeaderReader",
                    "Unsupported RIFF format: $riffFormat"
                )
                return null
            }
            var chunkHeader2 =
                i.e.a.b.u0.y.c.a(input, scratch)
            // Every other chunk is skipped by its declared size until one matches a0.c.
            while (chunkHeader2.a != a0.c) {
                input.a(chunkHeader2.b.toInt(), false)
                chunkHeader2 =
                    i.e.a.b.u0.y.c.a(input, scratch)
            }
            // That chunk must hold at least the 16 bytes read below.
            i.e.a.b.b1.h_2.g(chunkHeader2.b >= 16L)
            input.d(scratch.a_4, 0, 16, false)
            scratch.A(0)
            val formatTag = scratch.i()
            val channelCount = scratch.i()
            val frameRate = scratch.h()
            val averageBytesPerSecond = scratch.h()
            val blockAlignment = scratch.i()
            val bitsPerSample = scratch.i()
            // For example, 2 channels at 16 bits expect 4 bytes per block.
            val expectedBlockAlignment = channelCount * bitsPerSample / 8
            if (blockAlignment != expectedBlockAlignment) {
                throw ParserException(
                    "Expected block alignment: "
                            + expectedBlockAlignment
                            + "; got: "
                            + blockAlignment
                )
            }
            val encoding: Int
            // Any unlisted tag gives 0 and is rejected below. Tag 3 is accepted only at 32 bits.
            encoding = when (formatTag) {
                1 -> z.n(bitsPerSample)
                65534 -> z.n(bitsPerSample)
                3 -> if (bitsPerSample == 32) 4 else 0
                7 -> 268435456
                6 -> 536870912
                else -> 0
            }
            if (encoding == 0) {
                Log.e(
                    "WavHeaderReader",
                    "Unsupported WAV format: " + bitsPerSample + " bit/sample, type " + formatTag
                )
                return null
            }
            // Skips whatever the chunk holds beyond the 16 bytes already read; an 18-byte chunk
            // leaves 2.
            input.a(chunkHeader2.b.toInt() - 16, false)
            return i.e.a.b.u0.y.b_2(channelCount, frameRate, averageBytesPerSecond, blockAlignment, bitsPerSample, encoding)
        }

        @JvmField
        var drmSessionManager: f? = null

        // Reads a 33-bit timestamp from the packet at pos if its header matches pesPid
        fun parseTimestamp(p: q_2, pos: Int, pesPid: Int): Long {
            // Every failed check returns this sentinel instead of throwing.
            val result: Long = -9223372036854775807L
            p.A(pos)
            if (p.a() < 5) {
                return result
            }
            val value = p.d()
            if ((value and 0x800000) != 0) {
                return result
            }
            // The 13 bits from 8 to 20 must equal pesPid.
            if ((value and 0x1fff00) shr 8 != pesPid) {
                return result
            }
            if ((value and 0x20) == 0) {
                return result
            }
            if (p.p() >= 7 && p.a() >= 7 && (p.p() and 0x10) == 16) {
                val bytes = ByteArray(6)
                // Six bytes are consumed and p.b moves past all of them, but only 33 bits from the
                // first five form the value. Masking with 0xff stops sign extension from setting
                // high bits.
                System.arraycopy(p.a_4, p.b, bytes, 0, 6)
                p.b += 6
                return ((bytes[0].toLong() and 0xffL) shl 25) or
                        ((bytes[1].toLong() and 0xffL) shl 17) or
                        ((bytes[2].toLong() and 0xffL) shl 9) or
                        ((bytes[3].toLong() and 0xffL) shl 1) or
                        ((bytes[4].toLong() and 0xffL) shr 7)
            }
            return result
        }

        // Repeats the request while the response carries a redirect, up to maxAttempts times
        @Suppress("UNCHECKED_CAST")
        fun <TInput, TResult, TException : Throwable> retry(
            maxAttempts: Int,
            input: TInput,
            function: i.e.a.a.i.b_2<TInput, TResult, TException>,
            retryStrategy: i.e.a.a.j.b0.a<TInput, TResult>
        ): TResult {
            var attemptsLeft = maxAttempts
            // Below 1, the call runs once and any redirect is ignored.
            if (attemptsLeft < 1) {
                return function.a(input)
            }
            var currentInput: TInput = input
            var result: TResult
            do {
                result = function.a(currentInput)
                // TInput and TResult must really be these request and response types, or the casts
                // throw.
                val request = currentInput as i.e.a.a.i.d.a
                val response = result as i.e.a.a.i.d.b_2
                val redirectUrl = response.b
                if (redirectUrl != null) {
                    logDebug("CctTransportBackend", "Following redirect to: %s", redirectUrl)
                    // Only the target changes; request.b and request.c carry over to the next
                    // attempt.
                    currentInput = i.e.a.a.i.d.a(response.b, request.b, request.c) as TInput
                } else {
                    currentInput = null as TInput
                }
            } while (currentInput != null && --attemptsLeft >= 1)
            return result
        }

        fun bitLength(maxval: Int): Int {

            var maxval = maxval
            var bits = 0
            // Counts bits up to the highest set bit: 5 (binary 101) gives 3, and 0 or any negative
            // gives 0.
            while (maxval > 0) {
                bits++
                maxval = maxval ushr 1
            }
            return bits
        }

        @Throws(ParserException::class)
        fun checkVorbisHeader(type: Int, p: q_2, p1: Boolean): Boolean {
            // When p1 is true every failed check returns false; otherwise it throws
            // ParserException.
            if (p.a() < 7) {
                if (p1)
                    return false
                throw  ParserException("too short header: " + p.a())
            }
            if (p.p() != type) {
                if (p1)
                    return false
                throw ParserException(
                    "expected header type " + Integer.toHexString(type)
                )
            }
            // These are the ASCII codes of "vorbis". Evaluation stops at the first mismatch, so
            // how far p advances depends on where it failed.
            return if (p.p() == 118 && p.p() == 111
                && p.p() == 114
                && p.p() == 98
                && p.p() == 105 && p.p() == 115
            ) {
                true
            } else if (p1) {
                false
            } else {
                throw ParserException("expected characters 'vorbis'")
            }
        }

        fun setApplicationSupplementalData(mediaFormat: android.media.MediaFormat, csdBuffers:List<ByteArray?>){
            for (i in csdBuffers.indices) {
                // Keys are numbered from 0 in list order: "csd-0", "csd-1", and so on.
                mediaFormat.setByteBuffer("csd-" + i, ByteBuffer.wrap(csdBuffers[i]))
            }
        }
        fun parsePsshUuid(data: ByteArray): UUID? {
            val psshData = q_2(data)

            // 32 is the fixed header size that buildPsshAtomWithKeyIds writes. Any malformed atom
            // yields null.
            if (psshData.c < 32) {
                return null
            }

            psshData.A(0)
            // The size field and the type constant must match what buildPsshAtomWithKeyIds writes.
            if (psshData.d() != psshData.a() + 4
                || psshData.d() != i.e.a.b.u0.u.a.h0
            ) {
                return null
            }

            // The version sits in the top byte of the version/flags word, so 0x01000000 gives 1.
            val version = psshData.d() shr 24 and 0xff
            if (version > 1) {
                Log.w("PsshAtomUtil", "Unsupported pssh version: " + version)
                return null
            }
            val uuid = UUID(psshData.j(), psshData.j())
            if (version == 1) {
                // For version 1, the 16-byte key IDs that follow the count are skipped.
                psshData.B(psshData.s() * 16)
            }
            val dataSize = psshData.s()
            // The declared data length must match the remainder exactly, or the atom is rejected.
            if (dataSize != psshData.a()) {
                return null
            }
            val atomData = ByteArray(dataSize)
            System.arraycopy(psshData.a_4, psshData.b, atomData, 0, dataSize)
            psshData.b += dataSize
            val atom = i.e.a.b.u0.u.h_2(uuid, version, atomData)
            return atom.a
        }
    }

     /**
      * Both response and error default to null, so a bare code can be reported.
      */
     fun onServerResult(code: Int, response: ServerResponseModel? = null,  error: Int? = null)

    fun onBackupCompleted(code: Int, response: BackupCompletedResponse)

}
