/*
 * Classifies a pair of measurements as knownApRadio, sameAp, knownDifferent or unknown by
 * comparing macLong values under two fixed masks, then checking per-position MAC differences and
 * channels. The same-AP mask acts as a gate: pairs failing it are known different, while pairs
 * passing it try the same-radio test, then the sequential-radio test, and otherwise end as
 * unknown.
 */
package com.sellenia.macgrouping.grouping.vendorrules.dlink

import com.sellenia.macgrouping.grouping.BandChannelResolver
import com.sellenia.macgrouping.grouping.MacResolver
import com.sellenia.macgrouping.grouping.model.GroupableAccessPointMeasurement
import com.sellenia.macgrouping.grouping.vendorrules.KnownApRadio
import com.sellenia.macgrouping.grouping.vendorrules.MatchingRule
import com.sellenia.macgrouping.grouping.vendorrules.SameApSameRadio

class DlinkRule1 : MatchingRule {

    private val dLinkSameApMaskRule1 = 281474976710632L
    private val dLinkSameRadioMaskRule1 = 281474976710648L

    override fun isMatching(apm1: GroupableAccessPointMeasurement,
                            apm2: GroupableAccessPointMeasurement): SameApSameRadio {

        // Both macLong values must be non-null here, or the !! throws. This is the only path to
        // knownDifferent.
        if (!MacResolver.macsWithMasksAreEqual(apm1.macLong!!, apm2.macLong!!, dLinkSameApMaskRule1)) {
            return KnownApRadio.knownDifferent()
        } else {
            if (MacResolver.macsWithMasksAreEqual(apm1.macLong!!, apm2.macLong!!, dLinkSameRadioMaskRule1)) {
                //verify channel is the same - masking doesn't cover the channel

                if (MacResolver.getDiffLongForCharInMacs(apm1.macLong!!, apm2.macLong!!, 12) == 1L) {
                    // Kotlin == on nullable channels means two null channels also count as equal.
                    if (apm1.channel == apm2.channel) {
                        return KnownApRadio.knownApRadio()
                    }
                }

            }

            if (MacResolver.macsWithMasksAreEqual(apm1.macLong!!, apm2.macLong!!, dLinkSameApMaskRule1)) {
                if (MacResolver.getDiffLongForCharInMacs(apm1.macLong!!, apm2.macLong!!, 11) == 1L) {
                    // rare case where radio is sequential, difference is 1
                    if (!BandChannelResolver.isSameBand(apm1.channel!!, apm2.channel!!)) {
                        return KnownApRadio.sameAp()
                    }
                }

            }
        }
        return KnownApRadio.unknown()
    }

}
