/*
 * Prepares ARouter for a Robolectric test: it resets ARouter's static state, seeds the cached
 * route list, then initialises ARouter with the test application.
 */
package com.telrotro.app

import android.app.Application
import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import org.robolectric.Shadows.shadowOf

/**
 * ARouter under Robolectric: it finds its route tables through a cached class list (no dex to scan),
 * so the cache is seeded with the build's tables (the app's routes included) before init
 * (shared/notes/libraries.md).
 */
object ARouterTestInit {
    fun init(app: Application) {
        // ARouter's statics outlive a test; they are dropped so it binds to this test's application.
        ARouter::class.java.getDeclaredField("hasInit").apply { isAccessible = true }.setBoolean(null, false)
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("hasInit")
            .apply { isAccessible = true }.setBoolean(null, false)
        // Clearing Warehouse drops routes registered by an earlier init.
        Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredMethod("clear")
            .apply { isAccessible = true }.invoke(null)
        // The package version is pinned and written below as LAST_VERSION_NAME and
        // LAST_VERSION_CODE, so ARouter sees no version change and reads ROUTER_MAP from the
        // cache.
        val info = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
        info.versionName = "1.0.0"
        @Suppress("DEPRECATION")
        info.versionCode = 1
        val routes = "com.alibaba.android.arouter.routes.ARouter\$\$"
        // commit rather than apply writes synchronously, so the cache is in place before
        // ARouter.init reads it.
        app.getSharedPreferences("SP_AROUTER_CACHE", Context.MODE_PRIVATE).edit()
            .putString("LAST_VERSION_NAME", "1.0.0")
            .putInt("LAST_VERSION_CODE", 1)
            .putStringSet(
                "ROUTER_MAP",
                listOf("Root\$\$arouterapi", "Providers\$\$arouterapi", "Root\$\$app", "Providers\$\$app")
                    .map { routes + it }
                    .filter { runCatching { Class.forName(it) }.isSuccess }
                    .toSet(),
            )
            .commit()
        ARouter.init(app)
    }
}
