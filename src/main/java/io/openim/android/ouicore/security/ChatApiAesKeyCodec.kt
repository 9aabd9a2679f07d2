package io.openim.android.ouicore.security

/**
 * Chat API 的 AES key 由打包值给出。本工程不含打包值的编解码：值按给定原样使用。
 */
object ChatApiAesKeyCodec {
    fun unwrap(enc: String): String = enc
}
