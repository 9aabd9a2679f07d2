/*
 * Wraps one named MMKV store with string reads and writes, initialising MMKV on first use.
 */
package io.openim.android.ouicore.utils

import android.content.Context
import com.tencent.mmkv.MMKV

/**
 * ouicore 的键值存储，落在 MMKV 的 "ouicore_sharedPreference" 中。
 */
class SharedPreferencesUtil private constructor(private val kv: MMKV) {

    fun getString(key: String): String? = kv.decodeString(key)

    /** null 删除该键，其它值按字符串保存。 */
    fun setCache(key: String, value: Any?) {
        // Every non-null value is stored through toString, so numbers and booleans come back as
        // text from getString.
        if (value == null) {
            kv.removeValueForKey(key)
        } else {
            kv.encode(key, value.toString())
        }
    }

    companion object {
        private const val STORE_ID = "ouicore_sharedPreference"

        @JvmStatic
        fun get(context: Context): SharedPreferencesUtil {
            // A null root directory means MMKV has not been initialised yet; the application
            // context is preferred over the given one.
            if (MMKV.getRootDir() == null) MMKV.initialize(context.applicationContext ?: context)
            return SharedPreferencesUtil(MMKV.mmkvWithID(STORE_ID))
        }
    }
}
