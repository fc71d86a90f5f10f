/*
 * Requires MACs equal above the lowest byte, then decides by band and numeric distance. Under 8
 * apart on one band is the same radio, and 8 or more on one band is known different. Under 16
 * apart across bands is the same AP.
 */
package com.sellenia.macgrouping.grouping.vendorrules.sophos

import com.sellenia.macgrouping.grouping.BandChannelResolver
import com.sellenia.macgrouping.grouping.MacResolver
import com.sellenia.macgrouping.grouping.model.Band
import com.sellenia.macgrouping.grouping.model.GroupableAccessPointMeasurement
import com.sellenia.macgrouping.grouping.vendorrules.KnownApRadio
import com.sellenia.macgrouping.grouping.vendorrules.MatchingRule
import com.sellenia.macgrouping.grouping.vendorrules.SameApSameRadio

class SophosRule2 : MatchingRule
{
    override fun isMatching(apm1: GroupableAccessPointMeasurement, apm2: GroupableAccessPointMeasurement): SameApSameRadio
    {
        if (!MacResolver.macsWithMasksAreEqual(apm1.macLong!!, apm2.macLong!!, sophosSameApMaskRule2))
            return KnownApRadio.knownDifferent()
        // Both masks hold the same value, so passing the check above also passes this one, and the
        // branch turns on the band test.
        if (MacResolver.macsWithMasksAreEqual(apm1.macLong!!, apm2.macLong!!, sophosSameRadioMaskRule2) &&
            BandChannelResolver.isSameBand(apm1.channel, apm2.channel))
        {
            // Example: 0x...10 and 0x...17 give knownApRadio, while 0x...10 and 0x...18 give
            // knownDifferent.
            if (Math.abs(apm1.macLong!! - apm2.macLong!!) < 8)
                return KnownApRadio.knownApRadio()
            return KnownApRadio.knownDifferent()
        }
        // On different bands, MACs fewer than 16 apart are the same AP. getBandFromChannel throws
        // if apm1 has no channel.
        if (!BandChannelResolver.isSameBand(apm1.channel, apm2.channel))
        {
            // apm1 on 2.4 GHz: compare the other radio's MAC against apm1's
            if (BandChannelResolver.getBandFromChannel(apm1.channel!!) == Band.W2P4GHZ &&
                Math.abs(apm2.macLong!! - apm1.macLong!!) < 16)
                return KnownApRadio.sameAp()

            // otherwise compare apm1's MAC against the other radio's
            if (Math.abs(apm1.macLong!! - apm2.macLong!!) < 16)
                return KnownApRadio.sameAp()
            return KnownApRadio.knownDifferent()
        }
        return KnownApRadio.knownDifferent()
    }

    private val sophosSameRadioMaskRule2 = 0xFFFFFFFFFF00L
    private val sophosSameApMaskRule2 = 0xFFFFFFFFFF00L
}
