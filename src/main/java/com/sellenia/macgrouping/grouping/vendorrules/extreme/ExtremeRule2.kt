/*
 * Classifies a pair only by the AP name check from ExtremeCommon, without looking at MAC
 * addresses. No name on either side gives unknown, and a mismatch or a one-sided name gives
 * knownDifferent. Equal names give knownApRadio or sameAp depending on the band.
 */
package com.sellenia.macgrouping.grouping.vendorrules.extreme

import com.sellenia.macgrouping.grouping.BandChannelResolver
import com.sellenia.macgrouping.grouping.model.GroupableAccessPointMeasurement
import com.sellenia.macgrouping.grouping.vendorrules.KnownApRadio
import com.sellenia.macgrouping.grouping.vendorrules.MatchingRule
import com.sellenia.macgrouping.grouping.vendorrules.SameApSameRadio

class ExtremeRule2 : ExtremeCommon(), MatchingRule {

    override fun isMatching(apm1: GroupableAccessPointMeasurement,
                            apm2: GroupableAccessPointMeasurement): SameApSameRadio {
        val sameName = this.isExtremeNameMatch(apm1, apm2)

        // This must come first, because sameName is a nullable Boolean and can be used as an if
        // condition only once null is ruled out.
        if (sameName == null)
            return KnownApRadio.unknown()
        if (sameName) {
            if (BandChannelResolver.isSameBand(apm1.channel, apm2.channel)) {
                return KnownApRadio.knownApRadio()
            } else {
                return KnownApRadio.sameAp()
            }
        } else {
            return KnownApRadio.knownDifferent()
        }
    }

}
