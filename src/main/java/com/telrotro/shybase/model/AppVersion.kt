package com.telrotro.shybase.model

import kotlinx.serialization.Serializable

/** 最新 Android 版本（common/app_version）。 */
@Serializable
data class AppVersion(
    val version_code: Int = 0,
    val version_name: String = "",
    val download_url: String = "",
    val update_content: String = "",
)
