/*
 * A settings row built in code: a LinearLayout holding a weighted title TextView and a value
 * TextView on the right.
 */
package com.telrotro.shybase.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.telrotro.shybase.R

/**
 * A settings row: the title from the layout's android:text on the left, a value on the right
 * ([setRightText]).
 */
class SettingItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    /**
     * Both views are created in property initializers, which run before init, so init can style
     * and add them.
     */
    private val titleView = TextView(context)
    private val rightView = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        minimumHeight = px(52f)
        setPadding(px(16f), 0, px(16f), 0)
        // Reads only android:text from the XML attributes. Index 0 is that single attribute, and
        // the array is recycled right after.
        val a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text))
        titleView.text = a.getText(0)
        a.recycle()
        titleView.setTextColor(ContextCompat.getColor(context, R.color.color_333333))
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        rightView.setTextColor(ContextCompat.getColor(context, R.color.color_666666))
        rightView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        // Width 0 with weight 1 lets the title take the free space, which pushes the value to the
        // right edge.
        addView(titleView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(rightView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    fun setRightText(text: String) {
        rightView.text = text
    }

    /**
     * Truncates the result; for example, 52 dp at density 2.625 is 136.5 and becomes 136 px.
     */
    private fun px(dp: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics).toInt()
}
