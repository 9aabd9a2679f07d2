package com.telrotro.shybase.model

import kotlinx.serialization.Serializable

/**
 * App 配置（`common/config` 的 data）。
 *
 * Every field has a default, so a partial config or a snapshot from an older shape still decodes.
 */
@Serializable
data class AppConfig(
    val gf_user_id: String = "",
    val gf_group_id: String = "",
    @Serializable(with = ConfigIntOrStringDefaultZeroSerializer::class)
    val voice_switch: Int = 0,
    @Serializable(with = ConfigIntOrStringDefaultZeroSerializer::class)
    val video_switch: Int = 0,
    val h5_url: String = "",
    val h5_url_button: String = "",
    @Serializable(with = ConfigIntOrStringDefaultZeroSerializer::class)
    val group_lookMemberInfo: Int = 0,
    @Serializable(with = ConfigIntOrStringDefaultZeroSerializer::class)
    val group_applyMemberFriend: Int = 0,
    @Serializable(with = ConfigIntOrStringDefaultZeroSerializer::class)
    val register_captcha_enabled: Int = 0,
    /** 文件上传大小上限（MB） */
    @Serializable(with = ConfigIntOrStringSerializer::class)
    val file_upload_max_size: Int = 20,
    val im_android_download_url: String = "",
    val share_url: String = "",
    /** 签到积分返佣比例，逗号分隔 */
    val sign_score_rebate_rates: String? = "",
)
