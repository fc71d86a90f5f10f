/*
 * Classifies a pair by macLong under two fixed masks. Equality under the same-radio mask with the
 * same band gives knownApRadio, equality under the same-AP mask gives sameAp, and anything else is
 * unknown. This rule never returns knownDifferent.
 */
package com.sellenia.macgrouping.grouping.vendorrules.extreme

import com.sellenia.macgrouping.grouping.BandChannelResolver
import com.sellenia.macgrouping.grouping.MacResolver
import com.sellenia.macgrouping.grouping.model.GroupableAccessPointMeasurement
import com.sellenia.macgrouping.grouping.vendorrules.KnownApRadio
import com.sellenia.macgrouping.grouping.vendorrules.MatchingRule
import com.sellenia.macgrouping.grouping.vendorrules.SameApSameRadio

class ExtremeRule1 : MatchingRule {

    private val extremeSameRadioMask = 281474976710648L
    private val extremeSameApMask = 281474976710640L

    override fun isMatching(apm1: GroupableAccessPointMeasurement,
                            apm2: GroupableAccessPointMeasurement): SameApSameRadio {
        if (MacResolver.macsWithMasksAreEqual(apm1.macLong!!, apm2.macLong!!, extremeSameRadioMask)){
            if (BandChannelResolver.isSameBand(apm1.channel, apm2.channel)) {
                return KnownApRadio.knownApRadio()
            }
        }
        // This is also reached when the same-radio mask matched but the bands differed, so such a
        // pair still ends as sameAp if it passes this mask.
        if (MacResolver.macsWithMasksAreEqual(apm1.macLong!!,
                        apm2.macLong!!, extremeSameApMask)){
            return KnownApRadio.sameAp()
        }
        return KnownApRadio.unknown()
    }

}
