/*
 * Small View and TextView helpers: a typed click listener, a visibility toggle, dp conversion, and
 * text set as HTML or as plain text.
 */
package com.telrotro.shybase.utils

import android.content.res.Resources
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView

/** Click listener that hands the clicked view to [block]. */
fun <T : View> T.click(block: (T) -> Unit) {
    setOnClickListener { block(this) }
}

fun View.visibleOrGone(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

/** dp to px, rounded, on the device's display metrics. */
fun dp(value: Float): Int = (value * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

/**
 * A tag is < followed by a letter, ! or /, so "a <b>x</b>" is taken as HTML while "1 < 2 > 0"
 * stays plain text.
 */
private val HTML_TAG = Regex("<[a-zA-Z!/][^>]*>")

/** HTML (text with tags) is rendered with working links; anything else is set as plain text. */
fun TextView.setHtmlOrPlainText(text: String) {
    if (HTML_TAG.containsMatchIn(text)) {
        this.text = Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT)
        // Without LinkMovementMethod the parsed links would show but would not react to taps.
        movementMethod = LinkMovementMethod.getInstance()
    } else {
        this.text = text
    }
}
