/*
 * Reads the name-lock flag from resources. When the flag is on, the name comes from the cached
 * user for both the nickname field and real-name submission. For example, submitName gives null
 * when locked with no cached name, and gives "abc" when unlocked with "  abc " typed.
 */
package com.telrotro.app.utils

import android.content.Context
import android.widget.EditText
import com.telrotro.app.R
import com.telrotro.shybase.cache.UserCache
import com.telrotro.shybase.model.canonicalProfileName

/**
 * When R.bool.feature_profile_name_locked is on, the profile name is fixed: real-name submission
 * uses it and nickname edits are refused.
 */
object LockedProfileName {

    fun isEnabled(context: Context): Boolean =
        context.resources.getBoolean(R.bool.feature_profile_name_locked)

    /** The cached user's profile name, "" without a user. */
    fun canonicalName(): String = UserCache.getInstance().user?.canonicalProfileName().orEmpty()

    /** Fills the profile name and makes the field read-only. */
    fun applyReadonly(editText: EditText, context: Context) {
        if (!isEnabled(context)) return
        editText.setText(canonicalName())
        editText.isEnabled = false
        // The field is made unfocusable as well as disabled, so it cannot take input.
        editText.isFocusable = false
    }

    /** The name to submit: locked → the profile name (null when missing), else the typed text. */
    fun submitName(context: Context, typed: String): String? =
        if (isEnabled(context)) canonicalName().ifBlank { null } else typed.trim()
}
