/*
 * Classifies a pair by comparing macLong values under a same-radio mask and a same-AP mask. There
 * is no gate, so a pair failing both tests is unknown and never knownDifferent. The same-radio
 * test needs equal channels. The same-AP test needs a position-12 difference below 4 and different
 * bands.
 */
package com.sellenia.macgrouping.grouping.vendorrules.dlink

import com.sellenia.macgrouping.grouping.BandChannelResolver
import com.sellenia.macgrouping.grouping.MacResolver
import com.sellenia.macgrouping.grouping.model.GroupableAccessPointMeasurement
import com.sellenia.macgrouping.grouping.vendorrules.KnownApRadio
import com.sellenia.macgrouping.grouping.vendorrules.MatchingRule
import com.sellenia.macgrouping.grouping.vendorrules.SameApSameRadio

class DlinkRule2 : MatchingRule {

    private val dLinkSameApMaskRule2 = 273778395316208L
    private val dLinkSameRadioMaskRule2 = 273778395316223L

    override fun isMatching(
        apm1: GroupableAccessPointMeasurement,
        apm2: GroupableAccessPointMeasurement
    ): SameApSameRadio {
        // verify same radio -case where mac range varies slightly
        if (MacResolver.macsWithMasksAreEqual(apm1.macLong!!, apm2.macLong!!, dLinkSameRadioMaskRule2)) {
            //verify channel is the same - masking doesn't cover the channel
            if (apm1.channel == apm2.channel) {
                return KnownApRadio.knownApRadio()
            }
        }

        // This is reached when the same-radio mask fails or the channels differ. Both macLong
        // values must be non-null, or the !! throws.
        if (MacResolver.macsWithMasksAreEqual(apm1.macLong!!, apm2.macLong!!, dLinkSameApMaskRule2)) {
            // Unlike DlinkRule1, this accepts any difference below 4 rather than exactly 1, and it
            // looks at position 12 rather than 11.
            if (MacResolver.getDiffLongForCharInMacs(apm1.macLong!!, apm2.macLong!!, 12) < 4L) {
                // rare case where radio is sequential, difference is less than 4
                if (!BandChannelResolver.isSameBand(apm1.channel!!, apm2.channel!!)) {
                    return KnownApRadio.sameAp()
                }
            }

        }
        return KnownApRadio.unknown()
    }

}
