/*
 * Parses IM gateway replies shaped as an envelope with errCode, errMsg and data. The parseEnvelope
 * variants return a BaseResponse that keeps a nonzero code. The parseBody variants return only the
 * data and throw ServiceException on a nonzero code. Each path first calls
 * handleAuthExpiredIfNeeded, which notifies AuthExpiredHandler and throws when the code is 20101.
 * The data value is turned back into text by dataJsonValueToString and then decoded with
 * jsonDecoder; string targets get that text directly. A JSONException from a non-object body or a
 * missing or unusable errCode sends parsing down a fallback that treats the whole body as the
 * payload.
 */
package com.telrotro.shybase.net.classic

import io.openim.android.ouicore.auth.AuthExpiredHandler
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import kotlin.reflect.KType
import kotlin.reflect.typeOf

/**
 * IM 网关响应解析。
 * 外层格式：`{ "data": ..., "errCode": 0, "errMsg": "" }`
 */
object ImResponseParser {
    /**
     * ignoreUnknownKeys lets extra server fields through, and coerceInputValues lets a null or an
     * unknown enum value fall back to the property default instead of failing.
     */
    val jsonDecoder = Json {
        ignoreUnknownKeys = true
        coerceInputValues = true
    }

    /**
     * typeOf keeps the full generic type, so a call such as parseBody<List<Foo>> finds the right
     * serializer at runtime.
     */
    inline fun <reified T> parseBody(bodyString: String): T? {
        return parseBody(bodyString, typeOf<T>())
    }

    inline fun <reified T> parseEnvelope(bodyString: String): BaseResponse<T> {
        return parseEnvelope(bodyString, typeOf<T>())
    }

    /**
     * Only the auth-expiry check throws here; any other nonzero errCode is handed back inside the
     * BaseResponse for the caller to inspect. Errors other than ServiceException and
     * JSONException, such as serialization failures, propagate.
     */
    fun <T> parseEnvelope(bodyString: String, dataSerializer: KSerializer<T>): BaseResponse<T> {
        return try {
            val json = JSONObject(bodyString)
            handleAuthExpiredIfNeeded(json)
            val errCode = getNormalizedBusinessCode(json, "errCode")
            val errMsg = json.optString("errMsg", null)?.takeIf { it.isNotBlank() }
            // A missing or JSON-null data field gives null data rather than an error.
            val data = if (!json.isNull("data") && json.has("data")) {
                decodeDataField(json.get("data"), dataSerializer)
            } else {
                null
            }
            BaseResponse(
                errCode = errCode,
                errMsg = errMsg,
                data = data,
            )
        } catch (e: ServiceException) {
            throw e
        } catch (e: JSONException) {
            // Used when the body is not a JSON object or has no usable errCode. For example,
            // `{"id":1}` without errCode reports code 0 and decodes the whole body into T through
            // parseBody, which hits the same missing code and decodes the body directly.
            BaseResponse(
                errCode = 0,
                errMsg = null,
                data = this.parseBody(bodyString, dataSerializer),
            )
        }
    }

    /**
     * There is no string shortcut here: data is always decoded as a JSON list of items, and the
     * fallback expects the entire body to be a JSON array.
     */
    fun <T> parseEnvelopeList(bodyString: String, itemSerializer: KSerializer<T>): BaseResponse<List<T>> {
        return try {
            val json = JSONObject(bodyString)
            handleAuthExpiredIfNeeded(json)
            val errCode = getNormalizedBusinessCode(json, "errCode")
            val errMsg = json.optString("errMsg", null)?.takeIf { it.isNotBlank() }
            val data = if (!json.isNull("data") && json.has("data")) {
                val raw = dataJsonValueToString(json.get("data"))
                jsonDecoder.decodeFromString(ListSerializer(itemSerializer), raw)
            } else {
                null
            }
            BaseResponse(
                errCode = errCode,
                errMsg = errMsg,
                data = data,
            )
        } catch (e: ServiceException) {
            throw e
        } catch (e: JSONException) {
            BaseResponse(
                errCode = 0,
                errMsg = null,
                data = jsonDecoder.decodeFromString(ListSerializer(itemSerializer), bodyString),
            )
        }
    }

