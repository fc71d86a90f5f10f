package com.sellenia.macgrouping.grouping.vendorrules.aruba

import com.sellenia.macgrouping.grouping.BandChannelResolver
import com.sellenia.macgrouping.grouping.MacResolver
import com.sellenia.macgrouping.grouping.model.GroupableAccessPointMeasurement
import com.sellenia.macgrouping.grouping.vendorrules.KnownApRadio
import com.sellenia.macgrouping.grouping.vendorrules.MatchingRule
import com.sellenia.macgrouping.grouping.vendorrules.SameApSameRadio

/**
 * Returns {KnownApRadio.knownApRadio} if
 * (1) MACs are the same except the four least significant bits of their last digit
 * and the APMeasurements are at the same channel.
 *
 * Returns {KnownApRadio.sameAp} if
 * (1) MACs are the same except for the five least significant bits
 * and the APMeasurements are at different bands.
 *
 * This is a slightly modified version of {@link ArubaRule1}
 * with a wider same-AP mask.
 */
@Deprecated("use ArubaRule3")
class ArubaRule2 : MatchingRule {

    /**
     * A null macLong on either measurement throws NullPointerException.
     */
    override fun isMatching(apm1: GroupableAccessPointMeasurement,
                            apm2: GroupableAccessPointMeasurement): SameApSameRadio {
        // Same radio needs an identical channel, not just the same band. A same-band pair on
        // another channel fails the band test below as well and ends as unknown.
        if (MacResolver.macsWithMasksAreEqual(apm1.macLong!!, apm2.macLong!!, arubaSameRadioMaskRule2) &&
                (apm1.channel == apm2.channel)) {
            return KnownApRadio.knownApRadio()
        }
        if (MacResolver.macsWithMasksAreEqual(apm1.macLong!!, apm2.macLong!!, arubaSameApMaskRule2) &&
                !BandChannelResolver.isSameBand(apm1.channel, apm2.channel)) {
            return KnownApRadio.sameAp()
        }
        return KnownApRadio.unknown()
    }

    /**
     * 0xfffffffffff0 clears the low four bits, so ...:a0 and ...:af match.
     */
    private val arubaSameRadioMaskRule2 = 281474976710640L

    /**
     * 0xffffffffffe0 clears the low five bits, so ...:a0 and ...:bf still count as one AP.
     */
    private val arubaSameApMaskRule2 = 281474976710624L
}
