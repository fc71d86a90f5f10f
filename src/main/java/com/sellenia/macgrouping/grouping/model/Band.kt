/*
 * Holds the string labels used as radio band values, plus an unknown fallback.
 */
package com.sellenia.macgrouping.grouping.model

class Band
{
    companion object {
        val W2P4GHZ = "2.4"
        val W5GHZ = "5"
        val UNKNOWN = "UNKNOWN"
    }
}
