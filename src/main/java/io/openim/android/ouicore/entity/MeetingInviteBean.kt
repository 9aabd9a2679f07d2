package io.openim.android.ouicore.entity

import org.json.JSONObject

/**
 * 会议邀请卡片消息数据模型
 *
 * IM 侧自定义消息字段约定（startAt、roomNumber 兼容驼峰和下划线命名）：
 * - customType: 消息类型标识，会议邀请为 "meeting" 或 907
 * - title: 会议标题
 * - startAt / start_at: 会议开始时间
 * - roomNumber / room_number: 会议号
 * - link: 入会链接
 * - url: 备用链接字段
 */
data class MeetingInviteBean(
    val title: String = "",
    val startAt: String = "",
    val roomNumber: String = "",
    val link: String = "",
    val url: String = "",
) {
    companion object {
        /**
         * 解析 IM 消息 JSON，判断是否为会议邀请消息
         * 返回 null 表示非会议消息或解析失败
         *
         * @param data 消息的自定义数据 JSON
         */
        fun parse(data: String?): MeetingInviteBean? {
            if (data.isNullOrBlank()) return null
            return try {
                val json = JSONObject(data)
                val customType = json.opt("customType")
                // A string "907" does not match, and numbers are truncated by toInt, so 907.5 also
                // counts.
                val isMeeting = customType == "meeting" ||
                    (customType is Number && customType.toInt() == 907)
                if (!isMeeting) return null

                MeetingInviteBean(
                    title = json.optString("title"),
                    startAt = json.optString("startAt").ifBlank { json.optString("start_at") },
                    roomNumber = json.optString("roomNumber").ifBlank { json.optString("room_number") },
                    link = json.optString("link"),
                    url = json.optString("url"),
                )
            } catch (e: Exception) {
                // Malformed JSON also yields null, the same result as a non-meeting message.
                null
            }
        }

        /**
         * 判断消息自定义数据是否为会议邀请（customType 为 "meeting" 或 907）
         */
        fun isMeetingMessage(data: String?): Boolean = parse(data) != null
    }
}
