/*
 * Runs two checks on ImHttp's client against a StandInServer. The first turns on encryption with a
 * shared key through AppRequestMeta and calls getConfig. It expects the decoded config back and
 * the server's recorded body to be the plain request JSON. The second sends a body that can be
 * read only once and expects it to arrive whole. tearDown resets the global request meta, so the
 * key does not carry into later tests.
 */
package com.telrotro.shybase.net

import com.telrotro.shybase.net.classic.ImHttp
import com.telrotro.shybase.repository.MineRepository
import io.openim.android.ouicore.base.BaseApp
import io.openim.android.ouicore.utils.ApiGatewayHostSwitcher
import io.openim.android.ouicore.utils.AppEndpointHosts
import io.openim.android.ouicore.utils.AppRequestMeta
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonPrimitive
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody
import okio.BufferedSink
import okio.source
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.server.StandInServer
import stubs.server.StandInServer.Companion.API_PREFIX

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class ApiEncryptionRoundTripTest {

    private val server = StandInServer().start()

    @After
    fun tearDown() {
        AppRequestMeta.installFromApp("", "", "", 0)
        server.shutdown()
    }

    @Test
    fun encryptedConfigCallRoundTrips() {
        val key = "0123456789abcdef"
        // The server gets the same key before the client sends anything.
        server.state.chatApiKey = key
        server.state.config["share_url"] = JsonPrimitive("https://share.test/app")
        AppEndpointHosts.installFromApp(server.host)
        ApiGatewayHostSwitcher.resetToBuildTimeHost()
        ImHttp.notifyGatewayHostChanged()
        // The last two arguments turn encryption on with the shared key. The four-argument call in
        // tearDown leaves them at their defaults.
        AppRequestMeta.installFromApp("telrotro", "com.telrotro.app", "1.0.0", 1, true, key)

        val config = runBlocking { MineRepository.getConfig() }

        assertEquals("https://share.test/app", config.share_url)
        // The recorded body is the plain empty object, the request getConfig sent.
        assertEquals("{}", server.calls.single().bodyText)
    }

    @Test
    fun bodyReadableOnceReachesTheServerWhole() {
        val stream = """{"page":1}""".byteInputStream().source()
        val body = object : RequestBody() {
            override fun contentType() = "application/json".toMediaType()
            // The source is drained by the first writeTo, so the server sees the whole JSON only
            // if the client writes the body exactly once.
            override fun isOneShot() = true
            override fun writeTo(sink: BufferedSink) {
                sink.writeAll(stream)
            }
        }
        val request = Request.Builder().url(server.url(API_PREFIX + "common/config")).post(body).build()

        // close releases the response, since only the server's record is checked.
        ImHttp.client.newCall(request).execute().close()

        assertEquals("""{"page":1}""", server.calls.single().bodyText)
    }
}
