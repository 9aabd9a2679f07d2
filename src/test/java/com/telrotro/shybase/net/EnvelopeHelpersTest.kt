/*
 * Checks the two envelope helpers. requireData is called both as a function and as an extension,
 * and requireSuccessFromEnvelope is called on an OkHttp ResponseBody. Both return the data when
 * errCode is 0 and otherwise throw ServiceException with the envelope's code and message.
 * requireSuccessFromEnvelope also returns null for a success that has no data.
 */
package com.telrotro.shybase.net

import com.telrotro.shybase.net.api.requireSuccessFromEnvelope
import com.telrotro.shybase.net.classic.ImResponseParser
import com.telrotro.shybase.net.classic.ServiceException
import com.telrotro.shybase.net.classic.requireData
import kotlinx.serialization.builtins.serializer
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EnvelopeHelpersTest {

    /**
     * fail throws an AssertionError, which the ServiceException catch does not take, so a block
     * that returns normally still fails the test.
     */
    private inline fun assertServiceError(code: Int, message: String, block: () -> Unit) {
        try {
            block()
            fail("expected ServiceException")
        } catch (e: ServiceException) {
            assertEquals(code, e.code)
            assertEquals(message, e.message)
        }
    }

    @Test
    fun requireDataGivesDataOrThrowsTheEnvelopesError() {
        val ok = ImResponseParser.parseEnvelope<Int>("""{"errCode":0,"errMsg":"","data":7}""")
        assertEquals(7, requireData(ok))
        assertEquals(7, ok.requireData())

        // errCode given as the string "1001" is still read as the number 1001.
        val failed = ImResponseParser.parseEnvelope<Int>("""{"errCode":"1001","errMsg":"no room"}""")
        assertServiceError(1001, "no room") { requireData(failed) }
        val noMessage = ImResponseParser.parseEnvelope<Int>("""{"errCode":5}""")
        // With no errMsg the exception message is "unknown error".
        assertServiceError(5, "unknown error") { noMessage.requireData() }
    }

    @Test
    fun requireSuccessFromEnvelopeAllowsNullDataButNotAnError() {
        assertEquals("done", """{"errCode":0,"data":"done"}""".toResponseBody().requireSuccessFromEnvelope(String.serializer()))
        assertNull("""{"errCode":0,"errMsg":""}""".toResponseBody().requireSuccessFromEnvelope(String.serializer()))
        assertServiceError(403, "not host") {
            """{"errCode":403,"errMsg":"not host"}""".toResponseBody().requireSuccessFromEnvelope(String.serializer())
        }
    }
}
