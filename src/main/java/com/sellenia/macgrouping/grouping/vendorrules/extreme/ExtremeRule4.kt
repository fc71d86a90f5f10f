/*
 * Uses a fixed MAC mask as a gate, then resolves the pair by band and AP name. Pairs failing the
 * mask are unknown, and passing pairs on the same band are knownApRadio without any name lookup.
 * Pairs on different bands go to the ExtremeCommon name check: missing names give unknown, a
 * mismatch gives knownDifferent, and equal names give sameAp.
 */
package com.sellenia.macgrouping.grouping.vendorrules.extreme

import com.sellenia.macgrouping.grouping.BandChannelResolver
import com.sellenia.macgrouping.grouping.MacResolver
import com.sellenia.macgrouping.grouping.model.GroupableAccessPointMeasurement
import com.sellenia.macgrouping.grouping.vendorrules.KnownApRadio
import com.sellenia.macgrouping.grouping.vendorrules.MatchingRule
import com.sellenia.macgrouping.grouping.vendorrules.SameApSameRadio

class ExtremeRule4 : ExtremeCommon(), MatchingRule {

    private val zebraSameApMask = 281474976710400L

    override fun isMatching(apm1: GroupableAccessPointMeasurement,
                            apm2: GroupableAccessPointMeasurement): SameApSameRadio {
        if (MacResolver.macsWithMasksAreEqual(apm1.macLong!!, apm2.macLong!!, zebraSameApMask)) {
            if (BandChannelResolver.isSameBand(apm1.channel, apm2.channel)) {
                return KnownApRadio.knownApRadio()
            } else {
                // Only pairs on different bands reach the name lookup, so equal names here end in
                // sameAp.
                val sameName = this.isExtremeNameMatch(apm1, apm2)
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
        return KnownApRadio.unknown()
    }

}
