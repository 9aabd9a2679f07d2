/*
 * Applies a new font scale level across the app by saving it and restarting the UI from the given
 * main activity in a fresh task.
 */
package io.openim.android.ouicore.utils

import android.app.Activity
import android.content.Intent

object LanguageUtil {

    /**
     * 保存字号档位后回到 [mainClass] 并清空任务栈，所有页面以新档位重建。
     */
    fun switchFontScale(level: FontScaleLevel, activity: Activity, mainClass: Class<out Activity>) {
        // Saved before the restart so every recreated activity reads the new level.
        FontScalePreference.persist(activity, level)
        val intent = Intent(activity, mainClass)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        activity.startActivity(intent)
        activity.finish()
    }
}
