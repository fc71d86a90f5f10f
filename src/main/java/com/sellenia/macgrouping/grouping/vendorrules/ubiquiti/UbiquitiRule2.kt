/*
 * Classifies MAC pairs with masks that ignore the whole first octet, and does no channel check. A
 * gate rejects pairs that differ anywhere besides octet 1 and hex char 8. An exact match gives
 * same radio, and a near char 8 gives same AP.
 */
package com.sellenia.macgrouping.grouping.vendorrules.ubiquiti

import com.sellenia.macgrouping.grouping.MacResolver.Companion.macsWithMasksAreEqual
import com.sellenia.macgrouping.grouping.model.GroupableAccessPointMeasurement
import com.sellenia.macgrouping.grouping.vendorrules.KnownApRadio.Companion.knownApRadio
import com.sellenia.macgrouping.grouping.vendorrules.KnownApRadio.Companion.knownDifferent
import com.sellenia.macgrouping.grouping.vendorrules.KnownApRadio.Companion.sameAp
import com.sellenia.macgrouping.grouping.vendorrules.KnownApRadio.Companion.unknown
import com.sellenia.macgrouping.grouping.vendorrules.MatchingRule
import com.sellenia.macgrouping.grouping.vendorrules.SameApSameRadio

class UbiquitiRule2 : UbiquitiCommon(), MatchingRule {
    /*
    (1) Same AP -> 8th char is max different by 1
    (2) Same Radio
     */
    private val ubiquitiSameApMaybeMaskRule2 = 0xFFFFF0FFFFL
    private val ubiquitiSameRadioMaskRule2 = 0xFFFFFFFFFFL
    override fun isMatching(apm1: GroupableAccessPointMeasurement
                            , apm2: GroupableAccessPointMeasurement): SameApSameRadio {
        if (!macsWithMasksAreEqual(apm1.macLong!!, apm2.macLong!!, ubiquitiSameApMaybeMaskRule2)) {
            return knownDifferent()
        }

        return when {
            macsWithMasksAreEqual(apm1.macLong!!, apm2.macLong!!, ubiquitiSameRadioMaskRule2) -> knownApRadio()
            // Passing the gate but failing the line above means the MACs differ only in char 8.
            // For example, 0x3A against 0x3B gives sameAp, while 0x3A against 0x3C gives unknown.
            is8thCharDifferByMax1(apm1.macLong!!, apm2.macLong!!) -> sameAp()
            else -> unknown()
        }

    }


}
