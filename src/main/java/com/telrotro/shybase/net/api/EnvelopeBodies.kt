package com.telrotro.shybase.net.api

import com.telrotro.shybase.net.classic.ImResponseParser
import com.telrotro.shybase.net.classic.requireData
import kotlinx.serialization.KSerializer
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody

/** The body `{}` as UTF-8 JSON. */
fun emptyJsonBody(): RequestBody = "{}".toRequestBody("application/json; charset=utf-8".toMediaType())

/**
 * Reads and closes the envelope; a nonzero errCode throws ServiceException (as requireData), else
 * its data, which may be null.
 */
fun <T> ResponseBody.requireSuccessFromEnvelope(serializer: KSerializer<T>): T? = use { body ->
    requireData<T?>(ImResponseParser.parseEnvelope(body.string(), serializer))
}
