/*
 * Parses the bundled Intel HEX firmware asset on a background thread and, if it yields any data
 * bytes, passes them to SettingsActivity.sendFirmware. All lines are read first. Each record then
 * goes through a BufferedHexReader: its span is pointed at a slice of the line, readSpan fills
 * span.value, and hh.value carries the extended address offset from one record to the next. Data
 * bytes are appended to the caller's data list in record order, and lowestAddress and
 * highestAddress are widened in the caller's Ref holders. A checksum, format or address error
 * clears data and ends the thread with an exception.
 */
package app.settings.dialogs

import android.app.Dialog
import android.util.Log
import android.widget.TextView
import app.exif.hex.BufferedHexReader
import com.elsadex.instaxwide.ui.settings.SettingsActivity
import java.io.BufferedReader
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import kotlin.jvm.internal.Ref

/**
 * The data list and the two address Refs are outputs shared with the caller; the dialogs,
 * statusText, label and title are only passed through to sendFirmware.
 */
class FirmwareLoadThread(
    val activity: SettingsActivity,
    val data: ArrayList<Byte>,
    val lowestAddress: Ref.LongRef,
    val highestAddress: Ref.LongRef,
    val progressDialog: Dialog,
    val statusText: TextView,
    val label: String,
    val waitDialog: Dialog,
    val title: String
) :
    Thread() {
    override fun run() {
        // Holds every line of the asset, since the whole file is read before any record is parsed.
        val tagList: ArrayList<String> = ArrayList<String>()
        try {
            val stream: InputStream = activity.assets.open("Firmware/0100.hex")
            val reader: BufferedReader = BufferedReader(InputStreamReader(stream))
            while (true) {
                var line: String? = reader.readLine()
                if (line == null) {
                    break
                } else {
                    tagList.add(line)
                }
            }
            reader.close()
        } catch (e: FileNotFoundException) {
            // Read errors are only logged, and parsing then runs on whatever lines were collected.
            Log.e(activity.logTag, "CreateTxFirmwareData IOException")
        } catch (e: IOException) {
            Log.e(activity.logTag, "CreateTxFirmwareData IOException")
        }
        // Only the first character of the first line is checked here; each record is checked again
        // below before it is parsed.
        if (tagList[0].toByteArray()[0].toInt().toChar() == ':') {
            val hh: BufferedHexReader = BufferedHexReader()
            // Receives a copy of the current record's data bytes; 256 covers the largest count
            // that a two-digit hex field can give (0xFF).
            val buffer = ByteArray(256)
            for (line in tagList) {
                var tBytes = line.toByteArray()

                var byteCount = 0
                // The record's 16-bit load address; after the record is parsed it becomes the
                // absolute address once hh.value is added.
                var recordBaseAddress: Long = 0
                // Parses one Intel HEX record. byteCount ends as the data byte count,
                // -1 for the end record, -2 for an address record, -3/-4 for errors.
                run lit@{
                    Log.i("FirmwareIntelHex", "[FirmwareIntelHex]AnalysisHex start")
                    // A record whose first byte is not the start code ends with -3.
                    if (tBytes[0].toInt() != 58) {
                        byteCount = -3
                        Log.e("FirmwareIntelHex", "ERR_HEXFAULT")
                        return@lit
                    }
                    // The record layout by character index is: start code at 0, byte count at 1–2,
                    // address at 3–6, type at 7–8, data from 9 with two characters per byte, then
                    // the checksum.
                    hh.span.data = tBytes
                    hh.span.offset = 1
                    hh.span.length = 2
                    if (!hh.readSpan(hh.span)) {
                        byteCount = -3
                        Log.e("FirmwareIntelHex", "ERR_HEXFAULT")
                        return@lit
                    }
                    val byteCount2: Int = (hh.span.value and 0xffff).toInt()
                    byteCount = byteCount2
                    // The running checksum is the sum of each decoded byte, truncated to 8 bits;
                    // the record is valid when adding the stored checksum gives zero in the low
                    // byte.
                    var checksum: Byte = (byteCount2 and 0x00ff).toByte()
                    hh.span.data = tBytes
                    hh.span.offset = 3
                    hh.span.length = 4
                    if (!hh.readSpan(hh.span)) {
                        byteCount = -3
                        Log.e("FirmwareIntelHex", "ERR_HEXFAULT")
                        return@lit
                    }
                    recordBaseAddress = hh.span.value
                    checksum =
                        (checksum + ((recordBaseAddress ushr 8) and 0x00ff).toInt()).toByte()
                    checksum = (checksum + (recordBaseAddress and 0x00ff).toInt()).toByte()
                    hh.span.data = tBytes
                    hh.span.offset = 7
                    hh.span.length = 2
                    if (!hh.readSpan(hh.span)) {
                        byteCount = -3
                        Log.e("FirmwareIntelHex", "ERR_HEXFAULT")
                        return@lit
                    }
                    val recordType: Byte = (hh.span.value and 0x00ff).toByte()
                    checksum = (checksum + recordType).toByte()
                    // Data starts at index 9, so with a count of 0x10 the checksum sits at 9 +
                    // 2*16 = 41.
                    var offset = 9
                    java.util.Arrays.fill(hh.buffer, 0.toByte())
                    if (hh.buffer == null) {
                        byteCount = -3
                        Log.e("FirmwareIntelHex", "ERR_HEXFAULT")
                        return@lit
                    }
                    java.util.Arrays.fill(hh.buffer, 0.toByte())
                    run {
                        var i = 0
                        while (i < byteCount) {
                            hh.span.data = tBytes
                            hh.span.offset = offset
                            hh.span.length = 2
                            if (!hh.readSpan(hh.span)) {
                                byteCount = -3
                                Log.e("FirmwareIntelHex", "ERR_HEXFAULT")
                                return@lit
                            }
                            hh.buffer[i] = (hh.span.value and 0x00ff).toByte()
                            offset += 2
                            checksum = (checksum + hh.buffer[i]).toByte()
                            i++
                        }
                    }
                    hh.span.data = tBytes
                    hh.span.offset = offset
                    hh.span.length = 2
                    if (!hh.readSpan(hh.span)) {
                        byteCount = -3
                        Log.e("FirmwareIntelHex", "ERR_HEXFAULT")
                        return@lit
                    }
                    var read_sum: Byte = (hh.span.value and 0x00ff).toByte()
                    read_sum = (checksum + read_sum).toByte()
                    // For example, count 01, address 0000, type 00 and data 41 sum to 0x42; a
                    // stored checksum of 0xBE makes 0x100, whose low byte is 0, so the record
                    // passes.
                    if (read_sum.toInt() and 0xFF != 0) {
                        byteCount = -3
                        Log.e("FirmwareIntelHex", "ERR_HEXFAULT")
                        return@lit
                    }
                    // Types 0 and 1 keep their byteCount, and type 1 then becomes -1; types 2 and
                    // 4 set hh.value and become -2; any other type sets byteCount to 0, so the
                    // record adds nothing but parsing goes on.
                    when (recordType.toInt()) {
                        0 -> {
                            var idx = 0
                            while (idx < byteCount) {
                                buffer[idx] = hh.buffer[idx]
                                ++idx
                            }
                            // hh.value is the offset from the last type 2 or type 4 record, so
                            // this check runs on the absolute address.
                            val lastAddress = recordBaseAddress + hh.value + byteCount - 1
                            if (recordBaseAddress + hh.value < 0 || lastAddress >= 4294967295L) {
                                byteCount = -4
                                Log.e("FirmwareIntelHex", "ERR_ADDREESSFAULT")
                                return@lit
                            }
                        }
                        1 -> {
                            var idx = 0
                            while (idx < byteCount) {
                                buffer[idx] = hh.buffer[idx]
                                ++idx
                            }
                            val lastAddress = recordBaseAddress + hh.value + byteCount - 1
                            if (recordBaseAddress + hh.value < 0 || lastAddress >= 4294967295L) {
                                byteCount = -4
                                Log.e("FirmwareIntelHex", "ERR_ADDREESSFAULT")
                                return@lit
                            }
                            byteCount = -1
                            Log.e("FirmwareIntelHex", "RET_ENDRECORD")
                        }
                        // For a segment address record the data is shifted left by 4, so 0x1000
                        // gives an offset of 0x10000 for the records that follow.
                        2 -> {
                            hh.value = 0
                            var i = 0
                            while (i < byteCount) {
                                hh.value = (hh.value shl 8) + (hh.buffer[i].toInt() and 0xff)
                                i++
                            }
                            hh.value = (hh.value shl 4) + recordBaseAddress
                            byteCount = -2
                            Log.e("FirmwareIntelHex", "RET_NOWRITE")
                            return@lit
                        }
                        // For a linear address record the first two data bytes become the upper 16
                        // bits, so 0x0800 gives 0x08000000.
                        4 -> {
                            hh.value = 0
                            var i = 0
                            while (i < 2) {
                                hh.value = (hh.value shl 8) + (hh.buffer[i].toInt() and 0xff)
                                i++
                            }
                            hh.value = (hh.value shl 16) + recordBaseAddress
                            byteCount = -2
                            Log.e("FirmwareIntelHex", "RET_NOWRITE")
                            return@lit
                        }
                        else -> {
                            byteCount = 0
                            Log.e("FirmwareIntelHex", "ERR_NOSUPPORT")
                            return@lit
                        }
                    }
                }
                // Turns the record address into the absolute write address; for example, 0x0100
                // with an offset of 0x10000 gives 0x10100. For -2 records the sum is computed but
                // not used.
                recordBaseAddress = if (byteCount == -1) 0 else (recordBaseAddress + hh.value)

                when (byteCount) {
                    -3, -5, -4 -> {
                        // Discards everything collected so far; the throw ends run(), so
                        // sendFirmware is never reached.
                        data.clear()
                        throw Exception("-3")
                    }
                    -1, -2 -> {
                    }
                    else -> {
                        // A byteCount of 0 from an unsupported type makes this range empty, so the
                        // record is skipped.
                        for (i in 0..(byteCount - 1)) {
                            // The bounds only move outward from the values the caller placed in
                            // the Refs.
                            if ((recordBaseAddress + i - 0) < lowestAddress.element) {
                                lowestAddress.element = (recordBaseAddress + i - 0)
                            }
                            if (highestAddress.element < (recordBaseAddress + i - 0)) {
                                highestAddress.element = (recordBaseAddress + i - 0)
                            }
                            // Bytes are appended in file order, so address gaps between records
                            // are not padded.
                            data.add((buffer[i]))
                        }
                    }
                }
            }
        } else {
            throw Exception("CreateTxFirmwareData Not supported")
        }
        // Sends only when at least one data byte was collected, and gives the lowest address as
        // the base.
        if (data.size > 0) {
            Log.e(activity.logTag, "run: ${data.size}")
            SettingsActivity.sendFirmware(
                activity,
                progressDialog,
                statusText,
                label,
                waitDialog,
                title,
                data.toByteArray(),
                lowestAddress.element.toInt()
            )
        }
    }
}
