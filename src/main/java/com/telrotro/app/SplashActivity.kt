/*
 * Runs the launch screen that gates app startup. It starts SDK init in parallel, waits for the
 * cloud config (with a timeout, then a remote-host fallback, then the build-time host), joins the
 * init, kicks off a non-blocking IM login for a cached user, and finally opens the main or login
 * screen. Per-stage watchdog runnables on the main handler either force entry with the build-time
 * host or replace the progress view with a hang card that has a code and a retry button. The flags
 * timedOut, hangHandling, leaveSplashRequested and isStartupRunning are shared between the
 * coroutine and those callbacks, so that only one outcome wins.
 */
package com.telrotro.app

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.launcher.ARouter
import com.telrotro.app.databinding.ActivitySplashBinding
import com.telrotro.app.debug.LoginDebugFlags
import com.telrotro.app.splash.SplashBootNotice
import com.telrotro.app.splash.SplashBootStage
import com.telrotro.app.ui.ServerErrorDialog
import com.telrotro.app.ui.login.LoginActivity
import com.telrotro.app.ui.mine.ImLogViewerActivity
import com.telrotro.app.utils.DeviceInfoUtil
import com.telrotro.shybase.config.AppConfigManager
import com.telrotro.shybase.utils.click
import io.openim.android.ouicore.base.FixedFontScaleAppCompatActivity
import io.openim.android.ouicore.base.appViewModelProvider
import io.openim.android.ouicore.im.CrashDiagnosticLogger
import io.openim.android.ouicore.im.IMUtil
import io.openim.android.ouicore.im.StartupDiagnosticLogger
import io.openim.android.ouicore.net.FallbackDns
import io.openim.android.ouicore.startup.StartupTrace
import io.openim.android.ouicore.utils.AppEndpointHosts
import io.openim.android.ouicore.utils.DeviceNetworkProbe
import io.openim.android.ouicore.utils.XLog
import io.openim.android.ouicore.vm.UserLogic
import java.net.InetSocketAddress
import java.net.Socket
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

/**
 * 启动主界面：云端 CONFIG 在此等待；超时后切备用域名重试一次，完全失败走打包域名兜底进主界面。
 */
class SplashActivity : FixedFontScaleAppCompatActivity() {
    /**
     * Nulled in onDestroy; every later view access goes through ?. so callbacks that arrive late
     * do nothing to views.
     */
    private var binding: ActivitySplashBinding? = null
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Shows the MonitorNotRunning hang card if no watchdog has been armed within
     * MONITOR_TIMEOUT_MS of onCreate.
     */
    private var monitorRunnable: Runnable? = null
    /**
     * At most one watchdog is pending; armWatchdog removes the previous one before posting a new
     * one.
     */
    private var watchdogRunnable: Runnable? = null
    /**
     * Read by the watchdog when it fires and by retryAfterHang to choose how to restart.
     */
    private var currentStage: SplashBootStage = SplashBootStage.WaitingSdkInit
    /**
     * Set by armWatchdog and never cleared here, so once any watchdog is armed the monitor
     * fallback stays inert.
     */
    private var watchdogArmed: Boolean = false
    /**
     * True while the hang card is shown; while set, progress updates are ignored, navigateToMain
     * refuses to run and runStartupFlow returns at its checkpoints.
     */
    private var timedOut: Boolean = false
    private var hangHandling: Boolean = false
    /**
     * Breadcrumb updated before each startup step and logged with the hang notice.
     */
    private var lastStartupFailPhase: String = "unknown"
    /**
     * Set just before leaving for the next screen; it blocks a second navigation and lets onStop
     * finish the splash.
     */
    private var leaveSplashRequested: Boolean = false
    private var isRetryDialogShowing: Boolean = false
    private var startupJob: Job? = null
    /**
     * Guards against two startup flows at once; the job's finally block, showHangNotice and
     * enterWithBuildTimeFallback all reset it.
     */
    private var isStartupRunning: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        StartupTrace.phase("SplashActivity.onCreate begin")
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        binding = ActivitySplashBinding.inflate(layoutInflater)
        setContentView(binding!!.root)
        binding?.btnSplashHangRetry?.click { retryAfterHang() }
        bindVersionLabels()
        bindSplashProgress(SplashBootStage.WaitingSdkInit)
        // Scheduled before any watchdog exists, so the first armWatchdog call cancels it.
        scheduleMonitorFallback()
        supportActionBar?.hide()
        StartupTrace.phase("SplashActivity.onCreate end (before startup flow)")

