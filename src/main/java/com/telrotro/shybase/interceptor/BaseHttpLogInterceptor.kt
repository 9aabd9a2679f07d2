/*
 * Turns each OkHttp call into timestamped text blocks and passes them to subclass hooks for
 * output. intercept calls handleRequestLogging, times chain.proceed, then calls
 * handleResponseLogging; the hooks can format text with buildRequestMessages and
 * buildResponseMessages. When shouldMergeLogs is true, a LogContext tag on the request carries one
 * list per call: pieces added through addToLogBuffer collect there and go out once through
 * logMerged, after the response or after a network failure. Failures in logging are caught and
 * sent to logException, so the caller still gets the real response or the original IOException.
 */
package com.telrotro.shybase.interceptor

import java.io.EOFException
import java.io.IOException
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okio.Buffer
import okio.GzipSource

/**
 * 基础 HTTP 日志拦截器 (抽象类)
 *
 * 作用：定义 HTTP 请求和响应的通用日志记录逻辑。
 * 利用模板方法模式，提供了报文构建（buildRequestMessages / buildResponseMessages）和拦截器基本流程，
 * 同时允许子类自定义具体的输出方式（如：直接打印 logcat 或 写入本地文件）。
 * <p>
 * Abstract base interceptor for formatted HTTP request/response logging.
 * Template Method Pattern: Provides common request/response log building logic,
 * while allowing subclasses to construct final native outputs (e.g. Android.util.Log or filesystem writes).
 */
abstract class BaseHttpLogInterceptor : Interceptor {

    /**
     * Per-call state, created once per intercept in merged mode and reached only through the
     * request tag; logBuffer keeps its pieces in the order they were added.
     */
    data class LogContext(
        val originalRequest: Request,
        val logBuffer: MutableList<String>
    )

    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        if (shouldMergeLogs()) {
            val context = LogContext(request, mutableListOf())
            // The tagged copy replaces request and is the one passed to the hooks and to proceed,
            // so addToLogBuffer and both flushes find the same buffer.
            request = request.newBuilder()
                .tag(LogContext::class.java, context)
                .build()
        }

        try {
            // Request logging runs before proceed and is guarded, so a failing hook cannot stop
            // the call from being sent.
            handleRequestLogging(request, chain)
        } catch (e: Exception) {
            logException(LOG_TAG, "HTTP LOGGING FAILED: ${e.stackTraceToString()}")
        }

