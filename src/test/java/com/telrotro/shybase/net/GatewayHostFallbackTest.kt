/*
 * Three StandInServers play the build-time host, a backup that also serves the remote host list,
 * and a sick host marked unhealthy. The list names the sick host first, then the backup. The app's
 * client is pointed at the build-time host and that list. The tests then take hosts down to check
 * two paths: a config call ends up on a healthy host, and a switched host that has died falls back
 * to the build-time one.
 */
package com.telrotro.shybase.net

import com.telrotro.shybase.config.AppConfigManager
import com.telrotro.shybase.net.classic.ImHttp
import com.telrotro.shybase.repository.MineRepository
import io.openim.android.ouicore.base.BaseApp
import io.openim.android.ouicore.utils.ApiGatewayHostSwitcher
import io.openim.android.ouicore.utils.AppEndpointHosts
import io.openim.android.ouicore.utils.RemoteApiHostListSource
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.server.CommonRoutes
import stubs.server.StandInServer

/** Host switching through the app's own client: DomainSwitchInterceptor → ApiGatewayHostSwitcher. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class GatewayHostFallbackTest {

    /**
     * Each test instance starts its own three servers, and tearDown shuts all of them down.
     */
    private val buildTime = StandInServer().start()
    private val backup = StandInServer().start()
    private val sick = StandInServer().start()

    @Before
    fun setUp() {
        AppEndpointHosts.installFromApp(buildTime.host)
        ApiGatewayHostSwitcher.resetToBuildTimeHost()
        RemoteApiHostListSource.installFromApp(backup.url(CommonRoutes.HOST_LIST_PATH))
        ImHttp.notifyGatewayHostChanged()
        sick.state.healthy = false
        // Clearing first makes the list exactly these two hosts, in this order.
        backup.state.hosts.clear()
        backup.state.hosts += listOf(sick.host, backup.host)
    }

    @After
    fun tearDown() {
        // The switcher is global, so it is reset before the servers stop.
        ApiGatewayHostSwitcher.resetToBuildTimeHost()
        listOf(buildTime, backup, sick).forEach { it.shutdown() }
    }

    @Test
    fun deadHostMovesToTheHealthyRemoteHost() {
        buildTime.down = true
        backup.state.config["h5_url"] = JsonPrimitive("https://h5.test/")

        val config = runBlocking { MineRepository.getConfig() }

        assertEquals("https://h5.test/", config.h5_url)
        assertEquals(backup.host, AppEndpointHosts.effectiveApiHost)
        // The sick host comes first in the list yet received no config call, so it was passed over
        // before the request was sent.
        assertTrue(sick.calls.none { it.path.endsWith("common/config") })
    }

    @Test
    fun configFallsBackToBuildTimeHostWhenSwitchedHostIsDown() {
        // The gateway had been switched to the backup, which has since died with its host list.
        AppEndpointHosts.switchTo(backup.host)
        ImHttp.notifyGatewayHostChanged()
        // With the backup down its host list is gone too, leaving only the build-time host.
        backup.down = true
        buildTime.state.config["voice_switch"] = JsonPrimitive(0)

        runBlocking { AppConfigManager.fetchAndApply() }

        assertEquals(buildTime.host, AppEndpointHosts.effectiveApiHost)
        // voice_switch 0 was set only on the build-time host, so a disabled voice call shows the
        // config came from there.
        assertEquals(false, AppConfigManager.isVoiceCallEnabled())
    }
}
