/*
 * Declares a callback for server and backup results, and nests ApiUtils, a set of logging,
 * pssh-atom, audio, stream-timestamp, request and player helpers. The logging helpers build their
 * tag through makeLogTag and check Log.isLoggable before formatting. buildPsshAtomWithKeyIds and
 * parsePsshUuid write and read the same pssh layout, so an atom built by one parses in the other.
 * buildExoPlayer is the only helper with shared state: it lazily creates one bandwidth meter in
 * drmSessionManager and gives it to every player. The file-level Suppress silences Kotlin's
 * visibility and exposure errors so the code can refer to library members outside their declared
 * visibility.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_FUNCTION_RETURN_TYPE", "EXPOSED_PARAMETER_TYPE")

package app.net.callback.w0

import android.content.Context
import android.media.MediaFormat
import android.os.Build
import android.os.Looper
import android.util.Log
import com.elsadex.instaxwide.api.responsemodel.BackupCompletedResponse
import com.elsadex.instaxwide.api.responsemodel.ServerResponseModel
import com.google.android.exoplayer2.ParserException
import com.google.android.datatransport.cct.CctTransportBackend
import com.google.android.datatransport.runtime.retries.Function
import com.google.android.datatransport.runtime.retries.RetryStrategy
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector
import com.google.android.exoplayer2.audio.WavUtil
import com.google.android.exoplayer2.extractor.ExtractorInput
import com.google.android.exoplayer2.extractor.mp4.Atom
import com.google.android.exoplayer2.extractor.mp4.PsshAtomUtil
import com.google.android.exoplayer2.extractor.wav.WavFormat
import com.google.android.exoplayer2.extractor.wav.WavHeaderReader
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.BandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.util.Assertions
import com.google.android.exoplayer2.util.Clock
import com.google.android.exoplayer2.util.ParsableByteArray
import com.google.android.exoplayer2.util.Util
import java.io.IOException
import java.nio.ByteBuffer
import java.util.Objects
import java.util.UUID

/**
 * Implementers supply onServerResult and onBackupCompleted; ApiUtils is a nested object and is not
 * part of the callback contract.
 */
interface ResultCallbacks {
    /**
     * Its only mutable state is drmSessionManager; the other helpers keep nothing between calls.
     */
    object ApiUtils {
        /**
         * Shorthand for an atom with no key ID list, which is written with a version field of 0.
         */
        fun buildPsshAtom(uuid: UUID, data: ByteArray?): ByteArray {
            return buildPsshAtomWithKeyIds(uuid, null, data)
        }

        /**
         * The layout is a size int, the pssh type, a version int and the 16-byte system UUID (28
         * bytes). Then come an optional key ID count with 16 bytes per ID, and finally a data
         * length int and the data.
         */
        fun buildPsshAtomWithKeyIds(
            systemId: UUID,
            keyIds: Array<UUID>?,
            data: ByteArray?
        ): ByteArray {
            var dataSize = data?.size ?: 0
            // atomSize covers the 28-byte header, the 4-byte data length and the data. dataSize is
            // then reused for the key ID block: a 4-byte count plus 16 per ID, or 0 without IDs.
            // Example: 10 data bytes and 2 key IDs give 42 + 36 = 78 bytes.
            val atomSize = dataSize + 32
            if (keyIds != null) {
                dataSize = keyIds.size * 16
                dataSize += 4
            } else {
                dataSize = 0
            }
            val size = atomSize + dataSize
            val psshBuffer = ByteBuffer.allocate(size)
            psshBuffer.putInt(size)
            psshBuffer.putInt(Atom.TYPE_pssh)
            // parsePsshUuid reads the top byte of this int as the version, so 16777216 (1 shl 24)
            // reads back as version 1 and 0 as version 0.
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
            // For null or empty data nothing is written here. The last four bytes stay zero from
            // allocation and so encode a data length of 0.
            if (data != null && data.isNotEmpty()) {
                psshBuffer.putInt(data.size)
                psshBuffer.put(data)
            }
            return psshBuffer.array()
        }

        /**
         * Formats key with the single arg only when the tag is loggable at Log.DEBUG (3), so
         * disabled tags skip the formatting work.
         */
        fun logDebug(hCIntents: String?, key: String, arg: Any?) {
            val accountAactivityIntentsTag = makeLogTag(hCIntents)
            if (Log.isLoggable(accountAactivityIntentsTag, 3)) {
                Log.d(accountAactivityIntentsTag, String.format(key, arg))
            }
        }

        /**
         * Same check as logDebug, but spreads any number of format arguments into String.format.
         */
        fun logDebugArgs(hCIntents: String?, key: String, vararg arg: Any?) {
            val accountAactivityIntentsTag = makeLogTag(hCIntents)
            if (Log.isLoggable(accountAactivityIntentsTag, 3)) {
                Log.d(accountAactivityIntentsTag, String.format(key, *arg))
            }
        }

