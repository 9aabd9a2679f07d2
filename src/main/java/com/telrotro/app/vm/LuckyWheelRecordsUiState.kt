package com.telrotro.app.vm

import com.telrotro.shybase.model.BigWheelRecordItem

/** 大转盘「全部活动记录」页面状态。 */
data class LuckyWheelRecordsUiState(
    val tab: LuckyWheelRecordTab = LuckyWheelRecordTab.ALL,
    val page: Int = 0,
    val records: List<BigWheelRecordItem>? = null,
    val rawPageSize: Int = 0, // current raw page size (before filter)
    val total: Int = 0,
    /** Bumped by every finished load, so an identical or failed page still reaches the screen. */
    val loadSeq: Int = 0,
)
