/*
 * SplashBootNotice gives each constant its code, progress text and timeout.
 */
package com.telrotro.app.splash

/**
 * 闪屏启动内部阶段（每阶段独立超时）。
 */
enum class SplashBootStage {
    WaitingSdkInit,
    Connecting,
    AutoLogin,
    LoadConversations,
    GoingLogin,
    GoingHome,
    MonitorNotRunning,
}
