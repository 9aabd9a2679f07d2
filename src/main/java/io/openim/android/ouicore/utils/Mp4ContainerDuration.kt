/*
 * Walks an MP4 or MOV box tree with a RandomAccessFile to find a duration in milliseconds. The
 * first positive mvhd or mdhd duration wins. Without one, it sums trun sample durations per track
 * across movie fragments and reports the longest track, converted with that track's mdhd
 * timescale. One mutable ParseState is shared across the recursive walk, so boxes must appear in
 * file order: tkhd before its mdhd, trex before tfhd, and tfhd before trun. Any exception or
 * malformed box size ends with 0 or a partial result, never a throw.
 */
package io.openim.android.ouicore.utils

import java.io.File
import java.io.RandomAccessFile
import java.nio.charset.StandardCharsets

/**
 * Reads playable duration from MP4 / fragmented MP4 / MOV container boxes.
 */
object Mp4ContainerDuration {

    fun durationMsOf(path: String?): Long {
        if (path.isNullOrBlank()) return 0L
        return durationMsOf(File(path))
    }

    fun durationMsOf(file: File): Long {
        // Missing or tiny files return 0 without being opened, and any exception, such as EOF from
        // a truncated box, also collapses to 0.
        if (!file.exists() || file.length() < 16) return 0L
        return try {
            RandomAccessFile(file, "r").use { raf ->
                val state = ParseState()
                walk(raf, 0L, raf.length(), state)
                state.durationMs()
            }
        } catch (e: Exception) {
            0L
        }
    }

    fun durationSecondsOf(ms: Long): Long {
        if (ms <= 0L) return 0L
        // Any positive duration reports at least one second: 400 ms gives 1, and 2999 ms truncates
        // to 2.
        return (ms / 1000L).coerceAtLeast(1L)
    }

    /**
     * Holds values from earlier boxes so later boxes can be read in their context.
     */
    private class ParseState {
        var movieTimescale: Long = 0L
        var mediaTimescale: Long = 0L
        /**
         * Once positive, this is returned as is and fragment ticks are ignored.
         */
        var headerDurationMs: Long = 0L
        /**
         * Default sample duration for trun boxes in the current traf, in track timescale ticks.
         */
        var trafDefaultDuration: Long = 0L
        /** The track ID of the last tkhd or tfhd read. */
        var trackId: Long = 0L
        /** Per track ID: mdhd timescale, trex default sample duration and fragment ticks. */
        val trackTimescales = HashMap<Long, Long>()
        val trexDefaultDurations = HashMap<Long, Long>()
        val fragmentTicks = HashMap<Long, Long>()

        /**
         * A track without its own mdhd timescale uses the last positive one and falls back to mvhd.
         */
        fun timescale(): Long = if (mediaTimescale > 0L) mediaTimescale else movieTimescale

        /**
         * For example, a track with 270000 ticks and a 90000 timescale gives 270000 * 1000 / 90000
         * = 3000 ms.
         */
        fun durationMs(): Long {
            if (headerDurationMs > 0L) return headerDurationMs
            // Each track's ticks count at its own timescale; the longest track gives the duration.
            return fragmentTicks.maxOfOrNull { (id, ticks) ->
                val ts = trackTimescales[id] ?: timescale()
                if (ticks > 0L && ts > 0L) ticks * 1000L / ts else 0L
            } ?: 0L
        }
    }

    private fun walk(
        raf: RandomAccessFile,
        start: Long,
        end: Long,
        state: ParseState,
    ) {
        var pos = start
        // A box needs at least 8 bytes for its 32-bit size and 4-character type.
        while (pos + 8 <= end) {
            raf.seek(pos)
            val sizeU32 = raf.readInt().toLong() and 0xffffffffL
            val typeBytes = ByteArray(4)
            raf.readFully(typeBytes)
            val type = String(typeBytes, StandardCharsets.US_ASCII)
            var headerSize = 8L
            val size = when {
                // Size 1 means a 64-bit size follows the type, making the header 16 bytes.
                sizeU32 == 1L -> {
                    if (pos + 16 > end) return
                    headerSize = 16L
                    raf.readLong()
                }
                // Size 0 means the box runs to the end of the enclosing range.
                sizeU32 == 0L -> end - pos
                else -> sizeU32
            }
            // Because size is at least headerSize, pos always moves forward, and a bad size stops
            // only this level of the walk.
            if (size < headerSize) return
            val boxEnd = pos + size
            if (boxEnd > end) return
            val contentStart = pos + headerSize
            when (type) {
                "moov", "trak", "mdia", "minf", "stbl", "mvex", "moof" ->
                    walk(raf, contentStart, boxEnd, state)
                "traf" -> {
                    // Each track fragment starts from no default until its tfhd names the track,
                    // so a tfhd duration from an earlier traf never carries into the next one.
                    state.trafDefaultDuration = 0L
                    walk(raf, contentStart, boxEnd, state)
                }
                "mvhd" -> applyMvhdOrMdhd(raf, contentStart, state, movie = true)
                "mdhd" -> applyMvhdOrMdhd(raf, contentStart, state, movie = false)
                "tkhd" -> {
                    raf.seek(contentStart)
                    // Version 1 has 64-bit creation and modification times, so track_ID sits at
                    // offset 20 rather than 12 after the version and flags.
                    state.trackId = readUInt32(raf, contentStart + if (raf.readUnsignedByte() == 1) 20L else 12L)
                }
                "trex" -> state.trexDefaultDurations[readUInt32(raf, contentStart + 4L)] =
                    parseTrexDefaultDuration(raf, contentStart)
                "tfhd" -> {
                    // The fragment's track starts from its trex default.
                    state.trackId = readUInt32(raf, contentStart + 4L)
                    state.trafDefaultDuration = state.trexDefaultDurations[state.trackId] ?: 0L
                    // An explicit tfhd default overrides the trex default, but only when it is
                    // positive.
                    val tfhdDuration = parseTfhdDefaultDuration(raf, contentStart)
                    if (tfhdDuration > 0L) {
                        state.trafDefaultDuration = tfhdDuration
                    }
                }
                "trun" -> {
                    val ticks = parseTrunTicks(
                        raf,
                        contentStart,
                        state.trafDefaultDuration,
                    )
                    // Adds to earlier trun boxes for the same track, so totals build up across
                    // several trafs and moofs.
                    state.fragmentTicks[state.trackId] = (state.fragmentTicks[state.trackId] ?: 0L) + ticks
                }
            }
            pos = boxEnd
        }
    }

