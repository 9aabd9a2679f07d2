// Server stand-in (see StandInServer.kt): the server side of the chat API body encryption.
// AES-GCM, 128-bit tag; Base64(12-byte IV || cipher text with tag); key = UTF-8 bytes.
package stubs.server

import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import okio.ByteString.Companion.decodeBase64
import okio.ByteString.Companion.toByteString

object StandInCrypto {
    private val random = SecureRandom()

    fun encrypt(plain: ByteArray, key: String): String {
        val iv = ByteArray(12).also(random::nextBytes)
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key.toByteArray(), "AES"), GCMParameterSpec(128, iv))
        return (iv + cipher.doFinal(plain)).toByteString().base64()
    }

    fun decrypt(b64: String, key: String): ByteArray {
        val raw = requireNotNull(b64.decodeBase64()).toByteArray()
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key.toByteArray(), "AES"), GCMParameterSpec(128, raw, 0, 12))
        return cipher.doFinal(raw, 12, raw.size - 12)
    }
}