        // NOTE: release builds must never allow this debug-only prefs flag to alter launch behavior.
        if (BuildConfig.BUILD_TYPE.equals("debug", ignoreCase = true)) {
            // The flag is consumed, so the simulated A8 hang appears on one launch only; the
            // startup flow is not run.
            if (LoginDebugFlags.consumeSplashServerErrorOnce(applicationContext)) {
                lastStartupFailPhase = "debug_simulate_server_error"
                showHangNotice(SplashBootStage.AutoLogin, code = "A8")
                return
            }
        }
        // NOTE: if previous session crashed, show diagnostic dialog instead of continuing startup.
        if (CrashDiagnosticLogger.consumePending() != null) {
            cancelMonitorFallback()
            showCrashRecoverDialog()
            return
        }
        startStartupFlow()
    }

    override fun onStop() {
        super.onStop()
        // The splash finishes itself only after navigation started, not while the hang card is
        // shown and not across a configuration change.
        if (leaveSplashRequested && !timedOut && !isChangingConfigurations) {
            // Removes the GoingHome/GoingLogin watchdog that navigateToMain armed, since leaving
            // the screen counts as success.
            cancelWatchdog()
            if (!isFinishing) {
                finish()
            }
        }
    }

    override fun onDestroy() {
        cancelWatchdog()
        cancelMonitorFallback()
        // The IM init job runs in lifecycleScope rather than in this job, so it ends with the
        // activity scope, not here.
        startupJob?.cancel()
        binding = null
        super.onDestroy()
    }

    private fun startStartupFlow() {
        if (isStartupRunning) return
        isStartupRunning = true
        leaveSplashRequested = false
        timedOut = false
        hangHandling = false
        hideHangNotice()
        // Arming a watchdog also cancels the monitor fallback.
        armWatchdog(SplashBootStage.WaitingSdkInit)
        startupJob?.cancel()
        startupJob = lifecycleScope.launch {
            try {
                runStartupFlow()
            } catch (cause: CancellationException) {
                throw cause
            } catch (cause: Exception) {
                XLog.e(TAG, "startup failed", cause)
                StartupTrace.phase("SplashActivity.startup failed", cause.message ?: "")
                // Network-type failures still enter the app on the build-time host; any other
                // error shows the hang card for the last armed stage.
                if (SplashBootNotice.isNetworkLoginFailure(cause)) {
                    enterWithBuildTimeFallback("startup_${cause.javaClass.simpleName}")
                } else {
                    showHangNotice(currentStage)
                }
            } finally {
                isStartupRunning = false
            }
        }
    }

    private suspend fun runStartupFlow() {
        val startWall = SystemClock.elapsedRealtime()
        val application = application as ShyApplication
        // IM/SDK init runs in parallel with the config await and is joined below.
        val imInitJob = lifecycleScope.launch { application.initNetAndSDKs() }
        // A config already applied from disk skips the network wait entirely.
        if (AppConfigManager.hasAppliedConfig()) {
            lastStartupFailPhase = "config_disk"
            bindSplashProgress(SplashBootStage.WaitingSdkInit)
            StartupTrace.phase(
                "SplashActivity.CONFIG disk hit",
                "skip await wall=${SystemClock.elapsedRealtime() - startWall}ms"
            )
        } else {
            lastStartupFailPhase = "config_await"
            // If this watchdog fires before the config arrives, the Connecting stage makes it
            // enter with the build-time host.
            armWatchdog(SplashBootStage.Connecting)
            val cfg = try {
                withTimeout(CONFIG_AWAIT_TIMEOUT_MS) {
                    application.loadConfigData()
                }
            } catch (cause: TimeoutCancellationException) {
                // No watchdog is pending while the fallback fetch runs.
                cancelWatchdog()
                StartupTrace.phase("SplashActivity.CONFIG await timeout, retry with remote host fallback")
                lastStartupFailPhase = "config_await_timeout_then_fallback"
                // Any failure of the fallback fetch but a cancellation becomes null, and null leads
                // to the build-time host below.
                runCatching { application.fetchAppConfigWithRemoteHostFallback() }
                    .onFailure { if (it is CancellationException) throw it }.getOrNull()
            } catch (cause: Exception) {
                // The generic catch also receives coroutine cancellation, which must propagate
                // rather than trigger the fallback.
                if (cause is CancellationException) throw cause
                cancelWatchdog()
                StartupTrace.phase("SplashActivity.CONFIG await failed, retry with remote host fallback")
                lastStartupFailPhase = "config_await_fail_then_fallback"
                StartupDiagnosticLogger.w(
                    phase = "config_await_fail",
                    detail = "error=${cause.message.orEmpty()} → remote_host_fallback",
                )
                runCatching { application.fetchAppConfigWithRemoteHostFallback() }
                    .onFailure { if (it is CancellationException) throw it }.getOrNull()
            }
            if (cfg == null) {
                // NOTE: config unavailable; keep entering login/home with build-time fallback host.
                application.useBuildTimeFallbackHost()
                StartupDiagnosticLogger.w(
                    phase = "config_all_failed",
                    detail = "continue with build-time host=${AppEndpointHosts.effectiveApiHost}",
                )
                StartupTrace.phase(
                    "SplashActivity.CONFIG all failed",
                    "continue host=${AppEndpointHosts.effectiveApiHost}",
                )
            } else {
                StartupTrace.phase(
                    "SplashActivity.CONFIG await",
                    "block=${SystemClock.elapsedRealtime() - startWall}ms",
                )
                lastStartupFailPhase = "apply_config"
                AppConfigManager.apply(cfg)
            }
        }
        // Stops if the hang card was shown during the config wait.
        if (timedOut) return
        lastStartupFailPhase = "im_init_join"
        // The WaitingSdkInit watchdog shows the hang card instead of forcing entry, because only
        // Connecting and AutoLogin take the fallback path.
        armWatchdog(SplashBootStage.WaitingSdkInit)
        // Returns immediately if SDK init already finished during the config wait.
        imInitJob.join()
        if (timedOut) return
        StartupTrace.phase("SplashActivity.initNetAndSDKs done", "parallel with CONFIG")
        lastStartupFailPhase = "arouter_init"
        application.ensureARouterInitialized()
        lastStartupFailPhase = "im_login_kickoff"
        // kickoffImLoginIfCached does not suspend, so navigateToMain replaces this AutoLogin
        // watchdog with a GoingHome one almost at once.
        if (appViewModelProvider(application).get(UserLogic::class.java).isCacheUser && !IMUtil.isLogged) {
            armWatchdog(SplashBootStage.AutoLogin)
            kickoffImLoginIfCached()
        }
        lastStartupFailPhase = "navigate"
        navigateToMain()
    }

    /**
     * 缓存用户 IM 登录在后台协程执行，不阻塞启动流程；网络类失败时切回打包域名。
     */
    private fun kickoffImLoginIfCached() {
        // Repeats the caller's check so that the kickoff is a no-op for a guest or an already
        // logged-in session.
        val userLogic = appViewModelProvider(application).get(UserLogic::class.java)
        if (!userLogic.isCacheUser || IMUtil.isLogged) {
            return
        }
        StartupTrace.phase("SplashActivity.IM login kickoff (non-blocking)")
        // The login runs off the main thread; its only follow-up, the host switch, is posted back
        // to the main handler.
        lifecycleScope.launch(Dispatchers.Default) {
            // Any failure is logged and turned into null; a success result is discarded, because
            // the splash does not wait on the login.
            runCatching { userLogic.loginCacheUser() }.getOrElse { cause ->
                XLog.e(TAG, "IM login kickoff failed", cause)
                StartupTrace.phase("SplashActivity.IM login kickoff failed", cause.message ?: "")
                if (SplashBootNotice.isNetworkLoginFailure(cause)) {
                    mainHandler.post { (application as ShyApplication).useBuildTimeFallbackHost() }
                }
                null
            }
            // NOTE: do not navigate on login callback.
        }
    }

    /**
     * The host switch and the log happen even when the activity is already finishing; only the
     * navigation is skipped.
     */
    private fun enterWithBuildTimeFallback(reason: String) {
        val application = application as ShyApplication
        application.useBuildTimeFallbackHost()
        StartupDiagnosticLogger.w(
            phase = "splash_fallback_enter",
            detail = "reason=$reason host=${AppEndpointHosts.effectiveApiHost}",
        )
        if (isFinishing || isDestroyed || leaveSplashRequested) return
        // Clears the hang state and stops the running flow so that navigateToMain's timedOut check
        // lets it through.
        timedOut = false
        hangHandling = false
        cancelWatchdog()
        startupJob?.cancel()
        isStartupRunning = false
        // An ARouter init failure is ignored here; a failed navigation is caught inside
        // navigateToMain.
        runCatching { application.ensureARouterInitialized() }
        navigateToMain()
    }

    private fun showCrashRecoverDialog() {
        // isRetryDialogShowing keeps a second dialog from stacking; the continue action clears it
        // and starts the normal flow.
        if (isFinishing || isDestroyed || isRetryDialogShowing) return
        isRetryDialogShowing = true
        ServerErrorDialog.show(
            activity = this,
            message = getString(
                R.string.splash_crash_message_fmt,
                DeviceInfoUtil.getDeviceUuid(applicationContext),
            ),
            onRetry = {
                isRetryDialogShowing = false
                startStartupFlow()
            },
            onViewLogs = {
                startActivity(Intent(this, ImLogViewerActivity::class.java))
            },
            buttonText = getString(R.string.splash_continue),
            titleText = getString(R.string.splash_crash_title),
        )
    }

    private fun bindVersionLabels() {
        val b = binding ?: return
        val versionText = versionLabelText()
        b.tvSplashVersion.text = versionText
        b.tvSplashHangVersion.text = versionText
        // An empty version hides the hang-card label; the progress label is simply set to empty
        // text.
        b.tvSplashHangVersion.visibility = if (versionText.isEmpty()) View.GONE else View.VISIBLE
    }

    private fun versionLabelText(): String {
        // A VERSION_NAME of only spaces trims to empty and yields "", which hides the label.
        val name = BuildConfig.VERSION_NAME.trim()
        if (name.isEmpty()) return ""
        return getString(R.string.splash_version_fmt, name, BuildConfig.VERSION_CODE.toString())
    }

    private fun bindSplashProgress(stage: SplashBootStage) {
        // Ignored once the hang card is shown, so a late progress step cannot overwrite the stage
        // that the retry relies on.
        if (timedOut) return
        currentStage = stage
        binding?.tvSplashProgress?.setText(SplashBootNotice.progressRes(stage))
    }

    private fun armWatchdog(stage: SplashBootStage) {
        currentStage = stage
        watchdogArmed = true
        cancelMonitorFallback()
        bindSplashProgress(stage)
        cancelWatchdog()
        // Reads currentStage when it fires, not the stage it was armed with: Connecting or
        // AutoLogin force entry on the build-time host, and every other stage shows the hang card.
        val runnable = Runnable {
            when (currentStage) {
                SplashBootStage.Connecting,
                SplashBootStage.AutoLogin,
                -> {
                    enterWithBuildTimeFallback("watchdog_${SplashBootNotice.codeFor(currentStage)}")
                }
                else -> showHangNotice(currentStage)
            }
        }
        watchdogRunnable = runnable
        // The delay depends on the stage, so each step has its own limit.
        mainHandler.postDelayed(runnable, SplashBootNotice.timeoutMs(stage))
    }

    private fun cancelWatchdog() {
        watchdogRunnable?.let { mainHandler.removeCallbacks(it) }
        watchdogRunnable = null
    }

    private fun scheduleMonitorFallback() {
        cancelMonitorFallback()
        val runnable = Runnable {
            // Stays silent if a hang is already shown or any watchdog has been armed since
            // onCreate.
            if (!timedOut && !watchdogArmed) {
                showHangNotice(SplashBootStage.MonitorNotRunning)
            }
        }
        monitorRunnable = runnable
        mainHandler.postDelayed(runnable, SplashBootNotice.MONITOR_TIMEOUT_MS)
    }

    private fun cancelMonitorFallback() {
        monitorRunnable?.let { mainHandler.removeCallbacks(it) }
        monitorRunnable = null
    }

    private fun showHangNotice(
        stage: SplashBootStage,
        code: String? = null,
    ) {
        // Only the first call acts; later calls are ignored until a retry or a new startup flow
        // clears hangHandling and timedOut.
        if (isFinishing || isDestroyed || hangHandling || timedOut) return
        hangHandling = true
        timedOut = true
        leaveSplashRequested = false
        currentStage = stage
        // Stops the flow; its catch rethrows the cancellation, so no second notice follows.
        startupJob?.cancel()
        isStartupRunning = false
        cancelWatchdog()
        lastStartupFailPhase = "hang_${SplashBootNotice.codeFor(stage)}"
        StartupDiagnosticLogger.e(
            phase = "splash_hang_notice",
            detail = "stage=$stage phase=$lastStartupFailPhase",
        )
        // Without a binding the state is still recorded, but no card is shown.
        val b = binding ?: return
        b.layoutSplashProgress.visibility = View.GONE
        b.cardSplashHang.visibility = View.VISIBLE
        val safeCode = code ?: SplashBootNotice.codeFor(stage)
        b.tvSplashHangCode.text = getString(R.string.splash_hang_code_fmt, safeCode)
        // Only an AutoLogin hang without an explicit code is refined by the probe; the debug A8
        // notice keeps its code.
        if (code == null && stage == SplashBootStage.AutoLogin) {
            // NOTE: one-shot probe to refine the auto-login hang code without keeping a monitor loop.
            lifecycleScope.launch {
                val resolved = resolveHangCode(stage)
                // The binding is read again after the probe suspends, since the activity may have
                // been destroyed meanwhile.
                val latestBinding = binding ?: return@launch
                if (isFinishing || isDestroyed) return@launch
                latestBinding.tvSplashHangCode.text =
                    getString(R.string.splash_hang_code_fmt, resolved)
            }
        }
    }

    private suspend fun resolveHangCode(stage: SplashBootStage): String {
        if (stage != SplashBootStage.AutoLogin) {
            return SplashBootNotice.codeFor(stage)
        }
        // Combines device connectivity with a live TCP check of the API host to choose among
        // auto-login hang codes.
        val online = DeviceNetworkProbe.isDeviceOnline(this)
        val apiReachable = probeApiHost()
        return SplashBootNotice.autoLoginHangCode(
            deviceOnline = online,
            anyHostReachable = apiReachable,
        )
    }

    /**
     * Resolves the host through FallbackDns, takes the first address and opens a plain TCP
     * connection to port 443 within PROBE_TIMEOUT_MS; a lookup failure, an empty address list, a
     * refused connection or a timeout all give false.
     */
    private suspend fun probeApiHost(): Boolean {
        return withContext(Dispatchers.IO) {
            val host = AppEndpointHosts.effectiveApiHost.trim()
            if (host.isEmpty()) return@withContext false
            runCatching {
                val address = FallbackDns.INSTANCE.lookup(host).first()
                Socket().use { socket ->
                    socket.connect(InetSocketAddress(address, 443), SplashBootNotice.PROBE_TIMEOUT_MS.toInt())
                }
            }.isSuccess
        }
    }

    private fun hideHangNotice() {
        val b = binding ?: return
        b.cardSplashHang.visibility = View.GONE
        b.layoutSplashProgress.visibility = View.VISIBLE
    }

    private fun retryAfterHang() {
        // The stage is captured before the reset so the retry path follows the stage that hung.
        val stage = currentStage
        timedOut = false
        hangHandling = false
        hideHangNotice()
        bindSplashProgress(stage)
        when (stage) {
            SplashBootStage.Connecting,
            SplashBootStage.WaitingSdkInit,
            SplashBootStage.MonitorNotRunning,
            -> startStartupFlow()
            SplashBootStage.AutoLogin,
            SplashBootStage.GoingHome,
            SplashBootStage.LoadConversations,
            -> startStartupFlow()
            // A login-screen hang retries only the navigation; showHangNotice had already cleared
            // leaveSplashRequested, so navigateToMain can run again.
            SplashBootStage.GoingLogin -> navigateToMain()
        }
    }

    private fun navigateToMain() {
        // Prevents a second navigation and any navigation after the hang card is shown.
        if (timedOut || leaveSplashRequested) {
            return
        }
        val userLogic = appViewModelProvider(application).get(UserLogic::class.java)
        val targetActivity = if (userLogic.isCacheUser) "MainActivity" else "LoginActivity"
        val stage = if (userLogic.isCacheUser) {
            SplashBootStage.GoingHome
        } else {
            SplashBootStage.GoingLogin
        }
        // If this screen is never stopped after the launch, this watchdog shows the hang card for
        // GoingHome or GoingLogin.
        armWatchdog(stage)
        StartupTrace.phase("SplashActivity.navigateToMain", targetActivity)
        // Set before launching so that the onStop that follows sees it and finishes the splash.
        leaveSplashRequested = true
        try {
            if (userLogic.isCacheUser) {
                ARouter.getInstance().build("/main/MainActivity").navigation()
                overridePendingTransition(0, 0)
            } else {
                startActivity(Intent(this, LoginActivity::class.java))
                overridePendingTransition(0, 0)
            }
        } catch (cause: Exception) {
            XLog.e(TAG, "navigate failed", cause)
            // Cleared so that the hang notice and the retry can run; showHangNotice also clears
            // it.
            leaveSplashRequested = false
            showHangNotice(stage)
        }
    }

    companion object {
        private const val TAG = "SplashActivity"
        /** 云端配置等待上限。 */
        private const val CONFIG_AWAIT_TIMEOUT_MS = 15_000L
    }
}