    private fun applyMvhdOrMdhd(
        raf: RandomAccessFile,
        contentStart: Long,
        state: ParseState,
        movie: Boolean,
    ) {
        raf.seek(contentStart)
        val version = raf.readUnsignedByte()
        raf.skipBytes(3) // flags
        val timescale: Long
        val duration: Long
        if (version == 1) {
            raf.skipBytes(16) // creation + modification (64-bit each)
            timescale = raf.readInt().toLong() and 0xffffffffL
            // Read as signed 64-bit, so a value with the top bit set is negative and fails the
            // duration > 0 check below.
            duration = raf.readLong()
        } else {
            raf.skipBytes(8) // creation + modification (32-bit each)
            timescale = raf.readInt().toLong() and 0xffffffffL
            duration = raf.readInt().toLong() and 0xffffffffL
        }
        if (movie) {
            if (timescale > 0L) state.movieTimescale = timescale
        } else if (timescale > 0L) {
            state.mediaTimescale = timescale
            // Keyed to the track ID from the most recent tkhd, which must come earlier in the same
            // trak.
            state.trackTimescales[state.trackId] = timescale
        }
        if (timescale > 0L && duration > 0L && state.headerDurationMs <= 0L) {
            // For example, timescale 600 and duration 18000 give 30000 ms.
            state.headerDurationMs = duration * 1000L / timescale
        }
    }

    private fun parseTrexDefaultDuration(raf: RandomAccessFile, contentStart: Long): Long {
        raf.seek(contentStart)
        raf.skipBytes(4) // version + flags
        raf.skipBytes(8) // track id + default sample description index
        return raf.readInt().toLong() and 0xffffffffL
    }

    private fun parseTfhdDefaultDuration(raf: RandomAccessFile, contentStart: Long): Long {
        raf.seek(contentStart)
        raf.skipBytes(1) // version
        val flags = readUInt24(raf)
        raf.skipBytes(4) // track id
        // Flag 0x1 adds an 8-byte base data offset, 0x2 a 4-byte sample description index, and 0x8
        // the default sample duration.
        if (flags and 0x000001 != 0) {
            raf.skipBytes(8)
        }
        if (flags and 0x000002 != 0) {
            raf.skipBytes(4)
        }
        if (flags and 0x000008 == 0) return 0L
        return raf.readInt().toLong() and 0xffffffffL
    }

    private fun parseTrunTicks(
        raf: RandomAccessFile,
        contentStart: Long,
        defaultDuration: Long,
    ): Long {
        raf.seek(contentStart)
        raf.skipBytes(1) // version
        val flags = readUInt24(raf)
        val sampleCount = raf.readInt().toLong() and 0xffffffffL
        if (sampleCount <= 0L) return 0L
        // Flag 0x1 adds a 4-byte data offset and 0x4 adds first-sample flags before the sample
        // table.
        if (flags and 0x000001 != 0) raf.skipBytes(4)
        if (flags and 0x000004 != 0) raf.skipBytes(4)
        // Without per-sample durations, each sample counts as the default, so 30 samples at 3000
        // ticks give 90000 ticks.
        if (flags and 0x000100 == 0) {
            return sampleCount * defaultDuration
        }
        var total = 0L
        repeat(sampleCount.toInt()) {
            val sampleDuration = raf.readInt().toLong() and 0xffffffffL
            total += sampleDuration
            // Each sample record may also carry a 4-byte size, flags and composition offset, which
            // are skipped to reach the next duration.
            if (flags and 0x000200 != 0) raf.skipBytes(4)
            if (flags and 0x000400 != 0) raf.skipBytes(4)
            if (flags and 0x000800 != 0) raf.skipBytes(4)
        }
        return total
    }

    private fun readUInt32(raf: RandomAccessFile, pos: Long): Long {
        raf.seek(pos)
        return raf.readInt().toLong() and 0xffffffffL
    }

    private fun readUInt24(raf: RandomAccessFile): Int {
        val b1 = raf.readUnsignedByte()
        val b2 = raf.readUnsignedByte()
        val b3 = raf.readUnsignedByte()
        // Combines the bytes big-endian, as with every multi-byte field in these boxes.
        return (b1 shl 16) or (b2 shl 8) or b3
    }
}
