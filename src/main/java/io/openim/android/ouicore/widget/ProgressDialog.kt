/*
 * A progress dialog whose message can be set before or after it is created: setInfo stores the
 * text, and onCreate applies the stored text once the view exists.
 */
package io.openim.android.ouicore.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import io.openim.android.ouicore.R

/** 转圈 + 说明文字的进度对话框。 */
class ProgressDialog(context: Context) : Dialog(context, R.style.common_dialog) {

    private var info: String = ""
    /**
     * Null until onCreate, so an earlier setInfo only records the text.
     */
    private var infoView: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_progress)
        infoView = findViewById(R.id.progressInfo)
        infoView?.text = info
    }

    fun setInfo(text: String) {
        info = text
        infoView?.text = text
    }
}
