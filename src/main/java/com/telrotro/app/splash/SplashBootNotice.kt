/*
 * Maps each splash boot stage to a progress string, a short code and its own timeout, and
 * classifies login errors as network failures by matching text. Every when is exhaustive over
 * SplashBootStage, so a new stage needs a branch in each mapping.
 */
package com.telrotro.app.splash

import com.telrotro.app.R

object SplashBootNotice {
    const val PROBE_TIMEOUT_MS = 3_000L
    const val MONITOR_TIMEOUT_MS = 20_000L
    /**
     * The sum is 25,000 ms, and WaitingSdkInit and Connecting share it.
     */
    const val SDK_INIT_TIMEOUT_MS = 3_000L + 22_000L
    const val AUTO_LOGIN_TIMEOUT_MS = 40_000L
    const val CONVERSATIONS_TIMEOUT_MS = 15_000L
    const val NAVIGATION_TIMEOUT_MS = 8_000L

    /**
     * Stages share strings: both waiting stages show the starting text, and both navigation stages
     * show the entering text.
     */
    fun progressRes(stage: SplashBootStage): Int = when (stage) {
        SplashBootStage.WaitingSdkInit, SplashBootStage.MonitorNotRunning ->
            R.string.splash_progress_starting
        SplashBootStage.Connecting -> R.string.splash_progress_connecting
        SplashBootStage.AutoLogin -> R.string.splash_progress_login
        SplashBootStage.LoadConversations -> R.string.splash_progress_loading_messages
        SplashBootStage.GoingLogin, SplashBootStage.GoingHome ->
            R.string.splash_progress_entering
    }

    fun codeFor(stage: SplashBootStage): String = when (stage) {
        SplashBootStage.WaitingSdkInit -> "A0"
        SplashBootStage.Connecting -> "A1"
        SplashBootStage.AutoLogin -> "A2"
        SplashBootStage.LoadConversations -> "A3"
        SplashBootStage.GoingLogin -> "A4"
        SplashBootStage.GoingHome -> "A5"
        SplashBootStage.MonitorNotRunning -> "A6"
    }

    fun timeoutMs(stage: SplashBootStage): Long = when (stage) {
        SplashBootStage.WaitingSdkInit -> SDK_INIT_TIMEOUT_MS
        SplashBootStage.Connecting -> SDK_INIT_TIMEOUT_MS
        SplashBootStage.MonitorNotRunning -> MONITOR_TIMEOUT_MS
        SplashBootStage.AutoLogin -> AUTO_LOGIN_TIMEOUT_MS
        SplashBootStage.LoadConversations -> CONVERSATIONS_TIMEOUT_MS
        SplashBootStage.GoingLogin, SplashBootStage.GoingHome -> NAVIGATION_TIMEOUT_MS
    }

    /**
     * Joins the class name, the message (empty if null) and toString, lowercases the result, then
     * looks for any listed network phrase. For example, java.net.SocketException becomes text
     * containing socketexception, so it returns true.
     */
    fun isNetworkLoginFailure(error: Throwable): Boolean {
        val detail = buildString {
            append(error.javaClass.name).append(' ')
            append(error.message ?: "").append(' ')
            append(error.toString())
        }.lowercase()
        return detail.contains("socketexception") ||
            detail.contains("failed host lookup") ||
            detail.contains("unknownhost") ||
            detail.contains("network is unreachable") ||
            detail.contains("connection refused") ||
            detail.contains("connection reset") ||
            detail.contains("connection erro") ||
            detail.contains("connectexception") ||
            detail.contains("timeoutexception") ||
            detail.contains("timeoutcancellation")
    }

    /**
     * Order matters: an offline device yields A7 even when no host is reachable. A8 needs the
     * device to be online, and only when both checks pass does it fall back to the AutoLogin code
     * A2.
     */
    fun autoLoginHangCode(deviceOnline: Boolean, anyHostReachable: Boolean): String = when {
        !deviceOnline -> "A7"
        !anyHostReachable -> "A8"
        else -> "A2"
    }
}
