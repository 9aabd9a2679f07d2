package com.telrotro.app.vm

import com.telrotro.shybase.model.MineUseInfo

/**
 * pageStatus: 0 加载中 / 1 内容 / 3 加载失败; userInfo keeps the last loaded user.
 */
data class PersonalProfileUiState(
    val pageStatus: Int = 0,
    val userInfo: MineUseInfo? = null,
)
