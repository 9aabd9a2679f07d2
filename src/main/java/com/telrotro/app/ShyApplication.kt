/*
 * Prepares the process at startup: crash logging with throwables sent to Bugly, MMKV, the API
 * hosts and request metadata taken from build-time resources, the ouicore facade, a session-expiry
 * hook, persisted preferences, the disk config and ARouter. The slower network and SDK setup, and
 * the cloud config fetch, are suspend functions that the splash screen calls. Host fallback swaps
 * the gateway host and tells ImHttp of the change before any further fetch. ARouter can be reached
 * from several entry points, so its init is guarded to run at most once per process.
 */
package com.telrotro.app

import com.alibaba.android.arouter.launcher.ARouter
import com.tencent.mmkv.MMKV
import com.telrotro.app.login.AccountSession
import com.telrotro.shybase.bugly.BuglyCatchReporter
import com.telrotro.shybase.config.AppConfigManager
import com.telrotro.shybase.facade.OuiCoreFacadeInstaller
import com.telrotro.shybase.model.AppConfig
import com.telrotro.shybase.net.classic.ImHttp
import com.telrotro.shybase.repository.MineRepository
import io.openim.android.ouicore.auth.AuthExpiredHandler
import io.openim.android.ouicore.base.BaseApp
import io.openim.android.ouicore.debug.ImDebugFlags
import io.openim.android.ouicore.im.CrashDiagnosticLogger
import io.openim.android.ouicore.im.IM
import io.openim.android.ouicore.net.FallbackDns
import io.openim.android.ouicore.utils.ApiGatewayHostSwitcher
import io.openim.android.ouicore.utils.AppEndpointHosts
import io.openim.android.ouicore.utils.AppRequestMeta
import io.openim.android.ouicore.utils.FontScalePreference
import io.openim.android.ouicore.utils.RemoteApiHostListSource
import io.openim.android.ouicore.utils.XLog
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 进程入口：本地配置、域名与请求元信息、崩溃钩子、ouicore 注入在 [onCreate] 完成；
 * 网络与 IM SDK 初始化、云端配置拉取由闪屏页 [SplashActivity] 驱动。
 */
class ShyApplication : BaseApp() {

    /**
     * Volatile, so the unlocked first check in ensureARouterInitialized sees a true written under
     * the lock by another thread.
     */
    @Volatile
    private var arouterReady = false

    override fun onCreate() {
        super.onCreate()
        CrashDiagnosticLogger.install()
        XLog.isDebug = BuildConfig.DEBUG
        // Only log calls that carry a throwable are reported. A null tag or message becomes an
        // empty string in the extra data.
        XLog.setRemoteReporter { _, tag, message, throwable ->
            throwable?.let {
                val extra = BuglyCatchReporter.buildExtraMsg(tag.orEmpty(), mapOf("message" to message.orEmpty()))
                BuglyCatchReporter.report(it, extra)
            }
        }
        XLog.setRemoteReportEnabled(true)
        // MMKV has to be initialized before any MMKV instance is used, so it comes ahead of the
        // steps below.
        MMKV.initialize(this)
        // Build-time settings (res/values/strings_shell.xml, bools_shell.xml); every host the app
        // calls derives from these.
        AppEndpointHosts.installFromApp(getString(R.string.build_api_host))
        FallbackDns.installBootstrap(getString(R.string.build_doh_bootstrap))
        RemoteApiHostListSource.installFromApp(
            getString(R.string.build_api_host_list_url),
            getString(R.string.build_api_host_list_url2),
        )
        AppRequestMeta.installFromApp(
            apiAppId = getString(R.string.build_api_app_id),
            applicationId = BuildConfig.APPLICATION_ID,
            versionName = BuildConfig.VERSION_NAME,
            versionCode = BuildConfig.VERSION_CODE,
            chatApiEncryptEnabled = resources.getBoolean(R.bool.build_chat_api_encrypt_enabled),
            chatApiAesKeyEnc = getString(R.string.build_chat_api_aes_key_enc),
        )
        OuiCoreFacadeInstaller.install()
        // A login-expired answer (20101) ends the session and opens the login page.
        AuthExpiredHandler.onExpired = { AccountSession.logoutToLogin(BaseApp.inst()) }
        ImDebugFlags.loadFromPersistedPrefs(this)
        FontScalePreference.warm(this)
        AppConfigManager.loadDiskIfPresent()
        // ARouter is also needed by activities started without the splash, such as the incoming
        // call screen; a failure here is retried by the splash before it navigates.
        runCatching { ensureARouterInitialized() }
            .onFailure { XLog.e(TAG, "ARouter init failed", it) }
    }

    /** 网络栈与 IM SDK 初始化；与云端配置拉取并行，闪屏页导航前 join。 */
    suspend fun initNetAndSDKs() {
        // Both steps run on the IO dispatcher. The caller suspends until the client exists and SDK
        // init has returned.
        withContext(Dispatchers.IO) {
            // The client is built on first use; built here, off the main thread.
            ImHttp.client
            // this@ShyApplication passes the Application, not the coroutine scope that withContext
            // provides.
            IM.initSdk(this@ShyApplication, BuildConfig.DEBUG)
        }
    }

    /** 按当前生效域名拉取云端配置（不 apply，由调用方 apply）；失败抛出。 */
    suspend fun loadConfigData(): AppConfig? = MineRepository.getConfig()

    /** 经远程域名列表切到下一个网关后再拉取一次配置；无可用网关时返回 null。 */
    suspend fun fetchAppConfigWithRemoteHostFallback(): AppConfig? {
        // ImHttp is notified even when no switch happened. In that case null is returned without a
        // fetch; otherwise the config is fetched through the new host.
        val switched = withContext(Dispatchers.IO) { ApiGatewayHostSwitcher.trySwitchFromRemoteTxt() }
        ImHttp.notifyGatewayHostChanged()
        if (!switched) return null
        return loadConfigData()
    }

    /** 打包域名兜底：丢弃已切换的网关。 */
    fun useBuildTimeFallbackHost() {
        // The reset host takes effect for ImHttp only after the notify call that follows.
        ApiGatewayHostSwitcher.resetToBuildTimeHost()
        ImHttp.notifyGatewayHostChanged()
        XLog.w(TAG, "use build-time host=${AppEndpointHosts.effectiveApiHost}")
    }

    /**
     * The first check lets ready callers skip the lock. The second check, under the lock, stops
     * two threads from both calling ARouter.init. If init throws, the flag stays false and a later
     * call retries.
     */
    fun ensureARouterInitialized() {
        if (arouterReady) return
        synchronized(this) {
            if (arouterReady) return
            // Logging is switched on before init, so init itself is logged in debug builds.
            if (BuildConfig.DEBUG) ARouter.openLog()
            ARouter.init(this)
            arouterReady = true
        }
    }

    /** 内存中的配置，没有时拉取并 apply 一次；失败返回 null。 */
    suspend fun resolveAppConfigOrNull(): AppConfig? {
        // A config already held in memory is returned without any fetch.
        AppConfigManager.snapshot()?.let { return it }
        // CancellationException is rethrown so that a cancelled caller is not turned into a null
        // result. Any other Exception is logged and yields null.
        return try {
            AppConfigManager.fetchAndApply()
        } catch (cause: CancellationException) {
            throw cause
        } catch (cause: Exception) {
            XLog.w(TAG, "resolveAppConfigOrNull failed: ${cause.message}")
            null
        }
    }

    companion object {
        private const val TAG = "ShyApplication"
    }
}
