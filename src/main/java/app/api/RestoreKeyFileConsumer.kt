package app.api

import app.net.callback.w0.FileInfoCallback
import com.elsadex.instaxwide.api.responsemodel.FileInfoJsonModel
import io.reactivex.functions.Consumer

/** Hands the backup's file list (the `Backup_File_Info_Key` file) on with code 0. */
class RestoreKeyFileConsumer(private val callback: FileInfoCallback) : Consumer<FileInfoJsonModel> {
    override fun accept(info: FileInfoJsonModel) {
        callback.onFileInfo(0, info)
    }
}
