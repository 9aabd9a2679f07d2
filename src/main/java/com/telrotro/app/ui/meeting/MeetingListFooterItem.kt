package com.telrotro.app.ui.meeting

/**
 * 会议列表底部占位项。
 */
internal object MeetingListFooterItem