    /**
     * The serializer is resolved from the KType only when data is present, through
     * decodeDataField.
     */
    fun <T> parseEnvelope(bodyString: String, type: KType): BaseResponse<T> {
        return try {
            val json = JSONObject(bodyString)
            handleAuthExpiredIfNeeded(json)
            val errCode = getNormalizedBusinessCode(json, "errCode")
            val errMsg = json.optString("errMsg", null)?.takeIf { it.isNotBlank() }
            val data = if (!json.isNull("data") && json.has("data")) {
                decodeDataField<T>(json.get("data"), type)
            } else {
                null
            }
            BaseResponse(
                errCode = errCode,
                errMsg = errMsg,
                data = data,
            )
        } catch (e: ServiceException) {
            throw e
        } catch (e: JSONException) {
            BaseResponse(
                errCode = 0,
                errMsg = null,
                data = parseBody<T>(bodyString, type),
            )
        }
    }

    /**
     * A nonzero errCode throws with errMsg, or with "unknown error" when errMsg is absent. An
     * envelope whose code is 0 but which has no data yields null.
     */
    fun <T> parseBody(bodyString: String, serializer: KSerializer<T>): T? {
        // String targets skip the envelope decode so that data of any JSON shape can be returned
        // as text.
        if (isStringSerializer(serializer)) {
            @Suppress("UNCHECKED_CAST")
            return parseStringOrThrowBusinessError(bodyString) as T?
        }
        try {
            val json = JSONObject(bodyString)
            handleAuthExpiredIfNeeded(json)
            val errCode = getNormalizedBusinessCode(json, "errCode")
            if (errCode != 0) {
                val errMsg = json.optString("errMsg", "unknown error")
                throw ServiceException.business(errCode, errMsg)
            }
            if (!json.isNull("data") && json.has("data")) {
                return decodeDataField(json.get("data"), serializer)
            }
            return null
        } catch (e: JSONException) {
            return jsonDecoder.decodeFromString(serializer, bodyString)
        }
    }

    /**
     * Only an exact String classifier, including String?, takes the string path here, whereas
     * isStringSerializer also unwraps value classes.
     */
    fun <T> parseBody(bodyString: String, type: KType): T? {
        if (type.classifier == String::class) {
            @Suppress("UNCHECKED_CAST")
            return parseStringOrThrowBusinessError(bodyString) as T?
        }
        try {
            val json = JSONObject(bodyString)
            handleAuthExpiredIfNeeded(json)
            val errCode = getNormalizedBusinessCode(json, "errCode")
            if (errCode != 0) {
                val errMsg = json.optString("errMsg", "unknown error")
                throw ServiceException.business(errCode, errMsg)
            }
            if (!json.isNull("data") && json.has("data")) {
                return decodeDataField(json.get("data"), type)
            }
            return null
        } catch (e: JSONException) {
            // serializer(type) throws SerializationException when the type has no registered
            // serializer.
            val serializer = jsonDecoder.serializersModule.serializer(type)
            @Suppress("UNCHECKED_CAST")
            return jsonDecoder.decodeFromString(serializer, bodyString) as T?
        }
    }

    /**
     * The rule is lenient: "ok" comes back unchanged, and `{"a":1}` with no errCode comes back as
     * the whole body. `{"errCode":0,"data":{"a":1}}` yields `{"a":1}`. A non-numeric errCode
     * string makes getNormalizedBusinessCode throw JSONException, so the raw body is returned.
     */
    private fun parseStringOrThrowBusinessError(bodyString: String): String? {
        return try {
            val json = JSONObject(bodyString)
            handleAuthExpiredIfNeeded(json)
            if (!json.has("errCode") || json.isNull("errCode")) {
                bodyString
            } else {
                val errCode = getNormalizedBusinessCode(json, "errCode")
                if (errCode != 0) {
                    val errMsg = json.optString("errMsg", "unknown error")
                    throw ServiceException.business(errCode, errMsg)
                }
                if (json.isNull("data") || !json.has("data")) {
                    null
                } else {
                    dataJsonValueToString(json.get("data"))
                }
            }
        } catch (e: ServiceException) {
            throw e
        } catch (e: JSONException) {
            bodyString
        }
    }

