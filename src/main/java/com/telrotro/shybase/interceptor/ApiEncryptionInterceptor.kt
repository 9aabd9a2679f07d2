/*
 * Wraps chat API traffic in field-level encryption as an OkHttp interceptor. JSON request bodies
 * are encrypted through ApiCrypto and sent as a single "data" field. Responses whose JSON carries
 * a non-empty string "data" field are decrypted before they reach callers. intercept reads the
 * enable flag once per exchange, so the request and response sides agree, but it fetches the key
 * separately for each side. Skipped paths and OPTIONS calls bypass both directions, and bodies of
 * unknown length are read only up to the size cap plus one byte, with anything larger streamed
 * back unchanged.
 */
package com.telrotro.shybase.interceptor

import com.telrotro.shybase.security.ApiCrypto

import io.openim.android.ouicore.utils.AppRequestMeta
import io.openim.android.ouicore.utils.XLog

import java.io.IOException
import java.util.Locale

import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.asResponseBody
import okhttp3.ResponseBody.Companion.toResponseBody

import okio.Buffer
import okio.BufferedSource
import okio.Source
import okio.buffer

import org.json.JSONObject

/**
 * 聊天端 API 字段级加解密（与 [ApiCrypto] 配合）:
 * – 请求体：`{...}` → `{"data": "<密文>"}`
 * – 响应：客户端解密 `data` 后再交给上层
 *
 * 开关与密钥每次请求实时读 [AppRequestMeta.chatApiEncryptEnabled] / [AppRequestMeta.chatApiAesKey]。
 *
 * 响应解密：优先 Content-Type，`Content-Length` 可能为 -1（chunked），此时 peek 首字节是否为 JSON。
 */
