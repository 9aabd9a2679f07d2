/*
 * Copies text to the clipboard with a confirmation toast, and formats timestamps whose unit is
 * judged from their size.
 */
package com.telrotro.shybase.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.telrotro.shybase.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Puts [text] on the clipboard as plain text and says so. */
fun copyTxt(text: String, context: Context) {
    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    clipboard.setPrimaryClip(ClipData.newPlainText(null, text))
    showToast(context.getString(R.string.base_copied))
}

/** Below this a timestamp is taken as seconds, from it on as milliseconds. */
private const val MILLIS_FROM = 1_000_000_000_000L

/** Local date and time "yyyy-MM-dd HH:mm" of a timestamp in seconds or milliseconds. */
fun Long.toTimeStr(): String {
    // Example: 1_600_000_000 is below the threshold and becomes 1_600_000_000_000 ms, while a
    // millisecond value passes unchanged. A new SimpleDateFormat on each call avoids sharing that
    // non-thread-safe class, and the device time zone applies.
    val millis = if (this < MILLIS_FROM) this * 1000 else this
    return SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(millis))
}
