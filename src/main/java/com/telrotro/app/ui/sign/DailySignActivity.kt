/*
 * Hosts DailySignFragment as the whole content of its own page.
 */
package com.telrotro.app.ui.sign

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/** 独立的每日签到页（非主 tab）：页面即 [DailySignFragment]。 */
class DailySignActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, DailySignFragment.newInstance(false))
                .commit()
        }
    }
}
