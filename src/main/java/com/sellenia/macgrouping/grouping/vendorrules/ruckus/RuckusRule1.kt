/*
 * Treats two measurements as the same AP when their MACs agree outside the low nibble and bits
 * 20–23. It then splits them by band into same radio or same AP.
 */
package com.sellenia.macgrouping.grouping.vendorrules.ruckus

import com.sellenia.macgrouping.grouping.BandChannelResolver
import com.sellenia.macgrouping.grouping.MacResolver
import com.sellenia.macgrouping.grouping.model.GroupableAccessPointMeasurement
import com.sellenia.macgrouping.grouping.vendorrules.KnownApRadio
import com.sellenia.macgrouping.grouping.vendorrules.MatchingRule
import com.sellenia.macgrouping.grouping.vendorrules.SameApSameRadio

class RuckusRule1 : MatchingRule
{
    override fun isMatching(apm1: GroupableAccessPointMeasurement,
                            apm2: GroupableAccessPointMeasurement): SameApSameRadio
    {
        if (!MacResolver.macsWithMasksAreEqual(apm1.macLong!!, apm2.macLong!!, ruckusSameApMask))
            return KnownApRadio.knownDifferent()
        if (BandChannelResolver.isSameBand(apm1.channel, apm2.channel))
            return KnownApRadio.knownApRadio()
        return KnownApRadio.sameAp()
    }

    // Example: 0x001122312340 and 0x001122512347 both mask to 0x001122012340, so they match.
    private val ruckusSameApMask = 0xFFFFFF0FFFF0L
}
