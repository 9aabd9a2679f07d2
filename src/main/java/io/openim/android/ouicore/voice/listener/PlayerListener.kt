/*
 * Callbacks that SMediaPlayer uses to report preparation, completion and errors to its caller.
 */
package io.openim.android.ouicore.voice.listener

import io.openim.android.ouicore.voice.player.SMediaPlayer

interface PlayerListener {
    fun LoadSuccess(mediaPlayer: SMediaPlayer?)
    fun Loading(mediaPlayer: SMediaPlayer?, volume: Int)
    fun onCompletion(mediaPlayer: SMediaPlayer?)
    fun onError(e: Exception)
}
