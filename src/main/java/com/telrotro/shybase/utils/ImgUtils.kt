/*
 * Static-style wrappers over the ImageView extensions for callers holding a nullable view and a
 * nullable URL. The loadImg overloads add a 15px corner radius, and the two-argument one also tags
 * the load as the chat bubble scene, which brings that scene's decode cap and failure reporting.
 * The preview overloads forward everything, including a null url, which the extension then
 * reports.
 */
package com.telrotro.shybase.utils

import android.widget.ImageView

object ImgUtils {

    fun loadImg(view: ImageView?, url: String?) {
        loadImg(view, url, null)
    }

    fun loadImg(view: ImageView?, url: String?, onError: ((Throwable?) -> Unit)?) {
        when {
            // A null url calls onError even when view is null; a null view with a non-null url
            // does nothing.
            url == null -> onError?.invoke(null)
            view != null -> view.loadImg(
                url = url,
                roundRadius = 15,
                onError = onError,
                imageLoadScene = "chat_bubble_image",
            )
        }
    }

    fun loadImg(
        view: ImageView?,
        url: String?,
        imageLoadScene: String,
        imageLoadExtra: Map<String, String>?,
    ) {
        if (url == null) {
            // With no view here, the extras are reported exactly as passed, without view context.
            ImageLoadReporter.report(
                imageLoadScene,
                null,
                null,
                imageLoadExtra,
            )
            return
        }
        view?.loadImg(
            url = url,
            roundRadius = 15,
            imageLoadScene = imageLoadScene,
            imageLoadExtra = imageLoadExtra,
        )
    }

    fun loadPreviewImg(
        view: ImageView?,
        url: String?,
        imageLoadScene: String,
        imageLoadExtra: Map<String, String>?,
    ) {
        view?.loadPreviewImg(
            url = url,
            imageLoadScene = imageLoadScene,
            imageLoadExtra = imageLoadExtra,
        )
    }

    fun loadPreviewImg(
        view: ImageView?,
        url: String?,
        imageLoadScene: String,
        imageLoadExtra: Map<String, String>?,
        isCenterCrop: Boolean,
    ) {
        view?.loadPreviewImg(
            url = url,
            isCenterCrop = isCenterCrop,
            imageLoadScene = imageLoadScene,
            imageLoadExtra = imageLoadExtra,
        )
    }
}
