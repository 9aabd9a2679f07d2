/*
 * Encrypts and decrypts chat API payloads with AES-GCM under a key given as a string. encrypt
 * draws a fresh IV for every message and prepends it, and decrypt splits it off again, so only the
 * key has to be shared. Each call builds its own Cipher; only the SecureRandom is shared.
 */
package com.telrotro.shybase.security

import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import okio.ByteString.Companion.decodeBase64
import okio.ByteString.Companion.toByteString

/**
 * 聊天端 API 报文加解密：AES-GCM（128 位 tag），密文 = Base64(12 字节随机 IV ‖ 密文含 tag)。
 * 密钥为 UTF-8 的 16/24/32 字节字符串。
 */
object ApiCrypto {
    private const val TRANSFORMATION = "AES/GCM/NoPadding"
    private const val IV_BYTES = 12
    private const val TAG_BITS = 128

    private val random = SecureRandom()

    fun encrypt(plain: ByteArray, key: String): String {
        val iv = ByteArray(IV_BYTES).also(random::nextBytes)
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, secretKey(key), GCMParameterSpec(TAG_BITS, iv))
        // Example: 5 plain bytes give 12 IV + 5 + 16 tag = 33 bytes, which encode to 44 Base64
        // characters.
        return (iv + cipher.doFinal(plain)).toByteString().base64()
    }

    fun decrypt(cipherB64: String, key: String): ByteArray {
        val raw = requireNotNull(cipherB64.trim().decodeBase64()) { "cipher text is not Base64" }.toByteArray()
        require(raw.size > IV_BYTES) { "cipher text too short" }
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(
            Cipher.DECRYPT_MODE,
            secretKey(key),
            GCMParameterSpec(TAG_BITS, raw, 0, IV_BYTES),
        )
        // A wrong key or altered bytes make the tag check fail, and doFinal then throws
        // AEADBadTagException instead of returning data.
        return cipher.doFinal(raw, IV_BYTES, raw.size - IV_BYTES)
    }

    private fun secretKey(key: String): SecretKeySpec {
        // The length is counted in UTF-8 bytes, not characters. So 16 ASCII characters give
        // AES-128, while a non-ASCII character counts as two or more bytes.
        val bytes = key.toByteArray(Charsets.UTF_8)
        require(bytes.size == 16 || bytes.size == 24 || bytes.size == 32) {
            "chat api key must be 16, 24 or 32 bytes, got ${bytes.size}"
        }
        return SecretKeySpec(bytes, "AES")
    }
}
