/*
 * Holds 802.11 standard names as strings, plus an unknown fallback label.
 */
package com.sellenia.macgrouping.grouping.model

class Protocol {

    companion object {
        val A = "802.11a"
        val B = "802.11b"
        val G = "802.11g"
        val N = "802.11n"
        val AC = "802.11ac"
        val AX = "802.11ax"
        val UNKNOWN = "UNKNOWN"
    }
}
