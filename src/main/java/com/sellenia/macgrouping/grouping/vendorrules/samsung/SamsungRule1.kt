/*
 * Groups MACs that share every bit above the lowest five. On the same band they count as one
 * radio, and across bands as one AP.
 */
package com.sellenia.macgrouping.grouping.vendorrules.samsung

import com.sellenia.macgrouping.grouping.BandChannelResolver
import com.sellenia.macgrouping.grouping.MacResolver
import com.sellenia.macgrouping.grouping.model.GroupableAccessPointMeasurement
import com.sellenia.macgrouping.grouping.vendorrules.KnownApRadio
import com.sellenia.macgrouping.grouping.vendorrules.MatchingRule
import com.sellenia.macgrouping.grouping.vendorrules.SameApSameRadio

class SamsungRule1 : MatchingRule
{
    override fun isMatching(apm1: GroupableAccessPointMeasurement, apm2: GroupableAccessPointMeasurement): SameApSameRadio
    {
        if (!MacResolver.macsWithMasksAreEqual(apm1.macLong!!, apm2.macLong!!, samsungSameApMaskRule1))
            return KnownApRadio.knownDifferent()
        // Both channels are forced non-null here, so a missing channel throws instead of reaching
        // isSameBand.
        if (BandChannelResolver.isSameBand(apm1.channel!!, apm2.channel!!))
            return KnownApRadio.knownApRadio()
        return KnownApRadio.sameAp()
    }

    // Example: all MACs from 0x...20 through 0x...3F fall in one block and match.
    private val samsungSameApMaskRule1 = 0xFFFFFFFFFFE0L
}
