/*
 * Counts named events in an insertion-ordered map, summing increments as Long values.
 */
package com.sellenia.macgrouping

/**
 * Simple stats collection service
 */
class StatsService {

    private val stats = mutableMapOf<String, Long>()

    internal fun inc(key: String) {
        inc(key, 1)
    }

    internal fun inc(key: String, inc: Int) {
        inc(key, inc.toLong())
    }

    internal fun inc(key: String, inc: Long) {
        // getOrPut stores 0 for a new key, so calling inc("x") twice yields 2.
        stats[key] = stats.getOrPut(key, { 0L }) + inc
    }

    internal fun getStats() = stats.map { e -> "${e.key}: ${e.value}" }.joinToString()

    internal fun reset() {
        stats.clear()
    }
}
