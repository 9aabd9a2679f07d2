/*
 * Lets a text field accept either a JSON string or a JSON number, by reading the raw JSON element
 * instead of asking the decoder for a string.
 */
package com.telrotro.shybase.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive

/**
 * A text field the server sends as a string or as a number (times in unix seconds or millis):
 * both decode to their text, e.g. 1700000000 -> "1700000000"; null and non-primitives give "".
 */
object FlexibleStringSerializer : KSerializer<String> {
    /**
     * Declared as a string primitive, so encoding always writes a JSON string, even for a value
     * that arrived as a number.
     */
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("FlexibleString", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: String) {
        encoder.encodeString(value)
    }

    override fun deserialize(decoder: Decoder): String {
        // Outside JSON decoding there is no element to inspect, so the value must already be a
        // string.
        val jdec = decoder as? JsonDecoder ?: return decoder.decodeString()
        val p = jdec.decodeJsonElement() as? JsonPrimitive ?: return ""
        if (p is JsonNull) return ""
        // A quoted value is kept exactly as written, so "0012" stays "0012".
        if (p.isString) return p.content
        // For unquoted content, 1700000000 passes toLongOrNull unchanged and 12.5 is not integral,
        // so it stays "12.5". A boolean such as true is not a number and falls through to its raw
        // text.
        val raw = p.content
        // An integral double such as 1.7E9 is written without its fraction.
        return raw.toLongOrNull()?.toString()
            ?: raw.toDoubleOrNull()?.takeIf { it % 1.0 == 0.0 && !it.isInfinite() }?.toLong()?.toString()
            ?: raw
    }
}