class ApiEncryptionInterceptor(
    private val keyProvider: () -> String = { AppRequestMeta.chatApiAesKey },
    private val enabledProvider: () -> Boolean = { AppRequestMeta.chatApiEncryptEnabled },
    private val maxDecryptBytes: Long = MAX_DECRYPT_BYTES,
) : Interceptor {

    // Label for every rewritten request body and for every non-empty response body rebuilt after
    // the decrypt step.
    private val jsonMediaType = "application/json; charset=utf-8".toMediaType()
    // Compared against the uppercased method, so a lowercase "post" also qualifies.
    private val methodsWithBody = setOf("POST", "PUT", "PATCH", "DELETE")

    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        val enabled = enabledProvider()
        // Computed once and reused, so a skipped route is neither encrypted nor decrypted.
        val skip = shouldSkip(request)
        if (enabled && !skip && shouldEncryptBody(request)) {
            request = encryptRequest(request, keyProvider())
        }
        val response = chain.proceed(request)
        return if (enabled && !skip) {
            decryptResponseIfNeeded(response, keyProvider())
        } else {
            response
        }
    }

    // Matches on the encoded path only: health probes, payment notify callbacks and upload routes
    // stay plaintext, and exempting uploads keeps multipart bodies away from shouldEncryptBody,
    // which would throw on them.
    private fun shouldSkip(request: Request): Boolean {
        val path = request.url.encodedPath
        return request.method.equals("OPTIONS", ignoreCase = true) ||
            path == "/health" ||
            path.endsWith("/health") ||
            path.contains("/payment/pay/notify/") ||
            path.contains("/payment/payout/notify/") ||
            path.endsWith("/user/avatar") ||
            path.contains("/common/upload/image") ||
            path.contains("/common/upload/zip")
    }

    private fun shouldEncryptBody(request: Request): Boolean {
        if (request.method.uppercase(Locale.ROOT) !in methodsWithBody) return false
        val body = request.body ?: return false
        // A length of -1 (unknown) passes here; encryptRequest rechecks for an empty body after
        // actually reading it.
        if (body.contentLength() == 0L) return false
        val ct = body.contentType()?.toString()?.lowercase(Locale.ROOT).orEmpty()
        // Fails the call instead of sending a multipart body unencrypted.
        if (ct.contains("multipart")) {
            throw IOException(
                "Chat API encryption is enabled but multipart upload is not skipped: " +
                    "${request.url.encodedPath} (backend must exempt upload routes)",
            )
        }
        // A missing content type is treated as JSON; any explicit non-JSON type aborts the call.
        if (ct.isNotEmpty() && !ct.contains("json")) {
            throw IOException(
                "Chat API encryption only supports JSON bodies; contentType=$ct path=${request.url.encodedPath}",
            )
        }
        return true
    }

    private fun encryptRequest(request: Request, key: String): Request {
        val body = requireNotNull(request.body)
        val buffer = Buffer()
        // Serializes the full body into memory so it can be encrypted as one byte array.
        body.writeTo(buffer)
        val raw = buffer.readByteArray()
        // 空 body 不加密，保持原样
        if (raw.isEmpty()) return request

        val cipherB64 = try {
            ApiCrypto.encrypt(raw, key)
        } catch (e: Exception) {
            XLog.e(TAG, "encrypt request failed: ${e.message}")
            throw IOException("Chat API encrypt failed: ${e.message}", e)
        }

        // For example, plaintext {"a":1} becomes {"data":"<ciphertext>"}, and the Content-Type
        // header is forced to application/json to match.
        val json = JSONObject().put("data", cipherB64).toString()
        val newBody = json.toRequestBody(jsonMediaType)
        return request.newBuilder()
            .header("Content-Type", "application/json")
            .method(request.method, newBody)
            .build()
    }

    private fun decryptResponseIfNeeded(response: Response, key: String): Response {
        val body = response.body ?: return response
        if (!shouldDecrypt(body)) return response

        val contentType = body.contentType()
        // Passthrough means a chunked body exceeded the cap and is returned as a stream with its
        // already-read prefix re-attached.
        val source = when (val read = readForDecrypt(body)) {
            is DecryptRead.Bytes -> read
            is DecryptRead.Passthrough -> return response.newBuilder().body(read.body).build()
        }
        // An empty body keeps its original content type instead of being relabeled.
        if (source.data.isEmpty()) {
            return response.newBuilder()
                .body(source.data.toResponseBody(contentType))
                .build()
        }

        var data = source.data
        // Unparseable JSON, or a missing, non-string or empty "data" field, leaves data as the raw
        // bytes, so plaintext responses pass through, though they are still relabeled as UTF-8
        // JSON below.
        val json = runCatching { JSONObject(String(data, Charsets.UTF_8)) }.getOrNull()
        val encrypted = json?.opt("data")
        // 非加密格式的响应原样透传
        if (encrypted is String && encrypted.isNotEmpty()) {
            // A decrypt failure fails the whole call with an IOException instead of handing
            // ciphertext upward.
            data = try {
                ApiCrypto.decrypt(encrypted, key)
            } catch (e: Exception) {
                XLog.e(TAG, "decrypt response failed: ${e.message}")
                throw IOException("Chat API decrypt failed: ${e.message}", e)
            }
        }
        return response.newBuilder()
            .body(data.toResponseBody(jsonMediaType))
            .build()
    }

    private fun shouldDecrypt(body: ResponseBody): Boolean {
        val contentLength = body.contentLength()
        // A zero length, or a known length above the cap (8 MiB by default), returns the response
        // untouched; -1 is below the cap, so chunked bodies continue.
        if (contentLength == 0L || contentLength > maxDecryptBytes) {
            if (contentLength > maxDecryptBytes) {
                XLog.w(TAG, "skip decrypt, contentLength=$contentLength")
            }
            return false
        }
        val ct = body.contentType()?.toString()?.lowercase(Locale.ROOT).orEmpty()
        if (ct.isNotEmpty() && !isJsonOrText(ct)) return false
        // With a JSON or text type, or with any known length, decryption proceeds; only a chunked
        // body with no content type needs the byte peek.
        return ct.isNotEmpty() || contentLength >= 0 || looksLikeJson(body)
    }

    private fun readForDecrypt(body: ResponseBody): DecryptRead {
        // A known length was already checked against the cap in shouldDecrypt, so reading the
        // whole body here stays bounded.
        if (body.contentLength() >= 0) {
            return DecryptRead.Bytes(body.bytes())
        }
        val source = body.source()
        val buffer = Buffer()
        // Asking for one byte past the cap tells "exactly at the cap" apart from "larger": with
        // the 8 MiB default, reading 8,388,609 bytes means the body overflows.
        var remaining = maxDecryptBytes + 1
        while (remaining > 0) {
            val read = source.read(buffer, remaining)
            if (read == -1L) break
            remaining -= read
        }
        if (buffer.size > maxDecryptBytes) {
            XLog.w(TAG, "skip decrypt, chunked body exceeds $maxDecryptBytes")
            // The buffered prefix is kept, because replayBody serves it before the rest of the
            // upstream source.
            return DecryptRead.Passthrough(replayBody(buffer, source, body.contentType()))
        }
        return DecryptRead.Bytes(buffer.readByteArray())
    }

    private sealed class DecryptRead {
        class Bytes(val data: ByteArray) : DecryptRead()
        class Passthrough(val body: ResponseBody) : DecryptRead()
    }

    private fun looksLikeJson(body: ResponseBody): Boolean {
        val source = body.source()
        // request only fills the source's buffer without consuming it, so the peeked bytes are
        // still there when readForDecrypt reads the body.
        source.request(JSON_PREFIX_PEEK)
        if (source.buffer.size == 0L) return false
        val peek = minOf(source.buffer.size, JSON_PREFIX_PEEK)
        // Leading spaces, tabs and line breaks are skipped, and the first other byte must open an
        // object or array: "  {" counts as JSON-like and "<html" does not. A peek window of only
        // whitespace returns false.
        for (i in 0 until peek) {
            val b = source.buffer[i].toInt() and 0xFF
            if (b == '{'.code || b == '['.code) return true
            if (b != ' '.code && b != '\n'.code && b != '\r'.code && b != '\t'.code) return false
        }
        return false
    }

    private fun replayBody(
        prefix: Buffer,
        rest: BufferedSource,
        mediaType: okhttp3.MediaType?,
    ): ResponseBody {
        // Drains prefix first, then rest; once prefix is exhausted, reads go straight to the
        // upstream source.
        val combined = object : Source {
            private var prefixDone = false

            override fun read(sink: Buffer, byteCount: Long): Long {
                if (byteCount == 0L) return 0L
                if (!prefixDone) {
                    val n = prefix.read(sink, byteCount)
                    if (prefix.exhausted()) prefixDone = true
                    // When prefix yields no bytes, the same call falls through to rest.
                    if (n > 0) return n
                }
                return rest.read(sink, byteCount)
            }

            override fun timeout() = rest.timeout()

            override fun close() {
                prefix.clear()
                rest.close()
            }
        }
        // The length is given as -1 because the total size is unknown after a partial read.
        return combined.buffer().asResponseBody(mediaType, -1L)
    }

    private fun isJsonOrText(ct: String): Boolean =
        ct.contains("json") || ct.startsWith("text/")

    companion object {
        private const val TAG = "ApiEncryption"
        /** 默认可解密的响应体最大字节数，超出则原样透传 */
        const val MAX_DECRYPT_BYTES = 8L * 1024 * 1024
        /** 判断响应是否像 JSON 的最大 peek 字节 */
        private const val JSON_PREFIX_PEEK = 32L
    }
}