        /**
         * The clock starts after request logging, so tookMs counts only proceed (later
         * interceptors and the network), not formatting time.
         */
        val startNs = System.nanoTime()
        val response: Response
        try {
            response = chain.proceed(request)
        } catch (e: IOException) {
            val exceptionLog = "[${currentTimestamp()}] \nHttp Error ❌ ${e::class.java.simpleName} ${e.message}\nStackTrace:\n${e.stackTraceToString()}"
            try {
                // No response logging follows a failure, so the buffer is flushed here with the
                // error as its last piece; the flush after the response is never reached.
                if (shouldMergeLogs()) {
                    request.tag(LogContext::class.java)?.let {
                        it.logBuffer.add(exceptionLog)
                        flushMergedLogs(it)
                    }
                } else {
                    logException(LOG_TAG, exceptionLog)
                }
            } catch (loggingError: Exception) {
                logException(LOG_TAG, "HTTP LOGGING FAILED: ${loggingError.stackTraceToString()}")
            }
            // The original exception is rethrown, so callers see the same failure as without this
            // interceptor.
            throw e
        }
        /**
         * toMillis truncates: 1,999,999 ns elapsed gives 1 ms.
         */
        val tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs)

        try {
            // The response hook runs before the flush, so anything it buffers is part of the
            // merged output.
            handleResponseLogging(request, response, tookMs)

            // 在响应日志输出后，统一打印合并的日志
            if (shouldMergeLogs()) {
                request.tag(LogContext::class.java)?.let { flushMergedLogs(it) }
            }
        } catch (e: Exception) {
            logException(LOG_TAG, "HTTP LOGGING FAILED: ${e.stackTraceToString()}")
        }

        return response
    }

    private fun flushMergedLogs(context: LogContext) {
        // With nothing buffered nothing is emitted, so logMerged never receives an empty string.
        if (context.logBuffer.isEmpty()) return
        val mergedContent = context.logBuffer.joinToString("\n")
        logMerged(LOG_TAG, mergedContent)
    }

    protected fun addToLogBuffer(request: Request, content: String) {
        // Does nothing when the request carries no LogContext, as when merging is off, so
        // subclasses can call it either way.
        request.tag(LogContext::class.java)?.logBuffer?.add(content)
    }

    /**
     * intercept reads this up to three times per call without caching it, so it should return the
     * same value for the whole call.
     */
    protected open fun shouldMergeLogs(): Boolean = false

    /**
     * The default does nothing, so merged mode without an override writes no output.
     */
    protected open fun logMerged(tag: String, content: String) {
        // 子类重写以输出合并后的日志
    }

    abstract fun handleRequestLogging(request: Request, chain: Interceptor.Chain)
    abstract fun handleResponseLogging(request: Request, response: Response, tookMs: Long)
    /**
     * Receives logging failures, and in non-merged mode the network error text as well.
     */
    abstract fun logException(tag: String, content: String)

    /**
     * 报文组装模板方法：读取请求行、请求头、请求体，构建原始字符串日志。
     * 供子类在执行实际物理写日志操作时调用。
     * <p>
     * Request message assembly and packaging logic.
     * Constructs standard request info line, headers, and body if it is readable plain text.
     *
     * @param request 请求对象 / Request instance
     * @param chain 当前拦截器链 / Interceptor Chain access
     * @return 组装后的完整请求描述日志 / Msg description
     */
    protected fun buildRequestMessages(request: Request, chain: Interceptor.Chain): String {
        // Any exception while building falls back to a two-line block holding the method, URL and
        // the error message.
        return try {
            val body = request.body
            val connection = chain.connection()

            var result = "[${currentTimestamp()}] \n$REQUEST_START ${request.method} ${request.url}"
            if (connection != null) {
                // The protocol is added only when the chain has a connection; OkHttp gives
                // application interceptors none.
                result += " ${connection.protocol()}"
            }
            result += "\n"

            result += parseHeaders(request.headers)

            // Tested before the body, so a body in any encoding other than gzip or identity is
            // never read.
            if (bodyHasUnknownEncoding(request.headers)) {
                result += "\n$REQUEST_END END ${request.method} (encoded body omitted)"
            } else if (body != null) {
                result += "\n"
                val contentType = body.contentType()
                if (contentType != null) {
                    val isMultipart = contentType.toString().contains("multipart")
                    if (isMultipart) {
                        result += "$REQUEST_END END ${request.method} (multipart ${body.contentLength()}-byte body omitted)"
                        return result
                    }
                }
                // A body that can be written only once, or of unknown length (-1), is not read
                // here, so the request still sends it whole.
                if (body.isDuplex() || body.isOneShot() || body.contentLength() == -1L) {
                    result += "$REQUEST_END END ${request.method} (one-shot or unknown-length body omitted)"
                    return result
                }
                // The declared length is at least 0 here, because -1 was handled above.
                if (body.contentLength() > HttpBodyLogPolicy.MAX_BODY_LOG_BYTES) {
                    result += "$REQUEST_END END ${request.method} (too large, ${body.contentLength()}-byte body omitted)"
                    return result
                }

                val buffer = Buffer()
                // The body is written into a separate buffer; only bodies that can be written
                // again reach this point, so sending still works afterwards.
                body.writeTo(buffer)

                val charset: Charset = UTF8
                if (contentType != null) {
                    // The content type's charset parameter wins, for example charset=ISO-8859-1;
                    // otherwise UTF-8 is used.
                    val finalCharset = contentType.charset(charset) ?: charset
                    if (isPlaintext(buffer)) {
                        result += buffer.readString(finalCharset)
                        result += "\n$REQUEST_END END ${request.method}"
                    } else {
                        result += "\n$REQUEST_END END ${request.method} (binary ${body.contentLength()}-byte body omitted)"
                    }
                    return result
                }
                if (isPlaintext(buffer)) {
                    result += buffer.readString(charset)
                    result += "\n$REQUEST_END END ${request.method}"
                } else {
                    result += "\n$REQUEST_END END ${request.method} (binary ${body.contentLength()}-byte body omitted)"
                }
            } else {
                result += "\n$REQUEST_END END ${request.method} (no request body)"
            }
            result
        } catch (e: Exception) {
            "[${currentTimestamp()}] \n$REQUEST_START ${request.method} ${request.url}\n$REQUEST_END END ${request.method} (logging failed: ${e.message})"
        }
    }

    /**
     * 响应报文组装模板方法：根据响应的状态码、耗时、返回内容解析组装
     * Response message assembly and packaging logic.
     *
     * @param request 请求对象 / Request
     * @param response 响应对象 / Response
     * @param tookMs 请求耗时毫秒 / Elapsed ms
     */
    protected fun buildResponseMessages(request: Request, response: Response, tookMs: Long): String {
        return try {
            val responseBody = response.body
            if (responseBody == null) {
                // With no body the block is one short line, without method or URL.
                return "[${currentTimestamp()}] \n$RESPONSE_START ${response.code} (no body)"
            }

            var result: String
            val length = responseBody.contentLength()
            // A length of 512 gives "512-byte"; -1 (unknown) gives "unknown-length".
            val bodySize = if (length != -1L) "$length-byte" else "unknown-length"

            result = "[${currentTimestamp()}] \n$RESPONSE_START ${response.code} ${request.method}"
            if (response.message.isNotEmpty()) {
                result += " ${response.message}"
            }
            result += " ${response.request.url} (${tookMs}ms, $bodySize body)\n"

            val headers = response.headers
            result += parseHeaders(headers)

            if (!promisesBody(response)) {
                result += "\n$RESPONSE_END END HTTP"
                return result
            }

            if (bodyHasUnknownEncoding(headers)) {
                result += "\n$RESPONSE_END END HTTP (encoded body omitted)"
                return result
            }

            // Stream/file responses should not be buffered for textual body logging.
            if (with(HttpBodyLogPolicy) { request.isBodyLogSkipped() }) {
                result += "\n$RESPONSE_END END HTTP (streaming, $bodySize body omitted)"
                return result
            }

            // Only a declared length is checked here; an unknown length (-1) passes and is caught
            // by the peek below.
            if (length > HttpBodyLogPolicy.MAX_BODY_LOG_BYTES) {
                result += "\n$RESPONSE_END END HTTP (too large, $bodySize body omitted)"
                return result
            }

            val source = responseBody.source()
            // request() buffers up to one byte past the limit without consuming it, so a body of
            // unknown length that is too big shows up as buffer.size > limit, and the caller can
            // still read every byte.
            source.request(HttpBodyLogPolicy.MAX_BODY_LOG_BYTES + 1L)
            if (source.buffer.size > HttpBodyLogPolicy.MAX_BODY_LOG_BYTES) {
                result += "\n$RESPONSE_END END HTTP (too large, over ${HttpBodyLogPolicy.MAX_BODY_LOG_BYTES}-byte body omitted)"
                return result
            }

            var gzippedLength: Long? = null
            var buffer = source.buffer
            // Decompression reads from a clone, so source.buffer keeps the compressed bytes for
            // the caller; gzippedLength keeps the compressed size.
            if ("gzip".equals(headers["Content-Encoding"], ignoreCase = true)) {
                gzippedLength = buffer.size
                GzipSource(buffer.clone()).use { gzippedResponseBody ->
                    buffer = Buffer()
                    buffer.writeAll(gzippedResponseBody)
                }
            }

            val charset: Charset = UTF8
            val contentType = responseBody.contentType()
            val finalCharset = if (contentType != null) contentType.charset(charset) ?: charset else charset
            result += "\n"

            // The check runs on the decompressed bytes, so gzipped text is still logged as text.
            if (!isPlaintext(buffer)) {
                result += "\n$RESPONSE_END END HTTP (binary ${buffer.size}-byte body omitted)"
                return result
            }

            if (length != 0L) {
                // A clone is read because, without gzip, buffer is the source's own buffer and
                // reading it would consume the body.
                result += buffer.clone().readString(finalCharset)
            }

            if (gzippedLength != null) {
                // 300 compressed bytes expanding to 1200 give "(1200-byte, 300-gzipped-byte
                // body)".
                result += "\n$RESPONSE_END END HTTP (${buffer.size}-byte, $gzippedLength-gzipped-byte body)"
            } else {
                result += "\n$RESPONSE_END END HTTP (${buffer.size}-byte body)"
            }

            result
        } catch (e: Exception) {
            "[${currentTimestamp()}] \n$RESPONSE_START ${response.code} ${request.method} ${response.request.url}\n$RESPONSE_END END HTTP (logging failed: ${e.message})"
        }
    }

    /**
     * 按单条最大安全限制 (3KB)，切割分段长文本。
     * Splits extremely long results into small chunks (chunk size = 3072).
     *
     * @param msg 原始文本内容 / Content to be split
     * @return 切分后的小块列表 / Result chunk structures
     */
    protected fun splitLog(msg: String): List<String> {
        // Splits by character count: 7000 characters give pieces of 3072, 3072 and 856; an empty
        // string gives one empty piece.
        if (msg.length <= 3072) return listOf(msg)
        val result = mutableListOf<String>()
        var remaining = msg
        while (remaining.length > 3072) {
            result.add(remaining.substring(0, 3072))
            remaining = remaining.substring(3072)
        }
        result.add(remaining)
        return result
    }

    private fun parseHeaders(headers: Headers): String {
        if (headers.size == 0) return "headers = {}"
        val sb = StringBuilder()
        sb.append("headers = {")
        // Pairs stay on one line, and a header name that repeats appears once per value.
        headers.forEach { (key, value) ->
            sb.append(" $key:$value")
        }
        sb.append(" }")
        return sb.toString()
    }

    /**
     * 验证响应体是否包含任何可读内容（过滤 HEAD 请求、1xx/204/205 响应码以及空响应体）。
     * Determines if a response carries a body: not for HEAD requests, 1xx/204/205 codes, or a missing/empty body.
     */
    internal fun promisesBody(response: Response): Boolean {
        val request = response.request
        if (request.method == "HEAD") return false
        val responseCode = response.code
        // Codes 100–199 and 204, 205 fail this test; below 100 or from 200 up passes.
        if ((100 > responseCode || responseCode >= 200) &&
            responseCode != 204 &&
            responseCode != 205
        ) {
            val body = response.body ?: return false
            // An unknown length (-1) counts as a body; only a declared 0 does not.
            return body.contentLength() != 0L
        }
        return false
    }

    companion object {
        const val LOG_TAG = "ImHttp"
        private val UTF8 = Charset.forName("UTF-8")
        private const val REQUEST_START = "--->"
        private const val REQUEST_END = "--------------------------------------->"
        private const val RESPONSE_START = "<---"
        private const val RESPONSE_END = "<-------------------------------------"

        private fun currentTimestamp(): String {
            return try {
                val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())
                val tz = TimeZone.getDefault()
                sdf.timeZone = tz
                val dateStr = sdf.format(Date())
                val now = System.currentTimeMillis()
                val offset = tz.getOffset(now)
                // Integer division truncates toward zero: an offset of −3.5 h gives hours −3 and
                // minutes 30, so "GMT-3:30"; +5.5 h gives "GMT+5:30", and 0 gives "GMT+0".
                val hours = offset / (60 * 60 * 1000)
                val minutes = abs((offset / (60 * 1000)) % 60)
                val offsetStr = if (minutes == 0) {
                    String.format(Locale.US, "GMT%+d", hours)
                } else {
                    String.format(Locale.US, "GMT%+d:%02d", hours, minutes)
                }
                "$dateStr $offsetStr"
            } catch (e: Exception) {
                // If formatting fails, Date's default string is used instead.
                Date().toString()
            }
        }

        /**
         * 扫描二进制流特征判断是否是可读文本 (是否包含不可读控制字符)。
         * 提取前 64 个 Buffer 字节进行非法类型扫描，如果是二进制密文或文件数据流则会返回 false。
         * <p>
         * Checks if binary Buffer is readable plain-text or unreadable binary.
         * Scans up to 16 UTF-8 characters; non-printable control strings signify binary files.
         */
        private fun isPlaintext(buffer: Buffer): Boolean {
            return try {
                val prefix = Buffer()
                // At most 16 code points of at most 4 bytes each fit in 64 bytes, so the read runs
                // out early only when the whole buffer ends inside a multibyte sequence.
                val byteCount = if (buffer.size < 64L) buffer.size else 64L
                buffer.copyTo(prefix, 0, byteCount)
                var i = 0
                while (i < 16) {
                    if (prefix.exhausted()) break
                    val codePoint = prefix.readUtf8CodePoint()
                    // Control characters other than whitespace such as tab or newline mark the
                    // content as binary; an empty buffer counts as text.
                    if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) return false
                    i++
                }
                true
            } catch (e: EOFException) {
                false // Truncated UTF-8 sequence.
            }
        }

        private fun bodyHasUnknownEncoding(headers: Headers): Boolean {
            // A missing header means no encoding; only identity and gzip are known (case ignored),
            // so for example "br" returns true.
            val contentEncoding = headers["Content-Encoding"] ?: return false
            return !contentEncoding.equals("identity", ignoreCase = true) &&
                    !contentEncoding.equals("gzip", ignoreCase = true)
        }

    }
}
