package io.openim.android.ouicore.utils

import android.app.Activity
import android.content.ContextWrapper
import android.widget.ImageView

/** 图片加载上报附带视图上下文：所在页面与视图尺寸。 */
object ImageLoadContextHelper {

    fun enrich(view: ImageView, extra: Map<String, String>?): Map<String, String>? {
        val result = LinkedHashMap<String, String>()
        hostName(view)?.let { result["host"] = it }
        result["viewSize"] = "${view.width}x${view.height}"
        extra?.let { result.putAll(it) }
        return result
    }

    private fun hostName(view: ImageView): String? {
        var c = view.context
        while (c is ContextWrapper) {
            if (c is Activity) return c.javaClass.simpleName
            c = c.baseContext
        }
        return null
    }
}
