/*
 * Pins the rules in MeetingFormat under a fixed Asia/Shanghai default zone, which tearDown
 * restores afterwards. One test covers which pasted texts yield a room number. Another covers how
 * server time strings of several forms become epoch millis. The third covers how schedules and
 * history rows are labelled.
 */
package com.telrotro.app.ui.meeting

import com.telrotro.shybase.model.MeetingHistoryItem
import io.openim.android.ouicore.base.BaseApp
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import kotlinx.serialization.json.Json
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The rules the meeting pages rest on: what the join box accepts, time labels and parsing. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class MeetingFormatTest {
    private val zone = TimeZone.getDefault()

    @Before
    fun setUp() = TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"))

    @After
    fun tearDown() = TimeZone.setDefault(zone)

    @Test
    fun joinBoxTakesNumbersLinksAndShareText() {
        // Spaces inside the number, a trailing full-width stop, a custom scheme, share text around
        // a link and a bare query pair all yield the same digits. A link without room_number, or
        // blank input, yields null.
        assertEquals("854711217791", MeetingFormat.resolveJoinRoomNumber(" 854 711 217 791 "))
        assertEquals("854711217791", MeetingFormat.resolveJoinRoomNumber("854711217791。"))
        assertEquals("854711217791", MeetingFormat.resolveJoinRoomNumber("meet://854711217791"))
        assertEquals(
            "854711217791",
            MeetingFormat.resolveJoinRoomNumber("快来开会：\nhttps://a.test/play/?room_number=854711217791，"),
        )
        assertEquals("854711217791", MeetingFormat.resolveJoinRoomNumber("room_number=854711217791"))
        assertNull(MeetingFormat.resolveJoinRoomNumber("https://a.test/play/?other=1"))
        assertNull(MeetingFormat.resolveJoinRoomNumber("  "))
    }

    @Test
    fun serverTimesParseInTheirOwnZone() {
        // The expected side uses its own formatter pinned to the same zone, with Locale.US for
        // stable digits.
        val local = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).apply { timeZone = TimeZone.getTimeZone("Asia/Shanghai") }
        // A plain date-time is the device's time; 'Z' and offset forms are absolute.
        assertEquals("2026-03-01 09:30", local.format(MeetingFormat.parseDateTimeMillis("2026-03-01 09:30:00")))
        // 09:30 UTC is 17:30 in the UTC+8 zone, and the fractional seconds do not change the
        // minute.
        assertEquals("2026-03-01 17:30", local.format(MeetingFormat.parseDateTimeMillis("2026-03-01T09:30:00Z")))
        assertEquals("2026-03-01 17:30", local.format(MeetingFormat.parseDateTimeMillis("2026-03-01T09:30:00.250Z")))
        // Unix seconds and millis give the same instant.
        assertEquals(1_772_328_600_000L, MeetingFormat.parseDateTimeMillis("1772328600"))
        // The seconds value times 1000 is the millis value, so both forms must give the same
        // instant.
        assertEquals(1_772_328_600_000L, MeetingFormat.parseDateTimeMillis("1772328600000"))
    }

    @Test
    fun schedulesShowTheTime() {
        val start = MeetingFormat.parseDateTimeMillis("2026-03-01 09:30:00")!!
        assertEquals("09:30", MeetingFormat.formatTimeLabel(start))
        // Given only a start, the schedule runs to 11:00, ninety minutes after 09:30.
        assertEquals("2026-03-01 09:30-11:00", MeetingFormat.displaySchedule("2026-03-01 09:30:00"))
        // History rows carry unix seconds as JSON numbers.
        val item = Json { ignoreUnknownKeys = true }.decodeFromString(
            MeetingHistoryItem.serializer(),
            """{"room_number":"1","started_at":1772328600,"ended_at":1772332200}""",
        )
        // The JSON number is decoded into a string field, keeping its digits unchanged.
        assertEquals("1772328600", item.startedAt)
        // Ended minus started is 3600 seconds, so the label spans one hour, 09:30-10:30.
        assertEquals("2026-03-01 09:30-10:30", MeetingFormat.displayHistorySchedule(item))
    }
}
