/*
 * Keeps a one-shot debug flag in SharedPreferences. Reading it through
 * consumeSplashServerErrorOnce also clears it, so a flag that is set fires on the next read only.
 */
package com.telrotro.app.debug

import android.content.Context

/**
 * 登录/启动调试开关（仅 debug 包读取）：持久化在 SharedPreferences，单次消耗后自动清除。
 */
object LoginDebugFlags {
    private const val PREFS = "login_debug_flags"
    private const val KEY_SPLASH_SERVER_ERROR_ONCE = "splash_server_error_once"

    /** 若已打开“闪屏模拟服务器错误”，返回 true 并立即写回关闭状态。 */
    fun consumeSplashServerErrorOnce(context: Context): Boolean {
        // The lock makes the read and the clear one step, so two callers in this process cannot
        // both get true.
        synchronized(this) {
            val sp = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            if (!sp.getBoolean(KEY_SPLASH_SERVER_ERROR_ONCE, false)) return false
            sp.edit().putBoolean(KEY_SPLASH_SERVER_ERROR_ONCE, false).apply()
            return true
        }
    }
}
