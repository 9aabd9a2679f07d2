package io.openim.android.ouicore.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/** 表单输入行容器（标签、输入框等子视图在布局中声明）。 */
class FormInputField @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr)
