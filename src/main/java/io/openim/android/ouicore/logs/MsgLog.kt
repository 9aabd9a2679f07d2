/*
 * Logs through XLog under a fixed tag. Each object below is a preset instance for one message or
 * call kind, so callers write FileMsgLog.d(...) without repeating the tag.
 */
package io.openim.android.ouicore.logs

import io.openim.android.ouicore.utils.XLog

/** Tagged log lines of one message kind. */
open class MsgLog(private val tag: String) {
    fun d(msg: String) = XLog.d(tag, msg)
    fun w(msg: String) = XLog.w(tag, msg)
    fun e(msg: String, tr: Throwable?) = XLog.e(tag, msg, tr)
}

object FileMsgLog : MsgLog("FileMsg")

object PictureMsgLog : MsgLog("PictureMsg")

object VoiceMsgLog : MsgLog("VoiceMsg")

object CallSessionLog : MsgLog("CallSession")
