package com.telrotro.app.ui.meeting

/**
 * 会议列表空状态占位。
 */
internal object MeetingListEmptyItem
