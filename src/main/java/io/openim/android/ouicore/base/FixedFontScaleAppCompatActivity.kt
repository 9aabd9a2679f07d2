/*
 * Every activity derived from this class uses the app's font scale setting instead of the system
 * one.
 */
package io.openim.android.ouicore.base

import android.content.Context
import android.content.res.Configuration
import androidx.appcompat.app.AppCompatActivity
import io.openim.android.ouicore.utils.FontScalePreference

/**
 * 页面字号只跟随应用内设置的档位（[FontScalePreference]），不跟随系统字体缩放。
 */
open class FixedFontScaleAppCompatActivity : AppCompatActivity() {

    override fun attachBaseContext(newBase: Context) {
        // Copying the configuration keeps every other system value, such as locale and density;
        // only fontScale is overridden.
        val config = Configuration(newBase.resources.configuration)
        config.fontScale = FontScalePreference.scale(newBase)
        super.attachBaseContext(newBase.createConfigurationContext(config))
    }
}
