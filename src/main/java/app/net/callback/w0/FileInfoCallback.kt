/*
 * Progress listener that also receives a code and optional decoded file info.
 */
package app.net.callback.w0

import com.elsadex.instaxwide.api.responsemodel.FileInfoJsonModel

interface FileInfoCallback : ProgressCallback {
    fun onFileInfo(code:Int,info: FileInfoJsonModel?)
}
