/*
 * Decides whether two Ubiquiti MAC addresses belong to one radio, one access point or different
 * devices by comparing them under two bit masks. The looser mask is checked first, so anything
 * that fails it is known different. Among MACs that pass it, a match under the stricter mask means
 * the same radio. Otherwise a small difference at hex position 7 means the same AP.
 */
package com.sellenia.macgrouping.grouping.vendorrules.ubiquiti

import com.sellenia.macgrouping.grouping.MacResolver.Companion.getDiffLongForCharInMacs
import com.sellenia.macgrouping.grouping.MacResolver.Companion.macsWithMasksAreEqual
import com.sellenia.macgrouping.grouping.model.GroupableAccessPointMeasurement
import com.sellenia.macgrouping.grouping.vendorrules.KnownApRadio.Companion.knownApRadio
import com.sellenia.macgrouping.grouping.vendorrules.KnownApRadio.Companion.knownDifferent
import com.sellenia.macgrouping.grouping.vendorrules.KnownApRadio.Companion.sameAp
import com.sellenia.macgrouping.grouping.vendorrules.KnownApRadio.Companion.unknown
import com.sellenia.macgrouping.grouping.vendorrules.MatchingRule
import com.sellenia.macgrouping.grouping.vendorrules.SameApSameRadio

class UbiquitiRule5 : UbiquitiCommon(), MatchingRule {
    /**
     * The 0xFC in the top byte drops the two lowest bits of the first octet, and 0x0F drops hex
     * position 7. Everything else must match.
     */
    private val ubiquitiSameRadioMaskRule5 = 0xFCFF_FF0F_FFFFL
    /**
     * This mask also ignores the last hex digit, so MACs differing only there, or at position 7,
     * still count as possible same-AP candidates.
     */
    private val ubiquitiSameApMaybeMaskRule5 = 0xFCFF_FF0F_FFF0L
    override fun isMatching(apm1: GroupableAccessPointMeasurement, apm2: GroupableAccessPointMeasurement): SameApSameRadio {
        if (!macsWithMasksAreEqual(apm1.macLong!!, apm2.macLong!!, ubiquitiSameApMaybeMaskRule5)) {
            return knownDifferent()
        }
        if (macsWithMasksAreEqual(apm1.macLong!!, apm2.macLong!!, ubiquitiSameRadioMaskRule5)) {
            return knownApRadio()
        }

        // Example: two MACs that match under both masks except that position 7 reads 1 and 3 give
        // a difference of 2, which is at most 4, so the result is sameAp.
        if (getDiffLongForCharInMacs(apm1.macLong!!, apm2.macLong!!, 7) <= 4) {
            // wrong radio value found
            return sameAp()
        }
        return unknown()
    }
}
