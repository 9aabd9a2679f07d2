/*
 * Activity navigation helpers for contexts and fragments.
 */
package com.telrotro.shybase.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment

/**
 * Opens [clazz] with [extras]. closeCurrent and removePreviousPage (two names for one flag) finish
 * the calling activity after the start, so back does not return to it.
 */
fun Context.startPage(
    clazz: Class<out Activity>,
    extras: Bundle? = null,
    closeCurrent: Boolean = false,
    removePreviousPage: Boolean = false,
) {
    val intent = Intent(this, clazz)
    extras?.let { intent.putExtras(it) }
    // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, or
    // startActivity throws.
    if (this !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    startActivity(intent)
    // Finishing happens after the start and only for an activity; other contexts ignore both
    // flags.
    if (closeCurrent || removePreviousPage) (this as? Activity)?.finish()
}

fun Fragment.startPage(clazz: Class<out Activity>, extras: Bundle? = null) {
    // Never closes the host activity. requireContext throws if the fragment is not attached.
    requireContext().startPage(clazz, extras)
}
