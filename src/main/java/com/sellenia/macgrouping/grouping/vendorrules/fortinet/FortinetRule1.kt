/*
 * Decides for a pair of Fortinet measurements whether they share a radio, an AP, or neither, from
 * their MAC values and channel bands. A pair matching under the same-radio mask is judged by band
 * alone. Otherwise, a pair matching under the looser AP mask on different bands counts as one AP
 * only when their addresses, first byte aside, differ by 7 or 8. Both macLong values must be
 * non-null, since !! throws otherwise.
 */
package com.sellenia.macgrouping.grouping.vendorrules.fortinet

import com.sellenia.macgrouping.grouping.BandChannelResolver
import com.sellenia.macgrouping.grouping.MacResolver
import com.sellenia.macgrouping.grouping.model.GroupableAccessPointMeasurement
import com.sellenia.macgrouping.grouping.vendorrules.KnownApRadio
import com.sellenia.macgrouping.grouping.vendorrules.MatchingRule
import com.sellenia.macgrouping.grouping.vendorrules.SameApSameRadio
import kotlin.math.abs

internal class FortinetRule1 : MatchingRule {
    /**
     * Leaves out bit 41 and bits 44 to 47, keeping every other bit of the 48-bit address.
     */
    private val fortinetSameRadioMaskRule1 = 0xDFFFFFFFFFFL
    /**
     * Leaves out the lowest byte and bits 41 to 47.
     */
    private val fortinetProbablySameApMaskRule1 = 0x1FFFFFFFF00L

    private val maskIgnoreFirstByte = 0x00FF_FFFF_FFFFL

    override fun isMatching(
        apm1: GroupableAccessPointMeasurement,
        apm2: GroupableAccessPointMeasurement
    ): SameApSameRadio {
        if (MacResolver.macsWithMasksAreEqual(
                apm1.macLong!!,
                apm2.macLong!!,
                fortinetSameRadioMaskRule1
            )
        ) {
            // Matching radio bits on different bands is treated as a different AP, not a
            // fallthrough to the AP check.
            if (BandChannelResolver.isSameBand(apm1.channel, apm2.channel)) {
                return KnownApRadio.knownApRadio()
            }
            return KnownApRadio.knownDifferent()
        }
        if (MacResolver.macsWithMasksAreEqual(
                apm1.macLong!!,
                apm2.macLong!!,
                fortinetProbablySameApMaskRule1
            ) && !BandChannelResolver.isSameBand(apm1.channel, apm2.channel)
        ) {

            //compare all but the first byte
            //bssid differs slightly
            val apm1SignificantVal = apm1.macLong!! and maskIgnoreFirstByte
            val apm2SignificantVal = apm2.macLong!! and maskIgnoreFirstByte
            val diff = abs(apm1SignificantVal - apm2SignificantVal)
            // Only a difference of exactly 7 or 8 passes. For example, ...:20 and ...:28 give 8
            // and yield sameAp, while ...:20 and ...:21 give 1 and are rejected.
            if (7 > diff || 8 < diff) {
                return KnownApRadio.knownDifferent()
            }

            return KnownApRadio.sameAp()
        }
        return KnownApRadio.knownDifferent()
    }
}
