/*
 * Marks two Zyxel MACs as the same radio when they agree on everything but the first octet. That
 * holds only if the first octet of the first MAC is in a fixed list or lies in 0 to 6. If both
 * MACs are locally administered, the rule gives up with unknown. Any pair that isn't matched is
 * unknown rather than different.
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

class ZyxelRule1 : MatchingRule {
    /**
     * Ignores the first octet entirely and compares the remaining five octets.
     */
    private val zyxelSameRadioMaskRule1 = 0x00FF_FFFF_FFFFL
    val zyxelFW420FirstByte = longArrayOf(0xC2, 0xC6, 0xCA, 0xCE, 0xD2, 0xD6, 0xDA, 0xDE, 0xE2, 0xE6, 0xEA,
        0xEE, 0xF2, 0xF6, 0xFA)

    override fun isMatching(apm1: GroupableAccessPointMeasurement, apm2: GroupableAccessPointMeasurement): SameApSameRadio {
        // The check is skipped only when both MACs are locally administered. If just one of them
        // is, it still continues.
        if (isLocallyAdministered(apm1.macLong!!) && isLocallyAdministered(apm2.macLong!!)) {
            return unknown()
        }
        // The octet is rebuilt from hex positions 1 and 2 as high nibble times 16 plus low nibble.
        // Only apm1 is read here; apm2's first octet is never checked.
        val firstByteValAsLong = getSignificantValueForChar(apm1.macLong!!, 1) * 16 +
                getSignificantValueForChar(apm1.macLong!!, 2)

        if (macsWithMasksAreEqual(apm1.macLong!!, apm2.macLong!!, zyxelSameRadioMaskRule1)) {
            if (zyxelFW420FirstByte.contains(firstByteValAsLong)) {
                return knownApRadio()

            }
            // Example: if apm1 starts with 0x04, this gives 0*16 + 4 = 4, which lies in 0..6. The
            // pair is then the same radio, provided the other five octets match.
            if (0L <= firstByteValAsLong && 6L >= firstByteValAsLong) {
                return knownApRadio()
            }
        }
        return unknown()
    }
}
