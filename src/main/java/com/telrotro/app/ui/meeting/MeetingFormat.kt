package com.telrotro.app.ui.meeting

import android.net.Uri
import com.telrotro.app.R
import com.telrotro.shybase.model.MeetingHistoryItem
import com.telrotro.shybase.model.MeetingRoom
import io.openim.android.ouicore.base.BaseApp
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object MeetingFormat {
    /**
     * The same prefix is written by buildLink and matched case-insensitively by
     * roomNumberFromMeetScheme.
     */
    private const val MEET_SCHEME = "meet://"
    /** The query key of the share page that carries the room number (`.../play/?room_number=...`). */
    private const val ROOM_KEY = "room_number"
    /** Punctuation that pasted share text leaves around a number. */
    private val EDGE_PUNCTUATION = charArrayOf('.', ',', ';', ':', '!', '?', '&', ')', '"', '\'', '。', '，', '；', '：', '！', '）', '”')

    fun formatMillis(millis: Long): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(millis))

    fun formatStartAt(raw: String): String {
        if (raw.isBlank()) return ""
        // Non-numeric text, such as an ISO date, is returned unchanged. Values below
        // 10_000_000_000 are read as seconds, so "1700000000" becomes 1700000000000 ms, while a
        // 13-digit value is used as it is.
        val millis = raw.toLongOrNull() ?: return raw
        val value = if (millis < 10_000_000_000L) millis * 1000 else millis
        return formatMillis(value)
    }

    /**
     * The device zone and locale are ignored here: the chosen instant is written as Asia/Shanghai
     * wall-clock time with US digits.
     */
    fun startTimePayload(calendar: Calendar): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).apply {
            timeZone = TimeZone.getTimeZone("Asia/Shanghai")
        }.format(calendar.time)

    fun buildLink(roomNumber: String): String {
        val room = roomNumber.trim()
        // A blank number yields "" rather than a bare scheme, so callers can fall back with
        // ifBlank or isNotBlank.
        if (room.isEmpty()) return ""
        return MEET_SCHEME + room
    }

    /**
     * 发起方分享用展示链接：
     * 1. 传入的 url（若非空优先）；
     * 2. 客户端用 meet 号拼出的 meet:// 链接；
     * 3. serverLink。
     */
    fun displayShareLink(
        roomNumber: String,
        url: String?,
        serverLink: String = "",
    ): String {
        // A whitespace-only url counts as absent.
        val fromApi = url?.trim().orEmpty()
        if (fromApi.isNotEmpty()) return fromApi
        val fromRoom = buildLink(roomNumber)
        if (fromRoom.isNotBlank()) return fromRoom
        return serverLink
    }

    /**
     * 从手输输入框提取 meet 号：
     * - 输入裸号 `854711217791`
     * - 粘贴 `meet://854711217791`
     * - 粘贴带换行/空格的分享文案中的链接
     */
    fun resolveJoinRoomNumber(input: String): String? {
        // Removing all whitespace rejoins a number split by spaces or line breaks, for example
        // "854 711\n217791" becomes "854711217791". It also glues any surrounding share text onto
        // the link.
        val normalized = input.filterNot { it.isWhitespace() }
        if (normalized.isEmpty()) return null

        roomNumberFromMeetScheme(normalized)?.let { return it }

        // Text with neither the room key nor a link marker is taken as a bare number. Only
        // trailing punctuation is stripped, so "854711217791。" gives "854711217791", and letters
        // are not rejected.
        if (!normalized.contains(ROOM_KEY, ignoreCase = true) &&
            !looksLikeMeetingLink(normalized)
        ) {
            return cleanToken(normalized).takeIf { it.isNotEmpty() }
        }

        return extractLinkRoomNumber(normalized)
    }

    /** 示例：`meet://854711217791` → `854711217791`。 */
    private fun roomNumberFromMeetScheme(text: String): String? {
        if (!text.startsWith(MEET_SCHEME, ignoreCase = true)) return null
        val afterScheme = text.substring(MEET_SCHEME.length)
        val token = afterScheme.substringBefore('?').substringBefore('#')
        val decoded = Uri.decode(token)
        return cleanToken(decoded).takeIf { it.isNotEmpty() }
    }

    /**
     * Leading punctuation is kept. The trim matters for text from Uri.decode, which can turn %20
     * back into spaces.
     */
    private fun cleanToken(value: String): String =
        value.trim().trimEnd(*EDGE_PUNCTUATION)

    private fun looksLikeMeetingLink(text: String): Boolean =
        text.contains("://") ||
            text.contains('?') ||
            text.contains("/play/", ignoreCase = true)

    private fun extractLinkRoomNumber(text: String): String? {
        val uri = when {
            text.contains("://") -> text
            text.startsWith("?") -> "https://localhost/$text"
            text.startsWith(ROOM_KEY, ignoreCase = true) || text.startsWith("&") ->
                "https://localhost/?${text.trimStart('&')}"
            else -> "https://$text"
        }.let { Uri.parse(it) }

        // The key is found case-insensitively, so "ROOM_NUMBER=…" also works. Its exact spelling
        // is then used for the lookup, and a link without the key yields null.
        val key = uri.queryParameterNames.firstOrNull { it.equals(ROOM_KEY, ignoreCase = true) }
            ?: return null
        return uri.getQueryParameter(key)?.trim()?.trimEnd(*EDGE_PUNCTUATION)
            ?.takeIf { it.isNotEmpty() }
    }

    fun isEnded(status: String): Boolean =
        status.equals("ENDED", ignoreCase = true)

    /**
     * PREPARING also counts as active. Any status other than these and ENDED is neither active nor
     * ended.
     */
    fun isActive(status: String): Boolean =
        status.equals("ACTIVE", ignoreCase = true) || status.equals("PREPARING", ignoreCase = true)

    fun mergeDisplay(room: MeetingRoom, title: String, startAt: String): MeetingRoom {
        // The room's own title and startAt win, and the arguments only fill blanks. The link is
        // rebuilt from the room number, and the old link is kept only when the number is blank.
        val shareLink = buildLink(room.roomNumber)
        return room.copy(
            title = room.title.ifBlank { title },
            startAt = room.startAt.ifBlank { startAt },
            link = shareLink.ifBlank { room.link }
        )
    }

    /**
     * 按客户端展示规则格式化 meet 号（每 3 位加空格）：
     * `947658805042` → `947 658 805 042`
     */
    fun formatRoomNumberDisplay(roomNumber: String): String {
        // Non-digits are dropped before grouping, so "947-658-805" gives "947 658 805". The last
        // group may be short: "12345" gives "123 45". Input with no digits is returned as given.
        val digits = roomNumber.filter { it.isDigit() }
        if (digits.isEmpty()) return roomNumber
        return digits.chunked(3).joinToString(" ")
    }

    /** 解析后端 `startTime` / `startedAt` 等 Unix 时间戳（秒或毫秒）。 */
    fun startAtMillis(raw: String): Long? {
        if (raw.isBlank()) return null
        val value = raw.toLongOrNull() ?: return null
        // This follows the same seconds-or-milliseconds rule as formatStartAt, but returns null
        // instead of the raw text.
        return if (value < 10_000_000_000L) value * 1000 else value
    }

    /** 日程标签：日期（今天显示为“今天”）+ 时间。 */
    fun formatScheduleLabel(millis: Long): String =
        "${formatDateLabel(millis)} ${formatTimeLabel(millis)}"

    fun formatDateLabel(millis: Long): String {
        // Only the current day gets the localized word; every other day, yesterday included, shows
        // yyyy-MM-dd.
        if (isSameDay(millis)) return BaseApp.inst().getString(R.string.meeting_schedule_today)
        return SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(millis))
    }

    fun formatTimeLabel(millis: Long): String =
        SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(millis))

    private fun isSameDay(millis: Long): Boolean {
        val today = Calendar.getInstance()
        val target = Calendar.getInstance().apply { timeInMillis = millis }
        // Year and day-of-year are compared in the device's default zone.
        return today.get(Calendar.YEAR) == target.get(Calendar.YEAR) &&
            today.get(Calendar.DAY_OF_YEAR) == target.get(Calendar.DAY_OF_YEAR)
    }

    /** 时间区间：开始日程标签-结束时间。 */
    fun formatScheduleRange(startMillis: Long, endMillis: Long): String {
        // The end shows only a time, so a range that crosses midnight carries no end date.
        val end = formatTimeLabel(endMillis)
        return "${formatScheduleLabel(startMillis)}-$end"
    }

    /** 日程卡片主展示：开始-结束区间，无法解析时回退为原始开始时间展示。 */
    fun displaySchedule(rawStartAt: String, endMillis: Long? = null): String {
        val startMillis = parseDateTimeMillis(rawStartAt)
        val effectiveEnd = when {
            // An unparseable start falls back to formatStartAt. Otherwise a missing end defaults
            // to start plus 90 minutes, so a 14:00 start shows "… 14:00-15:30".
            startMillis == null -> return formatStartAt(rawStartAt)
            endMillis != null -> endMillis
            else -> startMillis + 90 * 60 * 1000 // 未提供结束时间时默认 1.5h
        }
        return formatScheduleRange(startMillis, effectiveEnd)
    }

    /** 解析服务端常见日期时间字符串，供会议记录卡片展示。 */
    fun parseDateTimeMillis(raw: String?): Long? {
        if (raw.isNullOrBlank()) return null
        // Numeric strings are resolved here first, so the pattern loop only sees non-numeric text.
        startAtMillis(raw)?.let { return it }
        val value = raw.trim()
        val patterns = arrayOf(
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
            "yyyy-MM-dd'T'HH:mm:ssXXX",
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
            "yyyy-MM-dd'T'HH:mm:ss'Z'",
            "yyyy-MM-dd HH:mm:ss",
            "yyyy-MM-dd'T'HH:mm:ss",
        )
        // Patterns are tried in order with strict parsing. Those carrying a literal 'Z' or an XXX
        // offset are read as UTC, and the rest in the device zone. A failed parse throws, is
        // swallowed, and the next pattern is tried.
        for (pattern in patterns) {
            try {
                val parser = SimpleDateFormat(pattern, Locale.US).apply {
                    isLenient = false
                    timeZone = if (
                        pattern.contains("'Z'") || pattern.contains("XXX")
                    ) {
                        TimeZone.getTimeZone("UTC")
                    } else {
                        TimeZone.getDefault()
                    }
                }
                parser.parse(value)?.let { return it.time }
            } catch (_: Exception) {
            }
        }
        return null
    }

    /** 会议记录列表：开始-结束区间，缺结束时间时只显示开始。 */
    fun displayHistorySchedule(item: MeetingHistoryItem): String {
        // The start is taken from the first parseable field among startedAt, startTime and
        // createdAt, and the end only from endedAt. If nothing parses, the first non-blank raw
        // string is shown.
        val start = parseDateTimeMillis(item.startedAt)
            ?: parseDateTimeMillis(item.startTime)
            ?: parseDateTimeMillis(item.createdAt)
        val end = parseDateTimeMillis(item.endedAt)
        if (start != null && end != null) {
            return formatScheduleRange(start, end)
        }
        if (start != null) {
            return formatScheduleLabel(start)
        }
        return item.startedAt.ifBlank { item.startTime }.ifBlank { item.createdAt }
    }

    /**
     * The title falls back from item.title to item.name to the argument. startAt prefers startTime
     * over startedAt, the reverse of displayHistorySchedule. The link is always rebuilt and is ""
     * for a blank number.
     */
    fun toRoom(item: MeetingHistoryItem, title: String = ""): MeetingRoom =
        MeetingRoom(
            id = item.id,
            roomNumber = item.roomNumber,
            hostUid = item.hostUid,
            status = item.status,
            title = item.title.ifBlank { item.name }.ifBlank { title },
            startAt = item.startTime.ifBlank { item.startedAt }.ifBlank { item.createdAt },
            link = buildLink(item.roomNumber)
        )
}
