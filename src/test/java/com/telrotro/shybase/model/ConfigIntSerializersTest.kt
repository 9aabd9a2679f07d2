/*
 * Decodes AppConfig through the app's shared JSON decoder to check its lenient int fields. Numeric
 * strings are parsed and decimals are cut down. Blank, non-numeric or object values fall back to
 * 20 for file_upload_max_size and 0 for the two switches.
 */
package com.telrotro.shybase.model

import com.telrotro.shybase.net.classic.ImResponseParser
import org.junit.Assert.assertEquals
import org.junit.Test

/** The config's lenient ints: numbers or numeric strings; anything else falls back (20 or 0). */
class ConfigIntSerializersTest {

    private fun decode(json: String) = ImResponseParser.jsonDecoder.decodeFromString(AppConfig.serializer(), json)

    @Test
    fun numericStringsAndDecimalsAreRead() {
        val config = decode("""{"file_upload_max_size":"50","voice_switch":"1","video_switch":1.9}""")
        assertEquals(50, config.file_upload_max_size)
        assertEquals(1, config.voice_switch)
        // 1.9 becomes 1, so the fraction is dropped rather than rounded.
        assertEquals(1, config.video_switch)
    }

    @Test
    fun blankOrInvalidValuesFallBack() {
        // The string "null" is treated as invalid, not as a JSON null.
        val config = decode("""{"file_upload_max_size":"","voice_switch":"null","video_switch":{"a":1}}""")
        assertEquals(20, config.file_upload_max_size)
        assertEquals(0, config.voice_switch)
        assertEquals(0, config.video_switch)
    }
}
