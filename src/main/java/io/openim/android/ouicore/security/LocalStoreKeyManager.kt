/*
 * Reads one string flag from the private local_store_meta preferences. An absent key gives null.
 */
package io.openim.android.ouicore.security

import android.content.Context

/** 本地存储的迁移标记，记录在 SharedPreferences "local_store_meta" 中。 */
object LocalStoreKeyManager {

    private const val META = "local_store_meta"

    fun flagValue(context: Context, key: String): String? =
        context.getSharedPreferences(META, Context.MODE_PRIVATE).getString(key, null)
}
