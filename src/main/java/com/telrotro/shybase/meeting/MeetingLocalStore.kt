/*
 * Keeps a list of MeetingRoom as one JSON array string under a single SharedPreferences key. save
 * reads the list through load, edits it and rewrites the whole list; replaceAll overwrites it
 * without reading. Writes use apply, so the disk write happens asynchronously.
 */
package com.telrotro.shybase.meeting

import android.content.Context
import com.telrotro.shybase.model.MeetingRoom
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

/**
 * 会议室列表的本地持久化：SharedPreferences + JSON。
 */
internal object MeetingLocalStore {
    private const val PREF = "meeting_local_store"
    private const val KEY_LIST = "rooms"

    /**
     * Stored JSON that contains fields MeetingRoom does not declare still decodes.
     */
    private val json = Json { ignoreUnknownKeys = true }

    /** 按 roomNumber 去重：已存在则原位替换，否则插到列表头部。 */
    fun save(context: Context, room: MeetingRoom) {
        val current = load(context).toMutableList()
        val idx = current.indexOfFirst { it.roomNumber == room.roomNumber }
        // For example, saving B' (same roomNumber as B) into [A, B] gives [A, B']. Saving C then
        // gives [C, A, B'].
        if (idx >= 0) current[idx] = room else current.add(0, room)
        context.getSharedPreferences(PREF, Context.MODE_PRIVATE)
            .edit()
            .putString(KEY_LIST, json.encodeToString(ListSerializer(MeetingRoom.serializer()), current))
            .apply()
    }

    fun replaceAll(context: Context, rooms: List<MeetingRoom>) {
        context.getSharedPreferences(PREF, Context.MODE_PRIVATE)
            .edit()
            .putString(KEY_LIST, json.encodeToString(ListSerializer(MeetingRoom.serializer()), rooms))
            .apply()
    }

    fun load(context: Context): List<MeetingRoom> {
        val raw = context.getSharedPreferences(PREF, Context.MODE_PRIVATE).getString(KEY_LIST, null)
            ?: return emptyList()
        // Unreadable or mismatched data yields an empty list instead of an exception, and the next
        // save overwrites it.
        return runCatching { json.decodeFromString(ListSerializer(MeetingRoom.serializer()), raw) }
            .getOrDefault(emptyList())
    }
}
