/*
 * Compares MACs only in their low 40 bits. A mismatch above the lowest byte is known different,
 * and a full 40-bit match on one band is the same radio. MACs exactly 8 apart on different bands
 * are the same AP, and the rest stay unknown.
 */
package com.sellenia.macgrouping.grouping.vendorrules.sophos

import com.sellenia.macgrouping.grouping.BandChannelResolver
import com.sellenia.macgrouping.grouping.MacResolver
import com.sellenia.macgrouping.grouping.model.GroupableAccessPointMeasurement
import com.sellenia.macgrouping.grouping.vendorrules.KnownApRadio
import com.sellenia.macgrouping.grouping.vendorrules.MatchingRule
import com.sellenia.macgrouping.grouping.vendorrules.SameApSameRadio

class SophosRule1 : MatchingRule
{
    override fun isMatching(apm1: GroupableAccessPointMeasurement, apm2: GroupableAccessPointMeasurement): SameApSameRadio
    {
        if (!MacResolver.macsWithMasksAreEqual(apm1.macLong!!, apm2.macLong!!, sophosProbablySameApMaskRule1))
            return KnownApRadio.knownDifferent()
        if (MacResolver.macsWithMasksAreEqual(apm1.macLong!!, apm2.macLong!!, sophosSameRadioMaskRule1) &&
            BandChannelResolver.isSameBand(apm1.channel, apm2.channel))
            return KnownApRadio.knownApRadio()
        if (!BandChannelResolver.isSameBand(apm1.channel, apm2.channel))
        {
            // Example: 0x...A10 and 0x...A18 differ by 8 and give sameAp, while a difference of 7
            // or 16 falls through to unknown.
            if (Math.abs(apm1.macLong!! - apm2.macLong!!) == 8L)
                return KnownApRadio.sameAp()
        }
        return KnownApRadio.unknown()
    }

    private val sophosSameRadioMaskRule1 = 0xFFFFFFFFFFL
    private val sophosProbablySameApMaskRule1 = 0xFFFFFFFF00L
}
