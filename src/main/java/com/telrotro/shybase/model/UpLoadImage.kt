package com.telrotro.shybase.model

import kotlinx.serialization.Serializable

/** 上传结果：对象名与可访问地址。 */
@Serializable
data class UpLoadImage(
    val object_name: String = "",
    val url: String = "",
)
