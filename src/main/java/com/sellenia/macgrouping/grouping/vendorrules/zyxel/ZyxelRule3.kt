/*
 * Marks two Zyxel MACs as the same radio when hex position 2 differs by exactly 2 and the MACs
 * agree under a mask that ignores positions 2 and 4. Pairs where both MACs are locally
 * administered, and every unmatched pair, are unknown.
 */
package com.sellenia.macgrouping.grouping.vendorrules.zyxel

import com.sellenia.macgrouping.grouping.MacResolver.Companion.getSignificantValueForChar
import com.sellenia.macgrouping.grouping.MacResolver.Companion.isLocallyAdministered
import com.sellenia.macgrouping.grouping.MacResolver.Companion.macsWithMasksAreEqual
import com.sellenia.macgrouping.grouping.model.GroupableAccessPointMeasurement
import com.sellenia.macgrouping.grouping.vendorrules.KnownApRadio.Companion.knownApRadio
import com.sellenia.macgrouping.grouping.vendorrules.KnownApRadio.Companion.unknown
import com.sellenia.macgrouping.grouping.vendorrules.MatchingRule
import com.sellenia.macgrouping.grouping.vendorrules.SameApSameRadio
import kotlin.math.abs

class ZyxelRule3 : MatchingRule {
    /**
     * The 0xF0 bytes clear hex positions 2 and 4, so position 4 may take any value on either side.
     */
    private val zyxelSameRadioMask3 = 0xF0_F0_FF_FF_FF_FFL
    override fun isMatching(apm1: GroupableAccessPointMeasurement,
                            apm2: GroupableAccessPointMeasurement): SameApSameRadio {
        if (isLocallyAdministered(apm1.macLong!!) && isLocallyAdministered(apm2.macLong!!)) {
            return unknown()
        }
        val value1 = getSignificantValueForChar(apm1.macLong!!, 2)
        val value2 = getSignificantValueForChar(apm2.macLong!!, 2)

        // The difference must be exactly 2, in either direction. Example: position 2 values 0x0
        // and 0x2 pass, while 0x0 and 0x1 or 0x0 and 0x4 do not.
        if (abs(value1 - value2) == 2L
            && macsWithMasksAreEqual(apm1.macLong!!, apm2.macLong!!, zyxelSameRadioMask3)) {
            return knownApRadio()
        }
        return unknown()
    }
}
