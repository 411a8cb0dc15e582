package app.audio.media

import android.content.Context
import android.net.Uri

import com.elsadex.weldevikLinkWide.R

import app.net.callback.w0.ApiUtils

import i.e.a.b.c1.o_2
import i.e.a.b.c1.r
import i.e.a.b.d1.z
import i.e.a.b.j0
import i.e.a.b.o0
import i.e.a.b.p_2
import i.e.a.b.u0.e
import i.e.a.b.y0.w

class StreamPlayer(val context: Context) {
    val player: o0 = ApiUtils.buildExoPlayer(context)
    var callback: PlayerCallback? = null

    interface PlayerCallback {
        fun onReady()
        fun onError(message: String)
        fun onEnded()
    }

    /**
     * The callback field is replaced on each call. The listener reads the field when an event
     * fires, so the latest callback gets it.
     */
    fun play(streamUrl: String, callBack: PlayerCallback) {
        this.callback = callBack
        try {
            // 1. Setup Data Source Factory
            val dataSourceFactory = o_2(
                context,
                z.s(context, context.getString(R.string.app_name))
            )

            // 2. Create MediaSource manually
            val videoSource = w(
                Uri.parse(streamUrl),
                dataSourceFactory,
                e(),
                r(),
                null,
                1048576,
                null
            )

            // 3. Connect to Player
            player.I(videoSource)
            player.e(true)

            // 4. Listeners
            player.Q()
            player.c.h.addIfAbsent(object : j0.a {
                override fun e(playWhenReady: Boolean, playbackState: Int) {
                    when (playbackState) {
                        // Only states 3 and 4 are forwarded. Every other state is ignored.
                        3 -> callback?.onReady()
                        4 -> callback?.onEnded()
                    }
                }
            }.let { p_2.a(it) })

        } catch (e: Exception) {
            e.printStackTrace()
            // Errors go to the callBack argument. A null message arrives as the string "null".
            callBack.onError(e.message.toString())
        }
    }

    fun pause() {
        player.e(false)
        // Pausing also reports onEnded.
        callback?.onEnded()
    }
}
