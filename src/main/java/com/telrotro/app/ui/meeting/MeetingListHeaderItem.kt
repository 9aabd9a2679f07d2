package com.telrotro.app.ui.meeting

/**
 * 会议列表顶部操作区（新建 / 加入 / 历史），作为 Brv 列表首项。
 */
internal object MeetingListHeaderItem
