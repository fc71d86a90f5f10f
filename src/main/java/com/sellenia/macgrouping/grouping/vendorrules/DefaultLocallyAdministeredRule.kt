/*
 * Decides whether two measurements share an AP or a radio by comparing their MACs under two masks.
 * Channel and band then choose the result.
 */
package com.sellenia.macgrouping.grouping.vendorrules

import com.sellenia.macgrouping.grouping.BandChannelResolver
import com.sellenia.macgrouping.grouping.MacResolver
import com.sellenia.macgrouping.grouping.model.GroupableAccessPointMeasurement

class DefaultLocallyAdministeredRule : MatchingRule {

    val SAME_IGNORING_LOCALLY_ADMINISTERED_MASK = 0x09FFFFFFFFFF
    /**
     * Clears the last hex digit, so MACs ending A3 and A6 pass this mask. The second branch also
     * needs the difference reported for digit 12 to be at most 4.
     */
    val SIMILAR_WIDE_MASK = 0xFFFFFFFFFFF0

    override fun isMatching(
        apm1: GroupableAccessPointMeasurement,
        apm2: GroupableAccessPointMeasurement
    ): SameApSameRadio {
        // The !! calls throw NullPointerException if either measurement lacks macLong.
        val mac1 = apm1.macLong!!
        val mac2 = apm2.macLong!!
        // When both MACs are locally administered, the result is unknown before any mask
        // comparison.
        if (MacResolver.isLocallyAdministered(apm1.macLong!!) && MacResolver.isLocallyAdministered(apm2.macLong!!)) {
            return KnownApRadio.unknown()
        }
        // In both branches, the same channel means the same radio and different bands mean the
        // same AP. The same band on another channel falls through to unknown.
        if (MacResolver.macsWithMasksAreEqual(apm1.macLong!!, apm2.macLong!!, SAME_IGNORING_LOCALLY_ADMINISTERED_MASK)) {
            if(apm1.channel == apm2.channel) {
                return KnownApRadio.knownApRadio()
            } else if(!BandChannelResolver.isSameBand(apm1.channel, apm2.channel)) {
                return KnownApRadio.sameAp()
            }
        } else if(MacResolver.macsWithMasksAreEqual(mac1, mac2, SIMILAR_WIDE_MASK) &&
            MacResolver.getDiffLongForCharInMacs(mac1, mac2, 12) <= 4) {
            if (apm1.channel == apm2.channel) {
                return KnownApRadio.knownApRadio()
            } else if(!BandChannelResolver.isSameBand(apm1.channel, apm2.channel)) {
                return KnownApRadio.sameAp()
            }
        }
        return KnownApRadio.unknown()
    }
}
