/*
 * Wraps a single-line, masked text field in a FrameLayout that fills the width. Callers style the
 * field through pwdView and read its content through text.
 */
package com.telrotro.app.widget

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.EditText
import android.widget.FrameLayout

/** A password field row: [pwdView] is its EditText, [text] its current text. */
class PasswordInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    val pwdView: EditText = EditText(context).apply {
        setSingleLine()
        // The password variation is combined with the text class, and together they mask the
        // input.
        inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        gravity = Gravity.CENTER_VERTICAL
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
    }

    val text: String get() = pwdView.text.toString()

    init {
        addView(pwdView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun setHint(hint: String) {
        pwdView.hint = hint
    }
}
