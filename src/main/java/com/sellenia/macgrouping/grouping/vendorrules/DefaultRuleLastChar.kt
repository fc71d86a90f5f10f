/*
 * Matches measurements whose MACs agree except for the last hex digit. That digit's difference and
 * the bands choose between same radio and same AP.
 */
package com.sellenia.macgrouping.grouping.vendorrules

import com.sellenia.macgrouping.grouping.BandChannelResolver
import com.sellenia.macgrouping.grouping.MacResolver
import com.sellenia.macgrouping.grouping.model.GroupableAccessPointMeasurement

class DefaultRuleLastChar : MatchingRule {

    override fun isMatching(
        apm1: GroupableAccessPointMeasurement,
        apm2: GroupableAccessPointMeasurement
    ): SameApSameRadio {
        if (MacResolver.macsWithMasksAreEqual(apm1.macLong!!, apm2.macLong!!, MacResolver.LAST_HEX_CHAR_OMITTED_MASK)
        ) {
            val diffForLastHexCharacters = MacResolver.getDiffLongForCharInMacs(apm1.macLong!!, apm2.macLong!!, 12)
            // On the same band, a difference of 3 qualifies as the same radio, but 4 does not.
            if(diffForLastHexCharacters < 4 &&
                BandChannelResolver.isSameBand(apm1.channel, apm2.channel)) {
                return KnownApRadio.knownApRadio()
            } else if(!BandChannelResolver.isSameBand(apm1.channel, apm2.channel)) {
                return KnownApRadio.sameAp()
            }
        }
        return KnownApRadio.unknown()
    }
}
