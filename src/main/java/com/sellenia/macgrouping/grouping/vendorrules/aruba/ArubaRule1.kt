package com.sellenia.macgrouping.grouping.vendorrules.aruba

import com.sellenia.macgrouping.grouping.BandChannelResolver
import com.sellenia.macgrouping.grouping.MacResolver
import com.sellenia.macgrouping.grouping.model.GroupableAccessPointMeasurement
import com.sellenia.macgrouping.grouping.vendorrules.KnownApRadio
import com.sellenia.macgrouping.grouping.vendorrules.MatchingRule
import com.sellenia.macgrouping.grouping.vendorrules.SameApSameRadio

/**
 * Returns {KnownApRadio.knownApRadio} if
 * (1) MACs are the same except the three least significant bits of their last digit
 * and the APMeasurements are on the same band.
 *
 * Returns {KnownApRadio.sameAp} if
 * (1) MACs are the same except their last digit and the APMeasurements are on different bands.
 *
 */
@Deprecated("use ArubaRule3")
class ArubaRule1 : MatchingRule {

    /**
     * A null macLong on either measurement throws NullPointerException.
     */
    override fun isMatching(apm1: GroupableAccessPointMeasurement,
                            apm2: GroupableAccessPointMeasurement): SameApSameRadio {

        // Same band plus MACs equal once the low three bits are cleared counts as one radio, e.g.
        // ...:a0 and ...:a7.
        if (MacResolver.macsWithMasksAreEqual(apm1.macLong!!, apm2.macLong!!, arubaSameRadioMaskRule1) &&
                BandChannelResolver.isSameBand(apm1.channel, apm2.channel)) {
            return KnownApRadio.knownApRadio()
        }
        // Requires different bands, so it never overlaps the branch above.
        if (MacResolver.macsWithMasksAreEqual(apm1.macLong!!, apm2.macLong!!, arubaSameApMaskRule1) &&
                !BandChannelResolver.isSameBand(apm1.channel, apm2.channel)) {
            return KnownApRadio.sameAp()
        }

        return KnownApRadio.unknown()
    }

    /**
     * Clears the low three bits, while arubaSameApMaskRule1 clears the whole last hex digit.
     */
    private val arubaSameRadioMaskRule1 = 281474976710648L // 0xfffffffffff8

    private val arubaSameApMaskRule1 = 281474976710640L // 0xfffffffffff0
}
