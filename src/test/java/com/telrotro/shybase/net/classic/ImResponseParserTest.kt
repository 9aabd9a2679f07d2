/*
 * Checks parseEnvelope and parseBody on raw JSON strings. The login-expired code is recognised
 * under either the errCode/errMsg keys or the code/msg keys, and it throws and shows a toast. A
 * business error is returned in the envelope by parseEnvelope but thrown by parseBody. A body with
 * no envelope keys is read as the data, with errCode 0.
 */
package com.telrotro.shybase.net.classic

import android.os.Looper
import com.telrotro.shybase.model.AppConfig
import io.openim.android.ouicore.auth.AuthExpiredHandler
import io.openim.android.ouicore.base.BaseApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The envelope rules every chat API call rests on. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class ImResponseParserTest {

    @After
    fun tearDown() = AuthExpiredHandler.reset()

    @Test
    fun loginExpiredUnderEitherKeyThrowsAndTellsTheUser() {
        // The second body uses the other keys and gives the code as a string.
        for (body in listOf(
            """{"errCode":20101,"errMsg":"登录已过期","data":null}""",
            """{"code":"20101","msg":"登录已过期"}""",
        )) {
            val e = assertThrows(ServiceException::class.java) { ImResponseParser.parseEnvelope<AppConfig>(body) }
            assertEquals(20101, e.code)
        }
        // The toast is posted to the main looper, so idling lets it show before the latest toast
        // text is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("登录已过期", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun businessErrorIsReturnedInTheEnvelopeButThrownForTheBody() {
        val body = """{"errCode":"1001","errMsg":"参数错误","data":null}"""

        val envelope = ImResponseParser.parseEnvelope<AppConfig>(body)
        val e = assertThrows(ServiceException::class.java) { ImResponseParser.parseBody<AppConfig>(body) }

        assertEquals(1001, envelope.errCode)
        assertEquals("参数错误", envelope.errMsg)
        assertEquals(1001, e.code)
    }

    @Test
    fun bodyWithoutEnvelopeIsTheData() {
        val envelope = ImResponseParser.parseEnvelope<AppConfig>("""{"h5_url":"https://h5.test/","voice_switch":"1"}""")

        assertEquals(0, envelope.errCode)
        assertEquals("https://h5.test/", envelope.data?.h5_url)
        // The string "1" is read as 1 by the config's lenient int field.
        assertEquals(1, envelope.data?.voice_switch)
    }
}