        /**
         * Logs at Log.ERROR (6) with the throwable attached; key is the message itself, not a
         * format string.
         */
        fun logError(hCIntents: String?, key: String, e: Throwable?) {
            val accountAactivityIntentsTag = makeLogTag(hCIntents)
            if (Log.isLoggable(accountAactivityIntentsTag, 6)) {
                Log.e(accountAactivityIntentsTag, key, e)
            }
        }

        /**
         * Before Android O the tag is cut to 23 characters, the length Log.isLoggable enforces
         * there. For example, "CctTransportBackend" becomes "TRuntime.CctTransportBa". From O on
         * the full prefixed string is returned, and a null str gives "TRuntime.null".
         */
        fun makeLogTag(str: String?): String {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                val tag = "TRuntime." + str
                return if (tag.length > 23) tag.substring(
                    0,
                    23
                ) else tag
            }
            return "TRuntime." + str
        }


        /**
         * Same pattern as logDebug, gated at Log.INFO (4).
         */
        fun logInfo(hCIntents: String?, key: String, arg: Any?) {
            val accountAactivityIntentsTag = makeLogTag(hCIntents)
            if (Log.isLoggable(accountAactivityIntentsTag, 4)) {
                Log.i(accountAactivityIntentsTag, String.format(key, arg))
            }
        }

        /**
         * -1 means unset: the key is left out of the format instead of being stored as -1.
         */
        fun setIntegerIfSet(payType: MediaFormat, key: String, value: Int) {
            if (value != -1) {
                payType.setInteger(key,value)
            }
        }

