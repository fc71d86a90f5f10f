/*
 * Handles Zyxel pairs in two separate cases. When neither MAC is locally administered and the
 * prefix helper agrees, the values under MASK_12_IN must differ by at most 1 to give the same AP.
 * When exactly one MAC is locally administered, three of its hex digits must copy the last two hex
 * digits of the other MAC for the pair to be the same radio. Pairs where both are locally
 * administered reach the final unknown.
 */
package com.sellenia.macgrouping.grouping.vendorrules.zyxel

import com.sellenia.macgrouping.grouping.MacResolver.Companion.MASK_12_IN
import com.sellenia.macgrouping.grouping.MacResolver.Companion.allHexesUntilLastMatch
import com.sellenia.macgrouping.grouping.MacResolver.Companion.getSignificantValue
import com.sellenia.macgrouping.grouping.MacResolver.Companion.getSignificantValueForChar
import com.sellenia.macgrouping.grouping.MacResolver.Companion.isLocallyAdministered
import com.sellenia.macgrouping.grouping.model.GroupableAccessPointMeasurement
import com.sellenia.macgrouping.grouping.vendorrules.KnownApRadio.Companion.knownApRadio
import com.sellenia.macgrouping.grouping.vendorrules.KnownApRadio.Companion.sameAp
import com.sellenia.macgrouping.grouping.vendorrules.KnownApRadio.Companion.unknown
import com.sellenia.macgrouping.grouping.vendorrules.MatchingRule
import com.sellenia.macgrouping.grouping.vendorrules.SameApSameRadio
import kotlin.math.abs

class ZyxelRule4: MatchingRule {
    override fun isMatching(apm1: GroupableAccessPointMeasurement, apm2: GroupableAccessPointMeasurement): SameApSameRadio {
        if ((!isLocallyAdministered(apm1.macLong!!) && !isLocallyAdministered(apm2.macLong!!))
            && (allHexesUntilLastMatch(apm1.macLong!!, apm2.macLong!!))) {
            // When the first condition holds, this branch returns in both outcomes, so the locally
            // administered case below is never reached for such pairs.
            if (abs(getSignificantValue(apm2.macLong!!, MASK_12_IN) - getSignificantValue(apm1.macLong!!, MASK_12_IN)) <= 1) {
                return sameAp()
            }
            return unknown()
        }
        if (isLocallyAdministered(apm1.macLong!!) xor isLocallyAdministered(apm2.macLong!!)) {
            // The universally administered MAC is always apApm and the locally administered one is
            // always newApm, whichever argument order was used.
            val (apApm, newApm) =
                    if (isLocallyAdministered(apm1.macLong!!)) Pair(apm2, apm1) else Pair(apm1, apm2)

            val apLastBytePostLast = getSignificantValueForChar(apApm.macLong!!, 12)
            val apSecondLastByte = getSignificantValueForChar(apApm.macLong!!, 11)
            val newApChar3 = getSignificantValueForChar(newApm.macLong!!, 3)
            val newApChar4 = getSignificantValueForChar(newApm.macLong!!, 4)
            val newApChar11 = getSignificantValueForChar(newApm.macLong!!, 11)
            // Example: if apApm ends in 5A, then apSecondLastByte is 5 and apLastBytePostLast is
            // A. newApm must have 5 at position 3, A at position 4 and 5 at position 11.
            if (newApChar3 == apSecondLastByte && newApChar4 == apLastBytePostLast && newApChar11 == apSecondLastByte) {
                return knownApRadio()
            }
        }
        return unknown()
    }

}
