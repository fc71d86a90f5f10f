/*
 * Classifies two measurements as different APs, the same AP, or the same AP radio, from masked MAC
 * comparisons and their channels' bands. The AP check gates everything; band and channel then pick
 * the outcome.
 */
package com.sellenia.macgrouping.grouping.vendorrules.cisco

import com.sellenia.macgrouping.grouping.BandChannelResolver
import com.sellenia.macgrouping.grouping.MacResolver
import com.sellenia.macgrouping.grouping.model.Band
import com.sellenia.macgrouping.grouping.model.GroupableAccessPointMeasurement
import com.sellenia.macgrouping.grouping.vendorrules.KnownApRadio
import com.sellenia.macgrouping.grouping.vendorrules.MatchingRule
import com.sellenia.macgrouping.grouping.vendorrules.SameApSameRadio

class CiscoRule1 : MatchingRule {
    // Same AP when the MACs match ignoring the last char
    private val ciscoSameApMaskRule1 = 0xFFFFFFFFFFF0L
    // Same radio when the MACs match ignoring the lowest three bits
    private val ciscoSameRadioDual5MaskRule1 = 0xFFFFFFFFFFF8L

    override fun isMatching(
        apm1: GroupableAccessPointMeasurement,
        apm2: GroupableAccessPointMeasurement,
    ): SameApSameRadio {
        // MACs that differ only in the last hex digit pass, e.g. ...E5:90 and ...E5:9B.
        if (!MacResolver.macsWithMasksAreEqual(apm1.macLong!!, apm2.macLong!!, ciscoSameApMaskRule1)) return KnownApRadio.knownDifferent()

        if (BandChannelResolver.isSameBand(apm1.channel!!, apm2.channel!!)) {
            // The else binds to the inner band check. With the F8 mask, final bytes 0x90 and 0x97
            // agree, but 0x90 and 0x98 do not.
            if (apm1.channel != apm2.channel &&
                !MacResolver.macsWithMasksAreEqual(
                    apm1.macLong!!,
                    apm2.macLong!!,
                    ciscoSameRadioDual5MaskRule1,
                )
            ) if (BandChannelResolver.getBandFromChannel(apm1.channel!!) == Band.W2P4GHZ) return KnownApRadio.knownApRadio()
            else return KnownApRadio.sameAp()

            return KnownApRadio.knownApRadio()
        } else
            return KnownApRadio.sameAp()
    }
}
