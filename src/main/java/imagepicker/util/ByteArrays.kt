package imagepicker.util

import org.apache.commons.imaging.common.BinaryConstant

/** True when [data] begins with the bytes of [prefix]. */
fun startsWithBytes(data: ByteArray, prefix: BinaryConstant): Boolean =
    data.size >= prefix.size() && (0 until prefix.size()).all { data[it] == prefix.get(it) }