    private fun <T> decodeDataField(raw: Any?, serializer: KSerializer<T>): T {
        @Suppress("UNCHECKED_CAST")
        return if (isStringSerializer(serializer)) {
            dataJsonValueToString(raw) as T
        } else {
            jsonDecoder.decodeFromString(serializer, dataJsonValueToString(raw))
        }
    }

    @OptIn(ExperimentalSerializationApi::class)
    private fun isStringSerializer(serializer: KSerializer<*>): Boolean {
        // Value-class descriptors are unwrapped to their single element, so a value class wrapping
        // a String also counts as a string target.
        var descriptor = serializer.descriptor
        while (descriptor.isInline) {
            descriptor = descriptor.getElementDescriptor(0)
        }
        return descriptor.kind is PrimitiveKind.STRING
    }

    /**
     * Returns the raw text for String targets and otherwise decodes that text with the serializer
     * resolved from type.
     */
    private fun <T> decodeDataField(raw: Any?, type: KType): T? {
        if (type.classifier == String::class) {
            @Suppress("UNCHECKED_CAST")
            return dataJsonValueToString(raw) as T?
        }
        val text = dataJsonValueToString(raw)
        val serializer = jsonDecoder.serializersModule.serializer(type)
        @Suppress("UNCHECKED_CAST")
        return jsonDecoder.decodeFromString(serializer, text) as T?
    }

    /** `data` 为对象/数组时强制回落到 [Any.toString]（与 [parseBody] 字符串分支行为一致） */
    private fun dataJsonValueToString(value: Any?): String {
        // A string value is returned without quotes. A data value of "5" therefore decodes into an
        // Int as the number 5, while a string such as "abc" fails for any non-string target.
        return when (value) {
            null -> ""
            is String -> value
            is Number, is Boolean -> value.toString()
            is JSONObject, is JSONArray -> value.toString()
            else -> value.toString()
        }
    }

    private fun handleAuthExpiredIfNeeded(json: JSONObject) {
        // The check tries errCode first and uses code only when errCode is missing, null or
        // non-numeric. For `{"errCode":0,"code":20101}` no action is taken, while
        // `{"code":"20101","msg":"x"}` notifies and throws with message "x".
        val errCode = optNormalizedBusinessCode(json, "errCode") ?: optNormalizedBusinessCode(json, "code") ?: return
        if (errCode != 20101) return
        // The message prefers errMsg, then msg, then a fixed default.
        val errMsg = json.optString("errMsg").ifBlank { json.optString("msg") }.ifBlank { "auth expired" }
        AuthExpiredHandler.notifyIfAuthExpired(errCode, errMsg)
        throw ServiceException.business(errCode, errMsg)
    }

    /**
     * Numbers are truncated by toInt, so 7.9 gives 7, and numeric strings are parsed, so "7" gives
     * 7. Missing, null or other values throw JSONException, which callers read as "not an
     * envelope".
     */
    private fun getNormalizedBusinessCode(json: JSONObject, codeKey: String): Int {
        if (!json.has(codeKey) || json.isNull(codeKey)) {
            throw JSONException("no business code: $codeKey")
        }
        val raw = json.get(codeKey)
        return when (raw) {
            is Number -> raw.toInt()
            is String -> raw.toIntOrNull() ?: throw JSONException("invalid code: $raw")
            else -> throw JSONException("invalid code type")
        }
    }

    /**
     * Turns the JSONException from getNormalizedBusinessCode into null so the elvis chain in
     * handleAuthExpiredIfNeeded can move on to the next key.
     */
    private fun optNormalizedBusinessCode(json: JSONObject, codeKey: String): Int? = try {
        getNormalizedBusinessCode(json, codeKey)
    } catch (_: JSONException) {
        null
    }
}
