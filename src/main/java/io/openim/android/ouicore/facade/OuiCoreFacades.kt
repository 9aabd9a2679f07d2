/*
 * Holds optional implementations set at startup. Each field is volatile and null until injected,
 * so readers must handle null.
 */
package io.openim.android.ouicore.facade

/**
 * ouicore 不依赖上层模块；上层在启动时注入这些实现（见 OuiCoreFacadeInstaller）。
 */
object OuiCoreFacades {
    @Volatile
    var net: OuiCoreNetProvider? = null

    @Volatile
    var imageLoadReporter: ImageLoadFailureReporter? = null

    @Volatile
    var loginUserFace: LoginUserFaceProvider? = null
}
