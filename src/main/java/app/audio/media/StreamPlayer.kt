/*
 * Plays a remote stream through an ExoPlayer instance that lives as long as this object. play
 * stores the caller's callback and builds a progressive media source from the URL. It prepares the
 * player to start as soon as it is ready and installs one state listener that forwards the ready
 * and ended states to whichever callback is currently stored. pause and stop both clear
 * playWhenReady and report onEnded.
 */
package app.audio.media

import android.content.Context
import android.net.Uri

import com.elsadex.weldevikLinkWide.R

import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy
import com.google.android.exoplayer2.util.Util

class StreamPlayer(val context: Context) {
    val player: SimpleExoPlayer = SimpleExoPlayer.Builder(context).build()
    var callback: PlayerCallback? = null
    private var stateListener: Player.Listener? = null

    interface PlayerCallback {
        fun onReady()
        fun onError(message: String)
        fun onEnded()
    }

    /**
     * The callback is stored before any setup, so later listener events and pause calls reach it;
     * exceptions thrown while building or preparing the source go to callBack.onError.
     */
    fun play(streamUrl: String, callBack: PlayerCallback) {
        this.callback = callBack
        try {
            // 1. Setup Data Source Factory
            val dataSourceFactory = DefaultDataSourceFactory(
                context,
                Util.getUserAgent(context, context.getString(R.string.app_name))
            )

            // 2. Create MediaSource manually
            val videoSource = ProgressiveMediaSource.Factory(dataSourceFactory, DefaultExtractorsFactory())
                .setLoadErrorHandlingPolicy(DefaultLoadErrorHandlingPolicy())
                .setContinueLoadingCheckIntervalBytes(1048576)
                .createMediaSource(MediaItem.fromUri(Uri.parse(streamUrl)))

            // 3. Connect to Player
            player.prepare(videoSource)
            player.setPlayWhenReady(true)

            // 4. Listeners
            stateListener?.let { player.removeListener(it) }
            // Removing the previous listener first keeps a single listener on the player, so
            // calling play again does not fire onReady twice.
            player.addListener(object : Player.Listener {
                override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                    when (playbackState) {
                        // 3 and 4 are ExoPlayer's STATE_READY and STATE_ENDED; idle and buffering
                        // are ignored. The stored callback field is read at event time, not
                        // captured.
                        3 -> callback?.onReady()
                        4 -> callback?.onEnded()
                    }
                }
            }.also { stateListener = it })

        } catch (e: Exception) {
            e.printStackTrace()
            // If e.message is null, toString passes the text "null" to the callback.
            callBack.onError(e.message.toString())
        }
    }

    fun pause() {
        player.setPlayWhenReady(false)
        // Pausing sends the same onEnded signal as reaching the end of the stream.
        callback?.onEnded()
    }

    /**
     * Stop only pauses, so the prepared source stays loaded in the player.
     */
    fun stop() = pause()
}
