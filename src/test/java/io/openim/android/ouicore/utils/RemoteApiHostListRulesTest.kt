/*
 * Checks that RemoteApiHostListRules.hostsFromRemoteBody turns a base64 body wrapped over several
 * lines into plain host names.
 */
package io.openim.android.ouicore.utils

import okio.ByteString.Companion.encodeUtf8
import org.junit.Assert.assertEquals
import org.junit.Test

class RemoteApiHostListRulesTest {

    @Test
    fun wrappedBase64ListAndDottedHostsAreNormalised() {
        val b64 = "https://a.example.com/x, b.example.com. ,c.example.com".encodeUtf8().base64()
        // Splits the base64 text into 16-character lines, so the parser must join the lines before
        // decoding.
        val wrapped = b64.chunked(16).joinToString("\n")

        assertEquals(
            listOf("a.example.com", "b.example.com", "c.example.com"),
            RemoteApiHostListRules.hostsFromRemoteBody(wrapped),
        )
    }
}
