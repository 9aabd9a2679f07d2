/*
 * Reads a config integer from either a JSON number or a numeric string, substituting 20 where no
 * whole value can be parsed. Writing emits the int unchanged.
 */
package com.telrotro.shybase.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonPrimitive

object ConfigIntOrStringSerializer : KSerializer<Int> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("ConfigIntOrString", PrimitiveKind.INT)

    override fun serialize(encoder: Encoder, value: Int) {
        encoder.encodeInt(value)
    }

    // Accepts numbers or numeric strings; blank, "null" or unparsable values become 20.
    override fun deserialize(decoder: Decoder): Int {
        // Outside JSON it reads the int directly, so a bad value raises the decoder's error
        // instead of giving 20.
        val jdec = decoder as? JsonDecoder ?: return decoder.decodeInt()
        val el = jdec.decodeJsonElement()
        // An object or array yields 20 here.
        val p = el as? JsonPrimitive ?: return 20
        val raw = p.content.trim()
        if (raw.isEmpty() || raw.equals("null", ignoreCase = true)) return 20
        // For example, " 7 " trims to 7. "1e3" fails the int parse but parses as 1000.0, which
        // gives 1000. "abc" gives 20.
        return raw.toIntOrNull()
            ?: raw.toDoubleOrNull()?.toInt()
            ?: 20
    }
}
