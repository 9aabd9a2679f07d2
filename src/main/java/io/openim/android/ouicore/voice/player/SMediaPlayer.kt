/*
 * Wraps one MediaPlayer for a single source. prepare wires the listeners and prepares
 * asynchronously, start should follow LoadSuccess, and release frees the player.
 */
package io.openim.android.ouicore.voice.player

import android.media.MediaPlayer
import io.openim.android.ouicore.voice.listener.PlayerListener

/** Plays one voice file or URL, reporting through [PlayerListener]. */
class SMediaPlayer(private val path: String, private val listener: PlayerListener) {
    private val player = MediaPlayer()

    fun prepare() {
        try {
            player.setDataSource(path)
            player.setOnPreparedListener { listener.LoadSuccess(this) }
            player.setOnCompletionListener { listener.onCompletion(this) }
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            player.setOnErrorListener { _, what, extra ->
                listener.onError(IllegalStateException("MediaPlayer error $what/$extra"))
                true
            }
            player.prepareAsync()
        } catch (e: Exception) {
            listener.onError(e)
        }
    }

    fun start() = player.start()

    val isPlaying: Boolean get() = player.isPlaying

    /**
     * A fraction from 0 to 1 of position over duration, and 0 while the duration is unknown. For
     * example, 1500 ms of 6000 ms gives 0.25.
     */
    val progress: Float get() = if (player.duration > 0) player.currentPosition.toFloat() / player.duration else 0f

    fun release() = player.release()
}
