/*
 * Uses a fixed MAC mask as a gate and settles the pair with the extra-info check from
 * ExtremeCommon. Failing the mask, or having no extra info on either side, gives unknown.
 * Differing or one-sided extra info gives knownDifferent. Matching extra info gives knownApRadio
 * on the same band and sameAp otherwise.
 */
package com.sellenia.macgrouping.grouping.vendorrules.extreme

import com.sellenia.macgrouping.grouping.BandChannelResolver
import com.sellenia.macgrouping.grouping.MacResolver
import com.sellenia.macgrouping.grouping.model.GroupableAccessPointMeasurement
import com.sellenia.macgrouping.grouping.vendorrules.KnownApRadio
import com.sellenia.macgrouping.grouping.vendorrules.MatchingRule
import com.sellenia.macgrouping.grouping.vendorrules.SameApSameRadio

class ExtremeRule5 : ExtremeCommon(), MatchingRule {

    private val extremeVagueSameApMask = 281474975662080L

    override fun isMatching(apm1: GroupableAccessPointMeasurement,
                            apm2: GroupableAccessPointMeasurement): SameApSameRadio {

        // Both macLong values must be non-null, or the !! throws.
        if (MacResolver.macsWithMasksAreEqual(apm1.macLong!!, apm2.macLong!!, extremeVagueSameApMask)) {
            val sameExtraInfo = this.isExtremeExtraInfoMatch(apm1, apm2)
            if (sameExtraInfo == null)
                return KnownApRadio.unknown()
            if (sameExtraInfo) {
                if (BandChannelResolver.isSameBand(apm1.channel, apm2.channel)) {
                    return KnownApRadio.knownApRadio()
                } else { //not same band
                    return KnownApRadio.sameAp()
                }
            } else { //not the same extreme extra info
                return KnownApRadio.knownDifferent()
            }
        }
        return KnownApRadio.unknown()
    }

}
