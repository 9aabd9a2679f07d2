/*
 * Keeps in memory the message lists of up to 8 conversations, keyed by conversation ID. Every read
 * and write locks the map, and each method except clearAll ignores null or blank IDs.
 */
package io.openim.android.ouiconversation.vm

import io.openim.android.sdk.models.Message

/**
 * Lightweight in-memory first-screen cache for recently opened conversations.
 */
internal object ChatFirstScreenCache {

    private const val MAX_CONVERSATIONS = 8
    private const val MAX_MESSAGES_PER_CONVERSATION = 40

    /**
     * The map is access-ordered, so each get or put moves that entry to the end. Adding a ninth
     * entry evicts the least recently used one.
     */
    private val cache = object : LinkedHashMap<String, List<Message>>(MAX_CONVERSATIONS, 0.75f, true) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, List<Message>>): Boolean {
            return size > MAX_CONVERSATIONS
        }
    }

    fun save(conversationID: String?, messages: List<Message>) {
        val id = conversationID?.takeIf { it.isNotBlank() } ?: return
        // Keeps at most the first 40 non-null messages, in list order. An empty result returns
        // without replacing or removing an existing entry.
        val snapshot = messages
            .filterNotNull()
            .take(MAX_MESSAGES_PER_CONVERSATION)
        if (snapshot.isEmpty()) return
        synchronized(cache) {
            cache[id] = snapshot
        }
    }

    fun get(conversationID: String?): List<Message>? {
        val id = conversationID?.takeIf { it.isNotBlank() } ?: return null
        return synchronized(cache) {
            cache[id]
        }
    }

    fun clear(conversationID: String?) {
        val id = conversationID?.takeIf { it.isNotBlank() } ?: return
        synchronized(cache) {
            cache.remove(id)
        }
    }

    fun clearAll() {
        synchronized(cache) {
            cache.clear()
        }
    }
}
