/*
 * Contract for reporting an image that failed to load, with its scene, URL, error and extra
 * details.
 */
package io.openim.android.ouicore.facade

/** 图片加载失败上报。 */
interface ImageLoadFailureReporter {
    fun report(scene: String, url: String?, throwable: Throwable?, extraInfo: Map<String, String?>?)
}
