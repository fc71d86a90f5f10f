package com.sellenia.macgrouping.grouping.vendorrules.asus

import com.sellenia.macgrouping.grouping.BandChannelResolver
import com.sellenia.macgrouping.grouping.MacResolver
import com.sellenia.macgrouping.grouping.model.GroupableAccessPointMeasurement
import com.sellenia.macgrouping.grouping.vendorrules.KnownApRadio
import com.sellenia.macgrouping.grouping.vendorrules.MatchingRule
import com.sellenia.macgrouping.grouping.vendorrules.SameApSameRadio

/**
 * Returns KnownApRadio.knownApRadio if
 * (1) MACs are the same except their last digit increases by 1
 * and the APMeasurements are at the same channel.
 *
 * Returns KnownApRadio.sameAp if
 * (1) MACs are the same except the three least significant bits
 * and the APMeasurements are at different bands.
 *
 * Returns KnownApRadio.unknown in other cases.
 *
 */
class AsusRule1 : MatchingRule {

    /**
     * A null macLong on either measurement throws NullPointerException.
     */
    override
    fun isMatching(apm1: GroupableAccessPointMeasurement,
                   apm2: GroupableAccessPointMeasurement): SameApSameRadio {

        // All three conditions must hold. A same-channel pair whose character-12 difference is not
        // exactly 1 falls through, fails the band test below and returns unknown.
        if (MacResolver.macsWithMasksAreEqual(apm1.macLong!!, apm2.macLong!!, asusSameApMaskRule1) &&
                MacResolver.getDiffLongForCharInMacs(apm1.macLong!!, apm2.macLong!!, 12) == 1L &&
                apm1.channel == apm2.channel) {
            return KnownApRadio.knownApRadio()
        }
        // Same-band pairs on different channels never match here and end as unknown.
        if (MacResolver.macsWithMasksAreEqual(apm1.macLong!!, apm2.macLong!!, asusSameApMaskRule1) &&
                !BandChannelResolver.isSameBand(apm1.channel, apm2.channel)) {
            return KnownApRadio.sameAp()
        }
        return KnownApRadio.unknown()
    }

    /**
     * 0xfffffffffff0 + 8 = 0xfffffffffff8 clears the low three bits, so ...:a0 through ...:a7
     * compare equal.
     */
    private val asusSameApMaskRule1 = 281474976710640L + 8L
    // 281474976710648 - mask with the three least significant bits discarded

}
