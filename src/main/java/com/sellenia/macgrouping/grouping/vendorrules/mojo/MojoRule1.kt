/*
 * Classifies a pair of measurements by MAC and channel. MACs that differ in their top 28 bits are
 * known different. MACs equal except for the low nibble, on the same band, are the same AP radio.
 * On different bands, a 16-bit field at bits 4–19 that is exactly one step apart, in a direction
 * set by band, marks the same AP. Every other pair is unknown.
 */
package com.sellenia.macgrouping.grouping.vendorrules.mojo

import com.sellenia.macgrouping.grouping.BandChannelResolver
import com.sellenia.macgrouping.grouping.MacResolver
import com.sellenia.macgrouping.grouping.model.Band
import com.sellenia.macgrouping.grouping.model.GroupableAccessPointMeasurement
import com.sellenia.macgrouping.grouping.vendorrules.KnownApRadio
import com.sellenia.macgrouping.grouping.vendorrules.MatchingRule
import com.sellenia.macgrouping.grouping.vendorrules.SameApSameRadio

class MojoRule1 : MatchingRule
{
    override fun isMatching(apm1: GroupableAccessPointMeasurement, apm2: GroupableAccessPointMeasurement): SameApSameRadio
    {
        if (!MacResolver.macsWithMasksAreEqual(apm1.macLong!!, apm2.macLong!!, mojoSimilarApMask))
            return KnownApRadio.knownDifferent()
        if (MacResolver.macsWithMasksAreEqual(apm1.macLong!!, apm2.macLong!!, mojoSameRadioMask) &&
            BandChannelResolver.isSameBand(apm1.channel, apm2.channel))
            return KnownApRadio.knownApRadio()
        if (!BandChannelResolver.isSameBand(apm1.channel, apm2.channel))
        {
            // The step direction follows apm1's band and is flipped when apm1's top 24 bits equal
            // mojoBackwardMacBase. apm1.channel is forced non-null here, so a missing channel
            // throws.
            val twoFourGhz  = BandChannelResolver.getBandFromChannel(apm1.channel!!) == Band.W2P4GHZ
            val apm1Lower   = if (MacResolver.macsWithMasksAreEqual(mojoBackwardMacBase, apm1.macLong!!, mojoBackwardMacMask))
                              {
                                  twoFourGhz.not()
                              }
                              else
                              {
                                  twoFourGhz
                              }
            val diff        = if (apm1Lower) -1L else 1L

            // Example: apm1 on 2.4 GHz without that prefix gives diff -1, so apm1 field 0x0012 and
            // apm2 field 0x0013 give result -1 and sameAp.
            val apm1val     = (apm1.macLong!! and mojoApSignificantMask).ushr(4)
            val apm2val     = (apm2.macLong!! and mojoApSignificantMask).ushr(4)

            val result      = apm1val - apm2val

            if (result == diff)
                return KnownApRadio.sameAp()
        }
        return KnownApRadio.unknown()
    }

    private val mojoSameRadioMask       = 0xFFFFFFFFFFF0L
    private val mojoSimilarApMask       = 0xFFFFFFF00000L
    private val mojoApSignificantMask   = 0xFFFF0L
    private val mojoBackwardMacBase     = 0x88B1E1000000L
    private val mojoBackwardMacMask     = 0xFFFFFF000000L
}
