package ext.android.net

import android.net.Uri
import java.io.File

/** The file a file-scheme (or bare path) Uri points at. */
fun Uri.getAbsoluteUriPath(): File = File(path ?: toString()).absoluteFile
