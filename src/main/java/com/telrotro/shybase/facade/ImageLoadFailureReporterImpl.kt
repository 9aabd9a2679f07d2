/*
 * Adapts ouicore's failure reporter interface by passing every argument unchanged to
 * ImageLoadReporter, including null URLs, throwables and extras.
 */
package com.telrotro.shybase.facade

import com.telrotro.shybase.utils.ImageLoadReporter
import io.openim.android.ouicore.facade.ImageLoadFailureReporter

/** ouicore 的图片加载失败上报交给 [ImageLoadReporter]。 */
internal object ImageLoadFailureReporterImpl : ImageLoadFailureReporter {
    override fun report(scene: String, url: String?, throwable: Throwable?, extraInfo: Map<String, String?>?) {
        ImageLoadReporter.report(scene, url, throwable, extraInfo)
    }
}
