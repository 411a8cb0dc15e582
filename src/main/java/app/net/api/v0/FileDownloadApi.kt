package app.net.api.v0

import j.c.l_2
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Url

interface FileDownloadApi {
    @GET
    fun downloadFile(@Url url:String):l_2<ResponseBody>
}
