/*
 * Returns one random UUID per install. It is stored in private SharedPreferences on first use and
 * read back on every later call.
 */
package com.telrotro.app.utils

import android.content.Context
import java.util.UUID

/** 设备标识：首次生成后持久化，供客服排查（崩溃提示、日志导出）。 */
object DeviceInfoUtil {
    private const val PREFS = "device_info"
    private const val KEY_UUID = "device_uuid"

    fun getDeviceUuid(context: Context): String {
        // The lock makes concurrent first calls share one UUID instead of each writing its own.
        synchronized(this) {
            val sp = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            sp.getString(KEY_UUID, null)?.takeIf { it.isNotBlank() }?.let { return it }
            val uuid = UUID.randomUUID().toString()
            sp.edit().putString(KEY_UUID, uuid).apply()
            return uuid
        }
    }
}
