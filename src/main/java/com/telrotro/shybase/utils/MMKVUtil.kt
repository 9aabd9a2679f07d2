/*
 * String storage in MMKV's default instance, usable even before the app has initialized MMKV.
 */
package com.telrotro.shybase.utils

import com.tencent.mmkv.MMKV
import io.openim.android.ouicore.base.BaseApp

/** Strings kept in the default MMKV store. */
object MMKVUtil {
    private val kv: MMKV
        get() {
            // A null root dir means MMKV is not yet initialized, so it is set up with the app
            // instance first.
            if (MMKV.getRootDir() == null) MMKV.initialize(BaseApp.inst())
            return MMKV.defaultMMKV()
        }

    fun getString(key: String, default: String?): String? = kv.decodeString(key, default)

    fun putString(key: String, value: String) {
        kv.encode(key, value)
    }

    fun remove(key: String) = kv.removeValueForKey(key)
}