        /**
         * Alternates characters, starting with string1. Example: "ace" and "bd" give "abcde".
         */
        fun interleaveStrings(string1: String, string2: String): String {
            val diff = string1.length - string2.length
            // string1 must be as long as string2 or exactly one character longer; any other
            // difference throws.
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

        /**
         * Builds a player from a default track selector, renderers factory, load control and
         * analytics collector on the default clock. It is combined with the process-wide bandwidth
         * meter held in drmSessionManager.
         */
        fun buildExoPlayer(context: Context): SimpleExoPlayer {
            val meter = DefaultTrackSelector(context)
            val factory = DefaultRenderersFactory(context)
            val loadControl = DefaultLoadControl()

            val sdkInt = Util.SDK_INT
            // The player is bound to the calling thread's looper, falling back to the main looper
            // when that thread has none.
            val currentLooper = Looper.myLooper()
            val looper =
                if (currentLooper != null) currentLooper else Looper.getMainLooper()
            val analyticsCollector =
                DefaultAnalyticsCollector(Clock.DEFAULT)

            // Shared instance, created once on first use
            val sharedManager = synchronized(ApiUtils::class.java) {
                // The first caller's context builds the meter and every later call reuses it; the
                // lock stops two threads from each building one. The !! below holds because this
                // block assigns the field whenever it is null.
                if (drmSessionManager == null) {
                    val builder = DefaultBandwidthMeter.Builder(context)
                    drmSessionManager =
                        builder.build()
                }
                drmSessionManager
            }
            return SimpleExoPlayer.Builder(context, factory).setTrackSelector(meter).setLoadControl(loadControl).setBandwidthMeter(sharedManager!!)
                .setAnalyticsCollector(analyticsCollector).setLooper(looper).build()
        }


        /**
         * Only peeks, so the input's read position does not move. Returns null when the data is
         * not RIFF/WAVE or the encoding is unsupported. Throws when block alignment disagrees or
         * the format chunk is under 16 bytes.
         */
        @Throws(IOException::class, InterruptedException::class)
        fun readWavHeader(input: ExtractorInput): WavFormat? {
            Objects.requireNonNull(input)
            val scratch = ParsableByteArray(16)
            val chunkHeader =
                WavHeaderReader.ChunkHeader.peek(input, scratch)
            // A first chunk that is not RIFF means the input is not handled at all; null is
            // returned without logging.
            if (chunkHeader.id != WavUtil.RIFF_FOURCC) {
                return null
            }
            // Peeks the four-byte RIFF form type that follows the chunk header.
            input.peekFully(scratch.data, 0, 4, false)
            scratch.setPosition(0)
            val riffFormat = scratch.readInt()
            if (riffFormat != WavUtil.WAVE_FOURCC) {
                Log.e(
                    "WavHeaderReader",
                    "Unsupported RIFF format: $riffFormat"
                )
                return null
            }
            var chunkHeader2 =
                WavHeaderReader.ChunkHeader.peek(input, scratch)
            // Every other chunk is skipped by its declared size until one matches WavUtil.FMT_FOURCC.
            while (chunkHeader2.id != WavUtil.FMT_FOURCC) {
                input.advancePeekPosition(chunkHeader2.size.toInt(), false)
                chunkHeader2 =
                    WavHeaderReader.ChunkHeader.peek(input, scratch)
            }
            // A format chunk shorter than the 16 bytes read below fails checkState rather than
            // being parsed.
            Assertions.checkState(chunkHeader2.size >= 16L)
            input.peekFully(scratch.data, 0, 16, false)
            scratch.setPosition(0)
            val formatTag = scratch.readLittleEndianUnsignedShort()
            val channelCount = scratch.readLittleEndianUnsignedShort()
            val frameRate = scratch.readLittleEndianUnsignedIntToInt()
            val averageBytesPerSecond = scratch.readLittleEndianUnsignedIntToInt()
            val blockAlignment = scratch.readLittleEndianUnsignedShort()
            val bitsPerSample = scratch.readLittleEndianUnsignedShort()
            // Block alignment must equal channels times bytes per sample. For example, 2 channels
            // at 16 bits give 2 * 16 / 8 = 4.
            val expectedBlockAlignment = channelCount * bitsPerSample / 8
            if (blockAlignment != expectedBlockAlignment) {
                throw ParserException.createForMalformedContainer(
                    "Expected block alignment: "
                            + expectedBlockAlignment
                            + "; got: "
                            + blockAlignment, null
                )
            }
            val encoding: Int
            // Only the listed tags map to a nonzero encoding. Any other tag, or tag 3 with a
            // sample size other than 32 bits, yields 0 and is rejected below.
            encoding = when (formatTag) {
                1 -> Util.getPcmEncoding(bitsPerSample)
                65534 -> Util.getPcmEncoding(bitsPerSample)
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
            // Moves the peek position past any format-chunk bytes beyond the 16 parsed, such as 2
            // more for an 18-byte chunk. The result carries an empty extra-data array.
            input.advancePeekPosition(chunkHeader2.size.toInt() - 16, false)
            return WavFormat(formatTag, channelCount, frameRate, averageBytesPerSecond, blockAlignment, bitsPerSample, ByteArray(0))
        }

        /**
         * Shared bandwidth meter, null until the first buildExoPlayer call assigns it inside the
         * lock.
         */
        @JvmField
        var drmSessionManager: BandwidthMeter? = null

        // Reads a 33-bit timestamp from the packet at pos if its header matches pesPid
        fun parseTimestamp(p: ParsableByteArray, pos: Int, pesPid: Int): Long {
            // Every rejection below returns this value, so callers must compare against it rather
            // than treat it as a timestamp.
            val result: Long = -9223372036854775807L
            p.setPosition(pos)
            // Five bytes are needed: the four-byte header int and the length byte after it.
            if (p.bytesLeft() < 5) {
                return result
            }
            val value = p.readInt()
            // The header int must have bit 0x800000 clear, bits 0x1fff00 shifted down by 8 equal
            // to pesPid, and bit 0x20 set; otherwise the fallback is returned.
            if ((value and 0x800000) != 0) {
                return result
            }
            if ((value and 0x1fff00) shr 8 != pesPid) {
                return result
            }
            if ((value and 0x20) == 0) {
                return result
            }
            // The length byte must be at least 7, at least 7 bytes must remain after it, and the
            // next flag byte must have 0x10 set. && stops reading at the first failing test, so
            // how far the position advances depends on how far the checks got.
            if (p.readUnsignedByte() >= 7 && p.bytesLeft() >= 7 && (p.readUnsignedByte() and 0x10) == 16) {
                val bytes = ByteArray(6)
                System.arraycopy(p.data, p.position, bytes, 0, 6)
                p.skipBytes(6)
                // The five bytes form 33 bits: byte 0 fills bits 32 to 25 and byte 4 adds only its
                // top bit. Example: 00 00 00 01 80 gives (1 shl 1) or (0x80 shr 7) = 3.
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
            function: Function<TInput, TResult, TException>,
            retryStrategy: RetryStrategy<TInput, TResult>
        ): TResult {
            var attemptsLeft = maxAttempts
            // With maxAttempts below 1 the function runs once and no redirect is followed.
            if (attemptsLeft < 1) {
                return function.apply(input)
            }
            var currentInput: TInput = input
            var result: TResult
            // Trace with maxAttempts 3: two redirects lead to three calls. If the third response
            // also redirects, the loop still stops, so the result is always the last response
            // received.
            do {
                result = function.apply(currentInput)
                // These casts require TInput and TResult to be the transport's HttpRequest and
                // HttpResponse types; other types throw ClassCastException.
                val request = currentInput as CctTransportBackend.HttpRequest
                val response = result as CctTransportBackend.HttpResponse
                val redirectUrl = response.redirectUrl
                if (redirectUrl != null) {
                    logDebug("CctTransportBackend", "Following redirect to: %s", redirectUrl)
                    // The follow-up request keeps the original body and apiKey and swaps only the
                    // URL.
                    currentInput = CctTransportBackend.HttpRequest(response.redirectUrl, request.requestBody, request.apiKey) as TInput
                } else {
                    // A null input ends the loop before attemptsLeft is decremented.
                    currentInput = null as TInput
                }
            } while (currentInput != null && --attemptsLeft >= 1)
            return result
        }

        /**
         * Counts right shifts until the value reaches 0, which is the number of significant bits.
         * For example, 5 (binary 101) gives 3 and 8 gives 4; zero and negative inputs give 0.
         */
        fun bitLength(maxval: Int): Int {

            var maxval = maxval
            var bits = 0
            while (maxval > 0) {
                bits++
                maxval = maxval ushr 1
            }
            return bits
        }

        /**
         * p1 selects between returning false and throwing ParserException on each failure. A valid
         * header is the type byte followed by the six bytes of "vorbis", 7 bytes in all, and
         * success consumes exactly those 7.
         */
        @Throws(ParserException::class)
        fun checkVorbisHeader(type: Int, p: ParsableByteArray, p1: Boolean): Boolean {
            if (p.bytesLeft() < 7) {
                if (p1)
                    return false
                throw  ParserException.createForMalformedContainer("too short header: " + p.bytesLeft(), null)
            }
            if (p.readUnsignedByte() != type) {
                if (p1)
                    return false
                throw ParserException.createForMalformedContainer(
                    "expected header type " + Integer.toHexString(type), null
                )
            }
            // && stops at the first mismatched byte, so a failed check leaves the position partway
            // through the header.
            return if (p.readUnsignedByte() == 118 && p.readUnsignedByte() == 111
                && p.readUnsignedByte() == 114
                && p.readUnsignedByte() == 98
                && p.readUnsignedByte() == 105 && p.readUnsignedByte() == 115
            ) {
                true
            } else if (p1) {
                false
            } else {
                throw ParserException.createForMalformedContainer("expected characters 'vorbis'", null)
            }
        }

        /**
         * Stores each buffer under "csd-0", "csd-1" and so on, so the list index decides which
         * slot it fills.
         */
        fun setApplicationSupplementalData(mediaFormat: android.media.MediaFormat, csdBuffers:List<ByteArray?>){
            for (i in csdBuffers.indices) {
                mediaFormat.setByteBuffer("csd-" + i, ByteBuffer.wrap(csdBuffers[i]))
            }
        }
        /**
         * Validates a whole pssh atom in the layout buildPsshAtomWithKeyIds writes and returns its
         * system UUID, or null on any mismatch.
         */
        fun parsePsshUuid(data: ByteArray): UUID? {
            val psshData = ParsableByteArray(data)

            // 32 bytes is the smallest atom: the 28 header bytes plus the 4-byte data length.
            if (psshData.limit() < 32) {
                return null
            }

            psshData.setPosition(0)
            // The first int must equal the whole length. After it is read, bytesLeft is four
            // short, hence the + 4; a 42-byte atom reads 42 with 38 left.
            if (psshData.readInt() != psshData.bytesLeft() + 4
                || psshData.readInt() != Atom.TYPE_pssh
            ) {
                return null
            }

            // The version is the top byte of the third int; only 0 and 1 are accepted.
            val version = psshData.readInt() shr 24 and 0xff
            if (version > 1) {
                Log.w("PsshAtomUtil", "Unsupported pssh version: " + version)
                return null
            }
            val uuid = UUID(psshData.readLong(), psshData.readLong())
            if (version == 1) {
                // Version 1 carries a key ID count followed by 16 bytes per ID, which are skipped.
                psshData.skipBytes(psshData.readUnsignedIntToInt() * 16)
            }
            val dataSize = psshData.readUnsignedIntToInt()
            // The declared data length must cover every remaining byte, so trailing bytes also
            // reject the atom.
            if (dataSize != psshData.bytesLeft()) {
                return null
            }
            val atomData = ByteArray(dataSize)
            System.arraycopy(psshData.data, psshData.position, atomData, 0, dataSize)
            psshData.skipBytes(dataSize)
            val atom = PsshAtomUtil.PsshAtom(uuid, version, atomData)
            return atom.uuid
        }
    }

     /**
      * response and error default to null, so callers can report just a code.
      */
     fun onServerResult(code: Int, response: ServerResponseModel? = null,  error: Int? = null)

    /**
     * Unlike onServerResult, the response here is required and non-null.
     */
    fun onBackupCompleted(code: Int, response: BackupCompletedResponse)

}
