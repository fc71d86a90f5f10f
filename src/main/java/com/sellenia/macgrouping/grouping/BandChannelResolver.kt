/*
 * Classifies Wi-Fi channel numbers into bands, where 1–14 give Band.W2P4GHZ, 32–196 give
 * Band.W5GHZ and anything else gives Band.UNKNOWN.
 */
package com.sellenia.macgrouping.grouping

import com.sellenia.macgrouping.grouping.model.Band

internal class BandChannelResolver {
    internal companion object {
        internal fun getBandFromChannel(channel: Int): String {
            return when(channel) {
                in 1..14 -> Band.W2P4GHZ
                in 32..196 -> Band.W5GHZ
                else -> Band.UNKNOWN
            }
        }

        internal fun isSameBand(channel1: Int?, channel2: Int?): Boolean {
            // Channels 6 and 11 match but 6 and 36 do not, and a null channel throws through the
            // !! operator.
            return getBandFromChannel(channel1!!) == getBandFromChannel(channel2!!)
        }
    }
}
